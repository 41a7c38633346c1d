package com.yuntongxun.ecsdk.core.video;

/**
 * Receives the local camera's preview frames from the VideoController.
 */
public interface FrameListener {

	/**
	 * @param rotation the frame's rotation in degrees
	 */
	void onFrame(byte[] data, int width, int height, int rotation);
}
