package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECLiveStreamManager;

/**
 * Client-side live-stream manager handed out by ECSdkCore2.getLiveStreamManager.
 */
public class LiveStreamController implements ECLiveStreamManager {

	/** Called by ECSdkCore2.release(); the controller holds nothing to let go of. */
	public void destory() {
	}
}
