/*
 * Implements ECCooperateManager with no fields and no methods of its own beyond the
 * package-private constructor.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECCooperateManager;
import com.yuntongxun.ecsdk.core.service.ICooperateService;

/**
 * Client-side cooperate manager, built by ClientCore on the service's ICooperateService.
 */
public class CooperateController implements ECCooperateManager {

	CooperateController(ICooperateService service) {
	}
}
