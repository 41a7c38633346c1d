// Stands in for the native engine's call media data interface. It answers in memory, as the
// engine would for one device.
package com.yuntongxun.ecsdk.core.jni;

/**
 * Raw call media handed to Java. The engine calls the method registered by
 * setBytesCallBackParams, CallBytesServiceImpl.onBytesCallBack(int type, String callId,
 * byte[] data, int length), for each frame while processing is enabled; no call carries media
 * yet.
 */
public class ICallBytesNative {

	public static void setBytesCallBackParams(Object target, String methodName, String signature) {
		// Resolved as the engine does; no call carries media to hand it.
		Engine.register(target, methodName, signature);
	}

	public static int setProcessDataEnabled(boolean local, boolean remote) {
		return 0;
	}
}
