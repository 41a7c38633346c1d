/*
 * Static, synchronized holder of one token with its account and expiry. handleRedPacket replaces
 * the held values, and getGuardKey, check and isValidAt read them under the same class lock, so a
 * reader sees a whole update.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the red-packet token the engine delivers (event 544), e.g.
 * {"token":"t1","account":"user1","expireTime":1700000000000}. While it is valid, the alarm asks
 * for a fresh one (ECSdkCore.AlarmTask).
 */
public class RedPacketGuard {

	private static final String TAG = ECLogger.getTag(RedPacketGuard.class);

	private static String token;
	private static String account;
	private static long expireTime;

	public static synchronized void handleRedPacket(String message) {
		try {
			JSONObject json = new JSONObject(message);
			// getString throws for a missing token, so such a message changes nothing; account and
			// expiry are optional.
			token = json.getString("token");
			account = json.optString("account", null);
			// A missing expireTime is 0, so isValidAt is false for any positive time.
			expireTime = json.optLong("expireTime", 0L);
		} catch (JSONException e) {
			ECLogger.errorWithException(TAG, e, "get JSONException on handleRedPacket");
		}
	}

	/**
	 * The held token, or "" when there is none.
	 */
	public static synchronized String getGuardKey() {
		return token == null ? "" : token;
	}

	/**
	 * Whether the held token was issued to the user; null when no token is held.
	 */
	public static synchronized Boolean check(String userId) {
		if (token == null) {
			return null;
		}
		// A null userId, or a token held without an account, gives false rather than null.
		return userId != null && userId.equals(account);
	}

	public static synchronized boolean isValidAt(long timeMillis) {
		// e.g. with expireTime 1700000000000 the token is valid at 1699999999999 but not at
		// 1700000000000 itself.
		return token != null && timeMillis < expireTime;
	}
}
