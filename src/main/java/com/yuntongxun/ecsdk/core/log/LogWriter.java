/*
 * Appends one entry to the stream as a timestamp, the type and the message, ending with CRLF.
 * Nothing is written for a null stream or when key, type or message is empty; writing locks the
 * stream so concurrent entries do not interleave, and each entry is flushed at once.
 */
package com.yuntongxun.ecsdk.core.log;

import android.text.format.DateFormat;

import com.yuntongxun.ecsdk.core.util.StringUtils;

import java.io.PrintStream;

/**
 * 日志写入工具.定于本地日志文件内容结构。
 */
public final class LogWriter {

	public static void write(PrintStream stream, byte[] key, String type,
			String log) {
		if (stream == null || StringUtils.isEmpty(key)
				|| StringUtils.isEmpty(type) || StringUtils.isEmpty(log)) {
			return;
		}
		synchronized (stream) {
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(DateFormat.format("MM-dd kk:mm:ss",
					System.currentTimeMillis()));
			sbBuilder.append(" ").append(type).append(" ").append(log);
			try {
				stream.write(sbBuilder.toString().getBytes());
				stream.write("\r\n".getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			stream.flush();
		}
	}

}
