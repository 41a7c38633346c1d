/*
 * Computes MD5 digests and renders them as lowercase hex.
 */
package com.yuntongxun.ecsdk.core.util;

import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String digest(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                // Masking with 0xff turns a negative byte into 0..255, so each byte gives exactly
                // two hex digits; e.g. byte -1 gives "ff" and byte 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // every Java runtime provides MD5
            throw new IllegalStateException(e);
        }
    }
}
