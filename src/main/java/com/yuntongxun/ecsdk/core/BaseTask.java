/*
 * Abstract base for tasks that hold an Android Context and process one account id.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

public abstract class BaseTask {

    protected Context context;

    protected abstract void process(String accountSid);

    protected BaseTask(Context ctx) {
        context = ctx;
    }

}
