package com.yuntongxun.ecsdk.core.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.ecsdk.core.RetValueResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A request's listener is found by the serial number of its reply: kept after the first reply
 * for a second one (MessagingCallback), until the timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {

	@Test
	public void aReplyFindsItsListenerUntilTheSecondReplyOrTheTimeout() {
		CallbackManager.clear();
		CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry("id", new Object());
		assertFalse(CallbackManager.putCallback(RetValueResult.parse("retvalue:171, serialNum:7"), entry));
		assertNull(CallbackManager.getCallback(7));

		assertTrue(CallbackManager.putCallback(RetValueResult.parse("retvalue:0, serialNum:7"), entry));
		assertFalse(CallbackManager.cancelDelay(7));
		assertSame(entry, CallbackManager.getCallback(7, false));
		CallbackManager.scheduleTimeout(7);
		assertTrue(CallbackManager.cancelDelay(7));
		assertSame(entry, CallbackManager.getCallback(7, true));
		assertNull(CallbackManager.getCallback(7));

		CallbackManager.putCallback(RetValueResult.parse("retvalue:0, serialNum:8"), entry);
		CallbackManager.scheduleTimeout(8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertSame(entry, CallbackManager.getCallback(8, false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(CallbackManager.getCallback(8));
	}
}
