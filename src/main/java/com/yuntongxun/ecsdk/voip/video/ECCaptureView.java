/*
 * Camera preview surface that remembers which camera was requested, so the video side can read it
 * back through getCameraIndex.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * SurfaceView that shows the local camera's preview. It keeps the camera last chosen through
 * selectCamera; the VideoController reopens the camera it names.
 */
public class ECCaptureView extends SurfaceView implements VideoCallSetupAware {

	private int cameraIndex;

	public ECCaptureView(Context context) {
		super(context);
	}

	public ECCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallSetupService(ECVoIPSetupManager setupManager) {
	}

	public void setCaptureParams(int cameraIndex, int capabilityIndex, int fps, ECVoIPSetupManager.Rotate rotate) {
		// Only the camera index is kept; capabilityIndex, fps and rotate leave no state here. The
		// index is 0 until this method is called.
		this.cameraIndex = cameraIndex;
	}

	public int getCameraIndex() {
		return cameraIndex;
	}
}
