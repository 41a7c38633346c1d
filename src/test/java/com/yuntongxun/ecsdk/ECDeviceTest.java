/*
 * Tests the ECDevice entry point: initialisation and its argument checks, login and logout, and
 * calls made while not initialised. It also covers presence and user-state queries, personal info
 * round trips, and settings that change shared service state. Connection outcomes go into the
 * connects list as state and error-code pairs, and the login helper returns once the first pair is
 * there. Tests that change process-wide settings restore them in finally blocks, so later tests
 * start from the defaults.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.setup.NotifyConfig;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.util.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ECDeviceTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();

	/** The connect states and errors, in order. */
	private final List<Object> connects = new ArrayList<>();

	/**
	 * Each state change adds two entries, so index 0 is the first state and index 1 is its error
	 * code.
	 */
	private final ECDevice.OnECDeviceConnectListener connectListener = new ECDevice.OnECDeviceConnectListener() {
		@Override
		public void onConnect() {
		}

		@Override
		public void onDisconnect(ECError error) {
		}

		@Override
		public void onConnectState(ECDevice.ECConnectState state, ECError error) {
			connects.add(state);
			connects.add(error.errorCode);
		}
	};

	/**
	 * The helper returns as soon as any connect state arrives, which can be a failure, so callers
	 * check the state themselves.
	 */
	private void login(String user, String token) throws Exception {
		ECInitParams params = ECInitParams.createParams();
		params.setAppKey("appkey");
		params.setToken(token);
		params.setUserid(user);
		params.setOnDeviceConnectListener(connectListener);
		ECDevice.login(params);
		sdk.await(() -> !connects.isEmpty());
	}

	/**
	 * Initialises the SDK, logs in with a fixed token and requires that the first reported state
	 * is CONNECT_SUCCESS.
	 */
	private void loginAs(String user) throws Exception {
		sdk.initial();
		login(user, "token");
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, connects.get(0));
	}

	@Test
	public void initialBindsTheServiceAndHandsOutTheManagers() throws Exception {
		sdk.initial();
		assertTrue(ECDevice.isInitialized());
		assertNotNull(ECDevice.getECChatManager());
		assertNotNull(ECDevice.getECGroupManager());
		assertNotNull(ECDevice.getECDeskManager());
	}

	@Test
	public void initialRejectsNullArgumentsAndARepeatedCall() throws Exception {
		// Collects the errors that initial reports through the listener rather than throwing.
		final List<Exception> errors = new ArrayList<>();
		ECDevice.InitListener listener = new ECDevice.InitListener() {
			public void onInitialized() {
			}

			public void onError(Exception e) {
				errors.add(e);
			}
		};
		try {
			// A null context or a null listener throws at once.
			ECDevice.initial(null, listener);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			ECDevice.initial(sdk.app, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		sdk.initial();
		// A second initial after a successful one does not throw; it reports exactly one error
		// through the listener.
		ECDevice.initial(sdk.app, listener);
		assertEquals(1, errors.size());
	}

	@Test
	public void loginConnectsAndLogoutEndsTheSession() throws Exception {
		loginAs("alice");
		assertEquals(200, connects.get(1));
		assertEquals(ECDevice.ECDeviceState.ONLINE, ECDevice.getECDeviceOnlineState());
		final boolean[] out = new boolean[1];
		// A one-element array lets the lambda set a flag that the await condition then reads.
		ECDevice.logout(() -> out[0] = true);
		sdk.await(() -> out[0]);
		assertEquals(ECDevice.ECDeviceState.OFFLINE, ECDevice.getECDeviceOnlineState());
		// a new session after the logout
		connects.clear();
		// connects was cleared just before this login, so index 0 is the new session's first
		// state.
		login("bob", "token");
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, connects.get(0));
	}

	@Test
	public void loginWithoutTokenFailsWith170012() throws Exception {
		sdk.initial();
		ECDevice.setOnDeviceConnectListener(connectListener);
		// A null token makes the login fail with CONNECT_FAILED and error code 170012.
		login("alice", null);
		assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, connects.get(0));
		assertEquals(170012, connects.get(1));
	}

	@Test
	public void callsBeforeInitialAndAfterUnInitialAnswer170000() throws Exception {
		sdk.initial();
		ECDevice.unInitial();
		assertFalse(ECDevice.isInitialized());
		final List<Integer> codes = new ArrayList<>();
		// After unInitial every one of these calls answers 170000. The list is asserted without
		// waiting, so the answers come synchronously.
		ECDevice.publishPresence(ECPresenceType.BUSY, e -> codes.add(e.errorCode));
		ECDevice.getUserState("bob", (e, s) -> codes.add(e.errorCode));
		ECDevice.setPersonInfo(new PersonInfo(), (e, v) -> codes.add(e.errorCode));
		ECDevice.getPersonInfo("bob", (e, p) -> codes.add(e.errorCode));
		ECDevice.getOnlineMultiDevice((e, s) -> codes.add(e.errorCode));
		assertEquals(List.of(170000, 170000, 170000, 170000, 170000), codes);
	}

	@Test
	public void presenceAndUserStates() throws Exception {
		loginAs("alice");
		final List<Object> results = new ArrayList<>();
		// Publishes BUSY first so the state query can observe it. results then holds 200, 200 and
		// the state array, in that order.
		ECDevice.publishPresence(ECPresenceType.BUSY, e -> results.add(e.errorCode));
		sdk.await(() -> results.size() == 1);
		ECDevice.getUsersState(new String[] {"alice", "bob"}, (e, states) -> {
			results.add(e.errorCode);
			results.add(states);
		});
		sdk.await(() -> results.size() == 3);
		assertEquals(200, results.get(0));
		assertEquals(200, results.get(1));
		ECUserState[] states = (ECUserState[]) results.get(2);
		assertEquals("alice", states[0].getUserId());
		assertTrue(states[0].isOnline());
		assertEquals(ECPresenceType.BUSY, states[0].getPresenceType());
		assertEquals("bob", states[1].getUserId());
		assertFalse(states[1].isOnline());
		// Adds a code and a device count; 200 followed by 0 means no other device is online.
		ECDevice.getOnlineMultiDevice((e, devices) -> {
			results.add(e.errorCode);
			results.add(devices.length);
		});
		sdk.await(() -> results.size() == 5);
		assertEquals(List.of(200, 0), results.subList(3, 5));
	}

	/** A user state element with a type but no state is kept, as offline. */
	@Test
	public void aUserStateWithoutItsStateIsKept() {
		ECUserState[] states = JsonParser.parseUserStates("{\"users\":[{\"useracc\":\"bob\",\"type\":1}]}", false);
		assertEquals("bob", states[0].getUserId());
		assertFalse(states[0].isOnline());
	}

	@Test
	public void personInfoReadsBackWhatWasSet() throws Exception {
		loginAs("alice");
		PersonInfo info = new PersonInfo();
		info.setNickName("Al");
		info.setSex(PersonInfo.Sex.FEMALE);
		info.setBirth("1990-01-02");
		info.setSign("hi");
		final List<Object> results = new ArrayList<>();
		// The version returned by the set call must equal the version read back.
		ECDevice.setPersonInfo(info, (e, version) -> {
			results.add(e.errorCode);
			results.add(version);
		});
		sdk.await(() -> results.size() == 2);
		ECDevice.getPersonInfo("alice", (e, p) -> {
			results.add(e.errorCode);
			results.add(p);
		});
		sdk.await(() -> results.size() == 4);
		assertEquals(200, results.get(0));
		assertEquals(200, results.get(2));
		PersonInfo got = (PersonInfo) results.get(3);
		assertEquals("alice", got.getUserId());
		assertEquals("Al", got.getNickName());
		assertEquals(PersonInfo.Sex.FEMALE, got.getSex());
		assertEquals("1990-01-02", got.getBirth());
		assertEquals("hi", got.getSign());
		assertEquals(results.get(1), got.getVersion());
		// the chat manager's forms: own account, and nickname, sex and sign
		results.clear();
		ECChatManager chat = ECDevice.getECChatManager();
		// These chat-manager forms take no user id. They set the nickname, sex and sign, and read
		// back the account's own info.
		chat.setPersonInfo("Bo", PersonInfo.Sex.MALE, "yo", (e, version) -> results.add(version));
		sdk.await(() -> results.size() == 1);
		chat.getPersonInfo((e, p) -> results.add(p));
		sdk.await(() -> results.size() == 2);
		got = (PersonInfo) results.get(1);
		assertEquals("Bo", got.getNickName());
		assertEquals(PersonInfo.Sex.MALE, got.getSex());
		assertEquals("yo", got.getSign());
	}

	@Test
	public void settingsReachTheService() throws Exception {
		sdk.initial();
		try {
			// True turns sandbox mode off and false turns it on. The login below therefore uses a
			// server URL containing sandbox.
			ECDevice.switchServerEvn(true);
			assertFalse(CoreState.isSandbox());
			ECDevice.switchServerEvn(false);
			assertTrue(CoreState.isSandbox());
			ECDevice.setReceiveAllOfflineMsgEnabled(true);
			assertTrue(CoreState.isPullAllVersionRule());
			// Default notify options turn off new-message notification.
			ECDevice.setNotifyOptions(new ECNotifyOptions());
			assertFalse(NotifyConfig.getOptions().isNewMsgNotify());
			// The device type set here is the one reported back in the user's state after login.
			ECDevice.setCurrentDeviceType(ECDevice.AndroidDeviceType.ANDROID_PAD);
			login("alice", "token");
			assertTrue(UserAgentManager.getServerUrl().contains("sandbox"));
			final ECUserState[] state = new ECUserState[1];
			ECDevice.getUserState("alice", (e, s) -> state[0] = s);
			sdk.await(() -> state[0] != null);
			assertEquals(ECDeviceType.ANDROID_PAD, state[0].getDeviceType());
		} finally {
			// Restores the production server, the default offline rule, the phone device type and
			// notifications with sound and shake, so later tests are unaffected.
			ECDevice.switchServerEvn(true);
			ECDevice.setReceiveAllOfflineMsgEnabled(false);
			ECDevice.setCurrentDeviceType(ECDevice.AndroidDeviceType.ANDROID_PHONE);
			ECNotifyOptions options = new ECNotifyOptions();
			options.setNewMsgNotify(true);
			options.enableSound(true);
			options.enableShake(true);
			ECDevice.setNotifyOptions(options);
		}
	}

	@Test
	public void privateCloudIsWhereTheEngineConnects() throws Exception {
		sdk.initial();
		try {
			ECDevice.setPrivateCloud("cloud.example", "8888");
			login("alice", "token");
			assertEquals("http://cloud.example:8888", UserAgentManager.getServerUrl());
			ECDevice.resetServer(sdk.app);
			assertEquals("", UserAgentManager.getServerUrl());
		} finally {
			// Empty host and port clear the private cloud setting for later tests.
			ECDevice.setPrivateCloud("", "");
		}
	}
}
