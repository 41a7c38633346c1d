/*
 * Converts JSON text from push and offline sync into SDK message objects, and converts location
 * bodies to and from JSON. parseMessage builds a PushMessage, and the to*Notice and to*Notify
 * methods then read its envelope fields and its msgDomain JSON to build typed group-notice,
 * anonymity, delete, revoke or read notifications. parseSyncMessages splits a batch into
 * OfflineMessage records, each created from its version number. insertContact stores a contact in
 * the current account storage unless that user id is already there. Several methods log JSON
 * errors and return null or a default value instead of throwing, so callers must check results.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.util.JsonParser;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.notify.MessageFactory;
import com.yuntongxun.ecsdk.core.setup.DeviceIdHelper;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.core.storage.StorageManager;
import com.yuntongxun.ecsdk.core.store.ContactDao;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageDeleteNotify;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECMessageReadNotify;
import com.yuntongxun.ecsdk.im.ECMessageRevokeNotify;
import com.yuntongxun.ecsdk.im.group.ECAnonymityMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeAdminMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageConverter {

    private static final String logTag = ECLogger.getTag(MessageConverter.class);

    /**
     * Returns null only for empty input. On a JSONException the error is logged and the
     * PushMessage is still returned, not null, so a non-null result does not prove the text
     * parsed.
     */
    public static PushMessage parseMessage(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return null;
        }
        PushMessage pushMsg = new PushMessage();
        try {
            pushMsg.parseFromJson(msg);
        } catch (JSONException e) {
            ECLogger.errorWithException(logTag, e, "get JSONException");
        }
        return pushMsg;
    }

    /**
     * 批量同步离线消息
     */
    public static List<OfflineMessage> parseSyncMessages(String data) {
        // Returns null for empty data or malformed JSON, but an empty list when the object has no
        // "messages" key. Entries that parseOfflineMessage rejects are skipped, so the list can be
        // shorter than the array.
        try {
            if (StringUtils.isEmpty(data)) {
                return null;
            }
            List<OfflineMessage> msgs = new ArrayList<OfflineMessage>();
            JSONObject object = new JSONObject(data);
            if (object.has("messages")) {
                JSONArray offlineMsgsJSON = object.getJSONArray("messages");
                for (int i = 0; i < offlineMsgsJSON.length(); i++) {

                    // Each element is turned back into a string because parseOfflineMessage takes
                    // text and keeps it unchanged in the record's json field.
                    OfflineMessage msg = parseOfflineMessage(offlineMsgsJSON.getJSONObject(i).toString());
                    if (msg == null) {
                        continue;
                    }

                    msgs.add(msg);
                }
            }

            return msgs;

        } catch (JSONException e) {
            ECLogger.errorWithException(logTag, e, "get JSONException on getSyncMsg");
        }
        return null;
    }

    /**
     * True only for FILE, IMAGE, VOICE, RICH_TEXT and VIDEO; any other type, including null, gives
     * false.
     */
    public static boolean isMediaMessageType(ECMessage.Type type) {
        if (type == ECMessage.Type.FILE || type == ECMessage.Type.IMAGE
                || type == ECMessage.Type.VOICE || type == ECMessage.Type.RICH_TEXT
                || type == ECMessage.Type.VIDEO) {
            return true;
        }
        return false;
    }

    /**
     * 将地理位置信息转换为JSON String
     */
    public static String locationToJson(ECLocationMessageBody lm) {
        // The four keys lat, lon, title and poi must match the ones jsonToLocation reads, or a
        // round trip loses fields.
        JSONObject object = new JSONObject();
        try {
            object.put("lat", lm.getLatitude());
            object.put("lon", lm.getLongitude());
            object.put("title", lm.getTitle());
            object.put("poi", lm.getPoi());
            return object.toString();

        } catch (JSONException e) {
            ECLogger.errorWithException(logTag, e, "get JSONException on toLocation");
        }
        // On a JSONException, for example a NaN or infinite coordinate rejected by put, a single
        // space is returned rather than null or an empty string.
        return " ";
    }

    /**
     * 将地理位置信息JSON转换为LocationMessageBody
     */
    public static ECLocationMessageBody jsonToLocation(String json) {
        // Both coordinates start at -1.0 and keep that value when their key is missing, so callers
        // see -1.0 for an absent position.
        ECLocationMessageBody lmb = new ECLocationMessageBody(-1.0, -1.0);
        try {
            // A malformed string or a field of the wrong type is logged, and the partly filled
            // body is still returned. For example, {"lat":1.5,"lon":"x"} sets latitude 1.5, fails
            // on lon and returns longitude -1.0.
            JSONObject object = new JSONObject(json);

            if (object.has("lat")) {
                lmb.setLatitude(object.getDouble("lat"));
            }

            if (object.has("lon")) {
                lmb.setLongitude(object.getDouble("lon"));
            }

            if (object.has("title")) {
                lmb.setTitle(object.getString("title"));
            }

            if (object.has("poi")) {
                lmb.setPoi(object.getString("poi"));
            }
            return lmb;

        } catch (JSONException e) {
            ECLogger.errorWithException(logTag, e, "get JSONException on toLocationMessageBody");
        }

        return lmb;
    }

    /**
     * 处理离线消息
     *
     * @param msg 字符串数据
     */
    private static OfflineMessage parseOfflineMessage(String msg) {
        // Returns null for empty text, for JSON without a "version" key, and when the factory
        // returns null for that version. The caller drops all of these.
        OfflineMessage offlineMessage = null;
        if (StringUtils.isEmpty(msg)) {
            return offlineMessage;
        }

        try {
            JSONObject msgBodyJSON = new JSONObject(msg);
            if (!JsonParser.hasKey(msgBodyJSON, "version")) {
                return offlineMessage;
            }

            // A version that is not an integer throws here before the factory call, so the result
            // stays null and the entry is skipped.
            int version = msgBodyJSON.getInt("version");
            offlineMessage = MessageFactory.createOfflineMessage(version);
            if (offlineMessage == null) {
                return offlineMessage;
            }

            // The raw JSON is stored unchanged and status is set to 1 only after a record was
            // created.
            offlineMessage.json = msg;
            offlineMessage.status = 1;

        } catch (JSONException e) {
            ECLogger.errorWithException(logTag, e, "handleOfflineMsg :: get JSONException");
        }
        return offlineMessage;
    }

    /**
     * 群组事件转换
     */
    public static ECGroupNoticeMessage toGroupNotice(PushMessage pushMessage) {

        // Group details come from msgDomain, while id, sender and version come from the push
        // envelope. A creation time of zero or less is replaced by the current time.
        GroupNoticeRecord record = new GroupNoticeRecord();
        record.parse(pushMessage.msgDomain);
        record.msgId = pushMessage.msgId;
        record.sender = pushMessage.msgSender;
        record.dateCreated = pushMessage.msgDateCreated > 0 ? pushMessage.msgDateCreated : StringUtils.currentTimeMillis();
        record.version = pushMessage.version;
        ECGroupNoticeMessage group = null;
        // noticeType selects the subclass. Codes 1 to 8 and 10 to 13 are handled; any other value,
        // such as 9, leaves group null and the method returns null.
        switch (record.noticeType) {
            case 3: { // 通知申请入群，申请人 joinGroup
                group = new ECJoinGroupMsg();
                ((ECJoinGroupMsg) group).setMember(record.member);
                ((ECJoinGroupMsg) group).setNickName(record.nickName);
                ((ECJoinGroupMsg) group).setDeclared(record.declared);
            }
            break;
            // For a dismiss notice the record's member is stored as the admin, not as a member.
            case 4: { // 通知解散群组 dismissGroup
                group = new ECDismissGroupMsg();
                ((ECDismissGroupMsg) group).setAdmin(record.member);
                ((ECDismissGroupMsg) group).setNickname(record.nickName);
            }
            break;
            case 5: { //通知退出群组 quitGroup
                group = new ECQuitGroupMsg();
                ((ECQuitGroupMsg) group).setMember(record.member);
                ((ECQuitGroupMsg) group).setNickName(record.nickName);
            }
            break;
            case 6: { //通知删除群成员，被删除人 removeMember
                group = new ECRemoveMemberMsg();
                ((ECRemoveMemberMsg) group).setMember(record.member);
                ((ECRemoveMemberMsg) group).setNickName(record.nickName);
            }
            break;
            case 7: { //通知回复入群申请 replyJoinGroup
                group = new ECReplyJoinGroupMsg();
                ((ECReplyJoinGroupMsg) group).setMember(record.member);
                ((ECReplyJoinGroupMsg) group).setNickName(record.nickName);
                ((ECReplyJoinGroupMsg) group).setConfirm(record.confirm);
                ((ECReplyJoinGroupMsg) group).setAdmin(record.admin);
            }
            break;
            case 8: { //通知回复邀请入群，被邀请人 replyInviteGroup
                group = new ECReplyInviteGroupMsg();
                ((ECReplyInviteGroupMsg) group).setMember(record.member);
                ((ECReplyInviteGroupMsg) group).setNickName(record.nickName);
                ((ECReplyInviteGroupMsg) group).setConfirm(record.confirm);
                ((ECReplyInviteGroupMsg) group).setAdmin(record.admin);
            }
            break;
            // Here the record's member is the proposer.
            case 1: { //通知申请入群，管理员 proposerGroup
                group = new ECProposerMsg();
                ((ECProposerMsg) group).setProposer(record.member);
                ((ECProposerMsg) group).setNickName(record.nickName);
                ((ECProposerMsg) group).setDeclared(record.declared);
            }
            break;
            case 2: { //通知邀请入群，群主 inviterGroup
                // The record's member is stored as the admin, and the invited member is the local
                // account id. It is set only when account storage and its config store both exist;
                // otherwise it is left unset.
                group = new ECInviterMsg();
                ((ECInviterMsg) group).setAdmin(record.member);
                if (StorageManager.getAccountStorage() != null &&
                        StorageManager.getAccountStorage().getConfigStore() != null) {
                    ((ECInviterMsg) group).setMember(UserAgentManager.getAccountSid());
                }
                ((ECInviterMsg) group).setNickName(record.nickName);
                ((ECInviterMsg) group).setConfirm(record.confirm);
                ((ECInviterMsg) group).setDeclared(record.declared);
            }
            break;
            // modifyDoc carries the changed group data.
            case 10: { //修改群组信息 modifyGroup
                group = new ECModifyGroupMsg();
                ((ECModifyGroupMsg) group).setMember(record.member);
                ((ECModifyGroupMsg) group).setModifyDoc(record.modifyDoc);
            }
            break;

            case 11: { //修改群成员信息 modifyGroup
                group = new ECModifyGroupMemberMsg();
                ((ECModifyGroupMemberMsg) group).setMember(record.member);
                ((ECModifyGroupMemberMsg) group).setModifyDoc(record.modifyDoc);
                ((ECModifyGroupMemberMsg) group).setNickName(record.nickName);
            }
            break;

            case 12: { //群组更换 群主或管理员
                group = new ECChangeAdminMsg();
                ((ECChangeAdminMsg) group).setMember(record.member);
                ((ECChangeAdminMsg) group).setNickName(record.nickName);
            }
            break;

            // modifyDoc is reused here as the role message.
            case 13: { //群组设置管理员
                group = new ECChangeMemberRoleMsg();
                ((ECChangeMemberRoleMsg) group).setMember(record.member);
                ((ECChangeMemberRoleMsg) group).setNickName(record.nickName);
                ((ECChangeMemberRoleMsg) group).setRoleMsg(record.modifyDoc);
            }
            break;
        }

        // The shared fields are copied after the switch, so each subclass gets id, sender, group,
        // time and discuss flag in one place.
        if (group != null) {
            group.setMsgId(record.msgId);
            group.setSender(record.sender);
            group.setGroupId(record.groupId);
            group.setGroupName(record.groupName);
            group.setDateCreated(record.dateCreated);
            group.setIsDiscuss(record.discuss);
            return group;
        }
        return null;
    }


    /**
     * 匿名群消息事件转换
     */
    public static ECGroupNoticeMessage toAnonymityNotice(PushMessage pushMessage) {
        // Unlike toGroupNotice, the envelope time is used as is, even when zero. The push sender
        // becomes the member, and noticeType is not checked, so every input yields an
        // ECAnonymityMsg.
        GroupNoticeRecord record = new GroupNoticeRecord();
        record.parse(pushMessage.msgDomain);
        ECAnonymityMsg group = new ECAnonymityMsg();
        group.setGroupId(record.groupId);
        group.setDateCreated(pushMessage.msgDateCreated);
        group.setMember(pushMessage.msgSender);
        group.setIsAnonymity(record.anonymity);
        group.setMsgId(pushMessage.msgId);
        group.setIsDiscuss(record.discuss);
        return group;
    }

    /**
     * 删除消息回调
     */
    public static ECMessageNotify toDeleteNotify(PushMessage pushMessage) {
        // A null message or an empty domain gives null. A domain without "msgid" still yields a
        // notify, with no message id set. Malformed JSON is logged and gives null.
        if (pushMessage != null && !StringUtils.isEmpty(pushMessage.msgDomain)) {
            try {
                ECMessageDeleteNotify delNotify = new ECMessageDeleteNotify(null);
                delNotify.setDateCreated(pushMessage.msgDateCreated);
                JSONObject msgJSON = new JSONObject(pushMessage.msgDomain);
                if (msgJSON.has("msgid")) {
                    delNotify.setMsgId(msgJSON.getString("msgid"));
                }
                return delNotify;
            } catch (JSONException e) {
                ECLogger.errorWithException(logTag, e, "get JSONException on dispatchDelMsg");
            }
        }
        return null;
    }

    /**
     * 撤回消息回调
     */
    public static ECMessageNotify toRevokeNotify(PushMessage pushMessage) {
        if (pushMessage != null && !StringUtils.isEmpty(pushMessage.msgDomain)) {
            try {
                ECMessageRevokeNotify revokeNotify = new ECMessageRevokeNotify(null);
                revokeNotify.setDateCreated(pushMessage.msgDateCreated);
                // The session defaults to the sender and is replaced by "groupid" when that key
                // exists, so revokes in a group are keyed by the group.
                revokeNotify.setSessionId(pushMessage.msgSender);
                JSONObject msgJSON = new JSONObject(pushMessage.msgDomain);

                String version = "";
                String dateCreated = "";
                if (msgJSON.has("version")) {
                    version = msgJSON.getString("version");
                }
                if (msgJSON.has("dateCreated")) {
                    dateCreated = msgJSON.getString("dateCreated");
                }

                if (msgJSON.has("groupid")) {
                    revokeNotify.setSessionId(msgJSON.getString("groupid"));
                }
                // The id is rebuilt as dateCreated|version, and a missing key becomes empty. For
                // example, dateCreated "123" and version "7" give "123|7", and with neither key
                // the id is "|".
                revokeNotify.setMsgId(dateCreated + "|" + version);
                revokeNotify.setRevoker(pushMessage.msgSender);
                return revokeNotify;
            } catch (JSONException e) {
                ECLogger.errorWithException(logTag, e, "get JSONException on dispatchRevokeMsg");
            }
        }
        return null;
    }

    /**
     * 已读回执消息回调
     */
    public static ECMessageNotify toReadNotify(PushMessage pushMessage) {

        // Both sender and domain must be non-empty; otherwise null is returned without parsing.
        if (pushMessage != null &&
                !StringUtils.isEmpty(pushMessage.msgSender)
                && !StringUtils.isEmpty(pushMessage.msgDomain)) {
            ECMessageReadNotify readNotify = new ECMessageReadNotify(null);
            readNotify.setDateCreated(pushMessage.msgDateCreated);
            readNotify.setSender(pushMessage.msgSender);
            readNotify.setSessionId(pushMessage.msgSender);
            try {
                JSONObject msgJSON = new JSONObject(pushMessage.msgDomain);
                if (msgJSON.has("groupid")) {
                    readNotify.setSessionId(msgJSON.getString("groupid"));
                }

                // When "deviceno" equals this device's id, the domain's "msgId" is used directly.
                // Note the capital I, unlike "msgid" in delete notices. A missing msgId then
                // throws, is logged, and the method returns null.
                String selfDeviceNo = DeviceIdHelper.getDeviceId();
                if (msgJSON.has("deviceno")) {
                    String fromDevice = msgJSON.getString("deviceno");
                    if (fromDevice.equals(selfDeviceNo)) {
                        readNotify.setMsgId(msgJSON.getString("msgId"));
                    } else {
                        String version = "";
                        String dateCreated = "";
                        if (msgJSON.has("version")) {
                            version = msgJSON.getString("version");
                        }
                        if (msgJSON.has("dateCreated")) {
                            dateCreated = msgJSON.getString("dateCreated");
                        }
                        readNotify.setMsgId(dateCreated + "|" + version);
                    }

                } else {
                    String version = "";
                    String dateCreated = "";
                    if (msgJSON.has("version")) {
                        version = msgJSON.getString("version");
                    }
                    if (msgJSON.has("dateCreated")) {
                        dateCreated = msgJSON.getString("dateCreated");
                    }
                    readNotify.setMsgId(dateCreated + "|" + version);
                }
                return readNotify;
            } catch (JSONException e) {
                ECLogger.errorWithException(logTag, e, "get JSONException on dispatchReadMsg");
            }
        }
        return null;
    }

    /**
     * Does nothing when there is no account storage or the user id is already stored, so repeated
     * calls do not duplicate a contact. Any exception, such as one from a null contact store or a
     * null personInfo, is logged and swallowed.
     */
    public static void insertContact(PersonInfo personInfo, String userIdMd5) {
        try {

            AccountStorage storage = StorageManager.getAccountStorage();
            if (storage == null) {
                return;
            }

            ContactDao store = storage.getContactStore();
            if (store.containsContact(personInfo.getUserId())) {
                return;
            }

            store.insertContact(personInfo, userIdMd5);
        } catch (Exception e) {
            ECLogger.errorWithException(logTag, e, "get Exception on insertContact");
        }

    }

}
