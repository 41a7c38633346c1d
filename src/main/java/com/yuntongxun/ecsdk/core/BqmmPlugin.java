/*
 * A BaseTask built from a Context whose process step receives an app key and writes one debug
 * line.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.log.ECLogger;

/**
 * Plain stand-in for an outside expression plugin, which is not part of this build. ClientCore
 * posts it with the app key the plugin would start with; here it only logs that none is present.
 */
public class BqmmPlugin extends BaseTask {

	private static final String logTag = ECLogger.getTag(BqmmPlugin.class);

	protected BqmmPlugin(Context context) {
		super(context);
	}

	/**
	 * final, so subclasses cannot replace this step.
	 */
	@Override
	protected final void process(String appKey) {
		ECLogger.debug(logTag, "expression plugin not present, nothing to initialise");
	}
}
