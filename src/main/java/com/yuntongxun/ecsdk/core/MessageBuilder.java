/*
 * Static helpers between the message managers and the native IM engine. Text-like sends (text, at,
 * state, location, command) all funnel through sendMessage, which encodes content, user data and
 * extOpts before the native call. File sends use sendFileMessage, which passes the path and file
 * name as they are and encodes only user data and extOpts. Each native answer string becomes a
 * RetValueResult. Local message ids share the static idPrefix, which init replaces for a new
 * message manager.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds what the native engine receives for an outgoing message, sends it and parses the engine's
 * "retvalue:<n>, serialNum:<m>" answer. Content, user data and the extOpts JSON go Base64-encoded
 * (StringUtils.encodeContent), the form in which PushMessage decodes them when the message comes
 * back; the extOpts keys are those PushMessage reads (isat, sizeH, sizeW, originFileLen, title,
 * desc, url, imgPath) plus "apsalert", the push alert text.
 */
public class MessageBuilder {

	private static final String TAG = ECLogger.getTag(MessageBuilder.class);

	/** Wire types of the messages sent here, as PushMessage.toMessageType reads them back. */
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_AT_TEXT = 11;
	private static final int TYPE_STATE = 12;
	private static final int TYPE_CMD = 26;

	/**
	 * First part of local message ids "prefix|serial". It is longer than 20 characters, which tells
	 * a local id from a server one ("dateCreated|version", see
	 * MessagingController.queryMessageReadStatus).
	 */
	private static String idPrefix = UUID.randomUUID().toString();

	/**
	 * Where a file message goes: the IM engine or the customer-service (MCM) channel.
	 */
	public enum MessageChannel {
		IM, MCM
	}

	/**
	 * Starts a new id prefix, so ids of a new message manager never meet earlier ones.
	 */
	public static void init() {
		// A UUID string is 36 characters, which keeps the prefix above the 20-character bound.
		idPrefix = UUID.randomUUID().toString();
	}

	/**
	 * A local message id "prefix|serial"; the part after "|" is the serial (a number) that
	 * MessagingController reads back, e.g. to cancel a send.
	 */
	public static String formatMsgId(Object serial) {
		// e.g. serial 42 gives "<uuid>|42"; taking Object lets a number or a string serial be
		// passed alike, since concatenation calls toString.
		return idPrefix + "|" + serial;
	}

	public static RetValueResult sendTextMessage(String to, String text, String userData,
			boolean anonymity, String apsAlert) {
		// Plain text carries no keys besides the optional alert, so extOpts is "{}" when the alert
		// is empty, blank or too long.
		return sendMessage(to, TYPE_TEXT, text, userData, anonymity, buildExtOpts(apsAlert));
	}

	/**
	 * A group text that mentions members; extOpts carries "isat" and the members as given.
	 */
	public static RetValueResult sendGroupAtMessage(String to, String text, String userData,
			boolean anonymity, String atMembers, String apsAlert) {
		// isat goes in as the number 1 and atAccounts as the caller's string; a null atMembers
		// leaves that key out, since JSONObject.put with a null value removes the mapping.
		return sendMessage(to, TYPE_AT_TEXT, text, userData, anonymity,
				buildExtOpts(apsAlert, "isat", 1, "atAccounts", atMembers));
	}

	public static RetValueResult sendStateMessage(String to, String text, String userData,
			boolean anonymity, String apsAlert) {
		return sendMessage(to, TYPE_STATE, text, userData, anonymity, buildExtOpts(apsAlert));
	}

	/**
	 * locationJson is the body from MessageConverter.locationToJson; extOpts is already JSON.
	 */
	public static RetValueResult sendLocationMessage(String to, String locationJson,
			ECMessage.Type type, String userData, boolean anonymity, String extOpts) {
		// The wire type here is the enum's ordinal, so reordering the ECMessage.Type constants
		// changes what the engine receives.
		return sendMessage(to, type.ordinal(), locationJson, userData, anonymity, extOpts);
	}

	/**
	 * extOpts is the JSON of the command flags (and alert) that MessageManager builds.
	 */
	public static RetValueResult sendCmdMessage(String to, String text, String userData,
			boolean anonymity, String extOpts) {
		// extOpts must be raw JSON: sendMessage encodes it, so an already encoded string would be
		// encoded twice.
		return sendMessage(to, TYPE_CMD, text, userData, anonymity, extOpts);
	}

	private static RetValueResult sendMessage(String to, int msgType, String content,
			String userData, boolean anonymity, String extOpts) {
		// All three text fields are encoded in this one place, so callers pass raw strings; the
		// receiver and anonymity flag go unencoded.
		String result = IMNativeInterface.sendMessage(to, msgType,
				StringUtils.encodeContent(content), StringUtils.encodeContent(userData),
				StringUtils.encodeContent(extOpts), anonymity);
		ECLogger.debug(TAG, "[sendMessage] to %s , type %d , result %s", to, msgType, result);
		// RetValueResult.parse turns the engine's answer into the return code and serial.
		return RetValueResult.parse(result);
	}

	public static String buildImageExtOpts(ECImageMessageBody body, String apsAlert) {
		// Dimensions go in as strings, not JSON numbers, e.g. a 640 by 480 image gives
		// {"sizeH":"480","sizeW":"640"}.
		return buildExtOpts(apsAlert, "sizeH", String.valueOf(body.getHeight()),
				"sizeW", String.valueOf(body.getWidth()));
	}

	public static String buildVideoExtOpts(ECVideoMessageBody body, String apsAlert) {
		return buildExtOpts(apsAlert, "sizeH", String.valueOf(body.getHeight()),
				"sizeW", String.valueOf(body.getWidth()));
	}

	/**
	 * For a file sent compressed: the length of the original (local) file.
	 */
	public static String buildFileExtOpts(ECFileMessageBody body, String apsAlert) {
		// A null local path becomes "", and File("").length() is 0, as it is for any file that
		// does not exist, so originFileLen is then "0".
		long length = new File(StringUtils.nullToEmpty(body.getLocalUrl())).length();
		return buildExtOpts(apsAlert, "originFileLen", String.valueOf(length));
	}

	/**
	 * A link preview: its title, description and link, and the image shown with it.
	 */
	public static String buildPreviewExtOpts(ECPreviewMessageBody body, String apsAlert) {
		// Each null field is sent as "" so every key is present; a null value would drop the key
		// from the JSON.
		return buildExtOpts(apsAlert, "title", StringUtils.nullToEmpty(body.getTitle()),
				"desc", StringUtils.nullToEmpty(body.getDescContent()),
				"url", StringUtils.nullToEmpty(body.getUrl()),
				"imgPath", StringUtils.nullToEmpty(body.getThumbnailFileUrl()));
	}

	/**
	 * The extOpts JSON: the given key/value pairs, plus "apsalert" when the alert text passes
	 * TextChecker.
	 */
	private static String buildExtOpts(String apsAlert, Object... pairs) {
		JSONObject json = new JSONObject();
		try {
			// Keys and values alternate, and the i + 1 bound skips a trailing key without a value,
			// e.g. three items give one pair. Each even item must be a String, or the cast throws
			// ClassCastException, which is not caught here.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
			// The alert goes in only when TextChecker accepts it; null, blank or over 2048
			// characters is left out.
			if (TextChecker.isValid(apsAlert)) {
				json.put("apsalert", apsAlert);
			}
		} catch (JSONException e) {
			// The JSON built up to the failure is still returned.
			ECLogger.errorWithException(TAG, e, "get JSONException on build extOpts");
		}
		return json.toString();
	}

	/**
	 * Uploads the local file and sends it as a message of msgType; extOpts is the JSON built by
	 * one of the build...ExtOpts methods (or empty).
	 */
	public static RetValueResult sendFileMessage(String localUrl, String to, String userData,
			int msgType, boolean anonymity, String extOpts, String fileName) {
		// Unlike sendMessage, the path and file name are passed unencoded (null becomes ""); only
		// user data and extOpts are encoded.
		String result = IMNativeInterface.sendFileMessage(to, msgType,
				StringUtils.nullToEmpty(localUrl), StringUtils.nullToEmpty(fileName),
				StringUtils.encodeContent(userData), StringUtils.encodeContent(extOpts), anonymity);
		ECLogger.debug(TAG, "[sendFileMessage] to %s , type %d , result %s", to, msgType, result);
		return RetValueResult.parse(result);
	}

	public static RetValueResult sendFileMessage(String localUrl, String to, String userData,
			int msgType, MessageChannel channel) {
		// The MCM channel sends only the receiver, type, path and encoded user data; it has no
		// anonymity, extOpts or file name.
		if (channel == MessageChannel.MCM) {
			return RetValueResult.parse(IMCMMessageNative.sendMCMFileMessage(to, msgType,
					StringUtils.nullToEmpty(localUrl), StringUtils.encodeContent(userData)));
		}
		// The IM channel sends without anonymity, with an empty extOpts and file name.
		return sendFileMessage(localUrl, to, userData, msgType, false, "", "");
	}

	/**
	 * Downloads the file at remoteUrl to localUrl; msgId names this transfer.
	 */
	public static RetValueResult transferFile(String remoteUrl, String msgId, String localUrl,
			int msgType) {
		// Null paths become "" before the native call; msgId is passed as given.
		String result = IMNativeInterface.downloadFile(StringUtils.nullToEmpty(remoteUrl), msgId,
				StringUtils.nullToEmpty(localUrl), msgType);
		ECLogger.debug(TAG, "[transferFile] url %s , result %s", remoteUrl, result);
		return RetValueResult.parse(result);
	}

	/**
	 * Makes members of a group anonymous or not. The engine answers with IM event 7, which
	 * ChatServiceStub passes to its controller callback.
	 */
	public static RetValueResult setGroupAnonymity(String groupId, boolean anonymity) {
		return RetValueResult.parse(IMNativeInterface.setGroupAnonymity(groupId, anonymity));
	}
}
