/*
 * The contract that the engine's chat events are routed through. In the implementation shown,
 * setVersion at login fixes the sync state that getVersionInfo and the later pushes rely on, so it
 * is meant to come first.
 */
package com.yuntongxun.ecsdk.core.notify;

/**
 * Receives what the engine pushes to the chat side: messages and their version sync
 * (MessageManager.onIMServiceCallBack) and customer-service messages
 * (ConsultationManager.onMCMMessageServiceCallback).
 */
public interface ChatSession {

	/** Event 0: a pushed message. */
	void onPushMessage(int status, String json, int serialNumber);

	/** Event 29: the version after which the engine is to push the missed messages. */
	Object getVersionInfo();

	/** Event 21: the missed messages have all been pushed. */
	void onPushComplete(int status, String data);

	/** Event 22: a pushed message without version. */
	void onPushNoVersion(String json);

	/** The server's latest and oldest kept message version, learnt at login. */
	void setVersion(int version, int historyVersion);

	/** A customer-service message (cmd 2). */
	void onSessionEvent(int status, String json, int serialNumber);

	/**
	 * Drops any sync under way while the receiver stays usable.
	 */
	void reset();

	/**
	 * Ends the receiver; the implementation shown resets first and then lets go of its context.
	 */
	void release();
}
