/*
 * The static parse builds a new instance for each report, and its two public fields carry the
 * result.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.util.StringUtils;

/**
 * The byte progress of a file transfer, which the engine reports (IM event 25) as
 * "totalByte:progressByte", e.g. "2048:512". A missing or unreadable field stays 0.
 */
public final class ProgressParser {

	public int totalByte;
	public int progressByte;

	public static ProgressParser parse(String status) {
		ProgressParser parser = new ProgressParser();
		if (!StringUtils.isEmpty(status)) {
			// Only the first two fields are read: "2048" alone gives total 2048 and progress 0,
			// and " 2048 : 512 " is trimmed to 2048 and 512.
			String[] fields = status.split(":");
			parser.totalByte = StringUtils.parseInt(fields[0].trim(), 0);
			if (fields.length > 1) {
				parser.progressByte = StringUtils.parseInt(fields[1].trim(), 0);
			}
		}
		return parser;
	}
}
