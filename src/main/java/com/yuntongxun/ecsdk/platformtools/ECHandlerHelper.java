/*
 * The UI side is one static Handler on the main looper, created on first use. Each instance starts
 * its own HandlerThread and a Handler bound to that thread's looper.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread through the static methods, or to a worker thread that each
 * instance starts for itself. Quitting the instance's looper ends its thread.
 */
public class ECHandlerHelper {

	private static Handler uiHandler;

	private final HandlerThread thread;

	private final Handler handler;

	public ECHandlerHelper() {
		thread = new HandlerThread("ECHandlerHelper");
		thread.start();
		// HandlerThread.getLooper waits until the started thread has prepared its looper, so start
		// has to come first.
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Synchronized so that two first callers on different threads cannot each create a handler.
	 */
	private static synchronized Handler getUiHandler() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	public static boolean postRunnOnUI(Runnable runnable) {
		return getUiHandler().post(runnable);
	}

	public static boolean postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
		return getUiHandler().postDelayed(runnable, delayMillis);
	}

	/**
	 * Runs the runnable on this instance's worker thread.
	 */
	public boolean postRunnOnThead(Runnable runnable) {
		return handler.post(runnable);
	}

	public Looper getLooper() {
		return thread.getLooper();
	}
}
