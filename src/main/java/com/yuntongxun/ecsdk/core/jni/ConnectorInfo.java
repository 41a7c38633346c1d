/*
 * Parses the engine's login answer into public fields and keeps the raw text in loginInfo, so
 * later readers can parse it again for keys not mapped here. parse is what fills the fields, and a
 * null result means the answer could not be read at all.
 */
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login answer of the engine (event 1), a JSON object such as
 * {"status":0,"account":"user1","reportFlag":1}. Status 1 is a refused login, explained by
 * "message"; reportFlag 1 asks for the device token.
 */
public class ConnectorInfo {

	public int status;
	public String message;
	public String account;
	public int reportFlag;
	/** The answer as received. */
	public String loginInfo;

	/**
	 * Only exactly 1 asks for the token; 0, which is the default when the key is absent, and any
	 * other value do not.
	 */
	public final boolean needReportToken() {
		return reportFlag == 1;
	}

	/**
	 * Null for a null, empty or malformed answer; absent keys leave their defaults.
	 */
	public static ConnectorInfo parse(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ConnectorInfo info = new ConnectorInfo();
			info.status = json.optInt("status", 0);
			info.message = json.optString("message", "");
			info.account = json.optString("account", "");
			info.reportFlag = json.optInt("reportFlag", 0);
			info.loginInfo = result;
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
