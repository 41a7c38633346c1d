package com.yuntongxun.ecsdk.core.voip;

/**
 * Service-side end of video capture: VideoCaptureStub hands it each frame the client's camera
 * pushes. There is no video engine to feed in this build, so it keeps the latest frame and a count.
 */
public class VideoCaptureAndroid {

	private byte[] lastFrame;
	private long lastTimestamp;
	private long frameCount;

	public synchronized void deliverFrame(byte[] data, int length, long timestamp) {
		lastFrame = data;
		lastTimestamp = timestamp;
		frameCount++;
	}
}
