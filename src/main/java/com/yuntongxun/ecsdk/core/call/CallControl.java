/*
 * Static entry points for in-call controls: mute, speaker, DTMF, media-type switching, audio
 * effects, codecs, video bit rate, snapshots and statistics. Most methods pass their arguments to
 * IVoIPNative, log the native return code and hand it back. Audio-effect calls are delegated to
 * AudioConfigHelper, and the two statistics getters parse a JSON string from native code into
 * result objects. No state is held here, though the speaker setting is also pushed to the ring
 * player held by CoreState.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioMode;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.Codec;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.core.ringtone.RingPlayer;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;

import org.json.JSONException;
import org.json.JSONObject;

public class CallControl {

    private static final String TAG = ECLogger.getTag(CallControl.class);
    public static int setMute(boolean mute) {
        int ret = IVoIPNative.setMute(mute);
        ECLogger.debug(TAG, "set call mute %B  , ret %d ", mute, ret);
        return ret;
    }

    public static int setLoudspeaker(boolean on) {
        // Updates the ring player's speaker status first, if CoreState has one, and then switches
        // the native speaker. With no ring player, that step is skipped silently.
        RingPlayer player = CoreState.getRingPlayer();
        if (player != null) {
            player.setSpeakerStatus(on);
        }
        int ret = IVoIPNative.enableLoudsSpeaker(on);
        ECLogger.debug(TAG, "set call speaker on %B  , ret %d ", on, ret);
        return ret;
    }

    public static boolean isLoudspeakerOn() {
        boolean loudspeaker = IVoIPNative.getLoudsSpeakerStatus();
        ECLogger.debug(TAG, "get call speaker on %B", loudspeaker);
        return loudspeaker;
    }

    public static boolean isMute() {
        boolean ret = IVoIPNative.getMuteStatus();
        ECLogger.debug(TAG, "get call mute %B", ret);
        return ret;
    }

    public static int getDefaultValue() {
        return 0;
    }

    public static int sendDtmf(String callId, char dtmf) {
        // A null call id is sent to native code as an empty string.
        callId = StringUtils.nullToEmpty(callId);
        int result = IVoIPNative.sendDTMF(callId, dtmf);
        ECLogger.debug(TAG, "send dtmf callId %s  dtmf %s , ret %d ", callId, dtmf, result);
        return result;
    }


    public static void switchCallMediaType(String callId, ECVoIPCallManager.CallType callType) {

        int type;

        // Only VIDEO maps to 1; any other value, including null, is sent as 0.
        if (callType == ECVoIPCallManager.CallType.VIDEO) {

            type = 1;
        } else {

            type = 0;
        }

        int result = IVoIPNative.requestSwitchCallMediaType(StringUtils.nullToEmpty(callId), type);
        ECLogger.debug(TAG, "switch call media type request callid %s callType %s ret %d", callId, callType, result);
    }

    public static void responseSwitchCallMediaType(String callId, ECVoIPCallManager.SwitchMediaTypeAction action) {

        // The action's ordinal is what gets sent, so action must be non-null and the native side
        // depends on the enum's declaration order.
        int result = IVoIPNative.responseSwitchCallMediaType(StringUtils.nullToEmpty(callId), action.ordinal());
        ECLogger.debug(TAG, "response switch call media type callid %s action %s ret %d", callId, action, result);
    }

    public static void updateRingSettings(boolean enabled, String type, String path) {
        // Relies on CoreState already holding a ring player, since the result is dereferenced
        // directly.
        CoreState.getRingPlayer().updateRingSettings(enabled, type, path);
    }

    public static int setAudioConfig(AudioType type, boolean enable, AudioMode mode) {
        return AudioConfigHelper.setAudioConfig(type, enable, mode);
    }

    public static boolean isAudioConfigSupported() {
        return AudioConfigHelper.isAudioConfigSupported();
    }

    public static AudioMode getAudioConfigMode(AudioType type) {
        return AudioConfigHelper.getAudioConfigMode(type);
    }

    public static int setCodecEnabled(Codec codec, boolean enable) {
        // A null codec returns -1 without reaching native code, the same error value
        // setAudioConfig uses.
        if(codec == null) {
            ECLogger.error(TAG, "set codec error Codec null");
            return -1;
        }
        int ret =  IVoIPNative.setCodecEnabled(codec.ordinal(), enable);
        ECLogger.debug(TAG, "set codec %s , enabled %b ret %d", codec, enable, ret);
        return ret;
    }

    public static boolean isCodecEnabled(Codec codec) {
        // A null codec reads as disabled.
        if(codec == null) {
            return false;
        }
        boolean enable =  IVoIPNative.getCodecEnabled(codec.ordinal());
        ECLogger.debug(TAG, "is codec support %b", enable);
        return enable;
    }

    /**
     * 获取音视频统计数据
     *
     * @param callid          通话ID
     */
    public static CallStatisticsInfo getCallStatistics(String callid, boolean isVideo) {
        // Native code returns the statistics as a JSON string. Only keys that are present are
        // copied, so absent fields keep whatever a new CallStatisticsInfo holds. For example,
        // {"rttMs":120} yields an object with only rttMs set to 120.
        String statistics = IVoIPNative.getCallStatistics(StringUtils.nullToEmpty(callid), isVideo);
        if(!StringUtils.isEmpty(statistics)) {
            try{
                CallStatisticsInfo results = new CallStatisticsInfo();
                JSONObject json = new JSONObject(statistics);
                if(json.has("fractionLost")) {
                    results.setFractionLost(json.getInt("fractionLost"));
                }
                if(json.has("cumulativeLost")) {
                    results.setCumulativeLost(json.getInt("cumulativeLost"));
                }
                if(json.has("extendedMax")) {
                    results.setExtendedMax(json.getInt("extendedMax"));
                }
                if(json.has("jitterSamples")) {
                    results.setJitterSamples(json.getInt("jitterSamples"));
                }
                if(json.has("rttMs")) {
                    results.setRttMs(json.getInt("rttMs"));
                }
                if(json.has("bytesSent")) {
                    results.setBytesSent(json.getInt("bytesSent"));
                }
                if(json.has("packetsSent")) {
                    results.setPacketsSent(json.getInt("packetsSent"));
                }
                if(json.has("bytesReceived")) {
                    results.setBytesReceived(json.getInt("bytesReceived"));
                }
                if(json.has("packetsReceived")) {
                    results.setPacketsReceived(json.getInt("packetsReceived"));
                }
                return results;
            } catch (JSONException e) {
                // A value that getInt cannot read as an int stops parsing here. Execution then
                // falls through to the error log and returns null, the same outcome as an empty
                // string.
                ECLogger.errorWithException(TAG, e, "get JSONException");
            }
        }
        ECLogger.error(TAG, "get call statistic error %s ", statistics);

        return null;
    }

    /**
     * 设置会话使用码率
     */
    public static void setVideoBitRates(int bitRates) {
        // The rate goes straight to native code, and its result is not returned.
        IVoIPNative.setVideoBitRates(bitRates);
        ECLogger.debug(TAG, "set video bit rates %d", bitRates);
    }
    
    public static NetworkStatistic getNetworkStatistic(String callid) {
        // Parsed the same way as getCallStatistics, but the JSON keys differ from the setter
        // names; for example, mobileTx feeds setMobileTxBytes. An empty result or bad JSON returns
        // null.
        String statistics = IVoIPNative.getNetworkStatistic(StringUtils.nullToEmpty(callid));
        if(!StringUtils.isEmpty(statistics)) {
            try{
                NetworkStatistic results = new NetworkStatistic();
                JSONObject json = new JSONObject(statistics);
                if(json.has("duration")) {
                	results.setDuration(json.getInt("duration"));
                }
                if(json.has("mobileTx")) {
                	results.setMobileTxBytes(json.getInt("mobileTx"));
                }
                if(json.has("mobileRx")) {
                	results.setMobileRxBytes(json.getInt("mobileRx"));
                }
                if(json.has("wifiTx")) {
                	results.setWifiTxBytes(json.getInt("wifiTx"));
                }
                if(json.has("wifiRx")) {
                	results.setWifiRxBytes(json.getInt("wifiRx"));
                }
                return results;
            } catch (JSONException e) {
                ECLogger.errorWithException(TAG, e, "get JSONException");
            }
        }
        ECLogger.error(TAG, "get network statistic error %s ", statistics);

        return null;
    }

    /**
     * 获取当前会话本端视频截图
     */
    public static int getLocalVideoSnapshot(String callId, String filename) {
        // callId and filename reach native code unchanged, without the null-to-empty step the
        // other call-id methods use. The native return code is passed back unlogged.
        return IVoIPNative.getLocalVideoSnapshot(callId, filename);
    }

    /**
     * 获取当前会话对端视频截图
     */
    public static int getRemoteVideoSnapshot(String callId, String filename) {
        return IVoIPNative.getRemoteVideoSnapshot(callId, filename);
    }
    
    public static void setNatTraversal(boolean enable){
    	// Logs before the native call, and the native result is discarded.
    	ECLogger.debug(TAG, "setNatTraversal = "+enable);
    	IVoIPNative.setNatTraversal(enable);
    }
}
