/*
 * Checks that CCPHandler.cancel with a Runnable removes only that posted task, while another task
 * with the same delay still runs.
 */
package com.yuntongxun.ecsdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCPHandlerTest {

	@Test
	public void cancelByTheRunnableStopsOnlyThatPostedTask() {
		final List<String> ran = new ArrayList<String>();
		Runnable connect = new Runnable() {
			public void run() {
				ran.add("connect");
			}
		};
		Runnable logout = new Runnable() {
			public void run() {
				ran.add("logout");
			}
		};
		CCPHandler handler = new CCPHandler(Looper.getMainLooper());
		handler.postDelayed(connect, 3000);
		handler.postDelayed(logout, 3000);
		handler.cancel(connect);
		// Four seconds of virtual time pass both 3000 ms delays, so only the cancelled task is
		// missing from ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(List.of("logout"), ran);
	}
}
