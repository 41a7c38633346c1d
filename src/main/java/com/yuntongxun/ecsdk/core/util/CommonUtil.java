package com.yuntongxun.ecsdk.core.util;

/**
 * The meeting parsers' name for StringUtils; it adds nothing.
 */
public final class CommonUtil extends StringUtils {

    private CommonUtil() {
    }
}
