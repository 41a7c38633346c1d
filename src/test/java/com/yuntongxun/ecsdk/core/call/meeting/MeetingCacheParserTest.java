/*
 * Exercises MeetingCacheParser's static number cache. parseMeetingList reads each listed meeting
 * and, for voice and video lists, stores the full number under its cut form. getCachedValue looks
 * up a cut number, and cacheMeetingNo adds a single entry and returns the cut form. The cache is
 * static, so the order of calls matters: each later assert depends on what the previous call left
 * in it.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Meeting lists (MeetingCacheParser): their fields, and the cache that maps a meeting number cut
 * to 30 characters back to the number the service gave, which a join dials.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCacheParserTest extends MeetingNoticeFixture {

	private static final String NO = "202601010000000123456789abcdef";

	@Test
	public void listedVoiceAndVideoNumbersAreCutAndCached() {
		// The first id is NO plus two characters, 32 long, and is cut back to NO; "short" is kept
		// whole. validate 2 reads as true and 1 as false, and the creator loses its prefix.
		List<ECMeeting> list = MeetingCacheParser.parseMeetingList(ECMeetingType.MEETING_MULTI_VOICE,
				"{\"meetings\":[{\"meetingid\":\"" + NO + "07\",\"name\":\"m\",\"creator\":\"app$bob\","
						+ "\"square\":8,\"validate\":2,\"keywords\":\"k\",\"joined\":3},"
						+ "{\"meetingid\":\"short\",\"validate\":1}]}");
		ECMeeting meeting = list.get(0);
		assertEquals(NO, meeting.getMeetingNo());
		assertEquals("m", meeting.getMeetingName());
		assertEquals("bob", meeting.getCreator());
		assertEquals(8, meeting.getSquare());
		assertTrue(meeting.isValidate());
		assertEquals("k", meeting.getKeywords());
		assertEquals(3, meeting.getJoined());
		assertFalse(list.get(1).isValidate());
		assertEquals(NO + "07", MeetingCacheParser.getCachedValue(NO));
		// A number shorter than the cut length maps to itself.
		assertEquals("short", MeetingCacheParser.getCachedValue("short"));

		// a new list of the type replaces the cache; intercom numbers are not cached
		assertNull(MeetingCacheParser.parseMeetingList(ECMeetingType.MEETING_MULTI_VOICE, ""));
		// The empty list returned null, yet it still cleared the earlier voice entries.
		assertNull(MeetingCacheParser.getCachedValue(NO));
		MeetingCacheParser.parseMeetingList(ECMeetingType.MEETING_INTERCOM,
				"{\"meetings\":[{\"meetingid\":\"" + NO + "07\"}]}");
		// An intercom list leaves the cache untouched, so NO is still not found.
		assertNull(MeetingCacheParser.getCachedValue(NO));
		// Caching one number by hand works for the video type and returns the cut form.
		assertEquals(NO, MeetingCacheParser.cacheMeetingNo(ECMeetingType.MEETING_MULTI_VIDEO, NO + "07"));
		assertEquals(NO + "07", MeetingCacheParser.getCachedValue(NO));
	}
}
