/*
 * Builds and registers the VoIP call components in a single static instance. init takes the
 * context from CoreState. Only when the media build is supported, it wires a CallBridge and a
 * CallApiImpl to a shared VoipCallHandler and CallControl. It then publishes them, plus a video
 * capture stub, through CoreState. destroy resets the handler and drops the instance, after which
 * init returns false and getCallService returns null.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.call.CallControl;
import com.yuntongxun.ecsdk.core.call.VoipCallHandler;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.CallApiImpl;
import com.yuntongxun.ecsdk.core.ipc.CallBridge;
import com.yuntongxun.ecsdk.core.ipc.VideoCaptureStub;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.SdkVersionConfig;
import com.yuntongxun.ecsdk.core.voip.VideoCaptureAndroid;

/**
 * 通话模块的初始化管理
 */
public class CallSdkManager {
	private static final String TAG = ECLogger.getTag(CallSdkManager.class);
	private CallControl callControl;
	protected Context context;
	static CallSdkManager instance = new CallSdkManager();

	private VoipCallHandler callService;

	public static boolean init() {
		if (instance == null) {
			return false;
		}
		// The context must be set before initCallModule runs, because VoipCallHandler.create reads
		// it.
		instance.context = CoreState.getContext();
		// 媒体服务
		if (!SdkVersionConfig.isMediaSupported()
				|| !instance.initCallModule()) {
			return false;
		}
		return true;
	}

	public static VoipCallHandler getCallService() {
		return instance == null ? null : instance.callService;
	}

	/**
	 * 初始化 Voip 相关组件
	 */
	private boolean initCallModule() {
		try {
			CallBridge bridge = new CallBridge();
			CallApiImpl apiImpl = new CallApiImpl();
			callService = VoipCallHandler.create(context, bridge);
			callControl = new CallControl();
			// The bridge and the API implementation both receive the same handler and controller,
			// so both act on one call state.
			bridge.bindControllers(callService, callControl);
			apiImpl.attachEngines(callService, callControl);
			CoreState.setVoIPService(bridge);
			CoreState.setVoIPSetupService(apiImpl);
			VideoCaptureStub captureService = new VideoCaptureStub();
			captureService.setCaptureDevice(new VideoCaptureAndroid());
			CoreState.setCallService(captureService);
		} catch (UnsatisfiedLinkError e) {
			// A missing native library switches the SDK media type to IM instead of failing the
			// whole setup.
			ECLogger.errorWithException(TAG, e, "get UnsatisfiedLinkError");
			SdkVersionConfig.setMediaType(SdkVersionConfig.MediaType.IM);
		}
		
		// Success is judged only by whether the handler was created, not by whether every later
		// step ran.
		return callService != null;
	}

	public static void destroy() {
		if (instance == null) {
			return;
		}

		if (instance.callService != null) {
			instance.callService.reset();
			instance.callService = null;
		}
		instance.callControl = null;
		// With the instance gone, this manager cannot be initialised again.
		instance = null;
	}
}
