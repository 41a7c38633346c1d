/*
 * Drives video notice codes through the fixture's dispatcher and checks each resulting message and
 * the events recorded. Events are recorded only for other members: the fixture's own account
 * joining or exiting records nothing. A notice with no "who" still becomes a message but records
 * no event. A removal (604) records that member's exit, and a delete (603) records a cut.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingTransformMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Video meeting notices (601 to 610): the message each becomes, its fields, and the meeting
 * events raised for other members' joins and exits, removals and a dissolved meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingMsgParserTest extends MeetingNoticeFixture {

	private static final String NO = "202601010000000123456789abcdef";

	/**
	 * "more" is spliced in as extra JSON members, so it must be empty or begin with a comma.
	 */
	private static String about(String who, String more) {
		return "{\"roomid\":\"" + NO + "\",\"who\":\"" + who + "\"" + more + "}";
	}

	@Test
	public void joinsAndFrameActionsCarryTheVideoSource() {
		// videostate "1" sets publish, and videosource "host:7001" is split at the colon into the
		// ip and the integer port 7001.
		ECVideoMeetingJoinMsg join = notice(601, about("bob", ",\"videostate\":\"1\","
				+ "\"videosource\":\"host:7001\",\"inviter\":\"alice\""), ECVideoMeetingJoinMsg.class);
		assertEquals(NO, join.getMeetingNo());
		assertArrayEquals(new String[] {"bob"}, join.getWhos());
		assertTrue(join.isPublish());
		assertEquals("host", join.getIp());
		assertEquals(7001, join.getPort());
		assertEquals("alice", join.getInviter());
		// the own join raises no event
		notice(601, about("alice", ""), ECVideoMeetingJoinMsg.class);

		ECVideoMeetingVideoFrameActionMsg open = notice(607, about("bob", ",\"videostate\":\"1\","
				+ "\"videosource\":\"host:7002\""), ECVideoMeetingVideoFrameActionMsg.class);
		assertEquals("bob", open.getMember());
		assertTrue(open.isPublish());
		assertEquals(7002, open.getPort());
		// videostate "0" reads as not publishing. Codes 607 and 608 both yield the frame action
		// class.
		assertFalse(notice(608, about("bob", ",\"videostate\":\"0\""),
				ECVideoMeetingVideoFrameActionMsg.class).isPublish());
		// Four messages reached the client (two joins and two frame actions), but only the other
		// member's join was recorded.
		assertEquals(Collections.nCopies(4, "MEETING_MULTI_VIDEO"), types);
		assertEquals(Collections.singletonList("join " + NO + " bob MEETING_MULTI_VIDEO"), events);
	}

	@Test
	public void exitsRemovalsAndADeleteRaiseTheirEvents() {
		// The exiting member loses its "app$" prefix.
		assertArrayEquals(new String[] {"bob"}, notice(602, about("app$bob", ""),
				ECVideoMeetingExitMsg.class).getWhos());
		// The own exit is delivered as a message but adds no event, as the final list shows.
		notice(602, about("alice", ""), ECVideoMeetingExitMsg.class);
		assertEquals("carol", notice(604, about("carol", ""), ECVideoMeetingRemoveMemberMsg.class).getWho());
		notice(603, "{\"roomid\":\"" + NO + "\"}", ECVideoMeetingDeleteMsg.class);
		assertEquals(Arrays.asList("exit " + NO + " bob MEETING_MULTI_VIDEO",
				"exit " + NO + " carol MEETING_MULTI_VIDEO", "cut " + NO + " MEETING_MULTI_VIDEO"), events);
	}

	@Test
	public void forbidAndRejectNoticesNameTheirMember() {
		ECVideoMeetingMemberForbidOpt forbid = notice(606, about("bob", ",\"forbid\":10"),
				ECVideoMeetingMemberForbidOpt.class);
		assertEquals("bob", forbid.getMember());
		// forbid 10 yields inListen 1; only that flag is checked here.
		assertEquals(1, forbid.getForbid().inListen);
		assertEquals("bob", notice(609, about("bob", ""), ECVideoMeetingRejectMsg.class).getWho());
		// Code 605 is dispatched, yet the count stays at the two messages from forbid and reject,
		// so it delivers nothing.
		dispatcher.dispatchMeetingMsg(605, about("bob", ""));
		assertEquals(2, messages.size());
	}

	@Test
	public void noticesNamingNoOneAndRoleChangesStillReachTheClient() {
		String room = "{\"roomid\":\"" + NO + "\"}";
		// Without "who", 601 and 602 still deliver a message that carries the meeting number.
		assertEquals(NO, notice(601, room, ECVideoMeetingJoinMsg.class).getMeetingNo());
		assertEquals(NO, notice(602, room, ECVideoMeetingExitMsg.class).getMeetingNo());
		// confRole is kept as the string "1".
		assertEquals("1", notice(610, about("bob", ",\"confRole\":\"1\""),
				ECVideoMeetingTransformMemberMsg.class).getConfRole());
		assertTrue(events.isEmpty());
	}
}
