/*
 * Sends intercom notice codes through the dispatcher MeetingNoticeFixture wires up, and checks the
 * message class each code produces and its fields. Every notice must reach the client typed
 * MEETING_INTERCOM, and only the exit (203) and the over notice (204) record meeting events, in
 * that order. The second test relies on UserAgentManager's static voip prefix: an account written
 * as prefix$name loses its prefix, and the first prefix seen is learned when none is set.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import static org.junit.Assert.assertEquals;

import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneControlMicMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneExitMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneInviteMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneJoinMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneOverMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneReleaseMicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Intercom notices (201 to 206): invite, join, exit, over, mic taken and mic released, with the
 * meeting events an exit and the end raise.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomMeetingMsgParserTest extends MeetingNoticeFixture {

	/**
	 * This number is 30 characters long, so cutting it to 30 leaves it unchanged and it can be
	 * compared as is.
	 */
	private static final String NO = "202601010000000123456789abcdef";

	/**
	 * Builds a notice body for the shared intercom id that names one member under "who".
	 */
	private static String about(String who) {
		return "{\"interphoneid\":\"" + NO + "\",\"who\":\"" + who + "\"}";
	}

	@Test
	public void eachNoticeBecomesItsIntercomMessage() throws Exception {
		// "from" loses its "app$" prefix, and datecreated is parsed with the same pattern. The
		// expected value uses the default time zone, so the parser must read the time in that zone
		// too.
		ECInterPhoneInviteMsg invite = notice(201, "{\"interphoneid\":\"" + NO + "\",\"from\":\"app$bob\","
				+ "\"datecreated\":\"2026-01-01 08:00:00\"}", ECInterPhoneInviteMsg.class);
		assertEquals(NO, invite.getMeetingNo());
		assertEquals("bob", invite.getFrom());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-01-01 08:00:00")
				.getTime(), invite.getTime());
		assertEquals("bob", notice(202, about("bob"), ECInterPhoneJoinMsg.class).getWho());
		assertEquals("bob", notice(203, about("bob"), ECInterPhoneExitMsg.class).getWho());
		assertEquals("bob", notice(205, about("bob"), ECInterPhoneControlMicMsg.class).getWho());
		assertEquals("bob", notice(206, about("bob"), ECInterPhoneReleaseMicMsg.class).getWho());
		// The over notice carries only the intercom id, and it records the cut event asserted
		// below.
		notice(204, "{\"interphoneid\":\"" + NO + "\"}", ECInterPhoneOverMsg.class);
		// Six notices, all typed MEETING_INTERCOM, reached the client. The join, mic and invite
		// notices recorded no events.
		assertEquals(Collections.nCopies(6, "MEETING_INTERCOM"), types);
		assertEquals(Arrays.asList("exit " + NO + " bob MEETING_INTERCOM", "cut " + NO + " MEETING_INTERCOM"),
				events);
	}

	@Test
	public void anExitWithAnAppPrefixTeachesThePrefixOnce() {
		// Clears any learned prefix so that the next prefixed exit sets it.
		UserAgentManager.setVoipPrefix("");
		assertEquals("bob", notice(203, about("app$bob"), ECInterPhoneExitMsg.class).getWho());
		assertEquals("app", UserAgentManager.getVoipPrefix());
		// A second, different prefix leaves the learned "app" in place.
		notice(203, about("other$carol"), ECInterPhoneExitMsg.class);
		assertEquals("app", UserAgentManager.getVoipPrefix());
	}
}
