/*
 * Checks and requests the runtime permissions the SDK depends on. Both public methods share one
 * list and getMissing, which returns the permissions not yet granted. Requesting is possible only
 * from an Activity on API 23 or later; checking works with any context and only logs.
 */
package com.yuntongxun.ecsdk.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the SDK works with: network access, and microphone and camera for voice,
 * calls and video.
 */
public final class PermissionUtils {

    private static final String TAG = ECLogger.getTag(PermissionUtils.class);

    /**
     * INTERNET and ACCESS_NETWORK_STATE are normal permissions granted at install when declared;
     * RECORD_AUDIO and CAMERA need a runtime grant.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private PermissionUtils() {
    }

    /**
     * Asks for the missing ones when the context is an Activity; other contexts cannot ask.
     */
    public static void requestPermissions(Context context) {
        // Below API 23 permissions are granted at install, so there is nothing to request.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = getMissing(context);
        // The request code is 0; the user's answer arrives in the Activity's
        // onRequestPermissionsResult, not here.
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    /**
     * Logs each permission not granted; the features that need it fail later.
     */
    public static void checkPermissions(Context context) {
        // Nothing is requested here; each missing permission is only logged.
        for (String permission : getMissing(context)) {
            ECLogger.error(TAG, "permission not granted: %s", permission);
        }
    }

    private static List<String> getMissing(Context context) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Keeps only the permissions not granted, in list order.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
