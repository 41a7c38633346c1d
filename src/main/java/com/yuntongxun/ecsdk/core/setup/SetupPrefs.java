/*
 * Names the preferences file for learnt server settings and lets it be wiped.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.core.storage.AccountStorage;

/**
 * The server configuration the service has learnt: the address the engine reported for the
 * server (UserAgentManager.setServerAddress).
 */
public class SetupPrefs {

	/**
	 * Package-private, so UserAgentManager reads and writes this same file through it. It uses
	 * AccountStorage's multi-process mode.
	 */
	static SharedPreferences get(Context context) {
		return context.getSharedPreferences("ecsdk_server", AccountStorage.getPrefsMode());
	}

	/**
	 * Forgets the learnt configuration, e.g. when the server environment changes.
	 */
	public static void resetServerConfig(Context context) {
		get(context).edit().clear().commit();
	}
}
