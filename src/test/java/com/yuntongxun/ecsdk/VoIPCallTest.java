/*
 * Places VoIP calls through ECVoIPCallManager and ECVoIPSetupManager against the service that
 * ServiceRule starts, with Robolectric camera and media player shadows. login initialises the SDK,
 * connects and registers one OnVoIPListener. That listener appends every call event to events and
 * records other callbacks as text in notices, and tests wait on the latest event's state with
 * awaitState. Calls to "bob" are answered by the far end with no step by the test. Calls to the
 * logged-in account "alice" come back as incoming calls announced through the login's
 * PendingIntent, so one device plays both ends.
 */
package com.yuntongxun.ecsdk;

import static com.yuntongxun.ecsdk.ECVoIPCallManager.CallType.VIDEO;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.CallType.VOICE;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState.ECCALL_FAILED;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING;
import static com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState.ECCALL_RELEASED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Binder;

import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallDirect;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.CallBridge;
import com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoIPCallTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();

	/**
	 * Every call event in arrival order, including both legs of a call to oneself. A test clears
	 * it when earlier events would shift the indexes it checks.
	 */
	final List<VoIPCall> events = new ArrayList<>();
	/**
	 * Text records of DTMF, media-switch and media-change callbacks, compared as one whole list in
	 * the loopback test.
	 */
	final List<String> notices = new ArrayList<>();
	final boolean[] connected = new boolean[1];
	ECVoIPCallManager calls;
	ECVoIPSetupManager setup;

	final ECVoIPCallManager.OnVoIPListener listener = new ECVoIPCallManager.OnVoIPListener() {
		public void onCallEvents(VoIPCall call) { events.add(call); }
		public void onDtmfReceived(String callId, char dtmf) { notices.add("dtmf " + dtmf); }
		// Left empty; no test records ratio changes.
		public void onVideoRatioChanged(VideoRatio ratio) { }
		public void onMediaDestinationChanged(VoipMediaChangedInfo info) {
			notices.add("media " + info.getCallType() + " " + info.getMediaChangeType());
		}
		public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType type) {
			notices.add("request " + type);
		}
		public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType type) {
			notices.add("response " + type);
		}
	};

	void login(String user) throws Exception {
		sdk.initial();
		connect(user);
		calls = ECDevice.getECVoIPCallManager();
		setup = ECDevice.getECVoIPSetupManager();
		calls.setOnVoIPCallListener(listener);
	}

	void connect(String user) throws Exception {
		connected[0] = false;
		ECInitParams params = ECInitParams.createParams();
		params.setAppKey("appkey");
		params.setToken("token");
		params.setUserid(user);
		// Incoming calls are announced by sending this PendingIntent. FLAG_MUTABLE lets the call
		// extras that callSelf reads be filled in when it is sent.
		params.setPendingIntent(PendingIntent.getBroadcast(sdk.app, 0, new Intent("test.CALL"),
				PendingIntent.FLAG_MUTABLE));
		params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
			public void onConnect() { }
			public void onDisconnect(ECError error) { }
			// Each state report overwrites the flag, so it is true only while the latest report is
			// CONNECT_SUCCESS.
			public void onConnectState(ECDevice.ECConnectState state, ECError error) {
				connected[0] = state == ECDevice.ECConnectState.CONNECT_SUCCESS;
			}
		});
		ECDevice.login(params);
		sdk.await(() -> connected[0]);
	}

	void awaitState(ECCallState state) throws Exception {
		// Only the latest event counts; an earlier event with the state does not end the wait.
		sdk.await(() -> !events.isEmpty() && events.get(events.size() - 1).callState == state);
	}

	ECCallState[] states() {
		ECCallState[] states = new ECCallState[events.size()];
		for (int i = 0; i < states.length; i++) {
			states[i] = events.get(i).callState;
		}
		return states;
	}

	/** Calls the own account and returns the intent the incoming call sends. */
	Intent callSelf(ECVoIPCallManager.CallType type) throws Exception {
		// Every test logs in as alice, so this call returns to this device as incoming.
		calls.makeCall(type, "alice");
		final Intent[] incoming = new Intent[1];
		sdk.await(() -> {
			// The shadow keeps every broadcast sent so far, and the scan keeps the last one with
			// the call action.
			for (Intent intent : shadowOf(sdk.app).getBroadcastIntents()) {
				incoming[0] = "test.CALL".equals(intent.getAction()) ? intent : incoming[0];
			}
			return incoming[0] != null;
		});
		return incoming[0];
	}

	@Test
	public void voiceCallIsAnsweredByThePeerAndReleased() throws Exception {
		login("alice");
		String callId = calls.makeCall(VOICE, "bob");
		awaitState(ECCALL_ANSWERED);
		// Exactly three events, because the far end answers on its own.
		assertArrayEquals(new ECCallState[] {ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED}, states());
		VoIPCall answered = events.get(2);
		assertEquals(callId, answered.callId);
		assertEquals("bob", answered.callee);
		assertEquals(ECCallDirect.EC_OUTGOING, answered.direct);
		// While the call is answered, the setup manager reports it as the current call, with voice
		// as its type.
		assertEquals(callId, setup.getCurrentCall());
		assertEquals(VOICE, setup.getCallType(callId));
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
		assertEquals(callId, events.get(3).callId);
	}

	@Test
	public void callToOwnAccountArrivesAsIncomingAndIsAccepted() throws Exception {
		login("alice");
		VoIPCallUserInfo info = new VoIPCallUserInfo();
		info.setNickName("Al");
		setup.setVoIPCallUserInfo(info);
		Intent incoming = callSelf(VIDEO);
		String callId = incoming.getStringExtra(ECDevice.CALLID);
		assertEquals("alice", incoming.getStringExtra(ECDevice.CALLER));
		assertEquals(VIDEO, incoming.getSerializableExtra(ECDevice.CALLTYPE));
		// the caller's user data comes with the call
		assertArrayEquals(new String[] {"nickname=Al"}, incoming.getStringArrayExtra(ECDevice.REMOTE));
		calls.acceptCall(callId);
		awaitState(ECCALL_ANSWERED);
		VoIPCall answered = events.get(events.size() - 1);
		assertEquals(callId, answered.callId);
		assertEquals(ECCallDirect.EC_INCOMING, answered.direct);
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
		setup.setVoIPCallUserInfo(new VoIPCallUserInfo());
	}

	@Test
	public void rejectedCallEndsAndTheNextCallGoesThrough() throws Exception {
		login("alice");
		String callId = callSelf(VOICE).getStringExtra(ECDevice.CALLID);
		// Cleared so that index 0 is the first event after the rejection, which belongs to the
		// incoming leg.
		events.clear();
		calls.rejectCall(callId, 486);
		awaitState(ECCALL_RELEASED);
		assertEquals(callId, events.get(0).callId);
		assertEquals(ECCallDirect.EC_INCOMING, events.get(0).direct);
		// A new outgoing call that reaches ALERTING shows the rejected call did not block the next
		// one.
		String next = calls.makeCall(VOICE, "bob");
		awaitState(ECCALL_ALERTING);
		calls.releaseCall(next);
		awaitState(ECCALL_RELEASED);
	}

	@Test
	public void failedMakeCallIsReportedAndLeavesTheSdkIdle() throws Exception {
		login("alice");
		// An empty callee fails at once: makeCall returns null, and the failure event carries
		// 170002.
		assertNull(calls.makeCall(VOICE, ""));
		assertEquals(170002, events.get(0).reason);
		final boolean[] out = new boolean[1];
		ECDevice.logout(() -> out[0] = true);
		sdk.await(() -> out[0]);
		// After logout, makeCall reports FAILED through the listener, with 170015 as the second
		// event.
		calls.makeCall(VOICE, "bob");
		awaitState(ECCALL_FAILED);
		assertEquals(170015, events.get(1).reason);
		// Only connect is needed here: logout ended the session but left the SDK initialised and
		// the listener set.
		connect("alice");
		String callId = calls.makeCall(VOICE, "bob");
		awaitState(ECCALL_ALERTING);
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
	}

	@Test
	public void inCallControlsOfALoopbackCall() throws Exception {
		login("alice");
		final String callId = callSelf(VIDEO).getStringExtra(ECDevice.CALLID);
		calls.acceptCall(callId);
		awaitState(ECCALL_ANSWERED);
		// Both are set during the answered call, and releasing the call turns both off again.
		setup.setMute(true);
		setup.enableLoudSpeaker(true);
		assertTrue(setup.getMuteStatus() && setup.getLoudSpeakerStatus());
		// the other end is this device: the key and the request come back
		calls.sendDTMF(callId, '5');
		// Both legs are on this device, so each message sent is also received here: first the key,
		// then the switch request.
		calls.requestSwitchCallMediaType(callId, VOICE);
		sdk.await(() -> notices.size() == 2);
		// Accepting adds the response and a media change, four notices in all, and the call's type
		// becomes voice.
		calls.responseSwitchCallMediaType(callId, ECVoIPCallManager.SwitchMediaTypeAction.ACCEPT);
		sdk.await(() -> notices.size() == 4);
		assertEquals(Arrays.asList("dtmf 5", "request VOICE", "response VOICE", "media VOICE PASSBYSERVER"), notices);
		assertEquals(VOICE, setup.getCallType(callId));
		// The packet count grows while the call runs, so the test waits for it to become nonzero.
		// With the second argument true, the count stays zero.
		sdk.await(() -> setup.getCallStatistics(callId, false).getPacketsSent() > 0);
		assertEquals(0, setup.getCallStatistics(callId, true).getPacketsSent());
		assertTrue(setup.getNetworkStatistic(callId).getWifiTxBytes() > 0);
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
		// a released call resets mute and loudspeaker and has no statistics
		assertFalse(setup.getMuteStatus() || setup.getLoudSpeakerStatus());
		assertNull(setup.getCallStatistics(callId, false));
	}

	@Test
	public void camerasVideoViewsAndSnapshots() throws Exception {
		// Two shadow cameras: index 0 with default facing, and index 1 front facing with
		// orientation 270, which shows up in its listed name.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		login("alice");
		CameraInfo[] cameras = setup.getCameraInfos();
		assertEquals("Camera 1, Facing front, Orientation 270", cameras[1].name);
		// caps[1] of camera 1 is the capability that selectCamera's second argument picks below,
		// and both snapshots come out at its size.
		CameraCapability capability = cameras[1].caps[1];
		ECCaptureView capture = new ECCaptureView(sdk.app);
		setup.setCaptureView(capture);
		setup.selectCamera(1, 1, 15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
		assertEquals(1, capture.getCameraIndex());
		// a remote view set before the call is the callee's: the service finds its GL view
		setup.setVideoView(new ECOpenGlView(sdk.app));
		String callId = calls.makeCall(VIDEO, "bob");
		awaitState(ECCALL_ANSWERED);
		// GL rendering for bob holds after the call is answered and still holds after new display
		// windows are set.
		assertTrue(CallBridge.usesOpenGlRender("bob"));
		setup.setGlDisplayWindow(new ECOpenGlView(sdk.app), new ECOpenGlView(sdk.app));
		assertTrue(CallBridge.usesOpenGlRender("bob"));
		File local = new File(sdk.app.getCacheDir(), "local.jpg");
		File remote = new File(sdk.app.getCacheDir(), "remote.jpg");
		// Both snapshots return 0 and are written as images whose decoded bounds equal the
		// selected capability.
		assertEquals(0, setup.getLocalVideoSnapshot(callId, local.getPath()));
		assertEquals(0, setup.getRemoteVideoSnapshot(callId, remote.getPath()));
		for (File file : new File[] {local, remote}) {
			BitmapFactory.Options size = new BitmapFactory.Options();
			// Decoding only the bounds is enough to compare sizes.
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), size);
			assertEquals(capability.width + "x" + capability.height, size.outWidth + "x" + size.outHeight);
		}
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
	}

	/** Keeps the camera last opened, so that the test can feed it preview frames. */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		/**
		 * Static, so it is shared across tests. Tests set it to null before accepting, so the wait
		 * sees the camera opened for that call.
		 */
		static Camera last;

		@Implementation
		protected static Camera open(int cameraId) {
			// Delegates to ShadowCamera's open and records the camera it returns.
			return last = ShadowCamera.open(cameraId);
		}
	}

	@Test
	@Config(shadows = OpenedCamera.class)
	public void cameraFramesOfAVideoCallToOneselfComeBackAsRemoteVideo() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		login("alice");
		// selectCamera below picks this same capability index, so remote frames come back at this
		// size.
		CameraCapability format = setup.getCameraInfos()[0].caps[1];
		setup.selectCamera(0, 1, 15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
		// A synchronized list, in case the frame listener runs on a thread other than the test's.
		final List<String> frames = Collections.synchronizedList(new ArrayList<>());
		calls.setOnFrameChangeListener((user, data, width, height, degree) -> {
			// the local preview's frames come without a user
			if (user != null) {
				frames.add(new String(data) + " " + width + "x" + height);
			}
		});
		// The far end is this device as well, so frames from the local camera return as the remote
		// user's video.
		String callId = callSelf(VIDEO).getStringExtra(ECDevice.CALLID);
		OpenedCamera.last = null;
		calls.acceptCall(callId);
		sdk.await(() -> OpenedCamera.last != null && shadowOf(OpenedCamera.last).isPreviewing());
		ShadowCamera camera = shadowOf(OpenedCamera.last);
		// Each fed preview frame arrives back unchanged, tagged with the capability's width and
		// height.
		camera.invokePreviewCallback("frame 1".getBytes());
		camera.invokePreviewCallback("frame 2".getBytes());
		sdk.await(() -> frames.size() == 2);
		String size = " " + format.width + "x" + format.height;
		assertEquals(Arrays.asList("frame 1" + size, "frame 2" + size), frames);
		// switched to voice the camera is released; switched back to video it captures again
		final Camera first = OpenedCamera.last;
		// This device is both ends, so it makes and accepts each request itself: first a switch to
		// voice, then back to video.
		for (ECVoIPCallManager.CallType type : Arrays.asList(VOICE, VIDEO)) {
			calls.requestSwitchCallMediaType(callId, type);
			calls.responseSwitchCallMediaType(callId, ECVoIPCallManager.SwitchMediaTypeAction.ACCEPT);
		}
		// A different Camera that is previewing shows the camera was opened anew after the switch
		// back to video.
		sdk.await(() -> OpenedCamera.last != first && shadowOf(OpenedCamera.last).isPreviewing());
		assertTrue(camera.isReleased());
		shadowOf(OpenedCamera.last).invokePreviewCallback("frame 3".getBytes());
		sdk.await(() -> frames.size() == 3);
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
		// Releasing the call also releases the camera opened after the switch.
		assertTrue(shadowOf(OpenedCamera.last).isReleased());
	}

	@Test
	@Config(shadows = OpenedCamera.class)
	public void theServiceTellsItsCallListenersWhichFramesAreKeyFrames() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		login("alice");
		setup.selectCamera(0, 1, 15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
		// a second listener of the bound service's call events, beside the SDK's own
		final List<Boolean> keyFrames = Collections.synchronizedList(new ArrayList<>());
		final Binder binder = new Binder();
		// A proxy implements the service callback. onDataReceived's sixth argument is the
		// key-frame flag, asBinder returns the same Binder every time, and boolean methods answer
		// false so no null is unboxed.
		VoipServiceCallback listener = (VoipServiceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {VoipServiceCallback.class}, (proxy, method, args) -> {
					if (method.getName().equals("onDataReceived")) {
						keyFrames.add((Boolean) args[5]);
					}
					return method.getName().equals("asBinder") ? binder : method.getReturnType() == boolean.class ? false : null;
				});
		// Registered on the service directly, beside the SDK's own listener, and removed before
		// the call ends.
		CoreState.getVoIPService().registerListener(listener);
		String callId = callSelf(VIDEO).getStringExtra(ECDevice.CALLID);
		OpenedCamera.last = null;
		calls.acceptCall(callId);
		sdk.await(() -> OpenedCamera.last != null && shadowOf(OpenedCamera.last).isPreviewing());
		// the service takes a frame of 1 MiB or more for a key frame
		shadowOf(OpenedCamera.last).invokePreviewCallback(new byte[1024 * 1024]);
		// A small frame after the 1 MiB one is not a key frame, so the flags arrive as true and
		// then false.
		shadowOf(OpenedCamera.last).invokePreviewCallback("frame".getBytes());
		sdk.await(() -> keyFrames.size() == 2);
		assertEquals(Arrays.asList(true, false), keyFrames);
		CoreState.getVoIPService().unregisterListener(listener);
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
	}

	@Test
	public void callBackCallReachesItsListener() throws Exception {
		login("alice");
		final List<String> results = new ArrayList<>();
		ECVoIPCallManager.OnMakeCallBackListener callBack =
				(error, caller, called) -> results.add(error.errorCode + " " + caller + " " + called);
		// The same entity is sent twice. The first request goes without a called number and is
		// refused with 170002, and its reply shows called as null even though it is set before the
		// second request.
		ECVoIPCallManager.CallBackEntity entity = new ECVoIPCallManager.CallBackEntity();
		entity.caller = "13900000000";
		calls.makeCallBack(entity, callBack);
		entity.called = "13800000000";
		calls.makeCallBack(entity, callBack);
		sdk.await(() -> results.size() == 2);
		assertEquals(Arrays.asList("170002 13900000000 null", "200 13900000000 13800000000"), results);
	}

	@Test
	public void setupIsKeptAndReadBack() throws Exception {
		login("alice");
		// Disabling OPUS leaves other codecs such as PCMU enabled, and OPUS is turned back on
		// afterwards.
		setup.setCodecEnabled(ECVoIPSetupManager.Codec.OPUS, false);
		assertFalse(setup.getCodecEnabled(ECVoIPSetupManager.Codec.OPUS));
		assertTrue(setup.getCodecEnabled(ECVoIPSetupManager.Codec.PCMU));
		setup.setCodecEnabled(ECVoIPSetupManager.Codec.OPUS, true);
		// the service starts with echo cancellation in EC_Aecm
		assertEquals(ECVoIPSetupManager.AudioMode.EC_Aecm, setup.getAudioConfigMode(ECVoIPSetupManager.AudioType.AUDIO_EC));
		setup.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_NS, true, ECVoIPSetupManager.AudioMode.NS_HighSuppression);
		assertEquals(ECVoIPSetupManager.AudioMode.NS_HighSuppression, setup.getAudioConfigMode(ECVoIPSetupManager.AudioType.AUDIO_NS));
		setup.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_AGC, true, ECVoIPSetupManager.AudioMode.AGC_FixedDigital);
		assertEquals(ECVoIPSetupManager.AudioMode.AGC_FixedDigital, setup.getAudioConfigMode(ECVoIPSetupManager.AudioType.AUDIO_AGC));
		// setSrtpEnabled returns 0 when a mode is given and -1 when the mode is null.
		assertEquals(0, setup.setSrtpEnabled(true, ECVoIPSetupManager.SrtpMode.SRTP_WITH_KEY, 1, "key"));
		assertEquals(-1, setup.setSrtpEnabled(true, null, 1, "key"));
		// Outgoing and incoming sound are separate switches, so turning the outgoing one off
		// leaves incoming on.
		setup.setOutgoingSoundEnabled(false);
		assertFalse(setup.isOutgoingSoundEnabled());
		assertTrue(setup.isIncomingSoundEnabled());
		// the incoming ring plays the set sound, on stream 3, until the call is answered
		String ring = "/sdcard/ring.ogg";
		// The shadow media player needs this entry to play the file. MediaInfo gives a 10000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdk.app, Uri.parse(ring)),
				new ShadowMediaPlayer.MediaInfo(10000, 0));
		setup.setInComingRingUrl(true, ring);
		String callId = callSelf(VOICE).getStringExtra(ECDevice.CALLID);
		// Polled because the ring only starts once the incoming leg reaches this device.
		sdk.await(() -> setup.getStreamType() == 3);
		calls.acceptCall(callId);
		awaitState(ECCALL_ANSWERED);
		assertEquals(0, setup.getStreamType());
		calls.releaseCall(callId);
		awaitState(ECCALL_RELEASED);
	}
}
