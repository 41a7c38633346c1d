package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECLiveStreamManager;

/**
 * Client-side live-stream manager handed out by ClientCore.getLiveStreamManager.
 */
public class LiveStreamController implements ECLiveStreamManager {

	/** Called by ClientCore.release(); the controller holds nothing to let go of. */
	public void destroy() {
	}
}
