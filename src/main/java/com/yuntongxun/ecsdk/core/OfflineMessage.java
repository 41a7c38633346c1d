/*
 * Mutable holder that pairs an offline message's raw JSON text with an int processing status.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 同步到的一条离线消息：原始数据与处理状态
 */
public class OfflineMessage {
	public String json;
	public int status;
}
