/*
 * Gives the meeting parser tests one wired MeetingMsgDispatcher whose two callbacks only record
 * what they receive, so a test can dispatch raw notice codes and inspect the lists afterwards.
 * setUp must run before any dispatch. It sets the Android context, initialises UserAgentManager
 * for the own account, and only then builds the dispatcher and its callbacks. tearDown releases
 * the user agent so its static state does not carry into the next test. The lists belong to the
 * instance, and JUnit creates a new instance for every test, so they start empty each time.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import static org.junit.Assert.assertEquals;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.MeetingMessageCallback;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting notices handed to MeetingMsgDispatcher as the service hands them on (event 9), for the
 * account "alice": the messages that reach the client, with their meeting type, and the meeting
 * events the parsers raise.
 */
public abstract class MeetingNoticeFixture {

	/**
	 * Kept in step with types: entry i of each list comes from the same delivered notice.
	 */
	protected final List<ECMeetingMsg> messages = new ArrayList<>();
	protected final List<String> types = new ArrayList<>();
	/** "join|exit|cut meetingNo member type" */
	protected final List<String> events = new ArrayList<>();
	protected MeetingMsgDispatcher dispatcher;

	@Before
	public void setUp() {
		CoreState.setContext(RuntimeEnvironment.getApplication());
		ECInitParams params = ECInitParams.createParams().setUserid("alice").setAppKey("key")
				.setToken("token");
		params.validate();
		UserAgentManager.init(params.toAuthParameters(), () -> { });
		dispatcher = new MeetingMsgDispatcher(null);
		dispatcher.setListener(new MeetingMessageCallback.Stub() {
			@Override
			public void onNoticeReceived(String type, NoticeEntry notice) {
				types.add(type);
				// The notice data is cast to ECMeetingMsg, so any other payload fails here with a
				// ClassCastException.
				messages.add((ECMeetingMsg) notice.getData());
			}

			@Override
			public void onPermission(String permission) {
			}

			@Override
			public void onVideoRatioChanged(VideoRatio ratio) {
			}
		});
		dispatcher.setMeetingCallback(new MeetingMsgDispatcher.MeetingCallback() {
			@Override
			public void onMemberJoin(String meetingNo, String member, ECMeetingType type) {
				events.add("join " + meetingNo + " " + member + " " + type);
			}

			@Override
			public void onMemberExit(String meetingNo, String member, ECMeetingType type) {
				events.add("exit " + meetingNo + " " + member + " " + type);
			}

			@Override
			public void onMeetingCut(String meetingNo, ECMeetingType type) {
				events.add("cut " + meetingNo + " " + type);
			}
		});
	}

	@After
	public void tearDown() {
		UserAgentManager.release();
	}

	/** Dispatches the notice and returns the one message it became, of kind. */
	@SuppressWarnings("unchecked")
	protected <T extends ECMeetingMsg> T notice(int code, String json, Class<T> kind) {
		// Records the size before dispatching, so the helper demands exactly one new message
		// whatever earlier calls delivered.
		int before = messages.size();
		dispatcher.dispatchMeetingMsg(code, json);
		assertEquals(before + 1, messages.size());
		ECMeetingMsg msg = messages.get(before);
		// The class must match exactly; a subclass or a sibling kind fails.
		assertEquals(kind, msg.getClass());
		return (T) msg;
	}
}
