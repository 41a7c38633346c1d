// Stands in for the native engine's voice changer. It answers in memory, as the engine would for
// one device.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;

/**
 * Voice changer. changeVoice returns a serial number at once; the result reaches the callback on
 * the worker thread (ChatServiceStub hands it on as onAck(serialNumber, code)).
 */
public class ISoundTouch {

	public interface Callback {
		void onVoiceChanged(int serialNumber, int code);
	}

	private volatile Callback callback;
	private volatile int pendingSerialNumber = -1;

	public ISoundTouch(Callback callback) {
		this.callback = callback;
	}

	/** The change under way, -1 when none. */
	public int getPendingSerialNumber() {
		return pendingSerialNumber;
	}

	public int changeVoice(Parameters params) {
		final int serialNumber = Engine.nextSerial();
		pendingSerialNumber = serialNumber;
		Engine.post(() -> {
			pendingSerialNumber = -1;
			Callback target = callback;
			if (target != null) {
				target.onVoiceChanged(serialNumber, Engine.NOT_SERVED);
			}
		});
		return serialNumber;
	}

	public void release() {
		callback = null;
	}
}
