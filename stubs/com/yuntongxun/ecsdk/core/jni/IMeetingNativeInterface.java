// Stands in for the native engine's meeting interface. It answers in memory, as the engine and
// its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meeting requests. Their answers reach the method registered by setMeetingCallBackParams,
 * MultiMeetingService.onMeetingServiceCallback(int event, String data, int state,
 * int serialNumber).
 */
public class IMeetingNativeInterface {

	public static void setMeetingCallBackParams(Object target, String methodName,
			String signature) {
		Engine.meeting = Engine.register(target, methodName, signature);
	}

	/** Event 1, the meeting number as data. */
	public static String createMultimediaMeeting(int type, String name, String pwd,
			String keywords, int toneMode, int square, boolean autoClose, boolean autoDelete,
			String domain, int callBackMode, String userData) {
		return Engine.request(Engine.meeting, 1);
	}

	/** Event 7, the meeting number as data. */
	public static String createInterphoneMeeting(String[] members, int mode) {
		return Engine.request(Engine.meeting, 7);
	}

	/** Event 5, read as onInviteMembers(serialNumber, state, data). */
	public static String inviteJoinMultiMediaMeeting(String meetingNo, String members,
			boolean isSpeak, boolean isListen, String nickName, String userData, String userInfo) {
		return Engine.request(Engine.meeting, 5);
	}

	/** Event 2, the members JSON read by MeetingMemberParser.parseMembers. */
	public static String queryMeetingMembers(int type, String meetingNo) {
		return Engine.request(Engine.meeting, 2);
	}

	/** Event 3, read as onDismissMeeting. */
	public static String dismissMultiMediaMeeting(int type, String meetingNo) {
		return Engine.request(Engine.meeting, 3);
	}

	/** Event 6, read as onRemoveMember. */
	public static String deleteMemberMultiMediaMeeting(int type, String meetingNo, String member,
			boolean keepMsg) {
		return Engine.request(Engine.meeting, 6);
	}

	/** Event 4, the meetings JSON read by MeetingCacheParser.parseMeetingList. */
	public static String queryMultiMediaMeetings(int type, String keywords) {
		return Engine.request(Engine.meeting, 4);
	}

	/** Event 8, read as onControlInterphoneMic. */
	public static String controlInterphoneMic(boolean openMic, String meetingNo) {
		return Engine.request(Engine.meeting, 8);
	}

	/** Event 10 to publish own video, 11 to stop, read as onObtainVideoFrame. */
	public static String obtainVideo(boolean isVideo, String meetingNo) {
		return Engine.request(Engine.meeting, isVideo ? 10 : 11);
	}

	/** Event 259, read as onSetMemberSpeak. */
	public static String setMemberSpeakListen(int type, String meetingNo, String member,
			boolean isTemporary, int state) {
		return Engine.request(Engine.meeting, 259);
	}

	/**
	 * Accepted with 0; the frame result is event 12, whose data is {"meetingId", "sip"} JSON and
	 * whose serial number slot carries the code, as onMeetingServiceCallback reads it.
	 */
	public static int requestMemberVideo(String meetingNo, String pwd, String account,
			String displayName, int port) {
		JSONObject data = new JSONObject();
		try {
			data.put("meetingId", meetingNo);
			data.put("sip", account);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Engine.reply(Engine.meeting, 12, data.toString(), 0, Engine.NOT_SERVED);
		return 0;
	}

	/** MultiMeetingService reports the returned code itself. */
	public static int stopMemberVideo(String meetingNo, String pwd, String account) {
		return Engine.NOT_SERVED;
	}

	public static int resetVideoMeetingWindow(String account, Object window) {
		return Engine.NOT_SERVED;
	}

	public static void setVideoMeetingAddr(String ip) {
	}

	public static int setVideoConferenceLocalNamePrefix(String prefix) {
		return 0;
	}

	/** No meeting is running, so there is nothing to release. */
	public static int releaseVideoConference() {
		return 0;
	}
}
