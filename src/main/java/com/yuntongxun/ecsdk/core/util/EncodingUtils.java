/*
 * Decodes Base64 user data from call signalling into raw bytes.
 */
package com.yuntongxun.ecsdk.core.util;

import android.util.Base64;

/**
 * Base64 for user data carried in call signalling.
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        // DEFAULT uses the standard alphabet.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
