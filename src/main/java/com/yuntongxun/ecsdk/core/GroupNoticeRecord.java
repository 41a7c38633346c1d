/*
 * Plain holder for a group notice's fields, filled by parse from the msgDomain JSON of a pushed
 * message. The msgId, sender, dateCreated and version fields are not set by parse and are left for
 * the caller to fill.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组通知的内容：推送消息的 msgDomain 中的通知类型、群组与成员
 */
class GroupNoticeRecord {

	private static final String TAG = ECLogger.getTag(GroupNoticeRecord.class);

	String msgId;
	String sender;
	long dateCreated;
	int version;
	int noticeType;
	String groupId;
	String groupName;
	String member;
	String nickName;
	String declared;
	String admin;
	String modifyDoc;
	int confirm;
	boolean discuss;
	boolean anonymity;

	/**
	 * Reads a notice such as {"type":3,"groupId":"g1","member":"u2","nickName":"Tom"}; keys that
	 * are missing keep their defaults.
	 */
	final void parse(String msgDomain) {
		// Null or empty input leaves every field at its current value.
		if (StringUtils.isEmpty(msgDomain)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msgDomain);
			// optInt gives 0 for a missing or non-numeric type.
			noticeType = json.optInt("type");
			// The null fallback keeps a missing string null rather than turning it into an empty
			// string.
			groupId = json.optString("groupId", null);
			groupName = json.optString("groupName", null);
			member = json.optString("member", null);
			nickName = json.optString("nickName", null);
			declared = json.optString("declared", null);
			admin = json.optString("admin", null);
			modifyDoc = json.optString("modifyDoc", null);
			confirm = json.optInt("confirm");
			// isDiscuss and anonymity are 0/1 flags; any value other than 1, or a missing key,
			// reads as false.
			discuss = json.optInt("isDiscuss") == 1;
			anonymity = json.optInt("anonymity") == 1;
		} catch (JSONException e) {
			// Only the JSONObject constructor throws here, on malformed text, so no field has been
			// changed when this runs.
			ECLogger.errorWithException(TAG, e, "get JSONException on parse group notice");
		}
	}
}
