/*
 * Keeps one open AccountStorage for the account currently logged in. When the account changes it
 * closes the old storage before opening the new one.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;

import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;

/**
 * Holds the storage of the logged-in account, opened on first use.
 */
public class StorageManager {

	/**
	 * Open storage of the account held in account; both are null after release.
	 */
	private static AccountStorage accountStorage;
	private static String account;

	/**
	 * Null while no account is logged in or the service has no context.
	 */
	public static synchronized AccountStorage getAccountStorage() {
		String current = UserAgentManager.getAccountSid();
		Context context = CoreState.getContext();
		if (current == null || context == null) {
			return null;
		}
		// The storage is reused only while it was opened for the same account.
		if (accountStorage != null && current.equals(account)) {
			return accountStorage;
		}
		// Closes the previous account's storage first, so two accounts are never open here at
		// once.
		release();
		accountStorage = AccountStorage.open(context, current);
		account = current;
		return accountStorage;
	}

	public static synchronized void release() {
		if (accountStorage != null) {
			accountStorage.close();
		}
		accountStorage = null;
		account = null;
	}
}
