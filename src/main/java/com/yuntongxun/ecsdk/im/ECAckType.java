package com.yuntongxun.ecsdk.im;

/**
 * 审核申请或邀请的应答。Crosses the group service as its name; native gets the ordinal.
 */
public enum ECAckType {

	/**
	 * 拒绝
	 */
	REJECT,

	/**
	 * 同意
	 */
	AGREE
}
