/*
 * Keeps no fields, so neither method has state to change, and both can be called in any order and
 * any number of times.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.graphics.Rect;

/**
 * Service-side record of where a call's remote video goes, kept by call id in CoreState. No video
 * is drawn here, so the destination rectangle is not kept.
 */
public class ViESurfaceRenderer {

	/** Sets the destination rectangle of the call's video. */
	public final void setVideoRect(Rect rect) {
	}

	public final void release() {
	}
}
