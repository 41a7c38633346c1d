/*
 * Wraps a Runnable to record where and how long it ran. It takes the thread name, id and priority
 * at creation, then measures wall-clock and thread CPU time around the call, and finally reports
 * itself to an optional callback. The two format strings lay out these recorded fields.
 */
package com.yuntongxun.ecsdk.core.util;

import android.os.Debug;
import android.os.Handler;

public final class TimedTask implements Runnable {

    private static final String FORMAT_FULL = "taskName = %s|token = %s|handler = %s|threadName = %s|threadId = %d|priority = %d|addTime = %d|delayTime = %d|usedTime = %d|cpuTime = %d|started = %b";

    private static final String FORMAT_BRIEF = "taskName = %s|addTime = %d|delayTime = %d|usedTime = %d|cpuTime = %d|started = %b";

    final Runnable task;
    final Object token;
    final String taskName;
    final Handler handler;
    final Thread thread;
    final Callback callback;

    String threadName;
    long threadId;
    int priority;

    long addTime;
    long delayTime;
    long usedTime;
    long cpuTime;
    boolean started = false;

    public TimedTask(Runnable task, Object token, Handler handler, Thread thread, Callback callback) {
        this.task = task;

        // The name is the task's class name plus any text after the first '|' in its toString. For
        // "Job|sync" the name ends in "_sync", and a '|' at position 0 is ignored.
        String taskName = task.getClass().getName();
        String runnableStr = task.toString();

        if (!StringUtils.isEmpty(runnableStr)) {
            int index = runnableStr.indexOf("|");
            if (index > 0) {
                taskName += "_" + runnableStr.substring(index + 1);
            }
        }

        this.taskName = taskName;

        this.token = token;
        this.handler = handler;
        this.thread = thread;

        if (thread != null) {
            this.threadName = thread.getName();
            this.threadId = thread.getId();
            this.priority = thread.getPriority();
        }

        this.callback = callback;
        this.addTime = System.currentTimeMillis();
    }

    @Override
    public final void run() {
        // usedTime and cpuTime first hold start readings and are then turned into durations, in
        // milliseconds and in thread CPU nanoseconds. If task.run throws, they keep the start
        // readings and the callback is not reached.
        usedTime = System.currentTimeMillis();
        cpuTime = Debug.threadCpuTimeNanos();
        started = true;

        task.run();

        usedTime = System.currentTimeMillis() - usedTime;
        cpuTime = Debug.threadCpuTimeNanos() - cpuTime;
        // The callback is optional; a null callback skips the report.
        if (callback == null) {
            return;
        }
        callback.onFinished(task, this);
    }

    public interface Callback {
        void onFinished(Runnable task, TimedTask timedTask);
    }
}
