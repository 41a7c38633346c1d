/*
 * Decides whether a synced version still needs a record by comparing it with the notify version
 * kept in CoreState.
 */
package com.yuntongxun.ecsdk.core.notify;

import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.connection.CoreState;

/**
 * Makes the records of synced messages, skipping versions the account has already received.
 */
public class MessageFactory {

	/**
	 * Null for a version at or below the last one received.
	 */
	public static OfflineMessage createOfflineMessage(int version) {
		// An equal version counts as received. With a kept version of 40, version 40 returns null
		// and 41 gets a record.
		if (version <= CoreState.getNotifyVersion(0)) {
			return null;
		}
		return new OfflineMessage();
	}
}
