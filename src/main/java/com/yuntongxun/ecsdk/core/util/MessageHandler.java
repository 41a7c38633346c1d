/*
 * Wraps every Runnable sent through this Handler in a TimedTask before it is queued, and keeps the
 * Callback told of each Runnable to TimedTask pair. sendMessageAtTime registers the pair through
 * putTask; when the TimedTask finishes it calls onFinished, which removes the pair. Plain messages
 * without a Runnable pass through unchanged and are handed to the Callback's handleMessage.
 */
package com.yuntongxun.ecsdk.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that runs every posted Runnable inside a TimedTask and tells its Callback which
 * TimedTask wraps which Runnable, from posting until the task has run.
 */
public class MessageHandler extends Handler implements TimedTask.Callback {

    /**
     * Receives the messages and the Runnable to TimedTask pairs.
     */
    public interface Callback {
        void handleMessage(Message msg);

        void putTask(Runnable runnable, TimedTask timedTask);

        void removeTask(Runnable runnable, TimedTask timedTask);
    }

    /**
     * Receives both the messages and the task bookkeeping.
     */
    private final Callback callback;

    /**
     * Uses the looper of the calling thread.
     */
    public MessageHandler(Callback callback) {
        super(Looper.myLooper());
        this.callback = callback;
    }

    public MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    /**
     * post and postDelayed all end here. A message carrying a Runnable is replaced by one carrying
     * the TimedTask that wraps it; the token (obj) and what are kept.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        Runnable runnable = msg.getCallback();
        // Messages without a Runnable go straight through, and a TimedTask is not wrapped a second
        // time.
        if (runnable == null || runnable instanceof TimedTask) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
        // The task is given the Runnable, the token, this handler, the looper's thread and this as
        // its finish callback.
        TimedTask task = new TimedTask(runnable, msg.obj, this, getLooper().getThread(), this);
        // The pair is registered before the message is queued, so removeTask can never arrive
        // ahead of putTask.
        callback.putTask(runnable, task);
        // Message.obtain sets this handler as target and the TimedTask as the Runnable the looper
        // will run.
        Message wrapped = Message.obtain(this, task);
        wrapped.what = msg.what;
        // The token is kept so calls that remove messages by token still match the wrapped
        // message.
        wrapped.obj = msg.obj;
        return super.sendMessageAtTime(wrapped, uptimeMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    @Override
    public void onFinished(Runnable task, TimedTask timedTask) {
        // Called by a TimedTask once it has run, so the Callback drops its pair.
        callback.removeTask(task, timedTask);
    }
}
