// Stands in for the native engine's VoIP and media interface. It answers in memory, as the
// engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.core.ipc.CallBridge;
import com.yuntongxun.ecsdk.core.ipc.VideoCaptureStub;
import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls and media settings. Call events reach the method registered by setVoIPCallBackParams,
 * VoipCallHandler.onVoIPServiceCallback(int event, String callId, String param, int reason):
 * 1 failed, 2 incoming (param: JSON callId, caller, callType), 3 alerting, 4 answered,
 * 7 released, 10 proceeding, 11/12 media switch request/response (reason: the type),
 * 14 callback call result (param: serial number, reason: code), 15 DTMF (reason: the key),
 * 288 media destination (param: JSON type, mediaType).
 * A call to another account rings its stand-in peer, who answers after RING_MS. A call to the
 * logged-in account is handed to this device: the outgoing leg is released and the call
 * arrives as an incoming one, whose other end is this device too, so what is sent into it
 * (DTMF, a media switch request, the captured video) comes back.
 * An answered call captures on the camera chosen by selectCamera and binds the remote user's
 * render while it is video (from its answer, or its switch to video, until it ends or turns to
 * voice); stand-in peers have no camera and send no video.
 */
public class IVoIPNative {

	/** How long the stand-in peer lets a call ring before answering. */
	private static final long RING_MS = 500L;
	/** The answer to a request the engine cannot carry out: no such call, or none in that state. */
	private static final int FAILED = -1;
	/** Audio payload bytes of a 20 ms packet, by codec ordinal: PCMU, PCMA, G729, ILBC, OPUS. */
	private static final int[] AUDIO_PAYLOAD = {160, 160, 20, 38, 60};
	/** Video bit rate (kbit/s) until setVideoBitRates. */
	private static final int DEFAULT_VIDEO_KBPS = 150;

	private static boolean mute;
	private static boolean loudspeaker;
	private static final Set<Integer> disabledCodecs = new HashSet<>();
	private static final Map<Integer, Integer> audioConfigModes = new HashMap<>();
	private static int videoKbps = DEFAULT_VIDEO_KBPS;
	/** The capture format chosen by selectCamera; 0 until a camera is selected. */
	private static int captureWidth;
	private static int captureHeight;
	private static int captureFps;
	private static int captureCamera;
	private static int captureCapability;
	private static String captureName;
	/** The remote user whose video the app shows, as setVideoView named it. */
	private static String videoUser;

	/** Calls that have not ended, by id. */
	private static final Map<String, Call> calls = new HashMap<>();

	private static final class Call {
		final String id;
		final boolean incoming;
		/** Both ends are this device. */
		final boolean loopback;
		int type;
		/** System.nanoTime of the answer, 0 while ringing. */
		long answeredAt;
		/** Media type the other end asked to switch to, -1 when none is pending. */
		int requestedType = -1;

		Call(String id, int type, boolean incoming, boolean loopback) {
			this.id = id;
			this.type = type;
			this.incoming = incoming;
			this.loopback = loopback;
		}
	}

	/** A new callback means a new engine session: earlier calls are gone. */
	public static synchronized void setVoIPCallBackParams(Object target, String methodName, String signature) {
		Engine.voip = Engine.register(target, methodName, signature);
		calls.clear();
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
	 * Returns the new call's id at once, or an empty id when offline (no call is placed). The
	 * peer's progress follows: proceeding, alerting, then the answer after RING_MS.
	 */
	public static synchronized String makeCall(int callType, String called) {
		if (Engine.account == null) {
			return "";
		}
		// A call to a meeting number joins the meeting.
		String meetingCall = IMeetingNativeInterface.joinByCall(callType, called);
		if (meetingCall != null) {
			return meetingCall;
		}
		String callId = Engine.newCallId();
		if (called.equals(Engine.account)) {
			Engine.post(Engine.voip, 7, callId, "", 200);
			Call incoming = new Call(Engine.newCallId(), callType, true, true);
			calls.put(incoming.id, incoming);
			JSONObject info = Engine.json("callId", incoming.id, "caller", Engine.account,
					"callType", callType);
			Engine.post(Engine.voip, 2, incoming.id, info.toString(), 200);
			return callId;
		}
		final Call call = new Call(callId, callType, false, false);
		calls.put(callId, call);
		event(call, 10, "", 200);
		event(call, 3, "", 200);
		Engine.postVoipLater(() -> {
			synchronized (IVoIPNative.class) {
				if (calls.get(call.id) != call || call.answeredAt != 0) {
					return;
				}
				call.answeredAt = System.nanoTime();
				video(call, true);
			}
			Engine.voip.invoke(4, call.id, "", 200);
		}, RING_MS);
		return callId;
	}

	/**
	 * Answered by event 14 with the serial number as param and 200 as reason: the service has
	 * connected the callback call (it rings the two phones, not this device). With no account
	 * logged in it is refused.
	 */
	public static String makeCallBack(String caller, String called, String callerDisplay,
			String calledDisplay, String extra, int flag) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		int serialNumber = Engine.nextSerial();
		Engine.post(Engine.voip, 14, "", String.valueOf(serialNumber), 200);
		return Engine.accepted(serialNumber);
	}

	/** Answers a ringing incoming call with callType: event 4. */
	public static synchronized int acceptCall(String callId, int callType) {
		Call call = calls.get(callId);
		if (call == null || !call.incoming || call.answeredAt != 0) {
			return FAILED;
		}
		call.type = callType;
		call.answeredAt = System.nanoTime();
		event(call, 4, "", 200);
		video(call, true);
		return 0;
	}

	/** Declines a ringing incoming call: it ends with event 7. */
	public static synchronized int rejectCall(String callId, int reason) {
		Call call = calls.get(callId);
		if (call == null || !call.incoming || call.answeredAt != 0) {
			return FAILED;
		}
		return releaseCall(callId, reason);
	}

	/** Ends the call, ringing or answered: event 7. */
	public static synchronized int releaseCall(String callId, int reason) {
		if (IMeetingNativeInterface.leaveByCall(callId)) {
			return 0;
		}
		Call call = calls.remove(callId);
		if (call == null) {
			return FAILED;
		}
		video(call, false);
		Engine.post(Engine.voip, 7, callId, "", 200);
		return 0;
	}

	/** The call's media type (CallType ordinal), -1 when no call has this id. */
	public static synchronized int getCallType(String callId) {
		Call call = calls.get(callId);
		return call == null ? -1 : call.type;
	}

	public static void enableRingBackTone(String callId) {
	}

	/** Sends a key into an answered call; in a loopback call it comes back as event 15. */
	public static synchronized int sendDTMF(String callId, char dtmf) {
		Call call = answered(callId);
		if (call == null) {
			return FAILED;
		}
		if (call.loopback) {
			event(call, 15, "", dtmf);
		}
		return 0;
	}

	/**
	 * Asks the other end to switch an answered call to type (1 video, 0 voice). The peer agrees
	 * (event 12, then the new media, 288); in a loopback call the request comes back (event 11).
	 */
	public static synchronized int requestSwitchCallMediaType(String callId, int type) {
		Call call = answered(callId);
		if (call == null) {
			return FAILED;
		}
		if (call.loopback) {
			call.requestedType = type;
			event(call, 11, "", type);
		} else {
			switchMedia(call, type);
		}
		return 0;
	}

	/** Answers a pending switch request: action 0 accepts (events 12 and 288), 1 refuses (12). */
	public static synchronized int responseSwitchCallMediaType(String callId, int action) {
		Call call = answered(callId);
		if (call == null || call.requestedType == -1) {
			return FAILED;
		}
		if (action == 0) {
			switchMedia(call, call.requestedType);
		} else {
			event(call, 12, "", call.type);
		}
		call.requestedType = -1;
		return 0;
	}

	/**
	 * Media counters of an answered call, in the JSON CallControl.getCallStatistics reads: audio
	 * packets every 20 ms in the first enabled codec, or video (once a camera is selected) at
	 * the capture frame rate and video bit rate. Both ends send alike. Empty when no call has
	 * this id.
	 */
	public static synchronized String getCallStatistics(String callId, boolean video) {
		Call call = calls.get(callId);
		if (call == null) {
			return "";
		}
		long[] media = media(call, video);
		return Engine.json("fractionLost", 0, "cumulativeLost", 0, "jitterSamples", 0,
				"extendedMax", media[0],
				"packetsSent", media[0], "bytesSent", media[1],
				"packetsReceived", media[0], "bytesReceived", media[1]).toString();
	}

	/**
	 * The call's talk time in seconds and its traffic, audio and video, in the JSON
	 * CallControl.getNetworkStatistic reads. The stand-in's device has no mobile radio, so all
	 * traffic is Wi-Fi. Empty when no call has this id.
	 */
	public static synchronized String getNetworkStatistic(String callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return "";
		}
		long bytes = media(call, false)[1] + media(call, true)[1];
		return Engine.json("duration", talkMillis(call) / 1000, "mobileTx", 0, "mobileRx", 0,
				"wifiTx", bytes, "wifiRx", bytes).toString();
	}

	/**
	 * Writes the local video's current frame as a JPEG file. No video is drawn, so the frame is
	 * black, in the capture format selectCamera chose.
	 */
	public static int getLocalVideoSnapshot(String callId, String fileName) {
		return snapshot(callId, fileName);
	}

	/** Writes the remote video's current frame; the peer sends the format this device captures. */
	public static int getRemoteVideoSnapshot(String callId, String fileName) {
		return snapshot(callId, fileName);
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
	public static synchronized int setCodecEnabled(int codec, boolean enable) {
		if (enable) {
			disabledCodecs.remove(codec);
		} else {
			disabledCodecs.add(codec);
		}
		return 0;
	}

	public static synchronized boolean getCodecEnabled(int codec) {
		return !disabledCodecs.contains(codec);
	}

	public static synchronized int setAudioConfigEnabled(int type, boolean enable, int mode) {
		audioConfigModes.put(type, mode);
		return 0;
	}

	/** The mode last set for type, 0 before. */
	public static synchronized int getAudioConfigMode(int type) {
		Integer mode = audioConfigModes.get(type);
		return mode == null ? 0 : mode;
	}

	public static void setDtxEnabled(boolean enable) {
	}

	public static void setCodecNack(boolean audio, boolean video) {
	}

	public static synchronized void setVideoBitRates(int bitRates) {
		videoKbps = bitRates;
	}

	public static void setNatTraversal(boolean enable) {
	}

	/**
	 * The device's cameras, read through android.hardware.Camera as the engine's capture module
	 * does: a name "Camera i, Facing front|back, Orientation degrees" and a capability for each
	 * preview size, at the camera's highest preview frame rate.
	 */
	public static CameraInfo[] getCameraInfo() {
		CameraInfo[] cameras = new CameraInfo[Camera.getNumberOfCameras()];
		for (int i = 0; i < cameras.length; i++) {
			Camera.CameraInfo facing = new Camera.CameraInfo();
			Camera.getCameraInfo(i, facing);
			cameras[i] = new CameraInfo();
			cameras[i].name = "Camera " + i + ", Facing "
					+ (facing.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
					+ ", Orientation " + facing.orientation;
			cameras[i].caps = capabilities(i);
		}
		return cameras;
	}

	/** Chooses the capture format; -1 when the camera or capability does not exist. */
	public static synchronized int selectCamera(int cameraIndex, int capabilityIndex, int fps, int rotate,
			boolean force) {
		CameraInfo[] cameras = getCameraInfo();
		if (cameraIndex < 0 || cameraIndex >= cameras.length || capabilityIndex < 0
				|| capabilityIndex >= cameras[cameraIndex].caps.length) {
			return FAILED;
		}
		CameraCapability cap = cameras[cameraIndex].caps[capabilityIndex];
		captureWidth = cap.width;
		captureHeight = cap.height;
		captureFps = fps > 0 && fps < cap.maxFPS ? fps : cap.maxFPS;
		captureCamera = cameraIndex;
		captureCapability = capabilityIndex;
		captureName = cameras[cameraIndex].name;
		return 0;
	}

	public static synchronized void setVideoView(String userId) {
		videoUser = userId;
	}

	/** A captured frame; in an answered loopback video call it comes back as the remote video. */
	public static synchronized void deliverFrame(byte[] data, final int length, long timestamp) {
		for (Call call : calls.values()) {
			if (call.loopback && call.type == 1 && call.answeredAt != 0) {
				final byte[] frame = Arrays.copyOf(data, length);
				final String user = videoUser;
				final int width = captureWidth;
				final int height = captureHeight;
				Engine.post(() -> CallBridge.notifyFrameData(user, width, height, frame, length));
			}
		}
	}

	/** Starts (on) or stops capture, from the worker. Video calls and video meetings share it. */
	static void capture(boolean on) {
		Engine.post(on ? IVoIPNative::startCapture : VideoCaptureStub::stopCapture);
	}

	/** Capture on the camera chosen by selectCamera, at its format. */
	private static synchronized void startCapture() {
		List<AndroidVideoCaptureDevice> devices = new ArrayList<>();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			devices.add(new AndroidVideoCaptureDevice(i, info.facing, info.orientation));
		}
		VideoCaptureStub.setCaptureSize(captureCamera, captureWidth, captureHeight);
		VideoCaptureStub.startCapture(captureCamera, captureCapability, captureName, devices);
	}

	/** Sends event about call from the worker, unless the call has ended by then. */
	private static void event(final Call call, final int event, final String param, final int reason) {
		Engine.post(() -> {
			synchronized (IVoIPNative.class) {
				if (calls.get(call.id) != call) {
					return;
				}
			}
			Engine.voip.invoke(event, call.id, param, reason);
		});
	}

	private static Call answered(String callId) {
		Call call = calls.get(callId);
		return call == null || call.answeredAt == 0 ? null : call;
	}

	private static void switchMedia(Call call, int type) {
		if (type != call.type) {
			// the video stops while the call is still video, or starts once it is
			video(call, false);
			call.type = type;
			video(call, true);
		}
		event(call, 12, "", type);
		// type 0: the media pass through the service
		event(call, 288, Engine.json("type", 0, "mediaType", type).toString(), 200);
	}

	/**
	 * An answered video call's media start (on) or stop: capture, and the remote user's render.
	 * A view that draws itself (CallBridge.usesOpenGlRender: a GL view) takes the frames as they come,
	 * so only other views get a render bound.
	 */
	private static void video(Call call, final boolean on) {
		if (call.type != 1 || call.answeredAt == 0) {
			return;
		}
		capture(on);
		final String user = videoUser;
		Engine.post(() -> {
			if (!on) {
				CallBridge.notifyStopped(user);
			} else if (!CallBridge.usesOpenGlRender(user)) {
				CallBridge.notifyCreateRender(user);
			}
		});
	}

	private static long talkMillis(Call call) {
		return call.answeredAt == 0 ? 0 : (System.nanoTime() - call.answeredAt) / 1000000L;
	}

	/** {packets, bytes} sent so far in the call's audio or video. */
	private static long[] media(Call call, boolean video) {
		long ms = talkMillis(call);
		if (video) {
			boolean sending = call.type == 1 && captureFps > 0;
			return sending ? new long[] {ms * captureFps / 1000, ms * videoKbps / 8} : new long[2];
		}
		int payload = 0;
		for (int codec = 0; codec < AUDIO_PAYLOAD.length && payload == 0; codec++) {
			if (!disabledCodecs.contains(codec)) {
				payload = AUDIO_PAYLOAD[codec];
			}
		}
		return new long[] {ms / 20, ms / 20 * payload};
	}

	private static CameraCapability[] capabilities(int index) {
		Camera camera;
		try {
			camera = Camera.open(index);
		} catch (RuntimeException e) {
			// in use by another app
			return new CameraCapability[0];
		}
		try {
			Camera.Parameters params = camera.getParameters();
			int maxFps = params.getPreviewFrameRate();
			List<Integer> rates = params.getSupportedPreviewFrameRates();
			if (rates != null) {
				for (int rate : rates) {
					maxFps = Math.max(maxFps, rate);
				}
			}
			List<Camera.Size> sizes = params.getSupportedPreviewSizes();
			CameraCapability[] caps = new CameraCapability[sizes == null ? 0 : sizes.size()];
			for (int i = 0; i < caps.length; i++) {
				caps[i] = new CameraCapability();
				caps[i].width = sizes.get(i).width;
				caps[i].height = sizes.get(i).height;
				caps[i].maxFPS = maxFps;
			}
			return caps;
		} finally {
			camera.release();
		}
	}

	private static int snapshot(String callId, String fileName) {
		int width;
		int height;
		synchronized (IVoIPNative.class) {
			Call call = answered(callId);
			if (call == null || call.type != 1 || captureWidth == 0) {
				return FAILED;
			}
			width = captureWidth;
			height = captureHeight;
		}
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : FAILED;
		} catch (IOException e) {
			return FAILED;
		} finally {
			frame.recycle();
		}
	}
}
