/*
 * Wraps the platform automatic gain control for one recorder's audio session: the constructor
 * creates it only when the device reports it available, and enable() turns it on. enable() returns
 * true only on a success code; a missing effect, a failure code (logged at info) or an exception
 * (logged at verbose) give false.
 */
package com.yuntongxun.ecsdk.core.audio.effects;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;

import com.yuntongxun.ecsdk.core.log.ECLogger;

public class AutomaticGainControlWrapper {
	private static final String TAG = ECLogger
			.getTag(AutomaticGainControlWrapper.class);

	private AutomaticGainControl mAutomaticGainControl = null;

	public AutomaticGainControlWrapper(AudioRecord audioRecord) {
		if (AutomaticGainControl.isAvailable()) {
			// Binding by session id ties the effect to that recorder's input.
			mAutomaticGainControl = AutomaticGainControl.create(audioRecord
					.getAudioSessionId());
		}
	}

	public final boolean enable() {
		try {
			if (mAutomaticGainControl == null) {
				return false;
			}
			int ret = mAutomaticGainControl.setEnabled(true);
			if (ret != AudioEffect.SUCCESS) {
				ECLogger.info(TAG,
						"[setEnable] CCPAutomaticGainControl setEnable failed "
						+ ret);
				return false;
			}
			return true;
		} catch (Exception e) {
			ECLogger.verbose(TAG, "[setEnable] Enable Error "
					+ e.getLocalizedMessage());
		}
		return false;
	}

	public static boolean isSupported() {
		return AutomaticGainControl.isAvailable();
	}
	
}
