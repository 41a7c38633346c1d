/*
 * Drives ECMeetingManager end to end: each test logs in as alice through ServiceRule, makes
 * meeting requests, waits for their callbacks and checks the error codes, the values and the
 * OnMeetingListener notices they cause. Each callback fills a small Object array with the error
 * first, and await polls that array. Notices pile up in one list in arrival order, and
 * expectNotices checks the whole list, so a test must name every notice its steps bring. Meeting
 * numbers come from create and feed the later calls, and a test that ends inside a meeting leaves
 * it with exitMeeting.
 */
package com.yuntongxun.ecsdk.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams;
import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.ServiceRule;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneControlMicMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneCutMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneExitMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneJoinMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneReleaseMicMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingCutMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingCutMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The meeting jobs through ECDevice's meeting manager, the bound service and the engine stand-in,
 * with the notices each change brings to OnMeetingListener.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

	/**
	 * Used here for its initial start, its await on a condition and its app context.
	 */
	@Rule
	public ServiceRule sdk = new ServiceRule();

	/**
	 * Holds every meeting notice the listener gets, of all three kinds, in arrival order; the
	 * tests only add to it, and JUnit makes a fresh instance per test, so it starts empty in each.
	 */
	private final List<ECMeetingMsg> notices = new ArrayList<>();
	private ECMeetingManager meetings;

	@Before
	public void login() throws Exception {
		sdk.initial();
		// An array lets the anonymous listener set the flag; |= keeps it true once CONNECT_SUCCESS
		// has been seen, whatever states follow.
		final boolean[] connected = new boolean[1];
		ECInitParams params = ECInitParams.createParams().setUserid("alice").setAppKey("key")
				.setToken("token");
		params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
			@Override
			public void onConnect() {
			}

			@Override
			public void onDisconnect(ECError error) {
			}

			@Override
			public void onConnectState(ECDevice.ECConnectState state, ECError error) {
				connected[0] |= state == ECDevice.ECConnectState.CONNECT_SUCCESS;
			}
		});
		ECDevice.login(params);
		// The login answers asynchronously, so the meeting manager is fetched only after the
		// connect state has reported success.
		sdk.await(() -> connected[0]);
		// meetings are on by default (SdkVersionConfig)
		meetings = ECDevice.getECMeetingManager();
		assertNotNull(meetings);
		// Voice, video and intercom notices all feed the one list; permission and ratio changes
		// are not recorded.
		meetings.setOnMeetingListener(new OnMeetingListener() {
			@Override
			public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {
				notices.add(msg);
			}

			@Override
			public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
				notices.add(msg);
			}

			@Override
			public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
				notices.add(msg);
			}

			@Override
			public void onMeetingPermission(String permission) {
			}

			@Override
			public void onVideoRatioChanged(VideoRatio videoRatio) {
			}
		});
	}

	/** A listener's (error, value) once it has come. */
	private Object[] await(Object[] result) throws Exception {
		// Callbacks put the error in [0] and the value in [1], so a non-null [0] means the answer
		// has come; tests clear [0] before reusing an array for a second answer.
		sdk.await(() -> result[0] != null);
		return result;
	}

	private static int code(Object[] result) {
		return ((ECError) result[0]).errorCode;
	}

	/**
	 * Creates a meeting of the given type, named "m" with the given password, asserts code 200 and
	 * returns the new meeting number taken from the callback.
	 */
	private String create(ECMeetingType type, String pwd) throws Exception {
		Object[] created = new Object[2];
		meetings.createMultiMeetingByType(new ECCreateMeetingParams.Builder().setMeetingName("m")
				.setMeetingPwd(pwd).create(), type, (e, no) -> {
					created[0] = e;
					created[1] = no;
				});
		assertEquals(200, code(await(created)));
		return (String) created[1];
	}

	/** Waits for the notices, which must be of these kinds in this order. */
	private void expectNotices(Class<?>... kinds) throws Exception {
		// Waits until at least as many notices as kinds have come, compares each class by
		// position, then fails if more notices have come than are named.
		sdk.await(() -> notices.size() >= kinds.length);
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], notices.get(i).getClass());
		}
		assertEquals(kinds.length, notices.size());
	}

	@Test
	public void voiceMeetingIsCreatedListedExitedJoinedAndDeleted() throws Exception {
		// Creation joins the creator by default: the listing shows 1 joined, and the first notice
		// is a join.
		String no = create(ECMeetingType.MEETING_MULTI_VOICE, "pw");

		Object[] listed = new Object[2];
		meetings.listAllMultiMeetingsByType("", ECMeetingType.MEETING_MULTI_VOICE, (e, list) -> {
			listed[0] = e;
			listed[1] = list;
		});
		assertEquals(200, code(await(listed)));
		ECMeeting meeting = null;
		// Keeps the listed meeting whose number matches the one just created; meeting stays null
		// if none does.
		for (Object item : (List<?>) listed[1]) {
			meeting = no.equals(((ECMeeting) item).getMeetingNo()) ? (ECMeeting) item : meeting;
		}
		assertNotNull(meeting);
		assertEquals("alice", meeting.getCreator());
		assertTrue(meeting.isValidate());
		assertEquals(1, meeting.getJoined());

		// While the device is in a voice meeting, exitMeeting returns true and brings an exit
		// notice followed by a cut notice.
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VOICE));
		expectNotices(ECVoiceMeetingJoinMsg.class, ECVoiceMeetingExitMsg.class, ECVoiceMeetingCutMsg.class);

		Object[] joined = new Object[2];
		meetings.joinMeetingByType(no, "pw", ECMeetingType.MEETING_MULTI_VOICE, (e, n) -> {
			joined[0] = e;
			joined[1] = n;
		});
		assertEquals(200, code(await(joined)));
		assertEquals(no, joined[1]);

		Object[] deleted = new Object[2];
		meetings.deleteMultiMeetingByType(ECMeetingType.MEETING_MULTI_VOICE, no, (e, n) -> {
			deleted[0] = e;
			deleted[1] = n;
		});
		assertEquals(200, code(await(deleted)));
		assertEquals(no, deleted[1]);
		// The second half of the list comes from the join and the delete: a join notice, then the
		// delete notice, then a cut for the device's own meeting call.
		expectNotices(ECVoiceMeetingJoinMsg.class, ECVoiceMeetingExitMsg.class, ECVoiceMeetingCutMsg.class,
				ECVoiceMeetingJoinMsg.class, ECVoiceMeetingDeleteMsg.class, ECVoiceMeetingCutMsg.class);
		// Index 4 is the delete notice, which carries the deleted meeting's number.
		assertEquals(no, notices.get(4).getMeetingNo());
		// After the delete the device is in no voice meeting, so exitMeeting returns false.
		assertFalse(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VOICE));
	}

	@Test
	public void membersAreInvitedQueriedSilencedAndRemoved() throws Exception {
		String no = create(ECMeetingType.MEETING_MULTI_VOICE, "");
		Object[] first = new Object[2];
		Object[] second = new Object[2];
		// Both invites go out before either answer is awaited; each writes to its own array, so
		// the two answers cannot be mixed up.
		meetings.inviteMembersJoinToMeeting(no, new String[] {"bob", "carol"}, true, (e, n) -> first[0] = e);
		meetings.inviteMembersJoinToMeeting(no, new String[] {"13800000000"}, false, "Dan", "", "",
				(e, n) -> second[0] = e);
		assertEquals(200, code(await(first)));
		assertEquals(200, code(await(second)));

		Object[] silenced = new Object[2];
		// Mutes bob; the callback's value is the meeting number, checked below.
		meetings.setMemberSpeakListen(new ECVoipAccount("bob", true), ECMeetingManager.ECSpeakListenType.MUTE_ON,
				no, ECMeetingType.MEETING_MULTI_VOICE, (e, n) -> {
					silenced[0] = e;
					silenced[1] = n;
				});
		assertEquals(200, code(await(silenced)));
		assertEquals(no, silenced[1]);

		Object[] removed = new Object[2];
		meetings.removeMemberFromMultiMeetingByType(ECMeetingType.MEETING_MULTI_VOICE, no, "carol", false,
				(e, n) -> removed[0] = e);
		assertEquals(200, code(await(removed)));

		Object[] queried = new Object[2];
		meetings.queryMeetingMembersByType(no, ECMeetingType.MEETING_MULTI_VOICE, (e, list) -> {
			queried[0] = e;
			queried[1] = list;
		});
		assertEquals(200, code(await(queried)));
		List<?> members = (List<?>) queried[1];
		// alice, bob and the phone number remain after carol's removal, with the creator first.
		assertEquals(3, members.size());
		ECVoiceMeetingMember owner = (ECVoiceMeetingMember) members.get(0);
		ECVoiceMeetingMember bob = (ECVoiceMeetingMember) members.get(1);
		ECVoiceMeetingMember phone = (ECVoiceMeetingMember) members.get(2);
		assertEquals("alice", owner.getNumber());
		assertEquals(ECMeetingMember.Type.OWNER, owner.getType());
		// MUTE_ON shows as inSpeak 1 in bob's forbid state.
		assertEquals(1, bob.getForbid().inSpeak);
		assertTrue(phone.isMobile());

		// There are four joins, one for alice's creation and one for each of the three invited
		// members, followed by the mute notice and the removal notice.
		expectNotices(ECVoiceMeetingJoinMsg.class, ECVoiceMeetingJoinMsg.class, ECVoiceMeetingJoinMsg.class,
				ECVoiceMeetingJoinMsg.class, ECVoiceMeetingMemberForbidOpt.class, ECVoiceMeetingRemoveMemberMsg.class);
		// Notice 1 is the first invited member's join, and it names alice as the inviter.
		assertEquals("alice", ((ECVoiceMeetingJoinMsg) notices.get(1)).getInviter());
		assertEquals("carol", ((ECVoiceMeetingRemoveMemberMsg) notices.get(5)).getWho());
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VOICE));
	}

	@Test
	public void intercomMicIsTakenAndReleased() throws Exception {
		Object[] created = new Object[2];
		// An intercom meeting is created with its members already named, and its number comes back
		// in the callback.
		meetings.createInterPhoneMeeting(new String[] {"bob"}, (e, n) -> {
			created[0] = e;
			created[1] = n;
		});
		assertEquals(200, code(await(created)));
		String no = (String) created[1];

		Object[] taken = new Object[2];
		meetings.controlMicInInterPhoneMeeting(no, (e, n) -> {
			taken[0] = e;
			taken[1] = n;
		});
		assertEquals(200, code(await(taken)));
		assertEquals(no, taken[1]);

		Object[] queried = new Object[2];
		meetings.queryMeetingMembersByType(no, ECMeetingType.MEETING_INTERCOM, (e, list) -> {
			queried[0] = e;
			queried[1] = list;
		});
		assertEquals(200, code(await(queried)));
		ECInterPhoneMeetingMember self = (ECInterPhoneMeetingMember) ((List<?>) queried[1]).get(0);
		ECInterPhoneMeetingMember bob = (ECInterPhoneMeetingMember) ((List<?>) queried[1]).get(1);
		// The taken mic shows in the member list: alice's own entry has it on, while bob's has it
		// off and he is online.
		assertEquals(ECInterPhoneMeetingMember.Mic.ON, self.getMic());
		assertEquals(ECInterPhoneMeetingMember.Mic.OFF, bob.getMic());
		assertEquals(ECInterPhoneMeetingMember.Online.ONLINE, bob.getOnline());

		Object[] released = new Object[1];
		meetings.releaseMicInInterPhoneMeeting(no, e -> released[0] = e);
		assertEquals(200, code(await(released)));
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_INTERCOM));
		// The intercom notices run join, mic taken and mic released, then the exit and the cut
		// brought by exitMeeting.
		expectNotices(ECInterPhoneJoinMsg.class, ECInterPhoneControlMicMsg.class, ECInterPhoneReleaseMicMsg.class,
				ECInterPhoneExitMsg.class, ECInterPhoneCutMsg.class);
		// The mic notice names alice as the member who took it.
		assertEquals("alice", ((ECInterPhoneControlMicMsg) notices.get(1)).getWho());
	}

	@Test
	public void videoFramesArePublishedRequestedAndCancelled() throws Exception {
		String no = create(ECMeetingType.MEETING_MULTI_VIDEO, "");
		Object[] invited = new Object[2];
		meetings.inviteMembersJoinToMeeting(no, new String[] {"bob"}, true, (e, n) -> invited[0] = e);
		assertEquals(200, code(await(invited)));
		Object[] published = new Object[2];
		// The publish callback takes (on, error), the reverse of the other callbacks' order, so
		// [1] holds whether the own frame is now published.
		meetings.publishSelfVideoFrameInVideoMeeting(no, (on, e) -> {
			published[0] = e;
			published[1] = on;
		});
		assertEquals(200, code(await(published)));
		assertEquals(true, published[1]);
		// Publishing adds a frame action notice after the two joins.
		expectNotices(ECVideoMeetingJoinMsg.class, ECVideoMeetingJoinMsg.class,
				ECVideoMeetingVideoFrameActionMsg.class);
		// Bob's join notice carries his ip and port, which match the member query and are what
		// requestMemberVideoInVideoMeeting needs below.
		ECVideoMeetingJoinMsg bob = (ECVideoMeetingJoinMsg) notices.get(1);
		assertTrue(bob.isPublish());
		Object[] queried = new Object[2];
		meetings.queryMeetingMembersByType(no, ECMeetingType.MEETING_MULTI_VIDEO, (e, list) -> {
			queried[0] = e;
			queried[1] = list;
		});
		assertEquals(200, code(await(queried)));
		ECVideoMeetingMember listed = (ECVideoMeetingMember) ((List<?>) queried[1]).get(1);
		assertEquals(bob.getIp(), listed.getIp());
		assertEquals(bob.getPort(), listed.getPort());
		// alice's own entry shows as published after her publish.
		assertTrue(((ECVideoMeetingMember) ((List<?>) queried[1]).get(0)).isPublish());

		ECOpenGlView view = new ECOpenGlView(sdk.app);
		Object[] frame = new Object[4];
		ECMeetingManager.OnMemberVideoFrameChangedListener frames = (on, e, a, b) -> {
			frame[0] = e;
			frame[1] = on;
			frame[2] = a;
			frame[3] = b;
		};
		// The request returns 0 as soon as it is sent; the frame listener's answer comes later,
		// with on true for a started frame.
		assertEquals(0, meetings.requestMemberVideoInVideoMeeting(no, "", "bob", view, bob.getIp(),
				bob.getPort(), frames));
		assertEquals(200, code(await(frame)));
		assertEquals(true, frame[1]);
		// Resetting the window for bob on the same view also returns 0 at once.
		assertEquals(0, meetings.resetVideoMeetingWindow("bob", view));

		// Cleared so that await waits for the cancel's own answer and does not return the
		// request's.
		frame[0] = null;
		assertEquals(0, meetings.cancelRequestMemberVideoInVideoMeeting(no, "", "bob", frames));
		assertEquals(200, code(await(frame)));
		// The cancel answers with on false.
		assertEquals(false, frame[1]);

		published[0] = null;
		meetings.cancelPublishSelfVideoFrameInVideoMeeting(no, (on, e) -> {
			published[0] = e;
			published[1] = on;
		});
		assertEquals(200, code(await(published)));
		assertEquals(false, published[1]);
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VIDEO));
		// Requesting and cancelling a member's video bring no notices; publishing and cancelling
		// the publish each bring a frame action notice, and the exit brings an exit and a cut.
		expectNotices(ECVideoMeetingJoinMsg.class, ECVideoMeetingJoinMsg.class,
				ECVideoMeetingVideoFrameActionMsg.class, ECVideoMeetingVideoFrameActionMsg.class,
				ECVideoMeetingExitMsg.class, ECVideoMeetingCutMsg.class);
	}

	@Test
	public void meetingParamsWithoutAToneModeCrossAParcelWithTheDefault() {
		// A parcel written from params that were built with no tone mode reads back with
		// ToneMode.ALL.
		Parcel parcel = Parcel.obtain();
		new ECCreateMeetingParams().writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from where writeToParcel began.
		parcel.setDataPosition(0);
		assertEquals(ECCreateMeetingParams.ToneMode.ALL,
				ECCreateMeetingParams.CREATOR.createFromParcel(parcel).getVoiceMod());
		// Returns the parcel to Parcel's pool.
		parcel.recycle();
	}

	@Test
	public void requestsWithoutTheirArgumentsAreRefusedAtOnce() {
		List<Integer> codes = new ArrayList<>();
		ECMeetingType voice = ECMeetingType.MEETING_MULTI_VOICE;
		// Each call lacks a required argument: null params, an empty number and password, null
		// members, a null type, an empty account, a null voip account and so on.
		meetings.createMultiMeetingByType(null, voice, (e, n) -> codes.add(e.errorCode));
		meetings.joinMeetingByType("", "", voice, (e, n) -> codes.add(e.errorCode));
		meetings.inviteMembersJoinToMeeting("1", null, true, (e, n) -> codes.add(e.errorCode));
		meetings.queryMeetingMembersByType("1", null, (e, list) -> codes.add(e.errorCode));
		meetings.listAllMultiMeetingsByType("", null, (e, list) -> codes.add(e.errorCode));
		meetings.deleteMultiMeetingByType(voice, "", (e, n) -> codes.add(e.errorCode));
		meetings.removeMemberFromMultiMeetingByType(voice, "1", "", false, (e, n) -> codes.add(e.errorCode));
		meetings.setMemberSpeakListen(null, ECMeetingManager.ECSpeakListenType.MUTE_ON, "1", voice,
				(e, n) -> codes.add(e.errorCode));
		meetings.createInterPhoneMeeting(null, (e, n) -> codes.add(e.errorCode));
		meetings.controlMicInInterPhoneMeeting("", (e, n) -> codes.add(e.errorCode));
		meetings.releaseMicInInterPhoneMeeting("", e -> codes.add(e.errorCode));
		meetings.publishSelfVideoFrameInVideoMeeting("", (on, e) -> codes.add(e.errorCode));
		// All twelve callbacks have run before this line with no wait, so these refusals come back
		// within the calls, each with 170002.
		assertEquals(Collections.nCopies(12, 170002), codes);
		// The calls that return an int refuse with -1 instead, here for a null frame listener, for
		// an empty member with a null listener, and for a null view.
		assertEquals(-1, meetings.requestMemberVideoInVideoMeeting("1", "", "bob",
				new ECOpenGlView(sdk.app), "localhost", 0, null));
		assertEquals(-1, meetings.cancelRequestMemberVideoInVideoMeeting("1", "", "", null));
		assertEquals(-1, meetings.resetVideoMeetingWindow("bob", null));
		// exitMeeting(null) returns false, as an exit from no meeting does.
		assertFalse(meetings.exitMeeting(null));
	}

	@Test
	public void noOtherMeetingIsCreatedOrJoinedWhileTheDeviceIsInOne() throws Exception {
		String no = create(ECMeetingType.MEETING_MULTI_VOICE, "");
		List<Integer> codes = new ArrayList<>();
		meetings.joinMeetingByType(no, "", ECMeetingType.MEETING_MULTI_VOICE, (e, n) -> codes.add(e.errorCode));
		meetings.createMultiMeetingByType(new ECCreateMeetingParams.Builder().create(),
				ECMeetingType.MEETING_MULTI_VIDEO, (e, n) -> codes.add(e.errorCode));
		meetings.createInterPhoneMeeting(new String[] {"bob"}, (e, n) -> codes.add(e.errorCode));
		// While the device is in the voice meeting, a second join, a video meeting creation and an
		// intercom creation are each refused with 170486.
		assertEquals(Arrays.asList(170486, 170486, 170486), codes);
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VOICE));
		// The refused requests bring no notices; only the creation's join and the exit's two
		// notices appear.
		expectNotices(ECVoiceMeetingJoinMsg.class, ECVoiceMeetingExitMsg.class, ECVoiceMeetingCutMsg.class);
	}

	@Test
	public void aMeetingCreatedWithoutAutoJoinIsJoinedLaterAndAMissingOneNot() throws Exception {
		Object[] created = new Object[2];
		// With setIsAutoJoin(false) the meeting is created without being joined, so exitMeeting
		// below returns false.
		meetings.createMultiMeetingByType(new ECCreateMeetingParams.Builder().setIsAutoJoin(false)
				.create(), ECMeetingType.MEETING_MULTI_VIDEO, (e, no) -> {
					created[0] = e;
					created[1] = no;
				});
		assertEquals(200, code(await(created)));
		assertFalse(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VIDEO));

		Object[] missing = new Object[2];
		// A meeting number the service does not know is answered with 404, and the failed join
		// brings no notice.
		meetings.joinMeetingByType("20000101000000ffffffffffffffff", "", ECMeetingType.MEETING_MULTI_VIDEO,
				(e, n) -> missing[0] = e);
		assertEquals(404, code(await(missing)));

		Object[] joined = new Object[2];
		meetings.joinMeetingByType((String) created[1], "", ECMeetingType.MEETING_MULTI_VIDEO,
				(e, n) -> joined[0] = e);
		assertEquals(200, code(await(joined)));
		assertTrue(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VIDEO));
		// The single join notice comes from the later join; the creation brought none.
		expectNotices(ECVideoMeetingJoinMsg.class, ECVideoMeetingExitMsg.class, ECVideoMeetingCutMsg.class);
	}

	@Test
	public void removingTheOwnAccountEndsTheOwnMeetingCall() throws Exception {
		String no = create(ECMeetingType.MEETING_MULTI_VOICE, "");
		Object[] removed = new Object[2];
		// Removing one's own account from one's own meeting brings the remove notice and a cut,
		// and leaves the device outside the meeting, so exitMeeting returns false.
		meetings.removeMemberFromMultiMeetingByType(ECMeetingType.MEETING_MULTI_VOICE, no, "alice", false,
				(e, n) -> removed[0] = e);
		assertEquals(200, code(await(removed)));
		expectNotices(ECVoiceMeetingJoinMsg.class, ECVoiceMeetingRemoveMemberMsg.class, ECVoiceMeetingCutMsg.class);
		assertFalse(meetings.exitMeeting(ECMeetingType.MEETING_MULTI_VOICE));
	}
}
