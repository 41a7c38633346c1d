/*
 * Maps request serial numbers to callback entries in a static map guarded by the class lock. A
 * second map holds timed removals posted to the main looper. putCallback files an entry only for a
 * successful result, getCallback takes or peeks it, scheduleTimeout removes it after thirty
 * seconds unless cancelDelay stops the timer, and clear empties both maps.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.RetValueResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the listener of each request under the serial number its result came with, until the
 * reply for that serial number arrives. An entry can also be kept for a while after a reply
 * (scheduleTimeout), so that a second reply for the same request still finds it.
 */
public final class CallbackManager {

	/**
	 * How long scheduleTimeout keeps an entry, in milliseconds.
	 */
	private static final long TIMEOUT = 30 * 1000;

	/**
	 * HashMap is not thread-safe, so every access is inside a synchronized method or a block on
	 * the class.
	 */
	private static final Map<Integer, CallbackEntry> callbacks = new HashMap<Integer, CallbackEntry>();

	/**
	 * Pending timed removals, by serial number.
	 */
	private static final Map<Integer, Runnable> timeouts = new HashMap<Integer, Runnable>();

	private static Handler handler;

	/**
	 * A request's listener, with a name (such as a group or session id) and/or data (such as the
	 * message) the reply needs.
	 */
	public static final class CallbackEntry {
		public final String name;
		public final Object data;
		public final Object listener;

		public CallbackEntry(String name, Object data, Object listener) {
			this.name = name;
			this.data = data;
			this.listener = listener;
		}

		public CallbackEntry(String name, Object listener) {
			this(name, null, listener);
		}

		public CallbackEntry(Object data, Object listener) {
			this(null, data, listener);
		}
	}

	private CallbackManager() {
	}

	/**
	 * Files the entry under the result's serial number. Only a successful result is filed; the
	 * return value tells whether it was.
	 */
	public static synchronized boolean putCallback(RetValueResult result, CallbackEntry entry) {
		// Nothing is filed for a failed request, so no reply lookup will find it and the caller
		// must report the failure itself.
		if (!result.isSuccess()) {
			return false;
		}
		// A second put with the same serial number replaces the earlier entry.
		callbacks.put(result.getSerialNumber(), entry);
		return true;
	}

	/**
	 * Takes the entry out: a reply answers its request once.
	 */
	public static CallbackEntry getCallback(int serialNumber) {
		return getCallback(serialNumber, true);
	}

	/**
	 * With remove false the entry stays, for replies that come more than once (progress).
	 */
	public static synchronized CallbackEntry getCallback(int serialNumber, boolean remove) {
		// An unknown serial number, or one already taken, gives null.
		return remove ? callbacks.remove(serialNumber) : callbacks.get(serialNumber);
	}

	/**
	 * Removes the entry after TIMEOUT unless cancelDelay comes first.
	 */
	public static synchronized void scheduleTimeout(final int serialNumber) {
		if (handler == null) {
			// Made lazily on first use, so removals always run on the main thread whatever thread
			// schedules them.
			handler = new Handler(Looper.getMainLooper());
		}
		Runnable removal = new Runnable() {
			@Override
			public void run() {
				// The removal runs later on the main thread, outside any synchronized method, so
				// it takes the class lock itself.
				synchronized (CallbackManager.class) {
					timeouts.remove(serialNumber);
					callbacks.remove(serialNumber);
				}
			}
		};
		// Scheduling the same serial number again replaces the pending removal, so the thirty
		// seconds count from the latest call.
		Runnable old = timeouts.put(serialNumber, removal);
		if (old != null) {
			handler.removeCallbacks(old);
		}
		handler.postDelayed(removal, TIMEOUT);
	}

	/**
	 * Cancels a timed removal; true when one was pending.
	 */
	public static synchronized boolean cancelDelay(int serialNumber) {
		// Only the timer is cancelled; the entry itself stays in callbacks.
		Runnable removal = timeouts.remove(serialNumber);
		if (removal == null) {
			return false;
		}
		// handler is set here, because only scheduleTimeout fills timeouts and it creates the
		// handler first.
		handler.removeCallbacks(removal);
		return true;
	}

	/**
	 * Drops every entry and pending removal.
	 */
	public static synchronized void clear() {
		// A null handler means nothing was ever scheduled, so there is nothing to cancel.
		if (handler != null) {
			for (Runnable removal : timeouts.values()) {
				handler.removeCallbacks(removal);
			}
		}
		timeouts.clear();
		callbacks.clear();
	}
}
