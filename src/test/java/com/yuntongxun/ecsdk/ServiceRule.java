/*
 * A JUnit rule that starts ECClientService under Robolectric and registers its binder, so that
 * bindService from ECDevice reaches it. Afterwards it closes any open session and uninitialises
 * the SDK. Tests wait through await, which idles the main looper in 100 ms steps until a condition
 * holds.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Does the host's part for a test: creates ECClientService and answers bindService with its
 * binder, then lets a test wait for results that the engine stand-in posts from its worker.
 */
public class ServiceRule extends ExternalResource {

	public Application app;
	/** The service's binder, as bindService hands it to the app. */
	public IBinder binder;

	@Override
	protected void before() {
		app = RuntimeEnvironment.getApplication();
		ECClientService service = Robolectric.setupService(ECClientService.class);
		Intent intent = new Intent(app, ECClientService.class);
		binder = service.onBind(intent);
		// Registering the binder makes Robolectric connect bindService for this component to the
		// service created above.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ECClientService.class), binder);
	}

	@Override
	protected void after() {
		// A session left open would outlive the test in the service's and the engine's state.
		if (ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE) {
			final boolean[] out = new boolean[1];
			ECDevice.logout(() -> out[0] = true);
			try {
				await(() -> out[0]);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		// Idling after unInitial runs the teardown work it posted to the main thread before the
		// next test starts.
		ECDevice.unInitial();
		idle();
	}

	/** Runs what was posted to the main thread. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until condition holds, for at most five seconds. */
	public void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// idleFor advances the looper clock by 100 ms and runs what is due. The condition is
			// checked after each step, once more after the deadline passes, and only then does the
			// wait fail.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The real sleep gives worker threads time to post their results.
			Thread.sleep(20);
		}
	}

	/** ECDevice.initial with the service bound; returns once onInitialized has come. */
	public void initial() throws Exception {
		final boolean[] done = new boolean[1];
		ECDevice.initial(app, new ECDevice.InitListener() {
			@Override
			public void onInitialized() {
				done[0] = true;
			}

			@Override
			public void onError(Exception exception) {
				throw new AssertionError(exception);
			}
		});
		await(() -> done[0]);
	}
}
