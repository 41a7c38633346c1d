package com.yuntongxun.ecsdk.core.video;

/**
 * A render kept per user in the call manager's render map.
 */
public interface VideoRenderer {

	/** Drops the render's view and frame state; called when the render leaves the map. */
	void release();
}
