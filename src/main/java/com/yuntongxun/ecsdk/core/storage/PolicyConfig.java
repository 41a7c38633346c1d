/*
 * Reads a trace policy JSON object into four plain fields that callers copy into the account's
 * settings.
 */
package com.yuntongxun.ecsdk.core.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trace policy the server sends (event 26), e.g.
 * {"enable":true,"policy":1,"level":3,"timeout":60}. ECSdkCore keeps it in the account's
 * settings 11, 12, 10 and 13; absent keys give false and 0.
 */
public class PolicyConfig {

	public boolean enable;
	public int policy;
	public int level;
	public int timeout;

	/**
	 * Malformed text, or text that is not a JSON object, throws JSONException. A key holding the
	 * wrong type also falls back to false or 0.
	 */
	public static PolicyConfig parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		PolicyConfig config = new PolicyConfig();
		config.enable = object.optBoolean("enable");
		config.policy = object.optInt("policy");
		config.level = object.optInt("level");
		config.timeout = object.optInt("timeout");
		return config;
	}
}
