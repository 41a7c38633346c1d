/*
 * Supplies an id that stays the same for this app across runs: a UUID is made once and kept in
 * preferences. Also gives the configured device type code and maps server codes to ECDeviceType.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;

import java.util.UUID;

/**
 * This device's id and type as the server knows them.
 */
public class DeviceIdHelper {

	/**
	 * A random id made on first use and kept in the app's preferences.
	 */
	public static synchronized String getDeviceId() {
		SharedPreferences prefs = CoreState.getContext().getSharedPreferences("ecsdk_device", AccountStorage.getPrefsMode());
		String deviceId = prefs.getString("deviceId", null);
		// Taken only on first use or after the preferences were cleared. The method is
		// synchronized so two first calls at once cannot each make a different id.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before it is returned.
			prefs.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * The type set by ECDevice.setCurrentDeviceType: 1 phone (default), 11 pad, 30 landline.
	 */
	public static int getDeviceTypeCode() {
		return CoreState.getDeviceType();
	}

	/**
	 * The server's device codes of the Android types; other codes give UN_KNOW.
	 */
	public static ECDeviceType toDeviceType(int code) {
		switch (code) {
			case 1:
				return ECDeviceType.ANDROID_PHONE;
			case 11:
				return ECDeviceType.ANDROID_PAD;
			case 30:
				return ECDeviceType.ANDROID_LANDLINE;
			default:
				return ECDeviceType.UN_KNOW;
		}
	}
}
