package com.yuntongxun.ecsdk.core.voip;

/**
 * Service-side end of video capture: VideoCaptureStub hands it each frame the client's camera
 * pushes. There is no video engine to feed in this build, so the frames go nowhere.
 */
public class VideoCaptureAndroid {

	public void deliverFrame(byte[] data, int length, long timestamp) {
	}
}
