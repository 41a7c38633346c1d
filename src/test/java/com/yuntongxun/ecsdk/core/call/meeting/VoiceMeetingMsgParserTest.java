/*
 * Drives voice notice codes 301 to 306 and one unrouted code through the fixture, and checks the
 * message each produces and the events recorded. Member notices cut the chatroomid, strip the app
 * prefix from accounts and split the forbid number into listen and speak flags. The phone-number
 * style account in these tests is flagged as mobile. Joins, exits, forbid and reject notices
 * record no events. Empty, truncated or unrouted input yields neither a message nor an event.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Voice meeting notices (301 to 306): the message each becomes, its fields, and the meeting
 * events a dissolved meeting or a removed member raises.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingMsgParserTest extends MeetingNoticeFixture {

	/**
	 * 30 characters long, so the join's id of NO plus "07" exceeds the cut and must come back as
	 * NO.
	 */
	private static final String NO = "202601010000000123456789abcdef";

	@Test
	public void memberNoticesBecomeVoiceMessagesWithTheirFields() {
		// a chatroomid longer than 30 characters is cut to 30; accounts lose their app prefix
		ECVoiceMeetingJoinMsg join = notice(301, "{\"chatroomid\":\"" + NO + "07\",\"who\":\"app$bob\","
				+ "\"forbid\":12,\"inviter\":\"alice\",\"sender\":\"s\",\"receiver\":\"r\"}",
				ECVoiceMeetingJoinMsg.class);
		assertEquals(NO, join.getMeetingNo());
		assertArrayEquals(new String[] {"bob"}, join.getWhos());
		// A prefixed account is not flagged as mobile.
		assertFalse(join.isMobile());
		// forbid 12 yields inListen 1 and inSpeak 2; below, forbid 1 yields inListen 0 and inSpeak
		// 1.
		assertEquals(1, join.getForbid().inListen);
		assertEquals(2, join.getForbid().inSpeak);
		assertEquals("alice", join.getInviter());
		assertEquals("s", join.getSender());
		assertEquals("r", join.getReceiver());

		ECVoiceMeetingExitMsg exit = notice(302, "{\"chatroomid\":\"" + NO + "\",\"who\":\"13800000000\"}",
				ECVoiceMeetingExitMsg.class);
		// The phone-style account has no prefix and is kept as given.
		assertArrayEquals(new String[] {"13800000000"}, exit.getWhos());
		assertTrue(exit.isMobile());
		ECVoiceMeetingMemberForbidOpt forbid = notice(305, "{\"chatroomid\":\"" + NO + "\",\"who\":\"bob\","
				+ "\"forbid\":1}", ECVoiceMeetingMemberForbidOpt.class);
		assertEquals("bob", forbid.getMember());
		assertEquals(0, forbid.getForbid().inListen);
		assertEquals(1, forbid.getForbid().inSpeak);
		assertEquals("bob", notice(306, "{\"chatroomid\":\"" + NO + "\",\"who\":\"bob\"}",
				ECVoiceMeetingRejectMsg.class).getWho());
		assertEquals(Collections.nCopies(4, "MEETING_MULTI_VOICE"), types);
		// Unlike the video join, the voice join and exit here recorded no events.
		assertTrue(events.isEmpty());
	}

	@Test
	public void aDeleteEndsTheMeetingAndARemovalIsTheMembersExitUnlessByPhone() {
		notice(303, "{\"chatroomid\":\"" + NO + "\"}", ECVoiceMeetingDeleteMsg.class);
		assertEquals("bob", notice(304, "{\"chatroomid\":\"" + NO + "\",\"who\":\"bob\"}",
				ECVoiceMeetingRemoveMemberMsg.class).getWho());
		// Removing the phone-style member still delivers a message but records no exit.
		notice(304, "{\"chatroomid\":\"" + NO + "\",\"who\":\"13800000000\"}",
				ECVoiceMeetingRemoveMemberMsg.class);
		assertEquals(Arrays.asList("cut " + NO + " MEETING_MULTI_VOICE",
				"exit " + NO + " bob MEETING_MULTI_VOICE"), events);
	}

	@Test
	public void emptyMalformedAndUnroutedNoticesReachNoOne() {
		// An empty body, a body cut off inside the object, and code 307, which no shown parser
		// handles.
		dispatcher.dispatchMeetingMsg(301, "");
		dispatcher.dispatchMeetingMsg(303, "{\"chatroomid\":");
		dispatcher.dispatchMeetingMsg(307, "{\"chatroomid\":\"" + NO + "\",\"confRole\":\"1\"}");
		assertTrue(messages.isEmpty());
		assertTrue(events.isEmpty());
	}
}
