/*
 * Lets subclasses tell listeners that a keyed value changed. Listeners added here are registered
 * with the main looper, so each dispatch posts onEvent calls to the main thread instead of running
 * them on the caller's thread.
 */
package com.yuntongxun.ecsdk.core.store;

import android.os.Looper;

public abstract class CallbackManager {
    private final EventDispatcher<StringListener, String> listeners = new EventDispatcher<StringListener, String>() {
        protected final void dispatchEvent(CallbackManager.StringListener listener, String event) {
            listener.onEvent(event);
        }
    };

    private final EventDispatcher<Object, String> emptyListeners = new EventDispatcher<Object, String>() {
        protected final void dispatchEvent(Object listener, String event) {
        }
    };

    /**
     * Adding the same listener twice has no effect, because the dispatcher keeps the first entry.
     */
    public final void addListener(StringListener listener) {
        this.listeners.register(listener, Looper.getMainLooper());
    }

    public final void removeListener(StringListener listener) {
        this.listeners.unregister(listener);
    }

    /**
     * Every listener receives the literal key "*".
     */
    public final void dispatchAll() {
        this.listeners.addEvent("*");
        this.listeners.dispatchEvents();
    }

    public final void dispatchToListeners(String key) {
        this.listeners.addEvent(key);
        this.listeners.dispatchEvents();
    }

    public interface StringListener {
        void onEvent(String key);
    }

}
