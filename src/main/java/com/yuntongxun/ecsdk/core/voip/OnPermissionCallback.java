/*
 * Listener with no arguments; it says nothing about which device or permission failed.
 */
package com.yuntongxun.ecsdk.core.voip;

/**
 * Told when the call cannot use the device (microphone or camera) for lack of permission.
 */
public interface OnPermissionCallback {

	void onPermissionFail();
}
