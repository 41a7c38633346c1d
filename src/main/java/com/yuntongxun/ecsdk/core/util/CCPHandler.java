/*
 * Wraps a MessageHandler bound to the calling thread's looper, or to a given looper, and posts
 * runnables on it. It keeps a map from each runnable to the TimedTask that wraps it, held weakly.
 * putTask and removeTask, as MessageHandler.Callback methods, keep that map current, and cancel
 * uses it to take the wrapper off the handler.
 */
package com.yuntongxun.ecsdk.core.util;

import android.os.Looper;
import android.os.Message;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.log.TraceUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class CCPHandler implements MessageHandler.Callback {

    private static final String TAG = ECLogger.getTag(CCPHandler.class);

    private MessageHandler handler;
    private ConcurrentHashMap<Runnable, WeakReference<TimedTask>> taskMap = new ConcurrentHashMap<Runnable, WeakReference<TimedTask>>();
    public CCPHandler() {
        handler = new MessageHandler(this);
        // Only logs an error with the current stack; the handler is still built on the initThread
        // looper.
        if (handler.getLooper().getThread().getName().equals("initThread")) {
          ECLogger.error(TAG, "CCPHandler can not init handler with initThread looper, stack %s", new TraceUtil());
        }
    }

    public CCPHandler(Looper looper) {
        handler = new MessageHandler(looper, this);
        if (handler.getLooper().getThread().getName().equals("initThread")) {
            ECLogger.error(TAG, "CCPHandler can not init handler with initThread looper, stack %s", new TraceUtil());
        }
    }

    @Override
    public String toString() {
        return "CCPHandler(" + super.getClass().getName() + ")";
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public final void putTask(Runnable runnable, TimedTask timedTask) {
        // A weak reference is stored, so the map alone does not keep a TimedTask alive.
        taskMap.put(runnable, new WeakReference<TimedTask>(timedTask));
    }

    @Override
    public final void removeTask(Runnable runnable, TimedTask timedTask) {
        WeakReference<TimedTask> task;
        // Removes the entry only when it still points at this same TimedTask, so a newer wrapper
        // for the same runnable stays registered. A cleared reference leaves the entry in place.
        if((task = taskMap.get(runnable)) != null) {
            if(task.get() == null) {
                return;
            }

            if(task.get() == timedTask) {
                taskMap.remove(runnable);
                return;
            }
        }
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public final void cancel(Runnable runnable) {
        if(runnable == null) {
            return;
        }
        WeakReference<TimedTask> timedTaskRef;
        // removeCallbacks is given the stored TimedTask rather than the runnable itself. The map
        // entry is dropped whether or not a wrapper was found.
        if((timedTaskRef = taskMap.get(runnable)) != null ) {
            if(timedTaskRef.get() != null) {
                handler.removeCallbacks(timedTaskRef.get());
                ECLogger.debug(TAG, "removeCallbacks %s ", runnable);
            }
        }
        taskMap.remove(runnable);
    }
}
