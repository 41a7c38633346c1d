/*
 * Checks RedPacketGuard's static token state: handleRedPacket loads a token with its account and
 * expiry time, check tests an account against it, and isValidAt tests a moment against the expiry.
 * The state is static and outlives a test, so tearDown loads an empty token to leave none for
 * later tests.
 */
package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketGuardTest {

	@After
	public void tearDown() {
		// an empty token: no key, valid for nobody (the state before any token)
		RedPacketGuard.handleRedPacket("{\"token\":\"\"}");
	}

	@Test
	public void theTokenIsValidBeforeItsExpiryAndForItsAccountOnly() {
		RedPacketGuard.handleRedPacket("{\"token\":\"t1\",\"account\":\"u1\",\"expireTime\":5000}");
		assertTrue(RedPacketGuard.check("u1"));
		assertFalse(RedPacketGuard.check("u2"));
		assertTrue(RedPacketGuard.isValidAt(4999));
		// The expiry is exclusive: 4999 still passes and 5000 already fails.
		assertFalse(RedPacketGuard.isValidAt(5000));
	}
}
