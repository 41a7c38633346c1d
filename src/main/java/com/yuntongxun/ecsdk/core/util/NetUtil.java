/*
 * Reports the active network as an ECNetworkType ordinal and caches the last value read. Reading
 * maps the connectivity type first and, for mobile networks, the radio subtype. getNetworkType
 * re-reads only while the cache says "none", so any other value stays until refreshNetworkType is
 * called again.
 */
package com.yuntongxun.ecsdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yuntongxun.ecsdk.ECNetworkType;

/**
 * The network type as the native layer and user states carry it: the ordinal of ECNetworkType
 * (0 none, 1 WiFi, 2 4G, 3 3G, 4 GPRS, 5 LAN, 6 other).
 */
public final class NetUtil {

    /**
     * The type read by the last refresh.
     */
    private static int networkType = ECNetworkType.ECNetworkType_NONE.ordinal();

    private NetUtil() {
    }

    /**
     * Reads the active network again.
     */
    public static void refreshNetworkType(Context context) {
        // Overwrites the cache with the current network, including "none" when disconnected.
        networkType = readNetworkType(context).ordinal();
    }

    /**
     * The type read by the last refresh; refreshes first while it is still "none".
     */
    public static int getNetworkType(Context context) {
        // While the cache is "none" every call reads the network again, so coming online is picked
        // up. A cached WiFi or mobile value is not re-read here, so losing the network shows only
        // after a refresh.
        if (networkType == ECNetworkType.ECNetworkType_NONE.ordinal()) {
            refreshNetworkType(context);
        }
        return networkType;
    }

    /**
     * A code outside the range counts as other.
     */
    public static ECNetworkType toNetworkType(int code) {
        ECNetworkType[] types = ECNetworkType.values();
        // Codes past the enum's end or below zero map to Other; e.g. with seven constants, 9 and
        // -1 both give Other.
        return (code >= 0 && code < types.length) ? types[code] : ECNetworkType.ECNetworkType_Other;
    }

    /**
     * NetworkInfo and its getters are deprecated in newer platform levels.
     */
    @SuppressWarnings("deprecation")
    private static ECNetworkType readNetworkType(Context context) {
        // A null context or missing service ends as NONE, the same as being offline.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return ECNetworkType.ECNetworkType_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ECNetworkType.ECNetworkType_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ECNetworkType.ECNetworkType_LAN;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are graded by radio subtype rather than reported as one type.
                return mobileType(info.getSubtype());
            default:
                return ECNetworkType.ECNetworkType_Other;
        }
    }

    /**
     * LTE is 4G; UMTS, HSPA and EVDO variants and EHRPD are 3G; GPRS, EDGE, CDMA and 1xRTT are
     * GPRS. Any subtype not listed, such as NR, maps to Other.
     */
    private static ECNetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ECNetworkType.ECNetworkType_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ECNetworkType.ECNetworkType_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return ECNetworkType.ECNetworkType_GPRS;
            default:
                return ECNetworkType.ECNetworkType_Other;
        }
    }
}
