package com.yuntongxun.ecsdk.core.voip;

import android.graphics.Rect;

/**
 * Service-side record of where a call's remote video goes, kept by call id in CoreState. It only
 * holds the destination rectangle; no video is drawn here.
 */
public class ViESurfaceRenderer {

	private final Rect destRect = new Rect();

	/** Sets the destination rectangle of the call's video. */
	public final synchronized void a(Rect rect) {
		destRect.set(rect);
	}

	public final synchronized void release() {
		destRect.setEmpty();
	}
}
