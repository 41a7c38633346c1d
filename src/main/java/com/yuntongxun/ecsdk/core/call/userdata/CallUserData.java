/*
 * Keeps the call user data in one static ordered map, guarded by the class lock. Setters add or
 * remove entries; syncUserData joins them into "key=value;…" text and hands it to IVoIPNative.
 * fetchUserData reads the other side's text straight from IVoIPNative, so a setter changes only
 * what a later syncUserData sends.
 */
package com.yuntongxun.ecsdk.core.call.userdata;

import com.yuntongxun.ecsdk.core.jni.IVoIPNative;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user data that goes with a call: the caller's nickname and phone (setVoIPCallUserInfo) and
 * the password of a meeting being joined. It crosses as "key=value;key=value"; the engine sends
 * the local data with the next call (syncUserData) and hands over the remote side's
 * (fetchUserData).
 */
public class CallUserData {

	/**
	 * Insertion order sets the text order, and re-putting a key keeps its first place.
	 */
	private static final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static synchronized void setNickname(String nickname) {
		put("nickname", nickname);
	}

	public static synchronized void setUserPhone(String phone) {
		put("phone", phone);
	}

	/**
	 * Returns the password as the meeting request is to carry it.
	 */
	public static synchronized String setMeetingPassword(String password) {
		// A null password removes the entry, yet null is still returned.
		put("password", password);
		return password;
	}

	/**
	 * True when a password was kept.
	 */
	public static synchronized boolean clearMeetingPassword() {
		return fields.remove("password") != null;
	}

	public static synchronized void clearUserData() {
		fields.clear();
	}

	/**
	 * Hands the local data to the engine for the next call.
	 */
	public static synchronized void syncUserData() {
		// Example: nickname "a" followed by phone "1" gives "nickname=a;phone=1"; an empty map
		// gives an empty string.
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (data.length() > 0) {
				data.append(';');
			}
			data.append(field.getKey()).append('=').append(field.getValue());
		}
		IVoIPNative.setUserData(data.toString());
	}

	/**
	 * Drops a meeting password left from an earlier call and clears what the engine holds.
	 */
	public static synchronized void sendEmptyUserData() {
		// Unlike clearUserData, this keeps nickname and phone for the next syncUserData.
		fields.remove("password");
		IVoIPNative.setUserData("");
	}

	/**
	 * The remote side's data of the current call.
	 */
	public static String fetchUserData() {
		return IVoIPNative.getUserData();
	}

	private static void put(String key, String value) {
		// Null removes the key, so it is left out of the text rather than written as "null".
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}
}
