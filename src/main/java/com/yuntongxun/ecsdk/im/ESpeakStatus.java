/*
 * Maps each group speaking state to the integer operation code that getOperation returns; each
 * constant fixes its own code, which does not come from its ordinal.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 群组成员禁言状态，带操作码；对应{@link com.yuntongxun.ecsdk.ECGroupManager.ESpeakStatus}
 */
public enum ESpeakStatus {

	/**
	 * 允许发言，操作码1
	 */
	ENABLE_SPEAK(1),

	/**
	 * 禁止发言，操作码2
	 */
	PROHIBIT_SPEAK(2);

	private final int operation;

	ESpeakStatus(int operation) {
		this.operation = operation;
	}

	public int getOperation() {
		return operation;
	}
}
