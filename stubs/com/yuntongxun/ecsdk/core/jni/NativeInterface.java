// Stands in for the native engine's core interface (connection, login, presence, person info).
// It answers in memory, as the engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core requests. Their answers reach the method registered by setCallBackParams,
 * ECSdkCore.eventCallBack(int event, String message, int retValue, int requestId).
 */
public class NativeInterface {

	/** Invalid parameters, the code the service gives a login without app key, token or user id. */
	private static final int INVALID_PARAMS = 170012;

	/** The device token last reported; until there is one, the login answer asks for it. */
	private static String deviceToken = "";

	public static void setCallBackParams(Object target, String methodName, String signature) {
		Engine.core = Engine.register(target, methodName, signature);
	}

	public static int getSerialNumber() {
		return Engine.nextSerial();
	}

	public static void setSdkVersion(int version) {
	}

	public static void setInternalDNS(int type, String host, int port) {
	}

	public static void setTraceFlag(boolean enable, String traceDir, int level, String user,
			String extra, int networkType, int networkSubType) {
	}

	public static int setCycleKeepAlive(boolean keepAlive) {
		return 0;
	}

	/**
	 * Logs in. Without user id, token or app key the request is refused at once with 170012, which
	 * ConnectionManager.doConnect reports through onConnectFailed. Otherwise the login succeeds:
	 * event 1 carries 200 and the connector that ConnectorInfo.parse reads (read by
	 * ECSdkCore.notifyRegisterResult, then ConnectionManager.onAuthEvent), with the account's
	 * message versions that LoginManager starts the sync from; the sync follows.
	 */
	public static String connectToCCP(String userId, String token, String appKey, int deviceType,
			String deviceId, int netType, int mode, int authType, String serverIp,
			String packageName, String location, String extra) {
		if (isEmpty(userId) || isEmpty(token) || isEmpty(appKey)) {
			return Engine.refused(INVALID_PARAMS);
		}
		int serialNumber = Engine.nextSerial();
		Engine.account = userId;
		JSONObject connector = new JSONObject();
		try {
			connector.put("status", 0);
			connector.put("account", userId);
			connector.put("reportFlag", isEmpty(deviceToken) ? 1 : 0);
			connector.put("version", IMNativeInterface.lastVersion(userId));
			connector.put("historyVersion", IMNativeInterface.historyVersion(userId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Engine.post(Engine.core, 1, connector.toString(), 200, serialNumber);
		IMNativeInterface.sync(userId);
		return Engine.accepted(serialNumber);
	}

	/**
	 * Logs out. The end of the session is event 19, which ECSdkCore.eventCallBack turns into the
	 * listener's logout(true). Without a session it returns -1, and ConnectionManager.setUserId
	 * then logs out by itself.
	 */
	public static int disConnectToCCP() {
		if (Engine.account == null) {
			return -1;
		}
		Engine.account = null;
		Engine.post(Engine.core, 19, "", 200, 0);
		return 0;
	}

	public static void reportDeviceToken(String token, String locale, String clientInfo) {
		deviceToken = token;
	}

	/** Answered by event 32, read by ECSdkCore.eventCallBack as DeviceInfoReporter.reportError. */
	public static void reportDeviceInfo(String info) {
		Engine.reply(Engine.core, 32, "", 200, Engine.nextSerial());
	}

	/** Answered by event 34, read by ECSdkCore.eventCallBack as onStatus(requestId, retValue). */
	public static String publishPresence(int type, int presence, String extra) {
		return Engine.request(Engine.core, 34);
	}

	/** Answered by event 30, user states JSON read by JsonParser.parseUserStates. */
	public static String getUserState(String[] users) {
		return Engine.request(Engine.core, 30);
	}

	/** Answered by event 36, device states JSON read by JsonParser.parseMultiDeviceStates. */
	public static String getOnlineMultiDevice() {
		return Engine.request(Engine.core, 36);
	}

	/** Answered by event 22, the new version as message, read by ECSdkCore.notifyPersonInfo. */
	public static String setPersonInfo(String nickName, int sex, String birth, String sign) {
		return Engine.request(Engine.core, 22);
	}

	/** Answered by event 23, person info JSON read by JsonParser.parsePersonInfo. */
	public static String getPersonInfo(String user) {
		return Engine.request(Engine.core, 23);
	}

	/**
	 * The token comes as event 544 (RedPacketGuard.handleRedPacket), which carries no result
	 * code, so a request that is not served is refused at once.
	 */
	public static String getRedpacketToken() {
		return Engine.refused(Engine.NOT_SERVED);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
