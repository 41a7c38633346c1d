/*
 * Builds a JSON description of the device and app and hands it to the native engine. A static flag
 * records whether a report is out: report sets it before sending, and onReportResult clears it
 * only on a failed result, so isReported stays true after a success.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;
import android.os.Build;

import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports this device (maker, model, system, app) to the server once per service run. The
 * engine answers with event 32, and anything but 200 lets the next login report again.
 */
public class DeviceInfoReporter {

	private static final String TAG = ECLogger.getTag(DeviceInfoReporter.class);

	/**
	 * Static, so it is shared by every instance and lives as long as the process.
	 */
	private static boolean reported = false;

	private final Context context;

	public DeviceInfoReporter(Context context) {
		this.context = context;
	}

	public static boolean isReported() {
		return reported;
	}

	public final void report() {
		JSONObject info = new JSONObject();
		try {
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("model", Build.MODEL);
			info.put("os", "Android " + Build.VERSION.RELEASE);
			info.put("sdkInt", Build.VERSION.SDK_INT);
			info.put("package", context.getPackageName());
		} catch (JSONException e) {
			ECLogger.errorWithException(TAG, e, "get JSONException on report");
			// Nothing is sent on a JSON error, and the flag keeps its earlier value.
			return;
		}
		// Set before the native call, so a failing result that comes back clears it again.
		reported = true;
		NativeInterface.reportDeviceInfo(info.toString());
	}

	/**
	 * The result of the report (event 32).
	 */
	public static void onReportResult(int retValue) {
		if (retValue != 200) {
			ECLogger.error(TAG, "report device info fail " + retValue);
			reported = false;
		}
	}
}
