package com.yuntongxun.ecsdk.core.audio.impl;

/**
 * What MessageManager records a voice message with: core.audio.record.RecordManager, or
 * ChatServiceStub, which hands the work to it.
 */
public interface RecordManager {

	/**
	 * Starts recording into filePath; the result is reported later, not returned.
	 */
	void startRecording(String msgId, String filePath);

	void stopRecording();
}
