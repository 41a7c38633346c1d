/*
 * Starts and stops a voice recording into a file; the outcome reaches the caller later, through
 * the implementation's own callbacks.
 */
package com.yuntongxun.ecsdk.core.audio.record;

/**
 * What MessageManager records a voice message with: RecordManager, or
 * ChatServiceStub, which hands the work to it.
 */
public interface VoiceRecorder {

	/**
	 * Starts recording into filePath; the result is reported later, not returned.
	 */
	void startRecording(String msgId, String filePath);

	void stopRecording();
}
