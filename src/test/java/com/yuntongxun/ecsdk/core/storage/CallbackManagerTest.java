/*
 * Checks how CallbackManager files a listener under the serial number of an accepted
 * RetValueResult, hands it out, and drops it when its timeout runs out on the main looper.
 * Robolectric's paused main looper lets the test move virtual time forward by whole seconds
 * without real waiting.
 */
package com.yuntongxun.ecsdk.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.ecsdk.core.RetValueResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {

	private final Object listener = new Object();

	@After
	public void clear() {
		CallbackManager.clear();
	}

	/**
	 * Runs the main looper's tasks that fall due within the given seconds of virtual time;
	 * scheduled timeouts fire here.
	 */
	private static void advance(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void engineResultsAreParsedAndOnlyAcceptedOnesFiled() {
		RetValueResult ok = RetValueResult.parse("retvalue:0, serialNum:42");
		RetValueResult refused = RetValueResult.parse("retvalue:170012, serialNum:0");
		RetValueResult broken = RetValueResult.parse("garbage");
		assertEquals(42, ok.getSerialNumber());
		assertEquals(170012, refused.getRetValue());
		assertFalse(broken.isSuccess());
		// A null string parses to serial number -1, and a string written by formatSerialNumber
		// parses back to the same number.
		assertEquals(-1, RetValueResult.parse(null).getSerialNumber());
		assertEquals(42, RetValueResult.parse(RetValueResult.formatSerialNumber(42)).getSerialNumber());

		// A non-zero retvalue or an unreadable string files nothing, and nothing is found under
		// serial 0.
		assertFalse(CallbackManager.putCallback(refused, new CallbackManager.CallbackEntry("g", listener)));
		assertFalse(CallbackManager.putCallback(broken, new CallbackManager.CallbackEntry("g", listener)));
		assertNull(CallbackManager.getCallback(0));
		assertTrue(CallbackManager.putCallback(ok, new CallbackManager.CallbackEntry("g", listener)));
		// Progress looks it up without taking it; the final reply takes it once.
		assertSame(listener, CallbackManager.getCallback(42, false).listener);
		assertSame(listener, CallbackManager.getCallback(42).listener);
		assertNull(CallbackManager.getCallback(42));
	}

	@Test
	public void scheduledEntryIsDroppedAfterTheTimeoutUnlessCancelled() {
		CallbackManager.putCallback(RetValueResult.parse("retvalue:0, serialNum:1"), new CallbackManager.CallbackEntry(null, listener));
		CallbackManager.putCallback(RetValueResult.parse("retvalue:0, serialNum:2"), new CallbackManager.CallbackEntry(null, listener));
		CallbackManager.scheduleTimeout(1);
		CallbackManager.scheduleTimeout(2);
		advance(29);
		assertSame(listener, CallbackManager.getCallback(1, false).listener);
		CallbackManager.scheduleTimeout(1); // starts the wait again
		assertTrue(CallbackManager.cancelDelay(2));
		assertFalse(CallbackManager.cancelDelay(2));
		advance(2);
		assertSame(listener, CallbackManager.getCallback(1, false).listener);
		// Entry 1 was rescheduled at 29 s and is still there at 31 s, but is gone at 59 s, 30 s
		// after the reschedule, so the wait lies between 29 and 30 s; entry 2, whose timeout was
		// cancelled, stays until it is taken.
		advance(28);
		assertNull(CallbackManager.getCallback(1));
		assertSame(listener, CallbackManager.getCallback(2).listener);
	}
}
