/*
 * Bridges the native IM engine and the Java API. create registers the new instance as the engine's
 * callback target, so the engine calls onIMServiceCallBack by name. That callback lets an optional
 * interceptor claim each event first, then routes push and version events to a ChatSession filter,
 * recreating the filter if destroy has cleared it. Static send methods stamp each outgoing
 * message, check its body and hand it to MessageBuilder or IMNativeInterface, returning the
 * engine's raw result string. Voice recording goes through a VoiceRecorder supplied by the owner,
 * and starting and stopping it share one lock.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.audio.record.VoiceRecorder;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.log.TraceUtil;
import com.yuntongxun.ecsdk.core.notify.ChatSession;
import com.yuntongxun.ecsdk.core.notify.PushMessageFilter;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时消息接口的调用管理类
 * <p>处理底层IM回调，并提供消息发送、删除、置顶联系人、语音录制等接口</p>
 */
public class MessageManager extends ContextHolder {
	
	private static final String TAG = ECLogger.getTag(MessageManager.class);
	
	/**
	 * Null until setRecordManager is called; while null, both the start and stop recording methods
	 * return false.
	 */
	private VoiceRecorder recordManager;
	
	private MessageManager(Context context) {
		super(context);
		// The push filter is built eagerly, and each new instance also re-runs
		// MessageBuilder.init.
		mFilter = new PushMessageFilter(context);
		MessageBuilder.init();
	}
	
	/**
	 * 注册IM服务回调函数
	 * @param context 需要注册context
	 * @return
	 */
	public static MessageManager create(Context context) {
		MessageManager IMManager = new MessageManager(context);
		// The engine looks the callback up by this name and JNI signature (int, String, int, int,
		// String returning Object). Renaming onIMServiceCallBack or changing its parameters breaks
		// event delivery.
		IMNativeInterface.setIMCallBackParams(IMManager
				, "onIMServiceCallBack"
				, "(ILjava/lang/String;IILjava/lang/String;)Ljava/lang/Object;");
		return IMManager;
	}
	
	/**
	 * IM服务回调函数实现，由底层按名称调用
	 * @param event IM事件
	 * @param target 消息内容
	 * @param status 状态
	 * @param serialNumber 序列号
	 * @param account 账号
	 * @return 上报消息版本时返回版本信息，其余返回null
	 */
	public Object onIMServiceCallBack(int event, String target, int status, int serialNumber, String account) {
		// The null-safe copy is used only for logging; the handlers below receive the raw target,
		// which may be null.
		final String msg = StringUtils.nullToEmpty(target);
		ECLogger.debug(TAG, "[onIMServiceCallBack]  event: " + event + ", id: " + "" + ", message: " + msg + ", state: " + status + " ,serialNumber: " + serialNumber);
		// The interceptor sees every event before the switch, including events the switch ignores.
		// Returning true skips filter handling and yields null, even for event 29.
		if (mInterceptor != null && mInterceptor.intercept(event, target, status, serialNumber, account)) {
			// 符合拦截条件并且拦截成功 直接截断，无需向下
			return null;
		}
		switch(event) {
		case 0: // 推送消息
			// destroy() nulls mFilter, so events 0, 29, 21 and 22 rebuild it on demand instead of
			// failing.
			if (mFilter == null) {
				ECLogger.verbose(TAG, "create IFilter for Push Message");
				mFilter = new PushMessageFilter(context);
			}
			mFilter.onPushMessage(status, target, serialNumber);
			break;
		case 29: // 上报消息版本
			if (mFilter == null) {
				ECLogger.verbose(TAG, "create IFilter for Report Message Version");
				mFilter = new PushMessageFilter(context);
			}
			// Only this event returns a value to the engine; every other path returns null.
			return mFilter.getVersionInfo();
		case 21: //filter completed
			if (mFilter == null) {
				mFilter = new PushMessageFilter(context);
			}
			mFilter.onPushComplete(status, target);
			break;
		case 22:// filter push no version
		    if (mFilter == null) {
                ECLogger.verbose(TAG, "create IFilter for Push  NoVersionMessage");
                mFilter = new PushMessageFilter(context);
            }
			mFilter.onPushNoVersion(target);
			break;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Set in the constructor, released and nulled by destroy, and recreated on demand by the
	 * callback.
	 */
	private ChatSession mFilter;
	
	/**
	 * Held while starting or stopping a recording.
	 */
	final Object lock = new Object();
	
	/**
	 * May return null after destroy, until the next push-related callback rebuilds the filter.
	 */
	public final ChatSession getFilter() {
		return mFilter;
	}
	
	/**
	 * 设置消息版本
	 * @param ver 可用的消息版本
	 * @param historyVer 历史消息版本
	 */
	public final void setVersion(int ver, int historyVer) {
		ECLogger.debug(TAG, "[setVersion] version: " + ver + " ,historyVer: " + historyVer);
		// Unlike the callback, this does not recreate the filter, so a version set after destroy
		// is only logged and dropped.
		if (mFilter != null) {
			mFilter.setVersion(ver, historyVer);
		} else {
			ECLogger.debug(TAG, "[setVersion] error mVersionFilter null");
		}
	}
	
	/**
	 * 重置IM
	 */
	public final void reset() {
		if (mFilter != null) {
			mFilter.reset();
		}
	}

	/**
     * 发送消息入口
     * @param msg 待发送的消息
     */
	public static String sendMessage(ECMessage msg) {
		
		ECMessage.Type type = msg.getType();
		// The message is stamped before any validation, so even a rejected message leaves with a
		// provisional id, SENDING status, SEND direction, sender and time. Its session id is the
		// recipient.
		msg.setMsgId(MessageBuilder.formatMsgId(String.valueOf(StringUtils.nextId())));
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
		msg.setDirection(ECMessage.Direction.SEND);
		msg.setFrom(UserAgentManager.getAccountSid());
		msg.setMsgTime(StringUtils.currentTimeMillis());
		msg.setSessionId(msg.getTo()); // 设置当前消息会话ID
		String ret = "";
		// A null alert becomes empty here; each branch then puts it into its own payload.
		final String apsAlertContent = StringUtils.nullToEmpty(msg.getApsAlert());
		String fileName = "";
		if (type == ECMessage.Type.TXT) {
			if (!(msg.getBody() instanceof ECTextMessageBody)) {
				ECLogger.error(TAG, "ECMessage can't be without ECTextMessageBody .");
			    // A body of the wrong class is rejected before any native call.
			    return RetValueResult.formatRetValue(170012);
			}
			final ECTextMessageBody body = (ECTextMessageBody)msg.getBody();
			// Whitespace-only text counts as empty, but the length limit below is measured on the
			// untrimmed text.
			if (body.getMessage() ==  null || body.getMessage().trim().length() == 0) {
				// 文本不能为空
			    return RetValueResult.formatRetValue(170002);
			} else if (body.getMessage().length() > TextChecker.MAX_LENGTH) {
			    // 文本超出长度
	            return RetValueResult.formatRetValue(170001);
			}
			
			String text = body.getMessage();
			boolean empty = StringUtils.isEmpty(text);
			
			if (!empty && text.startsWith("enableDebug://")) {
				TraceUtil.applyTraceFlag(
						text.startsWith("enableDebug://") ? (StringUtils.parseBoolean(text.substring(14))) : false);
			}
			
			String ext = StringUtils.nullToEmpty(msg.getUserData());
			RetValueResult result;
			// Only a recipient starting with G or g (checked after upper-casing) with @ members
			// takes the group @ path. All others, including group text without @ members, use the
			// plain text send.
			if (msg.getTo().toUpperCase().startsWith("G") && !StringUtils.isEmpty(body.getAtMembers())) {
				result = MessageBuilder.sendGroupAtMessage(msg.getTo(), body.getMessage(), ext, msg.isAnonymity()
						, body.getAtMembers(), apsAlertContent);
			} else {
				// 私聊消息/不带@群聊消息
				result = MessageBuilder.sendTextMessage(msg.getTo(), body.getMessage(), ext, msg.isAnonymity(), apsAlertContent);
			}
			
			// On success the provisional id is replaced by one formatted from the engine's serial
			// number; on failure the provisional id stays.
			if (result.isSuccess()) {
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				msg.setMsgId(MessageBuilder.formatMsgId(result.getSerialNumber()));
			}
			ret = result.getRawResult();
			
		} else if (type == ECMessage.Type.LOCATION) {
			
			// Location and command messages return straight from helpers that do their own body
			// check.
			return sendLocationMessage(msg, apsAlertContent);
			
		} else if (type == ECMessage.Type.STATE) {
			
			if (!(msg.getBody() instanceof ECUserStateMessageBody)) {
				ECLogger.error(TAG, "ECMessage can't be without ECUserStateMessageBody .");
			    return RetValueResult.formatRetValue(170012);
			}
			
			final ECUserStateMessageBody body = (ECUserStateMessageBody)msg.getBody();
			String txt = StringUtils.nullToEmpty(body.getMessage());
			String ext = StringUtils.nullToEmpty(msg.getUserData());
			
			// 文本不能超出1024
			if (txt.length() + ext.length() > 1024) {
				return RetValueResult.formatRetValue(170001);
			}
			
			// Unlike text, state messages always go out with an empty alert string, whatever the
			// message's own alert.
			RetValueResult result = MessageBuilder.sendStateMessage(msg.getTo(), body.getMessage(), ext, msg.isAnonymity(), "");
			
			if (result.isSuccess()) {
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				msg.setMsgId(MessageBuilder.formatMsgId(result.getSerialNumber()));
			}
			ret = result.getRawResult();
		}  else if (type == ECMessage.Type.CMD) {
				
				return sendCmdMessage(msg, apsAlertContent);
		} else if (MessageConverter.isMediaMessageType(type)) {
			// Every media type is expected to carry an ECFileMessageBody; this cast relies on
			// that.
			final ECFileMessageBody body = (ECFileMessageBody)msg.getBody();
			// msgType stays 7 unless the body is an image or is compressed, in which case it
			// becomes the ordinal of the message type. RICH_TEXT then forces 8.
			int msgType = 7;
			if ((body instanceof ECImageMessageBody) || body.isCompress()) {
				msgType = msg.getType().ordinal();
			}
			
			final String fileExt = body.getFileName();
			// An empty body file name leaves fileName as the empty string.
			if (!TextUtils.isEmpty(fileExt)) {
				fileName = fileExt;
			}

			String extOpts = "";
			if (type == ECMessage.Type.RICH_TEXT) {
				msgType = 8;
				extOpts = MessageBuilder.buildPreviewExtOpts((ECPreviewMessageBody) msg
								.getBody(), apsAlertContent);

			} else if (type == ECMessage.Type.IMAGE) {
				extOpts = MessageBuilder.buildImageExtOpts((ECImageMessageBody) msg
						.getBody(), apsAlertContent);

			} else if (type == ECMessage.Type.VIDEO) {
				extOpts = MessageBuilder.buildVideoExtOpts((ECVideoMessageBody) msg
						.getBody(), apsAlertContent);
			}
			// This runs after the per-type branches, so for msgType 6 it replaces any extOpts
			// built above.
			if( msgType == 6 ){
				extOpts = MessageBuilder.buildFileExtOpts(
					(ECFileMessageBody)msg.getBody()
					, apsAlertContent);
			}
			// User data is passed as returned by getUserData, without the empty-string
			// substitution used in the text and state branches.
			RetValueResult result = MessageBuilder.sendFileMessage(body.getLocalUrl(), msg.getTo(), msg.getUserData()
					, msgType, msg.isAnonymity(), extOpts, fileName);

			if (result.isSuccess()) {
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				msg.setMsgId(MessageBuilder.formatMsgId(result.getSerialNumber()));
			}
			ret = result.getRawResult();
		} else {
			// A type matched by no branch gets the same error result as a wrong body class.
			ret = RetValueResult.formatRetValue(170012);
			ECLogger.error(TAG, "[sendMessage]handle unknown message type. " + msg.getType());
		}
		return ret;
	}
	
	/**
	 * 删除消息
	 * @param msgId 消息ID
	 */
	public static String deleteMessage(String msgId) {
		// A local id "prefix|serial" (a first part of 20 characters or more, as
		// MessagingController.queryMessageReadStatus tells them apart) is sent whole.
		if (msgId.indexOf("|") >= 20) {
			// The operation value is the ordinal of NotifyType.DELETE, sent with an empty version.
			return IMNativeInterface.operateMessage("", msgId, ECMessageNotify.NotifyType.DELETE.ordinal());
		}
		// Otherwise accepts either a bare positive version or an id whose text after the last "|"
		// is the version, e.g. "abc|123" -> 123. Anything that resolves to 0 or below gives 170012.
		int msgVer = StringUtils.parseInt(msgId, -1); 
		if (msgVer > 0) {
			ECLogger.debug(TAG, "get msgVer by parseInt");
		} else {
			int index = msgId.lastIndexOf("|");
			if (index != -1) {
				String version = msgId.substring(index + 1, msgId.length());
				msgVer = StringUtils.parseInt(version, -1);
				ECLogger.debug(TAG, "found message ver %d", msgVer);
			}
		}
		if (msgVer > 0) {
			ECLogger.debug(TAG, "del message ver %d", msgVer);
			return IMNativeInterface.operateMessage(String.valueOf(msgVer), "", ECMessageNotify.NotifyType.DELETE.ordinal());
		}
		ECLogger.error(TAG, "del message fail , invalid msgId %s", msgId);
		return RetValueResult.formatRetValue(170012);
	}
	
	public static String operateMessageById(String msgId, int value) {
		// The id goes in the msgId slot with an empty version.
		return operateMessage("", msgId, value);
	}
    
	/**
	 * 根据消息id或版本号操作消息
	 * @param version 指定版本号
	 * @param msgId
	 * @param value
	 */
	public static String operateMessage(String version
	        , String msgId, int value) {
		// No argument checks here; all three values go to the native call unchanged.
		ECLogger.debug(TAG, "operate msg  version %s ,msgId %s , value %d"
				, version , msgId ,value);
		return IMNativeInterface.operateMessage(version, msgId, value);
	}
	
	/**
	 * 置顶联系人
	 * 
	 * @param contact
	 * @param isTop
	 */
	public static String setContactToTop(final String contact,
			final boolean isTop) {
		// Rejects a contact that StringUtils.isEmpty reports as empty, without calling the engine.
		if (StringUtils.isEmpty(contact)) {
			return RetValueResult.formatRetValue(170002);
		}
		ECLogger.debug(TAG, "setContactToTop for contact = " + contact);
		return IMNativeInterface.setTopContact(contact, isTop);
	}
	
	/**
	 * 查询置顶的联系人
	 */
	public static String getTopContact() {
		ECLogger.debug(TAG, "query isTop by contact");
		return IMNativeInterface.getTopContact();
	}

	/**
	 * 取消消息发送
	 * @param msgId  消息ID 
	 */
	public static void cancelSendMessage(int msgId) {
		ECLogger.debug(TAG, "cancelSendMessage");
		IMNativeInterface.cancelSendMessage(msgId);
	}

    /**
     * 发送位置消息
     * @param msg 位置消息
     * @return
     */
	private static String sendLocationMessage(ECMessage msg, String content) {
		
		if (msg == null || !(msg.getBody() instanceof ECLocationMessageBody)) {
			ECLogger.error(TAG, "ECMessage can't be without ECLocationMessageBody .");
			return RetValueResult.formatRetValue(170012);
		}
		final ECLocationMessageBody body = (ECLocationMessageBody)msg.getBody();
		String ext = StringUtils.nullToEmpty(msg.getUserData());
		
		// The aps payload stays an empty JSON object unless the alert passes TextChecker.isValid,
		// in which case the alert is stored under apsalert.
		JSONObject ApsEvent = new JSONObject();
		
		if (TextChecker.isValid(content)) {
			try {
				ApsEvent.put("apsalert", content);
			} catch (JSONException e) {
			}
		}
		
		// The location body is serialised to JSON by MessageConverter before it is sent.
		final RetValueResult result = MessageBuilder.sendLocationMessage(msg.getTo(), 
						MessageConverter.locationToJson(body), 
						msg.getType(), ext, msg.isAnonymity(),ApsEvent.toString());
		
		if (result.isSuccess()) {
			msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
			msg.setMsgId(MessageBuilder.formatMsgId(result.getSerialNumber()));
		}
		
		return result.getRawResult();
	}
	
	private static String sendCmdMessage(ECMessage msg, String content) {
	    if (!(msg.getBody() instanceof ECCmdMessageBody)) {
	        ECLogger.error(TAG, "ECMessage can't be without ECCmdMessageBody .");
	        return RetValueResult.formatRetValue(170012);
	    }
	    final ECCmdMessageBody body = (ECCmdMessageBody)msg.getBody();
	    // Null command text and null user data both become empty strings.
	    String txt = StringUtils.nullToEmpty(body.getMessage());
	    String ext = StringUtils.nullToEmpty(msg.getUserData());       
	    JSONObject ApsEvent = new JSONObject();
	    // Each flag is sent as 1 or 0, e.g. isSave true and isHint false give isSave:1 and
	    // isHint:0. apsalert is added only when the alert is valid.
	    try {
            ApsEvent.put("isSave", body.isSave ? 1:0);
            ApsEvent.put("isSyncMsg", body.isSyncMsg ? 1:0);
            ApsEvent.put("isHint", body.isHint ? 1:0);
            ApsEvent.put("isOfflinePush", body.isOfflinePush ? 1:0);
            if (TextChecker.isValid(content)) {
                ApsEvent.put("apsalert", content);
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "getException on");
        }
	    
	    final RetValueResult result = MessageBuilder.sendCmdMessage(msg.getTo(), txt, ext,
	                    msg.isAnonymity(),ApsEvent.toString());
	    
	    if (result.isSuccess()) {
	        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
	        msg.setMsgId(MessageBuilder.formatMsgId(result.getSerialNumber()));
        }
	    
	    return result.getRawResult();
	}

	/**
	 * 停止语音录制
	 * @return 录制模块未初始化时返回false
	 */
	private boolean stopRecorder() {
		// Shares the lock with startVoiceRecording, so a start and a stop never run at the same
		// time.
		synchronized (lock) {
		  ECLogger.info(TAG, "[stopRecorder] prepare stop voice recoding.");
		  if (recordManager == null) {
		      ECLogger.error(TAG, "[stopRecorder] ERROR: stop voice recoding error , RecordManager uninitialized.");
		      return false;
		  }
		
		  recordManager.stopRecording();
		  ECLogger.info(TAG, "[stopRecorder] voice recoding stop.");
		  return true;
		}
	}
	
	/**
	 * 启动语音录制
	 * @param msgId
	 * @param filePath
	 * @return
	 * @throws ECRecordException
	 */
	public final boolean startVoiceRecording(int msgId, String filePath) throws ECRecordException {
	    synchronized (lock) {
	    	// The storage check comes before the recorder check, so low storage throws even when
	    	// no recorder is set.
	    	if (!StringUtils.hasEnoughStorage()) {
	            ECLogger.error(TAG, "[startVoiceRecording] ERROR start voice recoding error: The SDCard not enough disk space available for the print file. Delete some files.");
	            throw new ECRecordException(
	                    "The SDCard not enough disk space available for the print file. Delete some files.");
	        }
	        
	        if (recordManager == null) {
	            ECLogger.error(TAG, "[startVoiceRecording] start voice recoding error , RecordManager uninitialized.");
	            return false;
	        }
	        
	        // The int message id is passed to the recorder as its decimal string.
	        recordManager.startRecording(String.valueOf(msgId), filePath);
	        ECLogger.debug(TAG, "[startVoiceRecording] current in process of voice recoding , msgId : " + msgId + ".");
	        return true;
	    }
	}
	
	public final boolean stopVoiceRecording() {
		return stopRecorder();
	}
	
	public final void setRecordManager(VoiceRecorder recordManager) {
	    // Not guarded by lock; until this is called, start and stop both return false.
	    this.recordManager = recordManager;
	}
	
	/**
	 * 传输文件消息的附件
	 * 
	 * @param isThumbnail 是否为缩略图
	 * @param msg
	 * 
	 * @return
	 */
	public static String downloadMessage(boolean isThumbnail, ECMessage msg) {
		// Thumbnail requests check the type before the body, while full downloads check the body
		// first. Both reject null messages and non-media types.
		if (isThumbnail) {
			if (msg == null || !MessageConverter.isMediaMessageType(msg.getType())
					|| !(msg.getBody() instanceof ECFileMessageBody)) {
				ECLogger.error(TAG, "ECMessage null or without ECFileMessageBody .");
				return RetValueResult.formatRetValue(170012);
			}
			
			return downloadFile(msg, true).getRawResult();
		}
		
		if (msg == null || !(msg.getBody() instanceof ECFileMessageBody)) {
			ECLogger.error(TAG, "ECMessage null or without ECFileMessageBody .");
			return RetValueResult.formatRetValue(170012);
		}
		
		if (!MessageConverter.isMediaMessageType(msg.getType())) {
			ECLogger.error(TAG, "ECMessage Type without File/Image/Voice/Video .");
			return RetValueResult.formatRetValue(170012);
		} 
		return downloadFile(msg, false).getRawResult();
	}

	private static RetValueResult downloadFile(ECMessage msg, boolean isThumbnail) {
		// Relies on the caller having already confirmed a media type and an ECFileMessageBody.
		final ECFileMessageBody body = (ECFileMessageBody)msg.getBody();
		String remoteUrl = null;
		
		// For thumbnails, only image, video and rich-text bodies supply a URL; any other media
		// type passes remoteUrl on as null.
		if (isThumbnail) {
			if (msg.getType() == ECMessage.Type.IMAGE && msg.getBody() instanceof ECImageMessageBody) {
				remoteUrl = ((ECImageMessageBody)msg.getBody()).getThumbnailFileUrl();
			} else if (msg.getType() == ECMessage.Type.VIDEO && msg.getBody() instanceof ECVideoMessageBody) {
				remoteUrl = ((ECVideoMessageBody)msg.getBody()).getThumbnailUrl();
			} else if (msg.getType() == ECMessage.Type.RICH_TEXT && msg.getBody() instanceof ECPreviewMessageBody) {
				remoteUrl = ((ECPreviewMessageBody)msg.getBody()).getThumbnailFileUrl();
			} 
		} else {
			remoteUrl = body.getRemoteUrl();
		}
		
		// Unlike sendMessage, an image body alone does not switch to the ordinal; only a
		// compressed body does.
		int type = 7;
		if (body.isCompress()) {
			type = msg.getType().ordinal();
		}
		// Each transfer gets a fresh random UUID as its id, unrelated to the message's own id.
		final String msgId = UUID.randomUUID().toString();
		return MessageBuilder.transferFile(remoteUrl, msgId,
				body.getLocalUrl(), type);
	}
	
	/**
	 * After this, a later push callback creates a new filter, while setVersion and reset do
	 * nothing until then.
	 */
	public final void destroy() {
		if (mFilter != null) {
			mFilter.release();
			mFilter = null;
		}
		mFilter = null;
	}

	public final void setInterceptor(MessageInterceptor mInterceptor) {
		// Replaces any earlier interceptor; passing null turns interception off.
		this.mInterceptor = mInterceptor;
	}

	private MessageInterceptor mInterceptor;
	
	/**
	 * 底层回调接口拦截器
	 */
	public static interface MessageInterceptor {
		/**
		 * 拦截IM回调
		 * 
		 * @param event
		 * @param target
		 * @param status
		 * @param serialNumber
		 * @param account
		 * @return 返回true时不再继续处理该回调
		 */
		boolean intercept(int event, String target, int status, int serialNumber, String account);
	}

	/**
	 * 查询消息的回执情况
	 * 
	 * @param messageId
	 * @param msgVersion
	 */
	public static String queryMessageReadStatus(String messageId, String msgVersion) {
		ECLogger.debug(TAG, "queryMessageReadStatus messageId %s msgVersion %s"
				, messageId, msgVersion);
		// Both ids go to the native receipt query unchanged.
		return IMNativeInterface.queryMessageReceipt(messageId, msgVersion);
	}
	
    public static String getRedpacketToken() {
        return IMNativeInterface.getRedpacketToken();
    }
}
