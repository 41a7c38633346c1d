/*
 * Records microphone PCM into a WAV file, using one worker thread per recording, and reports chunk
 * loudness and the way the recording ended through RecordCallback. startRecording starts a thread
 * that runs record. The volatile worker field is the only link between that thread and
 * stopRecording, which ends the loop by clearing the field. record first writes a blank 44-byte
 * header, then appends little-endian samples chunk by chunk, and finally rewrites the header once
 * the sample count is known.
 */
package com.yuntongxun.ecsdk.core.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records voice from the microphone with AudioRecord into a WAV file (16-bit mono PCM at 8 kHz),
 * on a worker thread. Every 100 ms of sound is reported as an amplitude; the end is reported as a
 * completion after stopRecording, or as a time-out once the recording reaches 60 seconds.
 */
public class RecordManager implements VoiceRecorder {

	private static final String TAG = ECLogger.getTag(RecordManager.class);

	private static final int SAMPLE_RATE = 8000;
	/** Samples read at a time: 100 ms. */
	private static final int CHUNK = SAMPLE_RATE / 10;
	/** Longest recording, in samples (60 s, the 60000 ms that ChatServiceStub reports). */
	private static final int MAX_SAMPLES = SAMPLE_RATE * 60;
	private static final int WAV_HEADER_SIZE = 44;

	/**
	 * Created by the first getInstance call and reused by every call after it.
	 */
	private static RecordManager instance;

	/**
	 * Read on the recording thread at every chunk and again at the end, so a callback set during a
	 * recording receives the remaining reports.
	 */
	private RecordCallback recordCallback;

	/**
	 * The thread of the current recording; it records while it is this one. stopRecording clears
	 * it, and a new start replaces it.
	 */
	private volatile Thread worker;

	public static synchronized RecordManager getInstance() {
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}

	public final void setRecordCallback(RecordCallback recordCallback) {
		this.recordCallback = recordCallback;
	}

	@Override
	public synchronized void startRecording(String msgId, final String filePath) {
		// Each start makes a fresh thread and stores it in worker before starting it. An earlier
		// thread that is still running sees worker change, leaves its loop after its current chunk
		// and finishes its own file.
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				record(filePath);
			}
		}, "voice-record-" + msgId);
		worker.start();
	}

	@Override
	public synchronized void stopRecording() {
		// Returns at once. The recording thread notices within one read (up to 100 ms), writes the
		// header, and only then reports the end.
		worker = null;
	}

	private void record(String filePath) {
		boolean timeout = false;
		AudioRecord audioRecord = null;
		RandomAccessFile out = null;
		try {
			// At least one chunk in bytes: 800 samples × 2 = 1600. If getMinBufferSize returns a
			// negative error code, max still yields 1600.
			int bufferSize = Math.max(CHUNK * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			out = new RandomAccessFile(filePath, "rw");
			// Truncates the file so that an earlier, longer file leaves no stale bytes after the
			// new data.
			out.setLength(0);
			// Placeholder, so that samples start at byte 44; the real header replaces it once the
			// length is known.
			out.write(new byte[WAV_HEADER_SIZE]);
			audioRecord.startRecording();

			short[] samples = new short[CHUNK];
			ByteBuffer bytes = ByteBuffer.allocate(CHUNK * 2).order(ByteOrder.LITTLE_ENDIAN);
			int total = 0;
			// Leaves the loop once stopRecording has cleared worker or a newer startRecording has
			// replaced it.
			while (worker == Thread.currentThread()) {
				// Never reads past the cap. At total 479500 only 500 samples are requested, so
				// total lands exactly on 480000.
				int read = audioRecord.read(samples, 0, Math.min(CHUNK, MAX_SAMPLES - total));
				// A negative value is an AudioRecord error code; samples already written still get
				// a header below.
				if (read < 0) {
					ECLogger.error(TAG, "[record] AudioRecord read error %d", read);
					break;
				}
				// clear resets the position to 0. The short view shares the array and its
				// little-endian order, so put fills bytes 0 to read*2-1.
				bytes.clear();
				bytes.asShortBuffer().put(samples, 0, read);
				out.write(bytes.array(), 0, read * 2);
				total += read;
				if (recordCallback != null) {
					recordCallback.onRecordingAmplitude(decibel(samples, read));
				}
				// 480000 samples is 600 full chunks. Only this exit sets timeout.
				if (total >= MAX_SAMPLES) {
					timeout = true;
					break;
				}
			}
			audioRecord.stop();
			// Overwrites the placeholder with the real sizes; for example, 16000 samples give
			// 32000 data bytes.
			out.seek(0);
			out.write(wavHeader(total * 2));
		} catch (IOException | RuntimeException e) {
			ECLogger.errorWithException(TAG, e, "[record] voice recording to %s failed", filePath);
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ECLogger.errorWithException(TAG, e, "[record] close %s", filePath);
				}
			}
		}
		// Clears worker only if it still names this thread, so a recording started in the meantime
		// keeps its own.
		synchronized (this) {
			if (worker == Thread.currentThread()) {
				worker = null;
			}
		}
		if (recordCallback != null) {
			if (timeout) {
				recordCallback.onRecordingTimeOut();
			} else {
				recordCallback.onRecordingComplete();
			}
		}
	}

	/**
	 * The loudness of a chunk: 20 * log10 of its RMS sample value, 0 for silence.
	 */
	private static double decibel(short[] samples, int count) {
		double sum = 0;
		for (int i = 0; i < count; i++) {
			// The product of two shorts is an int of at most 32768² = 1073741824, which fits; the
			// sum is kept as a double.
			sum += samples[i] * samples[i];
		}
		double rms = count > 0 ? Math.sqrt(sum / count) : 0;
		// An RMS of 1 or less gives 0 instead of a negative or infinite logarithm. Example: every
		// sample at ±100 gives RMS 100 and 40 dB; full scale 32767 gives about 90.3 dB.
		return rms > 1 ? 20 * Math.log10(rms) : 0;
	}

	private static byte[] wavHeader(int dataLength) {
		ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts the file after its first 8 bytes: 36 header bytes plus the data,
		// e.g. 960036 for a full 60 s.
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		// A 16-byte fmt chunk: format 1 (PCM), one channel, 8000 Hz, 16000 bytes per second,
		// 2-byte frames, 16 bits per sample.
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2)
				.putShort((short) 16);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}

	/**
	 * How a recording goes; called on the recording thread.
	 */
	public interface RecordCallback {

		/**
		 * Reported for every ending except the 60 s cap: after stopRecording, after a read error,
		 * or after a caught exception.
		 */
		void onRecordingComplete();

		/**
		 * @param decibel loudness of the last 100 ms
		 */
		void onRecordingAmplitude(double decibel);

		/**
		 * The recording reached 60 seconds and ended.
		 */
		void onRecordingTimeOut();
	}
}
