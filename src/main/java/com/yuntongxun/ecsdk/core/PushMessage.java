/*
 * Turns one server push payload (JSON) into public fields and then into an ECMessage whose body
 * type is chosen by msgType. parseFromJson must run first. It keeps the raw text, reads each key
 * only when present, Base64-decodes msgContent, msgDomain and extOpts, and builds msgId.
 * toECMessage then reads those fields, using extOpts JSON for per-type flags and sizes, msgDomain
 * for the call type, and the account SID from UserAgentManager to choose direction and session.
 * Fields whose keys are absent keep their current values.
 */
package com.yuntongxun.ecsdk.core;

import android.util.Base64;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.SdkVersionConfig;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.util.HashUtils;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server Push Message 对象封装
 */
public final class PushMessage {

    /**消息ID{时间|服务器生成ID}*/
    public String msgId;
    public String msgSender;
    public String msgSenderNick;
    /**
     * Milliseconds. When the key is present but unparsable or not positive, the current time is
     * used instead.
     */
    public long msgDateCreated;
    /**
     * Stored after passing through StringUtils.resolveReceiver together with the current account
     * SID.
     */
    public String msgReceiver;
    /**
     * Holds the Base64-decoded text, not the raw JSON value.
     */
    public String msgContent;
    /**
     * Raw numeric type, mapped by toMessageType and used by toECMessage to pick the body.
     */
    public int msgType;
    /**
     * When absent, it is derived from msgFileUrl after parsing.
     */
    public String msgFileName;

    /**
     * Falls back to 0 when the JSON string does not parse as a long.
     */
    public long msgFileSize;

    /**
     * May be relative. toECMessage prefixes the server URL when the value does not start with
     * "http".
     */
    public String msgFileUrl;
    public String msgPicData;

    public String msgCrc;

    public int mcmEvent;
    /**消息内容扩展字段*/
    public String msgDomain;

    /**系统版本ID*/
    public int version;

    /**
     * Holds the unmodified input string, set only when the input is non-empty.
     */
    public String rawJson;

    /**extOpts 扩展参数(Base64 解码后)*/
    public String extOpts;

    /**
     * Empty input returns with no field changed. msgDateCreated and version are read before msgId
     * because msgId is built from them. For example, msgDateCreated "1000" and msgId "abc" give
     * "1000|abc", and a missing date key gives "0|abc" on a fresh object. A non-integer version,
     * msgType or mcmEvent throws JSONException to the caller.
     */
    public final void parseFromJson(String str) throws JSONException {
        if (StringUtils.isEmpty(str)) {
            return;
        }
        rawJson = str;
        JSONObject json = new JSONObject(str);
        if (json.has("msgDateCreated")) {
            this.msgDateCreated = StringUtils.parseLong(json.getString("msgDateCreated"), StringUtils.currentTimeMillis());
            if (this.msgDateCreated <= 0) {
                this.msgDateCreated = StringUtils.currentTimeMillis();
            }
        }
        if (json.has("version")) {
            this.version = json.getInt("version");
        }
        if (json.has("msgType")) {
            this.msgType = json.getInt("msgType");
        }
        if (json.has("msgId")) {
            String serverMsgId = json.getString("msgId");
            this.msgId = this.msgDateCreated + "|" + serverMsgId;
        } else {
            // Without a server msgId, the id is the digest of the version's decimal text plus "|"
            // plus the version. For example, version 7 gives digest("7") + "|7".
            String versionHash = HashUtils.digest(String.valueOf(version).getBytes());
            this.msgId = versionHash + "|" + version;
        }
        if (json.has("msgContent")) {
            this.msgContent = decodeBase64(json.getString("msgContent"));
        }
        if (json.has("msgSender")) {
            this.msgSender = json.getString("msgSender");
        }
        if (json.has("msgSenderNick")) {
            this.msgSenderNick = json.getString("msgSenderNick");
        }
        if (json.has("msgReceiver")) {
            this.msgReceiver = json.getString("msgReceiver");
            String accountSid = UserAgentManager.getAccountSid();
            this.msgReceiver = StringUtils.resolveReceiver(this.msgReceiver, accountSid);
        }
        if (json.has("msgFileName")) {
            this.msgFileName = json.getString("msgFileName");
        }
        if (json.has("msgFileUrl")) {
            this.msgFileUrl = json.getString("msgFileUrl");
        }
        if (json.has("msgFileSize")) {
            this.msgFileSize = StringUtils.parseLong(json.getString("msgFileSize"), 0L);
        }
        if (json.has("msgPicData")) {
            this.msgPicData = json.getString("msgPicData");
        }
        if (json.has("msgDomain")) {
            this.msgDomain = decodeBase64(json.getString("msgDomain"));
        }
        // This runs after both msgFileName and msgFileUrl are read, so a name taken from the JSON
        // always wins over one derived from the URL.
        if (StringUtils.isEmpty(this.msgFileName) && !StringUtils.isEmpty(this.msgFileUrl)) {
            this.msgFileName = StringUtils.getFileNameFromUrl(this.msgFileUrl);
        }
        if (json.has("msgCrc")) {
            this.msgCrc = json.getString("msgCrc");
        }
        if (json.has("mcmEvent")) {
            this.mcmEvent = json.getInt("mcmEvent");
        }
        if (json.has("extOpts")) {
            this.extOpts = decodeBase64(json.getString("extOpts"));
        }
    }

    /**
     * Null or empty input gives null. Bytes are turned into text with
     * the platform default charset, and malformed Base64 makes android.util.Base64 throw
     * IllegalArgumentException.
     */
    private static String decodeBase64(String str) {
        if (!StringUtils.isEmpty(str)) {
            return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
        }
        return null;
    }

    /**
     * 呼叫消息呼叫类型对象
     *
     * @param str msgDomain
     */
    private static ECCallMessageBody.CallType parseCallType(String str) {
        if (StringUtils.isEmpty(str)) {
            return ECCallMessageBody.CallType.VOICE;
        }
        try {
            JSONObject json = new JSONObject(str);
            if (json.has("callType")) {
                int callType = json.getInt("callType");
                switch (callType) {
                    case 0:
                        return ECCallMessageBody.CallType.VOICE;
                    case 1:
                        return ECCallMessageBody.CallType.VIDEO;
                    default:
                        return ECCallMessageBody.CallType.VOICE;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ECCallMessageBody.CallType.VOICE;
    }

    /**
     * Codes 1 and 11 both map to TXT, and 6 and 7 both map to FILE. Any code not listed, such as
     * 9, maps to NONE.
     */
    public final ECMessage.Type toMessageType() {
        switch (this.msgType) {
            case 1:
                return ECMessage.Type.TXT;
            case 2:
                return ECMessage.Type.VOICE;
            case 3:
                return ECMessage.Type.VIDEO;
            case 4:
                return ECMessage.Type.IMAGE;
            case 5:
                return ECMessage.Type.LOCATION;
            case 6:
            case 7:
                return ECMessage.Type.FILE;
            case 8:
                return ECMessage.Type.RICH_TEXT;
            case 10:
                return ECMessage.Type.CALL;
            case 11:
                return ECMessage.Type.TXT;
            case 12:
                return ECMessage.Type.STATE;
            case 26:
                return ECMessage.Type.CMD;
            default:
                return ECMessage.Type.NONE;
        }
    }

    /**
     * The message is created as TXT, and the type is then overwritten from toMessageType. The
     * branches test text, command, location, state and call codes first, then media types as
     * judged by MessageConverter on the mapped type. Anything left over becomes a TXT message with
     * a fixed upgrade notice. In extOpts, a flag counts as true only when its value is 1.
     */
    public final ECMessage toECMessage() {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setType(toMessageType());
        if (this.msgType == 1 || this.msgType == 11) {
            ECTextMessageBody textBody = new ECTextMessageBody(this.msgContent);
            message.setBody(textBody);
            if (!StringUtils.isEmpty(this.extOpts)) {
                try {
                    JSONObject extJson = new JSONObject(this.extOpts);
                    if (extJson.has("isat")) {
                        textBody.setIsAt(extJson.getInt("isat") == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.msgType == 26) {
            ECCmdMessageBody cmdBody = new ECCmdMessageBody(this.msgContent);
            if (!StringUtils.isEmpty(this.extOpts)) {
                try {
                    JSONObject extJson = new JSONObject(this.extOpts);
                    if (extJson.has("isSave")) {
                        cmdBody.setIsSave(extJson.getInt("isSave") == 1);
                    }
                    if (extJson.has("isHint")) {
                        cmdBody.setIsHint(extJson.getInt("isHint") == 1);
                    }
                    if (extJson.has("isSyncMsg")) {
                        cmdBody.setIsSyncMsg(extJson.getInt("isSyncMsg") == 1);
                    }
                    if (extJson.has("isOfflinePush")) {
                        cmdBody.setIsOfflinePush(extJson.getInt("isOfflinePush") == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            message.setBody(cmdBody);
        } else if (this.msgType == 5) {
            message.setBody(MessageConverter.jsonToLocation(this.msgContent));
        } else if (this.msgType == 12) {
            message.setBody(new ECUserStateMessageBody(this.msgContent));
        } else if (this.msgType == 10) {
            ECCallMessageBody callBody = new ECCallMessageBody(this.msgContent);
            if (SdkVersionConfig.isMediaSupported()) {
                callBody.setCallType(parseCallType(this.msgDomain));
            }
            message.setBody(callBody);
        } else if (MessageConverter.isMediaMessageType(message.getType())) {
            // A relative URL gets the server URL in front. For example, "/f/a.jpg_thum" becomes
            // the server URL followed by "/f/a.jpg_thum".
            String remoteUrl = StringUtils.normalizeUrl(this.msgFileUrl);
            if (!StringUtils.isEmpty(remoteUrl) && !remoteUrl.startsWith("http")) {
                remoteUrl = UserAgentManager.getServerUrl() + remoteUrl;
            }
            ECFileMessageBody fileBody = new ECFileMessageBody();
            // Only msgType 7 marks the body as uncompressed. All other media types set compression
            // on.
            fileBody.setIsCompress(this.msgType != 7);
            if (this.msgType == 4) {
                ECImageMessageBody imageBody = new ECImageMessageBody();
                if (!StringUtils.isEmpty(this.extOpts)) {
                    try {
                        JSONObject extJson = new JSONObject(this.extOpts);
                        if (extJson.has("sizeH")) {
                            // sizeH and sizeW are read as strings and parsed with
                            // Integer.parseInt, and only JSONException is caught around them.
                            imageBody.setHeight(Integer.parseInt(extJson.getString("sizeH")));
                        }
                        if (extJson.has("sizeW")) {
                            imageBody.setWidth(Integer.parseInt(extJson.getString("sizeW")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A "_thum" suffix marks a thumbnail. The thumbnail keeps the full URL, and the
                // remote URL drops the 5 suffix characters, so "a.jpg_thum" becomes "a.jpg".
                if (!StringUtils.isEmpty(remoteUrl) && remoteUrl.endsWith("_thum")) {
                    imageBody.setThumbnailFileUrl(remoteUrl);
                    remoteUrl = remoteUrl.substring(0, remoteUrl.length() - 5);
                }
                fileBody = imageBody;
            } else if (this.msgType == 6) {
                if (!StringUtils.isEmpty(this.extOpts)) {
                    try {
                        JSONObject extJson = new JSONObject(this.extOpts);
                        if (extJson.has("originFileLen")) {
                            fileBody.setOriginFileLength(Long.parseLong(extJson.getString("originFileLen")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.msgType == 8) {
                ECPreviewMessageBody previewBody = new ECPreviewMessageBody();
                if (!StringUtils.isEmpty(this.extOpts)) {
                    try {
                        JSONObject extJson = new JSONObject(this.extOpts);
                        // getString throws for a missing key, so the first absent key among title,
                        // desc, url and imgPath stops this block. Values set before it are kept.
                        previewBody.setTitle(extJson.getString("title"));
                        previewBody.setDescContent(extJson.getString("desc"));
                        previewBody.setUrl(extJson.getString("url"));
                        if (!StringUtils.isEmpty(remoteUrl) && remoteUrl.endsWith("_thum")) {
                            previewBody.setThumbnailFileUrl(remoteUrl);
                            remoteUrl = remoteUrl.substring(0, remoteUrl.length() - 5);
                        }
                        String imgPath = extJson.getString("imgPath");
                        // imgPath replaces the remote URL when no file URL exists, or when imgPath
                        // itself starts with "http".
                        if (StringUtils.isEmpty(remoteUrl) || (!StringUtils.isEmpty(imgPath) && imgPath.startsWith("http"))) {
                            remoteUrl = imgPath;
                        }
                    } catch (JSONException e) {
                        ECLogger.errorWithException("ECPushMsgInner", e, "get JSONException on parse ECPreviewMessageBody");
                    }
                }
                fileBody = previewBody;
            } else if (this.msgType == 2) {
                fileBody = new ECVoiceMessageBody(remoteUrl);
            } else if (this.msgType == 3) {
                ECVideoMessageBody videoBody = new ECVideoMessageBody();
                if (!StringUtils.isEmpty(this.extOpts)) {
                    try {
                        JSONObject extJson = new JSONObject(this.extOpts);
                        if (extJson.has("sizeH")) {
                            videoBody.setHeight(Integer.parseInt(extJson.getString("sizeH")));
                        }
                        if (extJson.has("sizeW")) {
                            videoBody.setWidth(Integer.parseInt(extJson.getString("sizeW")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If no thumbnail suffix is present, a thumbnail URL is built by appending
                // "_thum". For example, "v.mp4" gives the thumbnail "v.mp4_thum" and keeps "v.mp4"
                // as the remote URL.
                if (!StringUtils.isEmpty(remoteUrl) && remoteUrl.endsWith("_thum")) {
                    videoBody.setThumbnailUrl(remoteUrl);
                    remoteUrl = remoteUrl.substring(0, remoteUrl.length() - 5);
                } else {
                    videoBody.setThumbnailUrl(remoteUrl + "_thum");
                }
                fileBody = videoBody;
            }
            fileBody.setRemoteUrl(remoteUrl);
            fileBody.setLength(this.msgFileSize);
            fileBody.setFileName(this.msgFileName);
            fileBody.setDownloaded(false);
            String fileExt = StringUtils.getFileExtension(this.msgFileName);
            // A "_thum" inside the extension is removed, so "jpg_thum" becomes "jpg".
            if (!StringUtils.isEmpty(fileExt) && fileExt.endsWith("_thum")) {
                fileExt = fileExt.replace("_thum", "");
            }
            fileBody.setFileExt(fileExt);
            message.setBody(fileBody);
        } else {
            message.setType(ECMessage.Type.TXT);
            message.setBody(new ECTextMessageBody("不支持消息类型，请升级版本"));
        }
        message.setFrom(this.msgSender);
        message.setNickName(this.msgSenderNick);
        message.setTo(this.msgReceiver);
        // When msgDateCreated was never set, or is not positive, the current time is used.
        message.setMsgTime(this.msgDateCreated > 0 ? this.msgDateCreated : StringUtils.currentTimeMillis());
        message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        // The direction is SEND only when the sender is non-empty, equals the current account SID,
        // and differs from the receiver. A message the account sends to itself counts as RECEIVE.
        if (StringUtils.isEmpty(this.msgSender) || !this.msgSender.equals(UserAgentManager.getAccountSid()) || this.msgSender.equals(this.msgReceiver)) {
            message.setDirection(ECMessage.Direction.RECEIVE);
        } else {
            message.setDirection(ECMessage.Direction.SEND);
        }
        message.setMsgId(this.msgId);
        // 群组消息以群组ID为会话ID，单聊以对方账号为会话ID
        message.setSessionId((this.msgReceiver != null && this.msgReceiver.toUpperCase().startsWith("G")) ? this.msgReceiver : this.msgSender != null && this.msgSender.equals(UserAgentManager.getAccountSid()) ? this.msgReceiver : this.msgSender);
        message.setVersion(this.version);
        // User data is the decoded msgDomain, the same text parseCallType reads for call messages.
        message.setUserData(this.msgDomain);
        return message;
    }
}
