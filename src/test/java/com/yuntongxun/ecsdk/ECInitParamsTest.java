/*
 * Checks how validate fills the auth parameters object returned by toAuthParameters. That object
 * is fetched once, before validate, and read after each validate call, so validate writes into
 * that same object. Which credential is copied depends on the auth type. validate fails when the
 * app key, the credential or the signature timestamp is missing.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How validate builds the login parameters the service gets (toAuthParameters).
 */
@RunWith(RobolectricTestRunner.class)
public class ECInitParamsTest {

	@Test
	public void validateHandsOnTheCredentialOfTheAuthType() {
		// Both a token and a password are set; with the default auth type validate copies the
		// token and sets the AUTO login mode.
		ECInitParams params = ECInitParams.createParams().setUserid("u1").setAppKey("key")
				.setToken("token").setPwd("pwd");
		YuntxAuthParameters auth = params.toAuthParameters();
		assertTrue(params.validate());
		assertEquals("token", auth.getAuthToken());
		assertEquals(ECInitParams.LoginMode.AUTO.getModeValue(), auth.getLoginMode());

		// Switching to password auth makes the next validate copy the password in place of the
		// token.
		params.setAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
		assertTrue(params.validate());
		assertEquals("pwd", auth.getAuthToken());

		// With signature auth the token field holds the signature and the password field holds the
		// timestamp.
		params.setAuthType(ECInitParams.LoginAuthType.SIG_AUTH).setSig("sig", "1700000000");
		assertTrue(params.validate());
		assertEquals("sig", auth.getAuthToken());
		assertEquals("1700000000", auth.getAuthPassword());

		// an unknown login mode is made a forced login
		auth.setLoginMode(9);
		assertTrue(params.validate());
		assertEquals(ECInitParams.LoginMode.FORCE_LOGIN.getModeValue(), auth.getLoginMode());
	}

	@Test
	public void validateFailsWithoutAppKeyCredentialOrTimestamp() {
		// Without an app key validate fails even though a token is present.
		assertFalse(ECInitParams.createParams().setUserid("u1").setToken("token").validate());
		ECInitParams params = ECInitParams.createParams().setUserid("u1").setAppKey("key");
		// Without any credential validate fails and leaves the auth token null.
		assertFalse(params.validate());
		assertNull(params.toAuthParameters().getAuthToken());
		// Signature auth with a null timestamp fails.
		params.setAuthType(ECInitParams.LoginAuthType.SIG_AUTH).setSig("sig", null);
		assertFalse(params.validate());
	}
}
