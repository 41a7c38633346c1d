/*
 * Static entry points that choose which server the engine talks to. A private cloud host and port
 * go straight to the native layer, while the production or sandbox choice is only stored as a
 * setting and takes effect later.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.store.SettingsManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;

/**
 * 服务端环境控制：服务器环境（正式/测试）与私有云地址
 */
public class CoreController {

	/**
	 * 服务器环境
	 */
	public enum Environment {
		PRODUCE, SANDBOX
	}

	/**
	 * Points the engine at a private cloud's server.
	 */
	public static void setPrivateCloudAddress(String host, String port) {
		// The port string is parsed to an int, e.g. "8883" gives 8883; a port that cannot be
		// parsed falls back to 0.
		NativeInterface.setInternalDNS(1, host, StringUtils.parseInt(port, 0));
	}

	/**
	 * Setting 32 holds the environment's name, which CoreState.isSandbox reads at the next login.
	 */
	public static void switchServerEnv(boolean sandbox) {
		Environment environment = sandbox ? Environment.SANDBOX : Environment.PRODUCE;
		// Stores the enum name, "SANDBOX" or "PRODUCE", so whatever reads setting 32 must match
		// these exact strings; renaming the constants changes what is stored.
		SettingsManager.getInstance().set(32, environment.name());
	}
}
