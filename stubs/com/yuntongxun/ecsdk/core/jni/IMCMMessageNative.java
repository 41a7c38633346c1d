// Stands in for the native engine's customer-service (desk) interface. It answers in memory, as
// the engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Desk requests. Their answers reach the method registered by setMcmMessageCallBackParams,
 * ConsultationManager.onMCMMessageServiceCallback(int cmd, String data, int status,
 * int serialNumber); cmd 1 is a request's result, read as notifyCustomerEvent(serialNumber,
 * status); cmd 2 is a message from the agent in the push format PushMessage.parseFromJson reads,
 * handed to ChatSession.onSessionEvent.
 * <p>
 * The stand-in's agent accepts the consultation it is asked for, ends an open one on request (one
 * that is not open gives Engine.NOT_FOUND), acknowledges satisfaction, and answers each message
 * sent to it with a text of its own: the text it got, or the name of the file it got (a file that
 * cannot be read gives Engine.FILE_ERROR). With no account logged in a request is refused.
 */
public class IMCMMessageNative {

	/** ConsultationManager.EventType.UserEvt_StartAsk and UserEvt_EndAsk. */
	private static final int START = 1;
	private static final int END = 2;
	/** ConsultationManager.EventType.UserEvt_SendMSG: a desk text. */
	private static final int SEND_MSG = 3;
	/** ConsultationManager.EventType.AgentEvt_SendMCM: a message from the agent. */
	private static final int AGENT_MESSAGE = 53;
	/** PushMessage's msgType of a text. */
	private static final int TEXT = 1;

	/** The agents each account has an open consultation with. */
	private static final Map<String, Set<String>> consultations = new HashMap<>();

	public static void setMcmMessageCallBackParams(Object target, String methodName,
			String signature) {
		Engine.mcm = Engine.register(target, methodName, signature);
	}

	/** Start a consultation (event 1) or submit satisfaction (event 21): answered by cmd 1. */
	public static synchronized String sendMCMMessage(int event, String toLine, String content,
			String userData, String accessId, String queueType, String extra) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		if (event == START) {
			consultations.computeIfAbsent(account, k -> new HashSet<>()).add(toLine);
		}
		return answer(Engine.OK, null, null);
	}

	/** A file sent to the desk: answered by cmd 1; the agent then names the file in cmd 2. */
	public static String sendMCMFileMessage(String to, int msgType, String localPath, String userData) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		if (IMNativeInterface.read(localPath) == null) {
			return answer(Engine.FILE_ERROR, null, null);
		}
		return answer(Engine.OK, to, new File(localPath).getName());
	}

	/**
	 * End a consultation (event 2) or send a desk text (event 3, message in Base64): answered by
	 * cmd 1; the agent then echoes a text in cmd 2.
	 */
	public static synchronized String sendEventMessage(int event, String toLine, String message) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Set<String> open = consultations.get(account);
		if (event == END && (open == null || !open.remove(toLine))) {
			return answer(Engine.NOT_FOUND, null, null);
		}
		return answer(Engine.OK, event == SEND_MSG ? toLine : null,
				new String(Base64.getDecoder().decode(message), StandardCharsets.UTF_8));
	}

	/** Answers the request with code on cmd 1; when agent is given, the agent then sends reply. */
	private static String answer(int code, String agent, String reply) {
		int serialNumber = Engine.nextSerial();
		Engine.reply(Engine.mcm, 1, "", code, serialNumber);
		if (agent != null) {
			Engine.reply(Engine.mcm, 2, agentMessage(agent, reply, serialNumber), Engine.OK, 0);
		}
		return Engine.accepted(serialNumber);
	}

	/** A text from agent to the logged-in account, as PushMessage.parseFromJson reads it. */
	private static String agentMessage(String agent, String text, int serialNumber) {
		return Engine.json("msgId", "mcm" + serialNumber,
				"msgDateCreated", String.valueOf(System.currentTimeMillis()),
				"msgType", TEXT, "mcmEvent", AGENT_MESSAGE, "msgSender", agent,
				"msgReceiver", Engine.account, "msgContent", Engine.base64(text)).toString();
	}
}
