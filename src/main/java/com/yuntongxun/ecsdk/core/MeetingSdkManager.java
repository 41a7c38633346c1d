/*
 * Creates the multi-party meeting service in a single static instance and publishes it through
 * CoreState. init takes the context from CoreState and skips setup for voice-only builds.
 * Otherwise it builds a MultiMeetingService bound to the given call handler and wraps it in a
 * MeetingStub. Unsupported media or a missing native library makes init return false. destroy
 * releases the service and drops the instance, so later init calls return false.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.call.MultiMeetingService;
import com.yuntongxun.ecsdk.core.call.VoipCallHandler;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.MeetingStub;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.SdkVersionConfig;

public class MeetingSdkManager {
	private static final String TAG = ECLogger.getTag(MeetingSdkManager.class);
	private MultiMeetingService meetingService;
	protected Context context;
	static MeetingSdkManager instance = new MeetingSdkManager();

	public static boolean init(VoipCallHandler handler) {
		if (instance == null) {
			return false;
		}
		instance.context = CoreState.getContext();
		// 会议服务
		if (SdkVersionConfig.isVoiceOnly()
				|| !instance.initMeeting(handler)) {
			return false;
		}
		return true;
	}

	private boolean initMeeting(VoipCallHandler handler) {
		try {
			if (!SdkVersionConfig.isMediaSupported()) {
				return false;
			}
			MeetingStub meetingStub = new MeetingStub();
			meetingService = MultiMeetingService.create(context);
			// The meeting service reuses the call handler from the call module, so that handler
			// should exist before this runs.
			meetingService.setCallService(handler);
			meetingStub.setCallManager(meetingService);
			CoreState.setMeetingService(meetingStub);
			return true;
		} catch (UnsatisfiedLinkError e) {
			ECLogger.errorWithException(TAG, e, "get Exception on initMeetingSDK");
		}
		return false;
	}

	public static void destroy() {
		if (instance == null) {
			return;
		}
		if (instance.meetingService != null) {
			instance.meetingService.releaseResources();
			instance.meetingService = null;
		}
		instance = null;
	}
}
