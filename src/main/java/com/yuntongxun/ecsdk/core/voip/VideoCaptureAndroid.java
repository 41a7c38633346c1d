/*
 * Holds no state: each frame goes straight to the native static call with the same three
 * arguments, and nothing is buffered here.
 */
package com.yuntongxun.ecsdk.core.voip;

import com.yuntongxun.ecsdk.core.jni.IVoIPNative;

/**
 * Service-side end of video capture: VideoCaptureStub hands it each frame the client's camera
 * pushes, and it hands the frame to the video engine.
 */
public class VideoCaptureAndroid {

	public void deliverFrame(byte[] data, int length, long timestamp) {
		IVoIPNative.deliverFrame(data, length, timestamp);
	}
}
