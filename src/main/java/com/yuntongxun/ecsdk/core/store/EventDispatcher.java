/*
 * Queues events and delivers each pending event to every registered key. Keys bound to a Looper
 * have the call posted through a Handler on that looper, and other keys are called directly on the
 * dispatching thread. Subclasses supply dispatchEvent to decide what a delivery does, and callers
 * register keys, add events, then call dispatchEvents.
 */
package com.yuntongxun.ecsdk.core.store;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher<T, E> {
    private static final String TAG = ECLogger.getTag(EventDispatcher.class);
    private int suspendCount = 0;
    /**
     * Maps each key to its Looper, or to a plain Object marker when no looper was given; Hashtable
     * rejects null keys and values.
     */
    private final Hashtable<T, Object> looperByKey = new Hashtable();
    /**
     * A set, so an event queued twice before one dispatch is delivered only once.
     */
    private final CopyOnWriteArraySet<E> pendingEvents = new CopyOnWriteArraySet();

    public final void register(T key, Looper looper) {
        if(!this.looperByKey.containsKey(key)) {
            if(looper != null) {
                this.looperByKey.put(key, looper);
            } else {
                this.looperByKey.put(key, new Object());
            }

        }
    }

    public final boolean addEvent(E event) {
        return this.pendingEvents.add(event);
    }

    public final void unregister(T key) {
        this.looperByKey.remove(key);
    }

    public final void dispatchEvents() {
        // While suspendCount is positive nothing is delivered and pending events stay queued.
        if(this.suspendCount > 0) {
            return;
        }
        HashSet<T> keys;
        // Keys are copied so registration changes during the loop do not affect this pass; with no
        // keys the pending events are kept rather than cleared.
        if((keys = new HashSet<T>(this.looperByKey.keySet())).size() > 0) {
            HashMap<Looper, Handler> handlers = new HashMap<Looper, Handler>();
            for (final T key : keys) {
                Object target = this.looperByKey.get(key);
                for (final E event : this.pendingEvents) {
                    if(event != null) {
                        if(target == null) {
                            ECLogger.error(TAG, "handle listener fatal unknown bug");
                        } else if(target instanceof Looper) {
                            // deliver on the looper the key was registered with
                            final Looper looper = (Looper) target;
                            Handler handler;
                            // One Handler is shared per looper within a single dispatch pass.
                            if((handler = handlers.get(looper)) == null) {
                                handler = new Handler(looper);
                            }

                            handlers.put(looper, handler);
                            handler.post(new Runnable() {
                                public final void run() {
                                    EventDispatcher.this.dispatchEvent(key, event);
                                    ECLogger.debug(TAG, "processEvent " + key + " , " + event);
                                }
                            });
                        } else {
                            this.dispatchEvent(key, event);
                        }
                    }
                }
            }

            // Each posted runnable captured its own key and event, so clearing here does not
            // affect deliveries still waiting on a looper.
            this.pendingEvents.clear();
        }
    }

    protected abstract void dispatchEvent(T key, E event);

}
