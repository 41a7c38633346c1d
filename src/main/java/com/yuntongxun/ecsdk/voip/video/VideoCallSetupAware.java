/*
 * Implemented here by ECCaptureView; the single method takes the call's ECVoIPSetupManager.
 */
package com.yuntongxun.ecsdk.voip.video;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * A capture view that is handed the call's setup manager when it becomes the capture view.
 */
public interface VideoCallSetupAware {

	void setCallSetupService(ECVoIPSetupManager setupManager);
}
