/*
 * Wraps the platform noise suppressor for one recorder's audio session: the constructor creates it
 * only when the device reports it available, and enable() turns it on. enable() returns true only
 * on a success code; a missing effect, a failure code (logged at info) or an exception (logged at
 * verbose) give false.
 */
package com.yuntongxun.ecsdk.core.audio.effects;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;

import com.yuntongxun.ecsdk.core.log.ECLogger;

public class NoiseSuppressorWrapper {
	private static final String TAG = ECLogger
			.getTag(NoiseSuppressorWrapper.class);

	private NoiseSuppressor mNoiseSuppressor = null;

	public NoiseSuppressorWrapper(AudioRecord audioRecord) {
		if (NoiseSuppressor.isAvailable()) {
			// Binding by session id ties the effect to that recorder's input.
			mNoiseSuppressor = NoiseSuppressor.create(audioRecord
					.getAudioSessionId());
		}
	}

	public final boolean enable() {
		try {
			if (mNoiseSuppressor == null) {
				return false;
			}
			int ret = mNoiseSuppressor.setEnabled(true);
			if (ret != AudioEffect.SUCCESS) {
				ECLogger.info(TAG,
						"[CCPNoiseSuppressor - setEnable] CCPNoiseSuppressor setEnable failed "
						+ ret);
				return false;
			}
			return true;
		} catch (Exception e) {
			ECLogger.verbose(TAG,
					"[CCPNoiseSuppressor - setEnable] Enable Error "
					+ e.getLocalizedMessage());
		}
		return false;
	}

	public static boolean isSupported() {
		return NoiseSuppressor.isAvailable();
	}
}
