// Stands in for the native engine's VoIP and media interface. It answers in memory, as the
// engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.CameraInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Calls and media settings. Call events reach the method registered by setVoIPCallBackParams,
 * VoipCallHandler.onVoIPServiceCallback(int event, String callId, String param, int reason).
 * Settings are kept here; no call is carried out yet, so call requests fail.
 */
public class IVoIPNative {

	private static boolean mute;
	private static boolean loudspeaker;
	private static final Set<Integer> disabledCodecs = new HashSet<>();
	private static final Map<Integer, Integer> audioConfigModes = new HashMap<>();

	public static void setVoIPCallBackParams(Object target, String methodName, String signature) {
		Engine.voip = Engine.register(target, methodName, signature);
	}

	private static String userData = "";

	/** The user data sent with the next call. */
	public static void setUserData(String data) {
		userData = data;
	}

	public static String getUserData() {
		return userData;
	}

	/**
	 * Returns the new call's id at once; the call then fails with event 1 (callId, reason), which
	 * onVoIPServiceCallback reports as a failed call.
	 */
	public static String makeCall(int callType, String called) {
		// A call to a meeting number joins the meeting.
		String meetingCall = IMeetingNativeInterface.joinByCall(callType, called);
		if (meetingCall != null) {
			return meetingCall;
		}
		String callId = String.format("%016x", (long) Engine.nextSerial());
		Engine.post(Engine.voip, 1, callId, "", Engine.NOT_SERVED);
		return callId;
	}

	/**
	 * Answered by event 14 with the serial number as param and the code as reason, which
	 * VoipCallHandler hands on as onRemoteError(serialNumber, code).
	 */
	public static String makeCallBack(String caller, String called, String callerDisplay,
			String calledDisplay, String extra, int flag) {
		int serialNumber = Engine.nextSerial();
		Engine.post(Engine.voip, 14, "", String.valueOf(serialNumber), Engine.NOT_SERVED);
		return Engine.accepted(serialNumber);
	}

	public static int acceptCall(String callId, int callType) {
		return Engine.NOT_SERVED;
	}

	public static int rejectCall(String callId, int reason) {
		return Engine.NOT_SERVED;
	}

	public static int releaseCall(String callId, int reason) {
		if (IMeetingNativeInterface.leaveByCall(callId)) {
			return 0;
		}
		return Engine.NOT_SERVED;
	}

	/** -1: no call has this id. */
	public static int getCallType(String callId) {
		return -1;
	}

	public static void enableRingBackTone(String callId) {
	}

	public static int sendDTMF(String callId, char dtmf) {
		return Engine.NOT_SERVED;
	}

	public static int requestSwitchCallMediaType(String callId, int type) {
		return Engine.NOT_SERVED;
	}

	public static int responseSwitchCallMediaType(String callId, int action) {
		return Engine.NOT_SERVED;
	}

	/** Empty: no call to measure. */
	public static String getCallStatistics(String callId, boolean refresh) {
		return "";
	}

	/** Empty: no call to measure. */
	public static String getNetworkStatistic(String callId) {
		return "";
	}

	public static int getLocalVideoSnapshot(String callId, String fileName) {
		return Engine.NOT_SERVED;
	}

	public static int getRemoteVideoSnapshot(String callId, String fileName) {
		return Engine.NOT_SERVED;
	}

	public static int setMute(boolean on) {
		mute = on;
		return 0;
	}

	public static boolean getMuteStatus() {
		return mute;
	}

	public static int enableLoudsSpeaker(boolean on) {
		loudspeaker = on;
		return 0;
	}

	public static boolean getLoudsSpeakerStatus() {
		return loudspeaker;
	}

	/** Codecs are enabled until disabled. */
	public static int setCodecEnabled(int codec, boolean enable) {
		if (enable) {
			disabledCodecs.remove(codec);
		} else {
			disabledCodecs.add(codec);
		}
		return 0;
	}

	public static boolean getCodecEnabled(int codec) {
		return !disabledCodecs.contains(codec);
	}

	public static int setAudioConfigEnabled(int type, boolean enable, int mode) {
		audioConfigModes.put(type, mode);
		return 0;
	}

	/** The mode last set for type, 0 before. */
	public static int getAudioConfigMode(int type) {
		Integer mode = audioConfigModes.get(type);
		return mode == null ? 0 : mode;
	}

	public static void setDtxEnabled(boolean enable) {
	}

	public static void setCodecNack(boolean audio, boolean video) {
	}

	public static void setVideoBitRates(int bitRates) {
	}

	public static void setNatTraversal(boolean enable) {
	}

	/** Null: the stand-in has no capture device. */
	public static CameraInfo[] getCameraInfo() {
		return null;
	}

	public static int selectCamera(int cameraIndex, int capabilityIndex, int fps, int rotate,
			boolean force) {
		return 0;
	}

	public static void setVideoView(String userId) {
	}
}
