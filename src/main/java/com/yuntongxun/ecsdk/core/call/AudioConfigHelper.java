/*
 * Maps between the SDK's single AudioMode enum and the per-effect mode numbers that the native
 * VoIP layer takes, and applies the default audio settings. setAudioConfig subtracts an offset
 * from the mode's ordinal before the native call: 5 for echo cancellation and 10 for noise
 * suppression. getAudioConfigMode adds the same offset back and clamps the result to a valid
 * AudioMode index.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioMode;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioType;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;

public class AudioConfigHelper {
    private static final String TAG = ECLogger.getTag(AudioConfigHelper.class);

    /**
     * Applies the default settings in this order: DTX on, echo cancellation on in EC_Aecm mode,
     * then codec NACK with both flags true.
     */
    public static void initAudioConfig() {
        IVoIPNative.setDtxEnabled(true);
        // VOIP音效回音消除处理
        setAudioConfig(AudioType.AUDIO_EC, true, AudioMode.EC_Aecm);

        IVoIPNative.setCodecNack(true, true);
    }

    /**
     * 设置指定的音效是否开启并进行相应的算法设置。
     *
     * @param type 音效类型
     * @param enable   是否开启音效
     * @param mode 对应配置音效的算法设置
     * @return 底层返回值，参数错误时为 －1
     */
    public static int setAudioConfig(AudioType type, boolean enable,
                                     AudioMode mode) {
        if (type == null || mode == null) {
            ECLogger.error(TAG, "set audio config error AudioType %s , mode %s ", type, mode);
            return -1;
        }

        // Other types send the raw ordinal. For AUDIO_EC, a mode with ordinal 7 is sent as 2. An
        // ordinal below 5 falls back to EC_Aecm's relative value, and noise suppression works the
        // same way against 10.
        int modeValue = mode.ordinal();
        if(type == AudioType.AUDIO_EC) {
            modeValue = mode.ordinal() >= 5 ? mode.ordinal() - 5 : AudioMode.EC_Aecm.ordinal() - 5;
        } else if(type == AudioType.AUDIO_NS) {
            modeValue = mode.ordinal() >= 10 ? mode.ordinal() - 10 : AudioMode.NS_VeryHighSuppression.ordinal() - 10;
        }
        int ret = IVoIPNative.setAudioConfigEnabled(type.ordinal(), enable, modeValue);
        ECLogger.debug(TAG, "set audio config type %s , enable %b , mode %s , ret %d ", type, enable, mode, ret);
        return ret;
    }

    /**
     * 检测当前平台是否支持所有音效处理
     *
     * @return 是否支持
     */
    public static boolean isAudioConfigSupported() {
        // Returns false unconditionally, without asking the native layer.
        return false;
    }

    /**
     * 返回指定音效的算法设置
     *
     * @param type 音效类型
     */
    public static AudioMode getAudioConfigMode(AudioType type) {
        AudioMode mode = null;
        if(type != null) {
            // Reverses setAudioConfig's offset, so a native 2 for AUDIO_EC becomes index 7. The
            // clamps below pull any out-of-range native value back inside AudioMode.values().
            int value = IVoIPNative.getAudioConfigMode(type.ordinal());
            AudioMode[] modes = AudioMode.values();
            if(type == AudioType.AUDIO_EC) {
                value += 5;
            } else if(type == AudioType.AUDIO_NS) {
                value += 10;
            }
            if( value < 0) {
                value = 0;
            }
            if(value >= modes.length) {
                value = modes.length -1;
            }
            mode = AudioMode.values()[value];
            ECLogger.debug(TAG, "form audio mode value %s ", mode);
        }
        ECLogger.debug(TAG, "get audio config %s , mode %s ", type, mode);
        return mode;
    }

}
