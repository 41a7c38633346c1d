/*
 * One-method listener for surface state; implementations must handle a null holder, which means
 * the surface is gone.
 */
package com.yuntongxun.ecsdk.core.video;

import android.view.SurfaceHolder;

/**
 * Told by a CaptureRender when its surface can be drawn on (a holder) or no longer can (null).
 */
public interface SurfaceHolderCallback {

	void onSurfaceReady(SurfaceHolder holder);
}
