package com.yuntongxun.ecsdk;

/**
 * @Description: 描述用户状态
 */
public enum ECPresenceType {
	/** 开启免打扰状态*/
	DO_NOT_DISTURB,
	/** 离开状态*/
	LEAVE,
	/** 繁忙状态*/
	BUSY,
	/** 用户隐身 */
	STEALTH,
}
