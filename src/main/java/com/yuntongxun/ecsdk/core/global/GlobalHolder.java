/*
 * Keeps one process-wide RecordManager, which stays null until set; both accessors lock the class,
 * so a value set on one thread is seen by later gets on another.
 */
package com.yuntongxun.ecsdk.core.global;

import com.yuntongxun.ecsdk.core.audio.record.RecordManager;

/**
 * The voice recorder shared by the chat service stubs of the process.
 */
public class GlobalHolder {

	private static RecordManager recordManager;

	public static synchronized RecordManager getRecordManager() {
		return recordManager;
	}

	public static synchronized void setRecordManager(RecordManager manager) {
		recordManager = manager;
	}
}
