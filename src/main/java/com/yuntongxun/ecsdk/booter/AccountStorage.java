package com.yuntongxun.ecsdk.booter;

/**
 * The same account storage as core.storage.AccountStorage, under the name the connection code
 * uses for its static helpers (logoutAccount, getPrefsMode).
 */
public class AccountStorage extends com.yuntongxun.ecsdk.core.storage.AccountStorage {

	private AccountStorage() {
		super(null);
	}
}
