/*
 * Keeps its settings in a private preferences file opened lazily. Keys are built from a ring
 * type's name plus _enabled, _path or _sound, with a separate Ring_silent flag. playRing first
 * stops whatever is playing or pending, then resolves the sound and either starts a MediaPlayer at
 * once or posts the start to the main looper. All state changes, including the delayed start and
 * the completion callback, are synchronized on the instance, so stop reliably cancels a pending
 * start and releases the current player.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.core.util.StringUtils;

/**
 * Plays the local call tones: the incoming ring, the outgoing ring and the disconnect tone. The
 * app's choice of sound for each (ECVoIPSetupManager.setInComingRingUrl and the like) is kept in
 * preferences; without one, the incoming ring is the system ringtone and the others are silent.
 */
public class RingPlayer {

	private static final String TAG = ECLogger.getTag(RingPlayer.class);

	public enum RingType {
		TYPE_INCOMING("InComing"),
		TYPE_OUTGOING("OutGoing"),
		TYPE_DISCONNECT("Disconnect");

		private final String settingName;

		RingType(String settingName) {
			this.settingName = settingName;
		}
	}

	/**
	 * Told when a tone that plays once (the disconnect tone) has ended.
	 */
	public interface OnPlayCompleteListener {
		void onPlayComplete();
	}

	/** A ring is started (or waiting for its delay); stop clears it. */
	public boolean isStarted;

	private final Context context;
	/**
	 * Delayed starts run on the main thread, whichever thread called playRing.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences settings;
	private MediaPlayer player;
	private Runnable pendingStart;
	private OnPlayCompleteListener listener;
	private boolean speakerOn;
	/**
	 * The stream of the last start attempt; it is set even when that attempt fails.
	 */
	private int streamType = AudioManager.STREAM_VOICE_CALL;

	public RingPlayer(Context context) {
		this.context = context;
	}

	/**
	 * Opens the kept ring settings.
	 */
	public final synchronized void open() {
		if (settings == null) {
			settings = context.getSharedPreferences("ecsdk_ring", AccountStorage.getPrefsMode());
		}
	}

	/**
	 * Keeps the sound of a ring type ("InComing", "OutGoing", "Disconnect"): the file at path
	 * when enabled, the default otherwise. "Ring_silent" silences the incoming ring until its
	 * sound is set again.
	 */
	public final synchronized void updateRingSettings(boolean enabled, String type, String path) {
		open();
		SharedPreferences.Editor editor = settings.edit();
		// For Ring_silent, enabled and path are ignored.
		if ("Ring_silent".equals(type)) {
			editor.putBoolean("Ring_silent", true);
		} else {
			editor.putBoolean(type + "_enabled", enabled).putString(type + "_path", path);
			if (RingType.TYPE_INCOMING.settingName.equals(type)) {
				editor.remove("Ring_silent");
			}
		}
		editor.commit();
	}

	/**
	 * Turns the tone of a ring type on or off, whatever its sound; tones are on until turned off.
	 */
	public final synchronized void setSoundEnabled(String type, boolean enabled) {
		open();
		settings.edit().putBoolean(type + "_sound", enabled).commit();
	}

	public final synchronized boolean isSoundEnabled(String type) {
		open();
		return settings.getBoolean(type + "_sound", true);
	}

	public final synchronized void setListener(OnPlayCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Routes tones played on the voice-call stream to the loudspeaker.
	 */
	public final synchronized void setSpeakerStatus(boolean on) {
		this.speakerOn = on;
	}

	public final synchronized boolean isPlaying() {
		return isStarted;
	}

	public final synchronized int getStreamType() {
		return streamType;
	}

	/**
	 * Plays the ring after delayMs on the given audio stream; the incoming and outgoing rings
	 * repeat until stop. False when the ring has no sound; a delayed ring is reported as
	 * started.
	 */
	public final synchronized boolean playRing(final RingType type, long delayMs, final int stream) {
		// Stopping comes first, so a call that returns false still leaves nothing playing.
		stop();
		final Uri sound = getSound(type);
		if (sound == null) {
			return false;
		}
		// Set before any delay, so isPlaying is true while waiting.
		isStarted = true;
		if (delayMs <= 0) {
			return start(type, sound, stream);
		}
		pendingStart = new Runnable() {
			@Override
			public void run() {
				// Runs under the instance lock, so it cannot race stop, whose removeCallbacks
				// keeps a stopped ring from starting.
				synchronized (RingPlayer.this) {
					pendingStart = null;
					start(type, sound, stream);
				}
			}
		};
		handler.postDelayed(pendingStart, delayMs);
		return true;
	}

	public final synchronized void stop() {
		isStarted = false;
		if (pendingStart != null) {
			handler.removeCallbacks(pendingStart);
			pendingStart = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private Uri getSound(RingType type) {
		// isSoundEnabled opens the settings, so they are set for the reads below. The order that
		// applies is: tone turned off, then Ring_silent for the incoming ring, then the chosen
		// file, then the default.
		if (!isSoundEnabled(type.settingName)
				|| type == RingType.TYPE_INCOMING && settings.getBoolean("Ring_silent", false)) {
			return null;
		}
		String path = settings.getString(type.settingName + "_path", null);
		// A path kept while its type is disabled is ignored, so for example an outgoing ring with
		// no chosen file is silent.
		if (settings.getBoolean(type.settingName + "_enabled", false) && !StringUtils.isEmpty(path)) {
			return Uri.parse(path);
		}
		return type == RingType.TYPE_INCOMING ? Settings.System.DEFAULT_RINGTONE_URI : null;
	}

	@SuppressWarnings("deprecation")
	private boolean start(RingType type, Uri sound, int stream) {
		streamType = stream;
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			if (stream == AudioManager.STREAM_VOICE_CALL) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setSpeakerphoneOn(speakerOn);
			}
			mediaPlayer.setAudioStreamType(stream);
			mediaPlayer.setDataSource(context, sound);
			// Only the disconnect tone plays once, so it is the only one that reaches
			// onCompletion.
			mediaPlayer.setLooping(type != RingType.TYPE_DISCONNECT);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					OnPlayCompleteListener complete;
					synchronized (RingPlayer.this) {
						// Stops only if this player is still the current one, so a late completion
						// from a replaced player leaves the new ring alone. The listener is told
						// either way, after the lock is released.
						if (player == mediaPlayer) {
							stop();
						}
						complete = listener;
					}
					if (complete != null) {
						complete.onPlayComplete();
					}
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// A failure releases the new player and clears isStarted; stop has already released
			// the previous one.
			ECLogger.errorWithException(TAG, e, "play ring %s fail", type);
			mediaPlayer.release();
			isStarted = false;
			return false;
		}
		// Stored only after a successful start, so stop never sees a player that failed to
		// prepare.
		player = mediaPlayer;
		return true;
	}
}
