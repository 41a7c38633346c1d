/*
 * Runs at most one repeating alarm on a single scheduler thread shared by all callers. startAlarm
 * and cancelAlarm are synchronized on the class, so the alarm field is read and replaced
 * consistently. When its listener declines, the scheduled task itself calls cancelAlarm, which
 * ends the alarm from the timer thread.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.booter.Alarm;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The platform timer the engine asks for (event 35, see ECSdkCore.startAlarmMgr). One alarm runs
 * at a time: it calls its listener every period, with the milliseconds elapsed since it started,
 * for as long as the listener returns true.
 */
public class PlatformComm {

	/**
	 * A daemon thread, so a pending alarm never keeps the JVM alive on its own.
	 */
	private static final ScheduledExecutorService timer = Executors
			.newSingleThreadScheduledExecutor(runnable -> {
				Thread thread = new Thread(runnable, "platform-alarm");
				thread.setDaemon(true);
				return thread;
			});

	private static ScheduledFuture<?> alarm;

	/**
	 * Starts an alarm of periodMinutes. While one is running it is kept, so a repeated start does
	 * not reset it; cancelAlarm comes first when the period changes. A period below 1 starts
	 * nothing.
	 */
	public static synchronized void startAlarm(int periodMinutes, final Alarm.AlarmListener listener) {
		if (periodMinutes < 1 || (alarm != null && !alarm.isDone())) {
			return;
		}
		// Elapsed time counts from scheduling, so the first call reports about one period. For
		// example, periodMinutes 2 gives roughly 120000 ms.
		final long start = System.currentTimeMillis();
		alarm = timer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!listener.onAlarm(System.currentTimeMillis() - start)) {
					cancelAlarm();
				}
			}
		}, periodMinutes, periodMinutes, TimeUnit.MINUTES);
	}

	public static synchronized void cancelAlarm() {
		if (alarm != null) {
			// false lets a listener call already running finish; only later runs are cancelled.
			alarm.cancel(false);
			alarm = null;
		}
	}
}
