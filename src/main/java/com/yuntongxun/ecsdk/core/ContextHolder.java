/*
 * Base class that keeps the Context given at construction for subclasses.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

/**
 * 应用程序上下文句柄
 */
public class ContextHolder {

	protected Context context;

	protected ContextHolder(Context context) {
		this.context = context;
	}
}
