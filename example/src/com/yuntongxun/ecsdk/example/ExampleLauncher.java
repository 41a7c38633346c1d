/*
 * Plays the host for ExampleActivity under Robolectric: it creates ECClientService, registers that
 * service's binder so binds to its component are answered with it, builds the activity and polls
 * isDone for at most 5 seconds before printing what the activity shows.
 */
package com.yuntongxun.ecsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs ExampleActivity under Robolectric. It does only the host's part: Android creates the
 * SDK's service and answers the app's bindService with its binder; then it prints what the
 * example shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ECClientService service = Robolectric.setupService(ECClientService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ECClientService.class),
				service.onBind(new Intent(app, ECClientService.class)));

		// setup runs the lifecycle through onResume, so initialisation starts here.
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Results come from the engine's worker thread and reach the app on its main thread.
		long end = System.currentTimeMillis() + 5000;
		while (!activity.isDone() && System.currentTimeMillis() < end) {
			// idleFor runs main-looper tasks due within 100 ms of simulated time; the real sleep
			// gives the engine's thread time to post more.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("ExampleActivity shows:\n" + activity.getResults()
				+ (activity.isDone() ? "" : "(no further result within 5 s)\n"));
	}
}
