// Stands in for the native engine's voice changer. It answers in memory, as the engine would for
// one device.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Voice changer. changeVoice returns a serial number at once; the result reaches the callback on
 * the worker thread (ChatServiceStub hands it on as onChangeVoice(serialNumber, code)). It reads a WAV
 * file of 16-bit PCM, as RecordManager records, and writes it with the voice raised (the samples
 * played a third faster).
 */
public class ISoundTouch {

	private static final int WAV_HEADER_SIZE = 44;
	/** Input samples per output sample. */
	private static final double PITCH = 4.0 / 3.0;

	public interface Callback {
		void onVoiceChanged(int serialNumber, int code);
	}

	private volatile Callback callback;
	private volatile int pendingSerialNumber = -1;

	public ISoundTouch(Callback callback) {
		this.callback = callback;
	}

	/** The change under way, -1 when none. */
	public int getPendingSerialNumber() {
		return pendingSerialNumber;
	}

	public int changeVoice(final Parameters params) {
		final int serialNumber = Engine.nextSerial();
		pendingSerialNumber = serialNumber;
		Engine.post(() -> {
			int code = change(params.inFileName, params.outFileName) ? Engine.OK
					: Engine.FILE_ERROR;
			pendingSerialNumber = -1;
			Callback target = callback;
			if (target != null) {
				target.onVoiceChanged(serialNumber, code);
			}
		});
		return serialNumber;
	}

	public void release() {
		callback = null;
	}

	private static boolean change(String in, String out) {
		try {
			ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(in).toPath()))
					.order(ByteOrder.LITTLE_ENDIAN);
			if (wav.limit() < WAV_HEADER_SIZE || wav.getInt(0) != 0x46464952 /* RIFF */
					|| wav.getShort(34) != 16) {
				return false;
			}
			int samples = (wav.limit() - WAV_HEADER_SIZE) / 2;
			int changed = (int) (samples / PITCH);
			ByteBuffer result = ByteBuffer.allocate(WAV_HEADER_SIZE + changed * 2)
					.order(ByteOrder.LITTLE_ENDIAN);
			result.put(wav.array(), 0, WAV_HEADER_SIZE);
			result.putInt(4, 36 + changed * 2).putInt(40, changed * 2);
			for (int i = 0; i < changed; i++) {
				result.putShort(WAV_HEADER_SIZE + i * 2,
						wav.getShort(WAV_HEADER_SIZE + (int) (i * PITCH) * 2));
			}
			Files.write(new File(out).toPath(), result.array());
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
