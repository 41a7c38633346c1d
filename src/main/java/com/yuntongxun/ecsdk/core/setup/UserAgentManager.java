/*
 * Keeps the current login parameters in one static field, whose presence marks that a user agent
 * exists. init sets it from a fresh login and saves it, initAuto sets it from the saved login, and
 * release clears it. The credential getters dereference the field directly, so they need a user
 * agent, while getAccountSid tolerates none. The server address lives in SetupPrefs' preferences,
 * the meeting prefix in SettingsManager.getInstance(), and the trace policy in the open account's
 * settings store.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.core.storage.StorageManager;
import com.yuntongxun.ecsdk.core.store.SettingsManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.exception.ECClientException;

/**
 * The user agent of the service: the account that logs in, with its credentials, and what the
 * service learns about it (server address, account prefix, trace policy). It exists from a login
 * with valid parameters until the logout (release).
 */
public class UserAgentManager {

	private static final String TAG = ECLogger.getTag(UserAgentManager.class);

	/**
	 * Told once the user agent is created, before the connect.
	 */
	public interface InitListener {
		void onInit();
	}

	/**
	 * Writers are synchronized on the class, but readers are not, so readers copy it to a local
	 * before use.
	 */
	private static YuntxAuthParameters parameters;

	/**
	 * Creates the user agent from the login parameters and keeps them for autoConnect. Invalid
	 * parameters create none.
	 */
	public static synchronized void init(YuntxAuthParameters authParameters, InitListener listener) {
		// A null argument throws to the caller. Invalid parameters only log and return, so the
		// listener is not told and any earlier parameters stay in place.
		if (authParameters == null) {
			throw new ECClientException("login parameters null");
		}
		if (!authParameters.isValid()) {
			ECLogger.error(TAG, "login parameters invalid");
			return;
		}
		parameters = authParameters;
		// Saved before onInit so a later initAuto finds this login.
		AccountStorage.saveLogin(CoreState.getContext(), authParameters);
		// The listener must not be null, and it runs while the class lock is held.
		listener.onInit();
	}

	/**
	 * Creates the user agent from the kept login, when one is kept and still valid.
	 */
	public static synchronized void initAuto(InitListener listener) {
		YuntxAuthParameters kept = AccountStorage.loadLogin(CoreState.getContext());
		// Example: after logoutAccount without removeAll the token is gone, loadLogin returns
		// parameters with a null authToken, isValid fails, and no user agent is made.
		if (kept == null || !kept.isValid()) {
			ECLogger.debug(TAG, "no login kept for auto connect");
			return;
		}
		parameters = kept;
		listener.onInit();
	}

	public static synchronized void release() {
		parameters = null;
	}

	public static boolean isCreated() {
		return parameters != null;
	}

	public static boolean isTestMode() {
		return CoreState.isSandbox();
	}

	/**
	 * The account that logs in; null without a user agent.
	 */
	public static String getAccountSid() {
		// A local copy, so a release between the null check and the call cannot cause a
		// NullPointerException.
		YuntxAuthParameters current = parameters;
		return current == null ? null : current.getUserId();
	}

	/** The credential of the auth type: token, password or signature. */
	public static String getAuthToken() {
		// No null check here: before init or after release this and the following credential
		// getters throw NullPointerException.
		return parameters.getAuthToken();
	}

	/** The app key. */
	public static String getAppKey() {
		return parameters.getAppKey();
	}

	/** The second credential: the signature's timestamp. */
	public static String getAuthPassword() {
		return parameters.getAuthPassword();
	}

	public static ECInitParams.LoginAuthType getLoginAuthType() {
		return ECInitParams.LoginAuthType.fromId(parameters.getAuthType());
	}

	/**
	 * The login mode (ECInitParams.LoginMode value) of the next connect.
	 */
	public static int getLoginMode() {
		return parameters.getLoginMode();
	}

	/**
	 * After a successful login, reconnects log in AUTO and do not force other devices off.
	 */
	public static synchronized void resetLoginMode() {
		// Needs a user agent. The changed mode is saved too, so a later initAuto also logs in
		// AUTO.
		parameters.setLoginMode(ECInitParams.LoginMode.AUTO.getModeValue());
		AccountStorage.saveLogin(CoreState.getContext(), parameters);
	}

	/**
	 * Keeps the server address the engine reported (event 27); file paths ("/...") are relative
	 * to it.
	 */
	public static void setServerAddress(String host, int port, int type) {
		// The URL is built by plain concatenation with no check on host or port. The type is
		// stored next to it in the same commit.
		SetupPrefs.get(CoreState.getContext()).edit()
				.putString("serverUrl", "http://" + host + ":" + port)
				.putInt("serverType", type)
				.commit();
	}

	/**
	 * "http://host:port", or "" before the engine reported an address.
	 */
	public static String getServerUrl() {
		SharedPreferences prefs = SetupPrefs.get(CoreState.getContext());
		return prefs.getString("serverUrl", "");
	}

	/**
	 * The account prefix of meeting members ("prefix$account"), setting 25; MeetingMemberParser
	 * learns it, and a new login starts without one.
	 */
	public static void setVoipPrefix(String prefix) {
		// Goes through SettingsManager.getInstance(), not through the per-account store returned
		// by getStore.
		SettingsManager.getInstance().set(25, prefix);
	}

	public static String getVoipPrefix() {
		// Null when unset. A non-String value stored under 25 would make the cast throw
		// ClassCastException.
		return (String) SettingsManager.getInstance().get(25);
	}

	public static boolean hasVoipPrefix() {
		return !StringUtils.isEmpty(getVoipPrefix());
	}

	/**
	 * The account's settings; null while no account storage is open.
	 */
	public static SettingsManager getStore() {
		AccountStorage storage = StorageManager.getAccountStorage();
		return storage == null ? null : storage.getConfigStore();
	}

	private static Object getSetting(int id) {
		SettingsManager store = getStore();
		// With no open storage this gives null, and the trace getters turn that into false or 0.
		return store == null ? null : store.get(id);
	}

	/**
	 * The server's trace policy (PolicyConfig): tracing on (11), policy (12), level (10) and
	 * timeout (13).
	 */
	public static boolean isTraceEnabled() {
		// equals treats both null and any non-Boolean value as false.
		return Boolean.TRUE.equals(getSetting(11));
	}

	public static int getTracePolicy() {
		Object value = getSetting(12);
		// The cast unboxes, so a value stored as anything but an Integer throws
		// ClassCastException.
		return value == null ? 0 : (Integer) value;
	}

	public static int getTraceLevel() {
		Object value = getSetting(10);
		return value == null ? 0 : (Integer) value;
	}

	public static int getTraceTimeout() {
		Object value = getSetting(13);
		return value == null ? 0 : (Integer) value;
	}
}
