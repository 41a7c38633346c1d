/*
 * Holds one process-wide application context, set while the SDK starts and cleared with null.
 */
package com.yuntongxun.ecsdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application context while the SDK is initialised.
 */
public final class AppContext {

    /**
     * Static, so it is shared by every caller in the process.
     */
    private static Context context;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    /**
     * null clears it.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * True when the app is built debuggable; false while no context is set.
     */
    public static boolean isDebugMode() {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
