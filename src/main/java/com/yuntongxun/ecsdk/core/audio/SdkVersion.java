/*
 * Tells whether the device's Android API level is at least the given one.
 */
package com.yuntongxun.ecsdk.core.audio;

import android.os.Build;

/**
 * 系统版本判断
 */
final class SdkVersion {

    static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
