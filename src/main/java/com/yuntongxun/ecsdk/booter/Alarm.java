/*
 * Decides what a keep-alive tick does. It takes the shared connection manager from CoreState and,
 * only when one exists and the state is offline, asks it to schedule an automatic reconnect.
 * AlarmListener gives the shape of the engine timer's callback.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;

import com.yuntongxun.ecsdk.core.connection.ConnectionManager;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.log.ECLogger;

/**
 * The keep-alive tick: run when keep-alive is switched on and at each wake-up of the alarm
 * (CCPReceivers.AlarmReceiver). A service that has dropped offline reconnects with the kept
 * login.
 */
public class Alarm {

	private static final String TAG = ECLogger.getTag(Alarm.class);

	/**
	 * Called by the engine's timer (PlatformComm) with the milliseconds since it started; false
	 * stops the timer.
	 */
	public interface AlarmListener {
		boolean onAlarm(long timeElapsed);
	}

	public static void keepAlive(Context context) {
		ConnectionManager connection = CoreState.getConnectionManager();
		// A missing manager means the core is not set up, and an online state needs nothing. Both
		// cases return without logging or reconnecting.
		if (connection == null || CoreState.isOnline()) {
			return;
		}
		ECLogger.debug(TAG, "keep alive found the service offline, reconnect");
		connection.scheduleAutoConnect();
	}
}
