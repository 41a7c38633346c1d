/*
 * Turns on the platform's echo cancellation, automatic gain control and noise suppression for one
 * AudioRecord. init rejects API levels below Jelly Bean and a null recorder, then builds each
 * wrapper and enables it when the device supports it. The result of each enable call is ignored,
 * so true means the recorder was accepted, not that any effect is active. The wrappers sit in
 * static fields, so a second init replaces those of the first.
 */
package com.yuntongxun.ecsdk.core.audio.effects;

import android.media.AudioRecord;
import android.os.Build;

import com.yuntongxun.ecsdk.core.log.ECLogger;

/**
 * 音频效果处理，目前支持回音消除、噪声抑制、自动增益控制.
 */
public class AudioPreProcessor {
    private static final String TAG = ECLogger.getTag(AudioPreProcessor.class);

    // The effects of the last init stay referenced, so that they are not collected (and freed)
    // while the recording goes on.
    private static AcousticEchoCancelerWrapper aec;
    private static AutomaticGainControlWrapper agc;
    private static NoiseSuppressorWrapper ns;

    /**
     * 初始化启用音频效果处理.
     */
    public static boolean init(AudioRecord audioRecord) {

        try {
            ECLogger.info(TAG,
                    "[AudioPreProcess - init] The current SDK version number "
                    + Build.VERSION.SDK_INT);

            boolean supportLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            if (!supportLevel) {
                return false;
            }

            if (audioRecord == null) {
                ECLogger.info(TAG, "[AudioPreProcess - init] AudioRecord is null");
                return false;
            }

            // Each wrapper is built even when its effect is unsupported; it then holds no effect,
            // and the isSupported check skips enable.
            aec = new AcousticEchoCancelerWrapper(audioRecord);
            if (AcousticEchoCancelerWrapper.isSupported()) {
                aec.enable();
            }

            agc = new AutomaticGainControlWrapper(audioRecord);
            if (AutomaticGainControlWrapper.isSupported()) {
                agc.enable();
            }

            ns = new NoiseSuppressorWrapper(audioRecord);
            if (NoiseSuppressorWrapper.isSupported()) {
                ns.enable();
            }
            return true;

        } catch (Exception e) {
            // Any exception from building or enabling an effect is logged here and init returns
            // false, even if earlier effects were already enabled.
            ECLogger.errorWithException(TAG, e, "get Exception");
        } 
        return false;
    }
}
