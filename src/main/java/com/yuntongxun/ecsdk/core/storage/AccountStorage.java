/*
 * Bundles one account's database with the settings, contact and meeting stores built on it, all
 * sharing one SqlDatabase. Separately it keeps the last login in a preferences file that is not
 * per account. Instances are made by open and closed by close, both package-private. The static
 * login methods serve UserAgentManager's init, initAuto and resetLoginMode.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.core.db.SqlDatabase;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.core.store.ContactDao;
import com.yuntongxun.ecsdk.core.store.SettingsManager;
import com.yuntongxun.ecsdk.core.util.HashUtils;

/**
 * What the SDK keeps for an account: its database (settings, contacts, meeting numbers), opened
 * by StorageManager, and the login it can log in again with (autoConnect), in preferences.
 */
public class AccountStorage {

	/**
	 * One file for all accounts, so saving a login overwrites the previous account's.
	 */
	private static final String LOGIN_PREFS = "ecsdk_login";

	private final SqlDatabase database;
	private final SettingsManager configStore;
	private final ContactDao contactStore;
	private final MeetingStorage meetingStorage;

	/**
	 * All three stores get the same database, so close shuts it for all of them.
	 */
	protected AccountStorage(SqlDatabase database) {
		this.database = database;
		this.configStore = new SettingsManager(database);
		this.contactStore = new ContactDao(database);
		this.meetingStorage = new MeetingStorage(database);
	}

	/**
	 * Opens (or creates) the database of the account; its file name is the account's digest.
	 */
	static AccountStorage open(Context context, String account) {
		// account must not be null. getBytes uses the platform default charset, so the name is the
		// digest of the account in that encoding.
		return new AccountStorage(new SqlDatabase(context, "ecsdk_" + HashUtils.digest(account.getBytes()) + ".db"));
	}

	final void close() {
		database.close();
	}

	public final SettingsManager getConfigStore() {
		return configStore;
	}

	public final ContactDao getContactStore() {
		return contactStore;
	}

	public final MeetingStorage getMeetingStorage() {
		return meetingStorage;
	}

	/**
	 * The service may run in its own process, so preferences are read again on each open.
	 */
	@SuppressWarnings("deprecation")
	public static int getPrefsMode() {
		// The device id, server and login preferences all open with this mode.
		return Context.MODE_MULTI_PROCESS;
	}

	private static SharedPreferences getLoginPrefs(Context context) {
		return context.getSharedPreferences(LOGIN_PREFS, getPrefsMode());
	}

	/**
	 * Keeps the parameters of a login so that autoConnect can log in with them later.
	 */
	public static void saveLogin(Context context, YuntxAuthParameters parameters) {
		// Written in one commit. A null string passed to putString removes that key, so loadLogin
		// later reads it as null.
		getLoginPrefs(context).edit()
				.putString("userId", parameters.getUserId())
				.putString("appKey", parameters.getAppKey())
				.putString("authToken", parameters.getAuthToken())
				.putString("authPassword", parameters.getAuthPassword())
				.putInt("loginMode", parameters.getLoginMode())
				.putInt("authType", parameters.getAuthType())
				.commit();
	}

	/**
	 * The kept login, or null when none is kept.
	 */
	public static YuntxAuthParameters loadLogin(Context context) {
		SharedPreferences prefs = getLoginPrefs(context);
		// userId marks a kept login. If it was saved as null it was removed, and this returns
		// null.
		if (!prefs.contains("userId")) {
			return null;
		}
		YuntxAuthParameters parameters = YuntxAuthParameters.forUserId(prefs.getString("userId", null));
		parameters.setAppKey(prefs.getString("appKey", null));
		parameters.setAuthToken(prefs.getString("authToken", null));
		parameters.setAuthPassword(prefs.getString("authPassword", null));
		// Missing ints come back as 0.
		parameters.setLoginMode(prefs.getInt("loginMode", 0));
		parameters.setAuthType(prefs.getInt("authType", 0));
		return parameters;
	}

	/**
	 * After a logout the kept login cannot log in again: its token is dropped, and with
	 * removeAll the whole login is.
	 */
	public static void logoutAccount(Context context, boolean removeAll) {
		SharedPreferences.Editor editor = getLoginPrefs(context).edit();
		// removeAll empties the file, so loadLogin returns null. Otherwise the login stays without
		// its token, isValid fails, and initAuto refuses it.
		if (removeAll) {
			editor.clear();
		} else {
			editor.remove("authToken");
		}
		editor.commit();
	}
}
