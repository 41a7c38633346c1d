package com.yuntongxun.ecsdk.core.service;

/**
 * Service-side object behind ILiveStreamService, held by CoreState.
 */
public class LiveStreamServiceStub extends ILiveStreamService.Stub {

	/**
	 * Called by CoreState.release(). The stub holds no resources of its own.
	 */
	public void destroy() {
	}
}
