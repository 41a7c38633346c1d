// Stands in for the native engine's core interface (connection, login, presence, person info).
// It answers in memory, as the engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Core requests. Their answers reach the method registered by setCallBackParams,
 * ECSdkCore.eventCallBack(int event, String message, int retValue, int requestId).
 */
public class NativeInterface {

	/** The device token last reported; until there is one, the login answer asks for it. */
	private static String deviceToken = "";

	/** The servers the engine is pointed at by setInternalDNS type: 1 a private cloud, 2 the service's. */
	private static final Map<Integer, Object[]> servers = new ConcurrentHashMap<>();
	/** The device type and network type of the current session, as told at connect. */
	private static volatile int deviceType;
	private static volatile int netType;
	/** The presence the account published (ECPresenceType ordinal + 1), 0 for none. */
	private static volatile int presence;
	/** Person info by account, as JsonParser.parsePersonInfo reads it. */
	private static final Map<String, JSONObject> persons = new ConcurrentHashMap<>();

	public static void setCallBackParams(Object target, String methodName, String signature) {
		Engine.core = Engine.register(target, methodName, signature);
	}

	public static int getSerialNumber() {
		return Engine.nextSerial();
	}

	public static void setSdkVersion(int version) {
	}

	/** Type 1 names a private cloud, which connects use instead of the service (type 2); no host, none. */
	public static void setInternalDNS(int type, String host, int port) {
		if (Engine.isEmpty(host)) {
			servers.remove(type);
		} else {
			servers.put(type, new Object[] {host, port, type});
		}
	}

	public static void setTraceFlag(boolean enable, String traceDir, int level, String user,
			String extra, int policy, int timeout) {
	}

	public static int setCycleKeepAlive(boolean keepAlive) {
		return 0;
	}

	/**
	 * Logs in. Without user id, token or app key the request is refused at once with 170012, which
	 * ConnectionManager.doConnect reports through onConnectFailed. Otherwise the login succeeds:
	 * event 1 carries 200 and the connector that ConnectorInfo.parse reads (read by
	 * ECSdkCore.notifyRegisterResult, then ConnectionManager.onAuthEvent), with the account's
	 * person-info version that NotifyDispatcher reads and the message versions that LoginManager
	 * starts the sync from; the sync follows.
	 */
	public static String connectToCCP(String userId, String token, String appKey, int deviceType,
			String deviceId, int netType, int mode, int authType, String serverIp,
			String packageName, String location, String extra) {
		if (Engine.isEmpty(userId) || Engine.isEmpty(token) || Engine.isEmpty(appKey)) {
			return Engine.refused(Engine.INVALID_PARAMS);
		}
		int serialNumber = Engine.nextSerial();
		Engine.account = userId;
		NativeInterface.deviceType = deviceType;
		NativeInterface.netType = netType;
		presence = 0;
		// The server reached first, as event 27 (host, type, port): ConnectionManager.onLvsResult.
		Object[] reached = servers.containsKey(1) ? servers.get(1) : servers.get(2);
		if (reached != null) {
			Engine.post(Engine.core, 27, reached[0], reached[2], reached[1]);
		}
		JSONObject person = persons.get(userId);
		JSONObject connector = Engine.json("status", 0, "account", userId,
				"reportFlag", Engine.isEmpty(deviceToken) ? 1 : 0,
				"pversion", person == null ? 0 : person.optInt("version"),
				"version", IMNativeInterface.lastVersion(userId),
				"historyVersion", IMNativeInterface.historyVersion(userId));
		Engine.post(Engine.core, 1, connector.toString(), 200, serialNumber);
		IMNativeInterface.sync(userId);
		return Engine.accepted(serialNumber);
	}

	/**
	 * Logs out. The end of the session is event 19, which ECSdkCore.eventCallBack turns into the
	 * listener's logout(true). Without a session it returns -1, and ConnectionManager.setNotifyMode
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

	/** Answered by event 32, read by ECSdkCore.eventCallBack as DeviceInfoReporter.onReportResult. */
	public static void reportDeviceInfo(String info) {
		Engine.reply(Engine.core, 32, "", 200, Engine.nextSerial());
	}

	/** Answered by event 34 with 200, read by ECSdkCore.eventCallBack as onSetPresence(requestId, retValue). */
	public static String publishPresence(int type, int presence, String extra) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		NativeInterface.presence = presence;
		return answer(34, "");
	}

	/**
	 * Answered by event 30 with the users' states in the form JsonParser.parseUserStates reads
	 * (array "users" for a request): the logged-in account is online on this device with the
	 * presence it published, every other account offline.
	 */
	public static String getUserState(String[] users) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		JSONArray states = new JSONArray();
		for (String user : users) {
			boolean online = user != null && user.equals(Engine.account);
			JSONObject state = Engine.json("useracc", user, "state", online ? 1 : 2);
			if (online) {
				Engine.put(state, "device", deviceType);
				Engine.put(state, "network", netType);
				if (presence > 0) {
					Engine.put(state, "subType", presence);
				}
			}
			JSONObject person = persons.get(user);
			if (person != null && person.has("nickname")) {
				Engine.put(state, "nickName", person.optString("nickname"));
			}
			states.put(state);
		}
		return answer(30, Engine.json("users", states).toString());
	}

	/**
	 * Answered by event 36 with the account's other online devices, read by
	 * JsonParser.parseMultiDeviceStates: this stand-in serves one device, so there are none.
	 */
	public static String getOnlineMultiDevice() {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		return answer(36, "{\"devices\":[]}");
	}

	/**
	 * Stores the account's person info under a new version. Answered by event 22 with the new
	 * version as message, read by ECSdkCore.notifyPersonInfo.
	 */
	public static String setPersonInfo(String nickName, int sex, String birth, String sign) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		JSONObject old = persons.get(Engine.account);
		int version = old == null ? 1 : old.optInt("version") + 1;
		JSONObject person = Engine.json("nickname", nickName, "sex", sex, "birth", birth,
				"sign", sign, "version", version);
		persons.put(Engine.account, person);
		return answer(22, String.valueOf(version));
	}

	/**
	 * Answered by event 23 with the user's stored person info (an empty object for a user who
	 * set none), read by JsonParser.parsePersonInfo.
	 */
	public static String getPersonInfo(String user) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		JSONObject person = persons.get(user);
		return answer(23, person == null ? "{}" : person.toString());
	}

	/**
	 * Answered by event 544 with the account's red-packet token, read by
	 * RedPacketGuard.handleRedPacket (the alarm asks for a fresh one while the held one is valid).
	 */
	public static String getRedpacketToken() {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		return answer(544, IMNativeInterface.redpacketToken(Engine.account));
	}

	/** Takes a request: its serial number now, event with data and 200 after. */
	private static String answer(int event, String data) {
		return Engine.request(Engine.core, event, data, Engine.OK);
	}
}
