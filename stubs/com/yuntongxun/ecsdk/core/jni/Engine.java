// Stands in for the native engine (signalling client, media engine, voice changer) that the real
// SDK loads as a native library. It answers in memory, as the engine and its service would for
// one device.
package com.yuntongxun.ecsdk.core.jni;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State shared by the stand-in classes: the Java callbacks the SDK registered, the worker thread
 * the engine answers on, serial numbers and the logged-in account.
 */
final class Engine {

	private static final String TAG = "Engine";

	// Answer codes the stand-in classes share.
	/** The service's code for a request carried out. */
	static final int OK = 200;
	/** Not allowed: not the sender, not the creator, a wrong password, a mic held by another. */
	static final int FORBIDDEN = 403;
	/** The service has no such message, file, meeting or member. */
	static final int NOT_FOUND = 404;
	/** The code the SDK gives a request it cannot make yet: here, no account is logged in. */
	static final int NO_SESSION = 170000;
	/** A file that cannot be read, decoded or written (the SDK's own code for file errors). */
	static final int FILE_ERROR = 170011;
	/** Invalid parameters: a login without app key, token or user id, a request not understood. */
	static final int INVALID_PARAMS = 170012;

	/**
	 * Answers leave the worker this long after their request, as after a round trip to the
	 * service. Callers file their callback entries once the request has returned.
	 */
	private static final long LATENCY_MS = 50L;

	/** Registered by NativeInterface.setCallBackParams (ECSdkCore.eventCallBack). */
	static Callback core;
	/** Registered by IMNativeInterface.setIMCallBackParams (MessageManager.onIMServiceCallBack). */
	static Callback im;
	/** Registered by IGroupNative.setGroupCallBackParams (GroupNativeService.onGroupServiceCallback). */
	static Callback group;
	/** Registered by IMCMMessageNative (ConsultationManager.onMCMMessageServiceCallback). */
	static Callback mcm;
	/** Registered by IMeetingNativeInterface (MultiMeetingService.onMeetingServiceCallback). */
	static Callback meeting;
	/** Registered by IVoIPNative.setVoIPCallBackParams (VoipCallHandler.onVoIPServiceCallback). */
	static Callback voip;

	/** The account logged in through NativeInterface.connectToCCP, null when offline. */
	static volatile String account;

	private static final AtomicInteger serials = new AtomicInteger();

	private static final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor(runnable -> {
				Thread thread = new Thread(runnable, "engine-worker");
				thread.setDaemon(true);
				return thread;
			});

	private Engine() {
	}

	/** Serial numbers start at 1: 0 marks an event that answers no request. */
	static int nextSerial() {
		return serials.incrementAndGet();
	}

	/** A request's immediate result, in the form RetValueResult.parse reads. */
	static String accepted(int serialNumber) {
		return "retvalue:0, serialNum:" + serialNumber;
	}

	/** A request refused at once with code; no answer follows. */
	static String refused(int code) {
		return "retvalue:" + code + ", serialNum:0";
	}

	/** Runs task on the worker thread, after the round trip. */
	static void post(Runnable task) {
		worker.schedule(task, LATENCY_MS, TimeUnit.MILLISECONDS);
	}

	/** Calls the registered method with args on the worker thread; nothing when none is registered. */
	static void post(final Callback callback, final Object... args) {
		if (callback != null) {
			post(() -> callback.invoke(args));
		}
	}

	/**
	 * Answers a request through a callback of the shape (int event, String data, int code, int
	 * serialNumber), which the core, group, desk and meeting callbacks share. The IM callback takes
	 * the account as a fifth argument.
	 */
	static void reply(Callback callback, int event, String data, int code, int serialNumber) {
		if (callback == null) {
			return;
		}
		if (callback.arity() == 5) {
			post(callback, event, data, code, serialNumber, account);
		} else {
			post(callback, event, data, code, serialNumber);
		}
	}

	/**
	 * Takes a request answered by event on callback: returns its serial number at once and sends
	 * the answer, data with code, after.
	 */
	static String request(Callback callback, int event, String data, int code) {
		int serialNumber = nextSerial();
		reply(callback, event, data, code, serialNumber);
		return accepted(serialNumber);
	}

	/**
	 * Resolves target's method by name and JNI signature, as the engine's GetMethodID does, and
	 * throws NoSuchMethodError when there is none.
	 */
	static Callback register(Object target, String methodName, String signature) {
		try {
			ClassLoader loader = target.getClass().getClassLoader();
			List<Class<?>> params = new ArrayList<>();
			int[] pos = {1};
			while (signature.charAt(pos[0]) != ')') {
				params.add(type(signature, pos, loader));
			}
			pos[0]++;
			Class<?> returnType = type(signature, pos, loader);
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(methodName, params.toArray(new Class<?>[0]));
					if (method.getReturnType() == returnType) {
						method.setAccessible(true);
						return new Callback(target, method);
					}
				} catch (NoSuchMethodException ignored) {
				}
			}
		} catch (ClassNotFoundException | RuntimeException e) {
			Log.e(TAG, "bad signature " + signature, e);
		}
		// JNI's GetMethodID returns null and leaves a pending NoSuchMethodError for the native
		// caller to check, but this stub throws the error at once on the calling Java thread, also
		// when the signature itself cannot be read.
		throw new NoSuchMethodError(target.getClass().getName() + "." + methodName + signature);
	}

	/** Reads one JNI type descriptor at pos[0] and moves past it. */
	private static Class<?> type(String signature, int[] pos, ClassLoader loader)
			throws ClassNotFoundException {
		char c = signature.charAt(pos[0]++);
		switch (c) {
		case 'Z': return boolean.class;
		case 'B': return byte.class;
		case 'C': return char.class;
		case 'S': return short.class;
		case 'I': return int.class;
		case 'J': return long.class;
		case 'F': return float.class;
		case 'D': return double.class;
		case 'V': return void.class;
		case 'L': {
			int end = signature.indexOf(';', pos[0]);
			String name = signature.substring(pos[0], end).replace('/', '.');
			pos[0] = end + 1;
			return Class.forName(name, false, loader);
		}
		case '[':
			return java.lang.reflect.Array.newInstance(type(signature, pos, loader), 0).getClass();
		default:
			throw new IllegalArgumentException("descriptor " + c);
		}
	}

	/** A registered Java method and the object it is called on. */
	static final class Callback {
		private final Object target;
		private final Method method;

		private Callback(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		int arity() {
			return method.getParameterCount();
		}

		/**
		 * Calls the method on the current thread. An exception it throws is logged and dropped,
		 * as the engine does with a pending Java exception after a callback.
		 */
		Object invoke(Object... args) {
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "callback " + method.getName() + " threw", e.getCause());
			} catch (IllegalAccessException | IllegalArgumentException e) {
				Log.e(TAG, "callback " + method.getName() + " failed", e);
			}
			return null;
		}
	}

	/** Runs task on the worker thread after delayMs: the ring time of the VoIP stand-in's peer. */
	static void postVoipLater(Runnable task, long delayMs) {
		worker.schedule(task, delayMs, TimeUnit.MILLISECONDS);
	}

	/** A new call id (VoIP calls and meeting calls). */
	static String newCallId() {
		return String.format("%016x", (long) nextSerial());
	}

	/** A JSON object of the key/value pairs given in turn. */
	static JSONObject json(Object... pairs) {
		JSONObject json = new JSONObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			put(json, (String) pairs[i], pairs[i + 1]);
		}
		return json;
	}

	/** json.put without the checked exception (thrown only for numbers that are not finite). */
	static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** text in Base64, as the Java side decodes msgDomain and remarks; "" for null. */
	static String base64(String text) {
		return text == null ? "" : Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
