// Stands in for the native engine's instant-messaging interface. It answers in memory, as the
// engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

/**
 * IM requests. Their answers reach the method registered by setIMCallBackParams,
 * MessageManager.onIMServiceCallBack(int event, String target, int code, int serialNumber,
 * String account), whose events ChatServiceStub.intercept reads.
 */
public class IMNativeInterface {

	public static void setIMCallBackParams(Object target, String methodName, String signature) {
		Engine.im = Engine.register(target, methodName, signature);
	}

	/** Delete, revoke and read: answered by event 257, read as onRetry(serialNumber, code). */
	public static String operateMessage(String version, String msgId, int type) {
		return Engine.request(Engine.im, 257);
	}

	/** Answered by event 33, read as onProgress(serialNumber, code). */
	public static String setTopContact(String contact, boolean isTop) {
		return Engine.request(Engine.im, 33);
	}

	/** Answered by event 258, the top sessions JSON read as onFileEvent(serialNumber, code, json). */
	public static String getTopContact() {
		return Engine.request(Engine.im, 258);
	}

	/** Nothing is being sent, so there is nothing to cancel. */
	public static void cancelSendMessage(int serialNumber) {
	}

	/** Answered by event 260, the receipts JSON read as onTextEvent(serialNumber, code, json). */
	public static String queryMessageReceipt(String msgId, String version) {
		return Engine.request(Engine.im, 260);
	}

	/**
	 * The token comes as event 544 (onNotice(serialNumber, token)), which carries no result code,
	 * so a request that is not served is refused at once.
	 */
	public static String getRedpacketToken() {
		return Engine.refused(Engine.NOT_SERVED);
	}

	/** Answered by event 20, read as the send result. */
	public static String sendMessage(String to, int msgType, String content, String userData,
			String extOpts, boolean anonymity) {
		return Engine.request(Engine.im, 20);
	}

	/** Answered by event 20, read as the send result. */
	public static String sendFileMessage(String to, int msgType, String localPath, String fileName,
			String userData, String extOpts, boolean anonymity) {
		return Engine.request(Engine.im, 20);
	}

	/** Answered by event 28, read as the download result. */
	public static String downloadFile(String remoteUrl, String msgId, String localPath, int msgType) {
		return Engine.request(Engine.im, 28);
	}

	/** Answered by event 7; the group service keeps the flag (IGroupNative). */
	public static String setGroupAnonymity(String groupId, boolean anonymity) {
		return IGroupNative.setGroupAnonymity(groupId, anonymity);
	}
}
