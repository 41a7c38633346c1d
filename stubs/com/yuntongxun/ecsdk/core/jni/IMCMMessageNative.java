// Stands in for the native engine's customer-service (desk) interface. It answers in memory, as
// the engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

/**
 * Desk requests. Their answers reach the method registered by setMcmMessageCallBackParams,
 * ConsultationManager.onMCMMessageServiceCallback(int cmd, String data, int status,
 * int serialNumber); cmd 1 is a request's result, read as notifyCustomerEvent(serialNumber,
 * status).
 */
public class IMCMMessageNative {

	public static void setMcmMessageCallBackParams(Object target, String methodName,
			String signature) {
		Engine.mcm = Engine.register(target, methodName, signature);
	}

	/** Start a consultation or submit satisfaction: answered by cmd 1. */
	public static String sendMCMMessage(int event, String toLine, String content, String userData,
			String accessId, String queueType, String extra) {
		return Engine.request(Engine.mcm, 1);
	}

	/** A file sent to the desk: answered by cmd 1. */
	public static String sendMCMFileMessage(String to, int msgType, String localPath, String userData) {
		return Engine.request(Engine.mcm, 1);
	}

	/** End a consultation or send a desk text: answered by cmd 1. */
	public static String sendEventMessage(int event, String toLine, String message) {
		return Engine.request(Engine.mcm, 1);
	}
}
