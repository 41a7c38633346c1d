/*
 * Groups the service's broadcast receivers, and the one here drives keep-alive through
 * AlarmManager. startAlarm registers a single receiver for a package-specific action,
 * scheduleAlarm sets a repeating inexact broadcast of that action, and each delivery calls
 * Alarm.keepAlive. cancelAlarm removes both the alarm and the receiver. A wake-up scheduled before
 * startAlarm finds no receiver, because startAlarm is the only place one is registered.
 */
package com.yuntongxun.ecsdk.booter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

/**
 * Broadcast receivers of the service.
 */
public class CCPReceivers {

	/**
	 * Wakes the service up every few minutes while keep-alive is on
	 * (ConnectionManager.setKeepAlive) and runs the keep-alive tick (Alarm.keepAlive). It is
	 * registered by the service itself, so the app's manifest need not declare it.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {

		/**
		 * Fifteen minutes. Because the repeat is inexact, the system may move deliveries to batch
		 * them with other alarms.
		 */
		private static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

		/**
		 * Holds the one registered receiver, or null. Only startAlarm and cancelAlarm read or
		 * write it, both under the class lock.
		 */
		private static AlarmReceiver registered;

		@Override
		public void onReceive(Context context, Intent intent) {
			Alarm.keepAlive(context);
		}

		private static String getAction(Context context) {
			// The package name makes the action unique to each app, for example
			// com.example.app.action.KEEP_ALIVE.
			return context.getPackageName() + ".action.KEEP_ALIVE";
		}

		private static PendingIntent getOperation(Context context) {
			Intent intent = new Intent(getAction(context)).setPackage(context.getPackageName());
			// The same request code 0 and an equal intent give back the same PendingIntent.
			// FLAG_UPDATE_CURRENT reuses it, and cancelAlarm can match the alarm with it.
			return PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		/**
		 * Sets the repeating wake-up; a new one replaces the old.
		 */
		public static void scheduleAlarm(Context context) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first wake-up fires one interval from now on the elapsed-realtime clock. That
			// clock keeps counting during sleep and ignores wall-clock changes, and the WAKEUP
			// type wakes the device to deliver.
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, getOperation(context));
		}

		/**
		 * Starts receiving the wake-ups.
		 */
		public static synchronized void startAlarm(Context context) {
			// A second call returns here, so the receiver is never registered twice.
			if (registered != null) {
				return;
			}
			registered = new AlarmReceiver();
			IntentFilter filter = new IntentFilter(getAction(context));
			// The export flags were added in API 33. RECEIVER_NOT_EXPORTED stops other apps from
			// sending this action to the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(registered, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(registered, filter);
			}
		}

		/**
		 * Stops the wake-ups.
		 */
		public static synchronized void cancelAlarm(Context context) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(getOperation(context));
			if (registered != null) {
				// The null check is needed because unregisterReceiver throws
				// IllegalArgumentException for a receiver that is not registered.
				context.unregisterReceiver(registered);
				registered = null;
			}
		}
	}
}
