package com.yuntongxun.ecsdk.core.service;

/**
 * Service-side object behind ICooperateService, held by CoreState.
 */
public class CooperServiceStub extends ICooperateService.Stub {

	/**
	 * Called by CoreState.release(). The stub holds no resources of its own.
	 */
	public void destroy() {
	}
}
