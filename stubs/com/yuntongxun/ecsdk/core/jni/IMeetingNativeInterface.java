// Stands in for the native engine's meeting interface. It answers in memory, as the engine and
// its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Meeting requests. Their answers reach the method registered by setMeetingCallBackParams,
 * MultiMeetingService.onMeetingServiceCallback(int event, String data, int state,
 * int serialNumber). Meetings and their members are kept here. The device takes part in a
 * meeting through a call to its number (IVoIPNative.makeCall hands it to joinByCall); the members
 * it invites are stand-in peers, which join at once and publish their video in video meetings.
 * Notices of a meeting come as event 9 with the notice code in the serial number slot, as
 * MeetingMsgDispatcher reads them, while the device's account is in the meeting or is the member
 * the notice is about.
 */
public class IMeetingNativeInterface {

	/** The type codes MultiMeetingService sends (ECMeetingType ordinal + 1). */
	private static final int VOICE = 1;
	private static final int VIDEO = 2;
	private static final int INTERCOM = 3;

	/** Where the members' video is published: the device itself, nothing connects to it. */
	private static final String VIDEO_HOST = "localhost";
	private static final int VIDEO_PORT = 7000;

	private static final Map<String, Meeting> meetings = new LinkedHashMap<>();
	/** The device's meeting calls: call id to meeting number. */
	private static final Map<String, String> calls = new HashMap<>();
	/** The host set by setVideoMeetingAddr for the next member video request. */
	private static String videoAddress;

	private static final class Member {
		final String account;
		boolean online;
		/** Tens digit listen, ones digit speak; 1 forbids. */
		int forbid;
		/** Port of the published video, 0 while none. */
		int videoPort;

		Member(String account) {
			this.account = account;
		}
	}

	private static final class Meeting {
		final String number;
		final int type;
		String name;
		String password;
		String keywords;
		String creator;
		int square;
		final Map<String, Member> members = new LinkedHashMap<>();
		String micHolder;
		/** Members whose video the device receives. */
		final Set<String> watched = new HashSet<>();

		Meeting(int type) {
			// The time of creation, then the serial: MultiMeetingService shortens a number to
			// the part after its first 14 characters for video requests.
			this.number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
					+ String.format("%016x", (long) Engine.nextSerial());
			this.type = type;
			this.creator = Engine.account;
		}

		Member add(String account) {
			Member member = members.get(account);
			if (member == null) {
				member = new Member(account);
				members.put(account, member);
			}
			return member;
		}

		boolean hasOnline(String account) {
			Member member = account == null ? null : members.get(account);
			return member != null && member.online;
		}
	}

	public static void setMeetingCallBackParams(Object target, String methodName,
			String signature) {
		Engine.meeting = Engine.register(target, methodName, signature);
	}

	/** Event 1, the meeting number as data. */
	public static synchronized String createMultimediaMeeting(int type, String name, String pwd,
			String keywords, int toneMode, int square, boolean autoClose, boolean autoDelete,
			String domain, int callBackMode, String userData) {
		if (Engine.account == null) {
			return answer(1, "", Engine.FORBIDDEN);
		}
		Meeting meeting = new Meeting(type);
		meeting.name = name;
		meeting.password = pwd;
		meeting.keywords = keywords;
		meeting.square = square;
		meetings.put(meeting.number, meeting);
		return answer(1, meeting.number, 200);
	}

	/** Event 7, the meeting number as data; the members other than the creator join at once. */
	public static synchronized String createInterphoneMeeting(String[] members, int mode) {
		if (Engine.account == null) {
			return answer(7, "", Engine.FORBIDDEN);
		}
		Meeting meeting = new Meeting(INTERCOM);
		meeting.add(Engine.account);
		for (String member : members) {
			if (!plain(member).equals(Engine.account)) {
				meeting.add(plain(member)).online = true;
			}
		}
		meetings.put(meeting.number, meeting);
		return answer(7, meeting.number, 200);
	}

	/**
	 * Event 5, the meeting number as data, read as onInviteMembersResult(serialNumber, state, data).
	 * members is MultiMeetingService's {"members":[{"useracc", "isvoip"}]}.
	 */
	public static synchronized String inviteJoinMultiMediaMeeting(String meetingNo, String members,
			boolean isSpeak, boolean isListen, String nickName, String userData, String userInfo) {
		Meeting meeting = find(meetingNo, 0);
		if (meeting == null) {
			return answer(5, meetingNo, Engine.NOT_FOUND);
		}
		String result = answer(5, meeting.number, 200);
		try {
			JSONArray invitees = new JSONObject(members).getJSONArray("members");
			for (int i = 0; i < invitees.length(); i++) {
				String account = plain(invitees.getJSONObject(i).getString("useracc"));
				if (account.equals(Engine.account) || meeting.hasOnline(account)) {
					continue;
				}
				Member member = meeting.add(account);
				member.online = true;
				member.forbid = (isListen ? 0 : 10) + (isSpeak ? 0 : 1);
				if (meeting.type == VIDEO) {
					member.videoPort = nextPort();
				}
				joined(meeting, member, Engine.account);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(members, e);
		}
		return result;
	}

	/** Event 2, the members JSON read by MeetingMemberParser.parseMembers. */
	public static synchronized String queryMeetingMembers(int type, String meetingNo) {
		Meeting meeting = find(meetingNo, type);
		if (meeting == null) {
			return answer(2, "", Engine.NOT_FOUND);
		}
		JSONArray members = new JSONArray();
		for (Member member : meeting.members.values()) {
			JSONObject item = new JSONObject();
			Engine.put(item, "member", member.account);
			Engine.put(item, "type", member.account.equals(meeting.creator) ? 1 : 2);
			if (type == INTERCOM) {
				Engine.put(item, "mic", member.account.equals(meeting.micHolder) ? 1 : 2);
				Engine.put(item, "online", member.online ? 1 : 2);
			} else {
				Engine.put(item, "forbid", member.forbid);
				if (type == VIDEO) {
					putVideo(item, member);
				}
			}
			members.put(item);
		}
		JSONObject data = new JSONObject();
		Engine.put(data, "members", members);
		return answer(2, data.toString(), 200);
	}

	/** Event 3, read as onDeleteMeetingResult; only the creator dismisses. */
	public static synchronized String dismissMultiMediaMeeting(int type, String meetingNo) {
		Meeting meeting = find(meetingNo, type);
		if (meeting == null) {
			return answer(3, meetingNo, Engine.NOT_FOUND);
		}
		if (!meeting.creator.equals(Engine.account)) {
			return answer(3, meeting.number, Engine.FORBIDDEN);
		}
		String result = answer(3, meeting.number, 200);
		send(meeting, null, code(meeting, 303, 603, 204), notice(meeting, null));
		meetings.remove(meeting.number);
		return result;
	}

	/** Event 6, the meeting number as data, read as onRemoveMemberResult; only the creator removes. */
	public static synchronized String deleteMemberMultiMediaMeeting(int type, String meetingNo,
			String member, boolean keepMsg) {
		Meeting meeting = find(meetingNo, type);
		String account = plain(member);
		if (meeting == null || !meeting.members.containsKey(account)) {
			return answer(6, meetingNo, Engine.NOT_FOUND);
		}
		if (!meeting.creator.equals(Engine.account)) {
			return answer(6, meeting.number, Engine.FORBIDDEN);
		}
		String result = answer(6, meeting.number, 200);
		// An intercom has no removal notice: the member leaves it.
		send(meeting, account, code(meeting, 304, 604, 203), notice(meeting, account));
		meeting.members.remove(account);
		if (account.equals(meeting.micHolder)) {
			meeting.micHolder = null;
		}
		return result;
	}

	/** Event 4, the meetings JSON read by MeetingCacheParser.parseMeetingList. */
	public static synchronized String queryMultiMediaMeetings(int type, String keywords) {
		JSONArray list = new JSONArray();
		for (Meeting meeting : meetings.values()) {
			if (meeting.type != type || !(Engine.isEmpty(keywords)
					|| (meeting.keywords != null && meeting.keywords.contains(keywords)))) {
				continue;
			}
			int joined = 0;
			for (Member member : meeting.members.values()) {
				joined += member.online ? 1 : 0;
			}
			JSONObject item = new JSONObject();
			Engine.put(item, "meetingid", meeting.number);
			Engine.put(item, "name", meeting.name);
			Engine.put(item, "creator", meeting.creator);
			Engine.put(item, "square", meeting.square);
			// 2: a password is asked for.
			Engine.put(item, "validate", Engine.isEmpty(meeting.password) ? 1 : 2);
			Engine.put(item, "keywords", meeting.keywords);
			Engine.put(item, "joined", joined);
			list.put(item);
		}
		JSONObject data = new JSONObject();
		Engine.put(data, "meetings", list);
		return answer(4, data.toString(), 200);
	}

	/**
	 * Event 8, the meeting number as data, read as onMicStateResult: a member in the
	 * intercom takes the free mic or releases the mic it holds.
	 */
	public static synchronized String controlInterphoneMic(boolean openMic, String meetingNo) {
		Meeting meeting = find(meetingNo, INTERCOM);
		String self = Engine.account;
		if (meeting == null) {
			return answer(8, meetingNo, Engine.NOT_FOUND);
		}
		String holder = meeting.micHolder;
		if (!meeting.hasOnline(self) || (openMic ? holder != null && !holder.equals(self)
				: !self.equals(holder))) {
			return answer(8, meeting.number, Engine.FORBIDDEN);
		}
		meeting.micHolder = openMic ? self : null;
		String result = answer(8, meeting.number, 200);
		send(meeting, self, openMic ? 205 : 206, notice(meeting, self));
		return result;
	}

	/**
	 * Event 10 to publish own video, 11 to stop, read as onSelfVideoFrameResult; the members get the
	 * frame notice (607 open, 608 closed). Publishing starts capture, stopping stops it.
	 */
	public static synchronized String obtainVideo(boolean isVideo, String meetingNo) {
		int event = isVideo ? 10 : 11;
		Meeting meeting = find(meetingNo, VIDEO);
		String self = Engine.account;
		if (meeting == null) {
			return answer(event, meetingNo, Engine.NOT_FOUND);
		}
		if (!meeting.hasOnline(self)) {
			return answer(event, meeting.number, Engine.FORBIDDEN);
		}
		Member member = meeting.members.get(self);
		member.videoPort = isVideo ? nextPort() : 0;
		IVoIPNative.capture(isVideo);
		String result = answer(event, meeting.number, 200);
		JSONObject notice = notice(meeting, self);
		putVideo(notice, member);
		send(meeting, self, isVideo ? 607 : 608, notice);
		return result;
	}

	/** Event 259, read as onSpeakListenResult; the creator sets it, members get 305 or 606. */
	public static synchronized String setMemberSpeakListen(int type, String meetingNo, String member,
			boolean isTemporary, int state) {
		Meeting meeting = find(meetingNo, type);
		String account = plain(member);
		Member target = meeting == null ? null : meeting.members.get(account);
		if (target == null) {
			return answer(259, "", Engine.NOT_FOUND);
		}
		if (!meeting.creator.equals(Engine.account)) {
			return answer(259, "", Engine.FORBIDDEN);
		}
		// state is ECSpeakListenType ordinal + 1: MUTE_ON, MUTE_OFF, LISTEN_ON, LISTEN_OFF.
		int listen = target.forbid / 10;
		int speak = target.forbid % 10;
		if (state <= 2) {
			speak = state == 1 ? 1 : 0;
		} else {
			listen = state == 3 ? 1 : 0;
		}
		target.forbid = listen * 10 + speak;
		String result = answer(259, "", 200);
		if (type != INTERCOM) {
			JSONObject notice = notice(meeting, account);
			Engine.put(notice, "forbid", target.forbid);
			send(meeting, account, type == VOICE ? 305 : 606, notice);
		}
		return result;
	}

	/**
	 * Accepted with 0; the frame result is event 12, whose data is {"meetingId", "sip"} JSON and
	 * whose serial number slot carries the code, as onMeetingServiceCallback reads it. The member
	 * must publish its video at the address set by setVideoMeetingAddr and port.
	 */
	public static synchronized int requestMemberVideo(String meetingNo, String pwd, String account,
			String displayName, int port) {
		Meeting meeting = find(meetingNo, VIDEO);
		Member member = meeting == null ? null : meeting.members.get(plain(account));
		int code;
		if (member == null || member.videoPort == 0 || member.videoPort != port
				|| !VIDEO_HOST.equals(videoAddress)) {
			code = Engine.NOT_FOUND;
		} else if (!Engine.isEmpty(meeting.password) && !meeting.password.equals(pwd)) {
			code = Engine.FORBIDDEN;
		} else {
			meeting.watched.add(member.account);
			code = 0;
		}
		JSONObject data = new JSONObject();
		Engine.put(data, "meetingId", meetingNo);
		Engine.put(data, "sip", account);
		Engine.reply(Engine.meeting, 12, data.toString(), 0, code);
		return 0;
	}

	/** 0 when the member's video was requested; MultiMeetingService reports it itself. */
	public static synchronized int stopMemberVideo(String meetingNo, String pwd, String account) {
		Meeting meeting = find(meetingNo, VIDEO);
		return meeting != null && meeting.watched.remove(plain(account)) ? 0 : Engine.NOT_FOUND;
	}

	/** 0 when the member's video is received. */
	public static synchronized int resetVideoMeetingWindow(String account, Object window) {
		for (Meeting meeting : meetings.values()) {
			if (meeting.watched.contains(plain(account))) {
				return 0;
			}
		}
		return Engine.NOT_FOUND;
	}

	public static synchronized void setVideoMeetingAddr(String ip) {
		videoAddress = ip;
	}

	/** The prefix of the device's own stream names; the stand-in names no streams. */
	public static int setVideoConferenceLocalNamePrefix(String prefix) {
		return 0;
	}

	/** Stops receiving every member video. */
	public static synchronized int releaseVideoConference() {
		for (Meeting meeting : meetings.values()) {
			meeting.watched.clear();
		}
		return 0;
	}

	/**
	 * The device's call to called (IVoIPNative.makeCall): null when called is no meeting number,
	 * else the call id. The account is let in when the meeting exists with the call's media and
	 * it created the meeting, the meeting has no password or the call's user data carries it
	 * (CallUserData's "password=" field): the call is answered (event 4) and the members get the
	 * join notice. Otherwise the call fails (event 1 with the reason).
	 */
	static synchronized String joinByCall(int callType, String called) {
		if (called == null || called.length() != 30 || !called.substring(0, 14).matches("[0-9]+")) {
			return null;
		}
		String callId = Engine.newCallId();
		Meeting meeting = find(called, 0);
		String self = Engine.account;
		int reason = 0;
		if (meeting == null || (callType == 1) != (meeting.type == VIDEO)) {
			reason = Engine.NOT_FOUND;
		} else if (self == null || !(self.equals(meeting.creator)
				|| Engine.isEmpty(meeting.password)
				|| ("password=" + meeting.password).equals(field(IVoIPNative.getUserData())))) {
			reason = Engine.FORBIDDEN;
		}
		if (reason != 0) {
			Engine.post(Engine.voip, 1, callId, "", reason);
			return callId;
		}
		calls.put(callId, meeting.number);
		Member member = meeting.add(self);
		member.online = true;
		Engine.post(Engine.voip, 4, callId, "", 200);
		joined(meeting, member, null);
		return callId;
	}

	/**
	 * Ends the device's meeting call (IVoIPNative.releaseCall): false when callId is none. The
	 * account leaves the meeting (exit notice) and the call is released (event 7).
	 */
	static synchronized boolean leaveByCall(String callId) {
		String number = calls.remove(callId);
		if (number == null) {
			return false;
		}
		Meeting meeting = meetings.get(number);
		String self = Engine.account;
		if (meeting != null && meeting.hasOnline(self)) {
			send(meeting, self, code(meeting, 302, 602, 203), notice(meeting, self));
			if (meeting.type == INTERCOM) {
				meeting.members.get(self).online = false;
			} else {
				meeting.members.remove(self);
			}
			if (self.equals(meeting.micHolder)) {
				meeting.micHolder = null;
			}
		}
		Engine.post(Engine.voip, 7, callId, "", 200);
		return true;
	}

	/** Answers a request with event, data and code; returns it as accepted. */
	private static String answer(int event, String data, int code) {
		return Engine.request(Engine.meeting, event, data, code);
	}

	/**
	 * The meeting of a number given whole or shortened to the part after its first 14
	 * characters; of the type unless that is 0.
	 */
	private static Meeting find(String number, int type) {
		for (Meeting meeting : meetings.values()) {
			if ((meeting.number.equals(number) || meeting.number.substring(14).equals(number))
					&& (type == 0 || meeting.type == type)) {
				return meeting;
			}
		}
		return null;
	}

	/** The join notice (301, 601, 202) of member. */
	private static void joined(Meeting meeting, Member member, String inviter) {
		JSONObject notice = notice(meeting, member.account);
		if (meeting.type == VOICE) {
			Engine.put(notice, "forbid", member.forbid);
		} else if (meeting.type == VIDEO) {
			putVideo(notice, member);
		}
		if (inviter != null) {
			Engine.put(notice, "inviter", inviter);
		}
		send(meeting, member.account, code(meeting, 301, 601, 202), notice);
	}

	/** A notice of the meeting (the number under the key of its type) about who. */
	private static JSONObject notice(Meeting meeting, String who) {
		JSONObject notice = new JSONObject();
		Engine.put(notice, meeting.type == VOICE ? "chatroomid"
				: meeting.type == VIDEO ? "roomid" : "interphoneid", meeting.number);
		if (who != null) {
			Engine.put(notice, "who", who);
		}
		return notice;
	}

	/** Sends the notice to the device while its account is in the meeting or is who. */
	private static void send(Meeting meeting, String who, int code, JSONObject notice) {
		String self = Engine.account;
		if (meeting.hasOnline(self) || (self != null && self.equals(who))) {
			Engine.post(Engine.meeting, 9, notice.toString(), 200, code);
		}
	}

	private static int code(Meeting meeting, int voice, int video, int intercom) {
		return meeting.type == VOICE ? voice : meeting.type == VIDEO ? video : intercom;
	}

	private static void putVideo(JSONObject item, Member member) {
		Engine.put(item, "videostate", member.videoPort == 0 ? "0" : "1");
		if (member.videoPort != 0) {
			Engine.put(item, "videosource", VIDEO_HOST + ":" + member.videoPort);
		}
	}

	private static int nextPort() {
		return VIDEO_PORT + Engine.nextSerial() % 1000;
	}

	/** The "password=" field of call user data "key=value;key=value", or null. */
	private static String field(String userData) {
		for (String field : (userData == null ? "" : userData).split(";")) {
			if (field.startsWith("password=")) {
				return field;
			}
		}
		return null;
	}

	/** The account without an app prefix ("prefix$account"). */
	private static String plain(String account) {
		return account == null ? "" : account.substring(account.indexOf('$') + 1);
	}
}
