/*
 * Applies the trace setting to both the Java logger and native tracing. applyTraceFlag sets the
 * logger level and, when a user agent exists and logging is on, creates the per-account log file
 * and hands it to ECLogger. It then gathers trace level, policy and timeout from the user agent
 * and passes them, with the trace directory and account file name, to the native layer.
 * getCallerTrace formats the SDK frames of the current call stack.
 */
package com.yuntongxun.ecsdk.core.log;

import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.storage.StoragePaths;
import com.yuntongxun.ecsdk.core.util.StringUtils;

import java.io.File;

/**
 * Trace 工具类
 */
public class TraceUtil {

	private static final String TAG = ECLogger.getTag(TraceUtil.class);

	/**
	 * Tracing is turned on only when a user agent exists and its trace policy enables it.
	 */
	public static void enableTraceFromSettings() {
		applyTraceFlag(UserAgentManager.isCreated()
				&& UserAgentManager.isTraceEnabled());
	}

	public static void applyTraceFlag(boolean traceFlag) {
		ECLogger.debug(TAG, "[setTraceFlag] enabled :" + traceFlag);
		// When trace is unavailable, neither the logger level nor native tracing is touched.
		if (!StringUtils.isTraceAvailable()) {
			return ;
		}
		// The DEBUG_LOG meta-data flag turns logging on even when traceFlag is false.
		boolean enabled = (traceFlag || CoreState
				.hasMetaDataFlag("DEBUG_LOG"));
		try {
			// 0 logs every level, 4 logs errors only
			ECLogger.setLogLevel(enabled ? 0 : 4);
			if (UserAgentManager.isCreated() && enabled ) {
				try {
					String user = UserAgentManager.getAccountSid();
					if (user == null) {
						user = "NONE_USER";
					}
					
					// The file is created beforehand because setUpOutputStream does nothing for a
					// file that does not exist.
					File tempFile = new File(StoragePaths.getLogDir(), StringUtils
							.getLogFileName(user));
					if (!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    ECLogger.setUpOutputStream(tempFile.getAbsolutePath(),
							"android 5.3.1 rev 1",
							user);
				} catch (Exception e) {
					ECLogger.errorWithException(TAG, e, "get Exception");
				}
			}
		} catch (Exception e) {
			ECLogger.errorWithException(TAG, e, "get Exception");
		}
		
		try {
			String traceDir = StoragePaths.getTraceDir();
			int traceLevel;
			// Without a user agent, trace level, policy and timeout all fall back to 0.
			if (UserAgentManager.isCreated()) {
				traceLevel = UserAgentManager.getTraceLevel();
			} else {
				traceLevel = 0;
			}
			int policy;
			if (UserAgentManager.isCreated()) {
				policy = UserAgentManager.getTracePolicy();
			} else {
				policy = 0;
			}
			int timeout;
			if (UserAgentManager.isCreated()) {
				timeout = UserAgentManager.getTraceTimeout();
			} else {
				timeout = 0;
			}
			// Native tracing has its own override, the TRACE_LOG flag, separate from DEBUG_LOG for
			// the Java logger.
			boolean enableTrace = (traceFlag || CoreState
					.hasMetaDataFlag("TRACE_LOG"));
			int tmpLevel = CoreState.getMetaDataInt("LOG_LEVEL");
			// A positive LOG_LEVEL meta-data value wins; otherwise traceLevel is used. For example,
			// LOG_LEVEL 0 and traceLevel 3 give level 3.
			int level = (tmpLevel > 0) ? tmpLevel : traceLevel;
			String user = UserAgentManager.getAccountSid();
			if (user == null) {
				user = "NONE_USER";
			}
			// Passing the same derived file name as the Java log file ties both outputs to one
			// account name.
			user = StringUtils.getLogFileName(user);
			NativeInterface.setTraceFlag(enableTrace, traceDir, level, user, "",
					policy, timeout);
		} catch (Exception e) {
			ECLogger.errorWithException(TAG, e, "get Exception");
		}
	}

	public static String getCallerTrace() {
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		// The first three frames are skipped, so a stack of fewer than four frames gives an empty
		// string.
		if (stackTrace == null || stackTrace.length < 4) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 3; i < stackTrace.length; i++) {
			if (stackTrace[i].getClassName().contains("com.yuntongxun.ecsdk")) {
				buf.append("[");
				// substring(15) drops the first 15 characters, e.g.
				// "com.yuntongxun.ecsdk.core.log.TraceUtil" becomes "ecsdk.core.log.TraceUtil".
				buf.append(stackTrace[i].getClassName().substring(15));
				buf.append(":");
				buf.append(stackTrace[i].getMethodName());
				buf.append("(").append(stackTrace[i].getLineNumber()).append(")")
						.append("]");
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the SDK frames of the stack at the point where toString is called.
	 */
	@Override
	public String toString() {
		return getCallerTrace();
	}

}
