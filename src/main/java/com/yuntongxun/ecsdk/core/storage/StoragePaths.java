/*
 * Builds directory paths for log and trace files under the app's external files area, one
 * subdirectory per kind.
 */
package com.yuntongxun.ecsdk.core.storage;

import com.yuntongxun.ecsdk.core.connection.CoreState;

import java.io.File;

/**
 * Where log and trace files go: the app's own directory on external storage (see
 * StringUtils.isTraceAvailable).
 */
public class StoragePaths {

	public static String getLogDir() {
		return getDir("log");
	}

	public static String getTraceDir() {
		return getDir("trace");
	}

	private static String getDir(String name) {
		// getExternalFilesDir creates the named subdirectory when needed. It needs the service
		// context to be set.
		File dir = CoreState.getContext().getExternalFilesDir(name);
		return dir.getAbsolutePath();
	}
}
