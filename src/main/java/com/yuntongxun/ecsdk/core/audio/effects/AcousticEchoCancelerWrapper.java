/*
 * Wraps the platform acoustic echo canceler for one recorder's audio session. The constructor
 * creates the effect only when the device reports it available, and enable() switches it on.
 * enable() returns true only on a success code; an effect that was never created, a failure code
 * (logged at info) or an exception (logged at verbose) all give false, so callers can treat
 * enabling as best effort.
 */
package com.yuntongxun.ecsdk.core.audio.effects;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;

import com.yuntongxun.ecsdk.core.log.ECLogger;

public class AcousticEchoCancelerWrapper {
    private static final String TAG = ECLogger
            .getTag(AcousticEchoCancelerWrapper.class);

    private AcousticEchoCanceler mAcousticEchoCanceler = null;

    public AcousticEchoCancelerWrapper(AudioRecord audioRecord) {
        if (AcousticEchoCanceler.isAvailable()) {
            // The effect is bound to the recorder's audio session id, so it acts on that
            // AudioRecord's input.
            mAcousticEchoCanceler = AcousticEchoCanceler
                    .create(audioRecord.getAudioSessionId());
        }
    }

    public final boolean enable() {
        try {
            if (mAcousticEchoCanceler == null) {
                return false;
            }

            int ret = mAcousticEchoCanceler.setEnabled(true);
            if (ret == AudioEffect.SUCCESS) {
                return true;
            }
            ECLogger.info(TAG,
                    "[setEnable] CCPAcousticEchoCanceler setEnable failed "
                    + ret);

        } catch (Exception e) {
            ECLogger.verbose(TAG, "[setEnable] Enable Error "
                    + e.getLocalizedMessage());
        }
        return false;
    }

    public static boolean isSupported() {
        return AcousticEchoCanceler.isAvailable();
    }
}
