/*
 * Checks that UserAgentManager keeps a login for reconnecting only once it has a token, rebuilds
 * it with initAuto after a release, and finds nothing to rebuild once AccountStorage has logged
 * the account out.
 */
package com.yuntongxun.ecsdk.core.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login kept for reconnecting (autoConnect) and its end at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgentManagerTest {

	private int inits;

	@After
	public void tearDown() {
		UserAgentManager.release();
	}

	@Test
	public void aValidLoginIsKeptForReconnectingUntilTheLogout() {
		Application app = RuntimeEnvironment.getApplication();
		CoreState.setContext(app);
		UserAgentManager.release();
		UserAgentManager.InitListener listener = () -> inits++;
		ECInitParams params = ECInitParams.createParams().setUserid("u1").setAppKey("key");
		params.validate();
		UserAgentManager.init(params.toAuthParameters(), listener);
		// Without a token, this init neither creates the manager nor calls the listener, as the
		// final count of 2 shows.
		assertFalse(UserAgentManager.isCreated());

		params.setToken("token").validate();
		UserAgentManager.init(params.toAuthParameters(), listener);
		UserAgentManager.release();
		UserAgentManager.initAuto(listener);
		assertEquals("u1", UserAgentManager.getAccountSid());
		assertEquals("token", UserAgentManager.getAuthToken());
		// One call comes from the init with the token; the other comes from initAuto, which
		// rebuilt the login that init kept.
		assertEquals(2, inits);

		// what the logout does
		UserAgentManager.release();
		AccountStorage.logoutAccount(app, true);
		UserAgentManager.initAuto(listener);
		assertFalse(UserAgentManager.isCreated());
		// After logoutAccount nothing is kept, so initAuto creates nothing and the count stays at
		// 2.
		assertEquals(2, inits);
	}
}
