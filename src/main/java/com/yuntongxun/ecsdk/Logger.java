/*
 * Its single static method, i, passes the tag and message unchanged to ECLogger.info.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.log.ECLogger;

/**
 * Short name for the SDK log; it writes through ECLogger.
 */
public final class Logger {

    public static void i(String tag, String message) {
        ECLogger.info(tag, message);
    }
}
