/*
 * Implements the chat manager API by forwarding each request to a ChatService and matching the
 * later answer to the caller's listener. When the service accepts a request, the request's object
 * and listener are filed in CallbackManager under the parsed RetValueResult. MessagingCallback,
 * registered with the service at construction, later finds that entry and notifies the listener on
 * the UI thread. In most methods, rejected requests, RemoteExceptions and failed argument checks
 * are reported to the listener at once on the calling thread: 170013 for service trouble, and
 * 170002 or 170012 for bad input. Person-info calls go to ClientCore instead, and a single
 * instance is kept until release clears it.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.ChatService;
import com.yuntongxun.ecsdk.core.ipc.ChatServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public class MessagingController implements ECChatManager {

    static final String TAG                           = ECLogger.getTag(MessagingController.class);
    /**
     * Shared singleton, created by getInstance and set back to null by release.
     */
    private static MessagingController instance = null;
    private final Context           appContext;
    private final ClientCore personInfoController;
    /**
     * Set in the constructor and cleared by release. sendMessage, the recording methods,
     * cancelSendMessage and downloadMessage check it for null before use.
     */
    private ChatService             messageService    = null;
    /**
     * The one callback object registered with the service; release removes this same instance.
     */
    protected final ChatServiceCallback callback          = new MessagingCallback(this);

    /**
     * Set by stopVoiceRecording. MessagingCallback.onRecordingComplete reads it and then clears it.
     */
    ECChatManager.OnStopVoiceRecordingListener stopRecordingListener;
    /**
     * Private, so instances come only from getInstance. The application context is kept rather
     * than the given one. A RemoteException from addListener is printed and construction
     * continues.
     */
    private MessagingController(Context context , ChatService service, ClientCore personCtrl) {
        super();
        appContext = context.getApplicationContext();
        personInfoController = personCtrl;

        try {
            messageService = service;
            messageService.addListener(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        ECLogger.debug(TAG, "MessagingController init");
    }

    /**
     * Unregisters the callback, drops any pending stop listener and clears the singleton, so the
     * next getInstance builds a new controller. If removeListener throws, messageService stays
     * set.
     */
    public final void release() {
        if(messageService != null) {
            try {
                messageService.removeListener(callback);
                messageService = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        stopRecordingListener = null;
        instance = null;
    }

    /**
     * Synchronized so two threads cannot each create a controller. The arguments are used only on
     * the first call; later calls ignore them and return the existing instance.
     */
    public synchronized static MessagingController getInstance(Context context, ChatService service, ClientCore personCtrl) {

        if(instance == null) {
            instance = new MessagingController(context, service, personCtrl);
        }
        return instance;
    }

    /**
     * 消息发送
     * 
     */
    @Override
    public String sendMessage(ECMessage msg, OnSendMessageListener listener) {
        // Default code for a null messageService, so the failure path below still has a value to
        // report.
        int codeValue = 170013;
        // Throws instead of reporting to the listener, unlike the failures that come later.
        if(msg == null || msg.getTo() == null) {
            ECLogger.error(TAG, "[sendMessage]send ECMessage is " + msg);
            throw new IllegalArgumentException("ECMessage is null or msg receiver null");
        }

        if(messageService != null) {
            try {
                RetValueResult result = RetValueResult.parse(messageService.sendMessage(msg));
                if(result.isSuccess()) {
                    // The listener must be filed before returning so the later onSendMessageComplete for
                    // this request can find it.
                    CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(msg , listener));
                    return msg.getMsgId();
                }
                // A send the service rejects reports the service's own code.
                codeValue = result.getRetValue();
            } catch (RemoteException e) {
                codeValue = 170013;
                ECLogger.errorWithException(TAG, e, "get RemoteException on sendMessage");
            }

        }
//        发送失败
        msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
        // On failure the message is marked FAILED and the listener is called directly on the
        // calling thread, not posted to the UI thread. The message ID is returned in both cases.
        if(listener != null) {
            listener.onSendMessageComplete(StringUtils.buildError(codeValue), msg);
        }
        return msg.getMsgId();
    }


    @Override
    public void startVoiceRecording(ECMessage msg, OnRecordTimeoutListener listener) throws ECRecordException {

        // Only VOICE messages pass. Null messages and other types throw, and a VOICE message whose
        // body is not an ECVoiceMessageBody throws with its own message.
        if( msg != null
                && msg.getType() == ECMessage.Type.VOICE) {
            if(!(msg.getBody() instanceof ECVoiceMessageBody)) {
                ECLogger.error(TAG, "[startVoiceRecording] ERROR : The ECMessage's body not ECVoiceMessageBody .");
                throw new ECRecordException("ERROR :The ECMessage's body not ECVoiceMessageBody.");
            }
            
            startVoiceRecording((ECVoiceMessageBody) msg.getBody(), listener);
        } else {
            throw new ECRecordException("start voice recording error ,msgType not voice or null");
        }
    }
    
    

    @Override
    public void startVoiceRecording(ECVoiceMessageBody body, OnRecordTimeoutListener listener) throws ECRecordException {
        boolean succeed = false;
        // A body without a local path is rejected before the service is contacted.
        if(body == null ||StringUtils.isEmpty(body.getLocalUrl())) {
            throw new ECRecordException("start voice recording error ,filePath null");
        }

    if( messageService != null) {
            try {
        	// When isRecording reports true a recording is already running, and starting another
        	// one throws.
        	if (messageService.isRecording()) {
        		  // Not caught by the RemoteException handler below, so it reaches the caller
        		  // directly.
        		  throw new ECRecordException("start voice recording error , isRecording now");
				}
        	
                RetValueResult result = RetValueResult.parse(messageService.startVoiceRecording(body.getLocalUrl()));
                if(result.isSuccess()) {
                    // Filed under the returned result so onRecordingTimeOut, onRecordingAmplitude and onRecordingComplete can look
                    // it up by serial number.
                    CallbackManager.putCallback(result , new CallbackManager.CallbackEntry(body, listener));
                    succeed = true;
                }
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on startVoiceRecording");
            }
        }

        // Reached when the service is null, rejects the request or throws RemoteException; each of
        // these cases ends in the same generic exception.
        if(!succeed) {
            throw new ECRecordException("start voice recording error");
        }

    }

    @Override
    public void stopVoiceRecording(final OnStopVoiceRecordingListener listener) {
        boolean succeed = false;
        if(messageService!=null){
            try {
        	if (messageService.isRecording()) {
        		// Stored before stopVoiceRecording so the onRecordingComplete callback that follows the stop finds it.
        		stopRecordingListener = listener;
				messageService.stopVoiceRecording();
        		  succeed = true;
			}
        	
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on stopVoiceRecording");
        }
        }
        // When nothing was stopped (the service is null, no recording is running, or a
        // RemoteException occurred), a non-null listener is still told on the UI thread that
        // recording is complete.
        if(!succeed&&listener != null) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingComplete();
                }
            });
        }
    }

    @Override
    public ECError cancelSendMessage(ECMessage msg) {
        // Starts as code 200, and each failed check below overwrites it. When messageService is
        // null nothing is sent and 170013 is returned.
        ECError result = StringUtils.buildError(200);
        if(msg == null || StringUtils.isEmpty(msg.getMsgId())) {
            result.errorCode = 170002;
            result.errorMsg = "消息为空或者消息id为空";
            return result;
        }
        // Received messages cannot be cancelled; they return 170012 without contacting the
        // service.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.RECEIVE) {
            result.errorCode = 170012;
            result.errorMsg = "取消不能是接收的消息";
            return result;
        }

        // For example, "abc|17" passes the check below and cancels serial number 17, while "abc"
        // or "a|b|c" splits into a count other than two and returns 170012.
        String[] sliceMsgId = msg.getMsgId().split("\\|");
        // msgid|serialnumber
        if(sliceMsgId == null || sliceMsgId.length != 2) {
            result.errorCode = 170012;
            result.errorMsg = "消息id格式错误";
            return result;
        }

        String serialNumber = sliceMsgId[1];
        if(messageService != null) {
            try {
                // The service call returns nothing, so success is the initial 200 result.
                messageService.cancelSendMessage(Integer.parseInt(serialNumber));
            } catch (RemoteException e) {
                result.errorCode = 170013;
                ECLogger.errorWithException(TAG, e, "get RemoteException on cancelSendMessage");
            }
        } else {
            result.errorCode = 170013;
        }
        return result;
    }
    
    @Override
    public void downloadMediaMessage(ECMessage msg, OnDownloadMessageListener listener) {
        downloadMessage(false, msg, listener);
    }

    @Override
    public void downloadThumbnailMessage(ECMessage msg, OnDownloadMessageListener listener) {
        downloadMessage(true, msg, listener);
    }
    
    /**
     * Shared path for media and thumbnail downloads; the thumbnail flag is passed to the service
     * unchanged. Success is answered later through onDownloadMessageComplete.
     */
    private void downloadMessage(boolean thumbnail, ECMessage msg, OnDownloadMessageListener listener) { 
        // errorCode starts at 170013, so a null service reports that code.
        boolean succeed = false;
        int errorCode = 170013;
        if(messageService != null) {
            try {
                RetValueResult result = RetValueResult.parse(messageService.downloadMessage(thumbnail, msg));
                if(result.isSuccess()){
                    CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(msg, listener));
                    succeed = true;
                } else {
                    errorCode = result.getRetValue();
                }
            } catch (RemoteException e) {
                errorCode = 170013;
                ECLogger.errorWithException(TAG, e, "get RemoteException on downloadMessage");
            }
        }

        // Only failures are reported here, directly on the calling thread; a null listener is
        // skipped silently.
        if(!succeed&&listener != null) {
            listener.onDownloadMessageComplete(StringUtils.buildError(errorCode), msg);
            ECLogger.debug(TAG, "notify ui success");
        }
    }

    @Override
    public void setPersonInfo(String nickname, PersonInfo.Sex sex, String sign, OnSetPersonInfoListener listener) {
        // Builds a PersonInfo from the three values and hands it to the overload below.
        PersonInfo personInfo = new PersonInfo();
        personInfo.setNickName(nickname);
        personInfo.setSex(sex);
        personInfo.setSign(sign);
        setPersonInfo(personInfo ,  listener);
    }

    @Override
    public void setPersonInfo(PersonInfo personInfo, OnSetPersonInfoListener listener) {
        // Delegated to ClientCore. Without one, the listener gets 170000 at once, with 0 as the
        // second argument.
        if(personInfoController != null) {
            personInfoController.setPersonInfo(personInfo, listener);
        } else {
            if(listener != null) {
                listener.onSetPersonInfoComplete(StringUtils.buildError(170000), 0);
                ECLogger.debug(TAG, "notify ui success");
            }
        }
    }

    @Override
    public void getPersonInfo(OnGetPersonInfoListener listener) {

        // Without a ClientCore the user ID is null, and the overload then reports 170000.
        getPersonInfo(personInfoController != null ? personInfoController.getAuthParameters().getUserId() : null, listener);
    }

    @Override
    public void getPersonInfo(String userId, OnGetPersonInfoListener listener) {
        if(personInfoController != null) {
            personInfoController.getPersonInfo(userId, listener);
        } else {
            if(listener != null) {
                listener.onGetPersonInfoComplete(StringUtils.buildError(170000), null);
                ECLogger.debug(TAG, "notify ui success");
            }
        }
    }

    @Override
    public void deleteMessage(ECMessage delMessage, OnDeleteMessageListener listener) {
        // A null message or an empty ID is reported as 170002 without calling the service.
        if(delMessage == null||StringUtils.isEmpty(delMessage.getMsgId())) {
            ECLogger.error(TAG, "del message error , delMessage %s", delMessage);
            if(checkListener(listener)){
                listener.onDeleteMessage(StringUtils.buildError(170002), delMessage);
            }
            return;
        }
        
        int errorCode = 0;

        try {
            // Success is answered later in MessagingCallback.onOperateMessage, which picks the delete
            // listener by its type.
            RetValueResult result = RetValueResult.parse(messageService.deleteMessage(delMessage.getMsgId()));
            if(result.isSuccess()){
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(delMessage, listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on deleteMessage");
        }

        if(checkListener(listener)){
            listener.onDeleteMessage(StringUtils.buildError(errorCode), delMessage);
        }
    }

    /**
     * Logs and returns false for a null listener, so callers skip the notification instead of
     * dereferencing null.
     */
    private static boolean checkListener(ResultListener listener) {
        if(listener == null) {
            ECLogger.error(TAG, "notify ui error , listener null");
            return false;
        }
        return true;
    }

    @Override
    public void revokeMessage(ECMessage revokeMessage, OnRevokeMessageListener listener) {
        if(revokeMessage == null||StringUtils.isEmpty(revokeMessage.getMsgId())) {
            ECLogger.error(TAG, "revoke message error , revokeMessage %s", revokeMessage);
            if(checkListener(listener)){
                listener.onRevokeMessage(StringUtils.buildError(170002), revokeMessage);
            }
            return;
        }
        
        // Only messages whose status is SUCCESS can be revoked; any other status gets 170012.
        if(revokeMessage.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.error(TAG, "revoke message error , revokeMessage %s", revokeMessage);
            if(checkListener(listener)){
                listener.onRevokeMessage(StringUtils.buildError(170012), revokeMessage);
            }
            return;
        }
        
        
        int errorCode = 0;

        try {
            // The answer arrives in onOperateMessage, which tells revoke apart from delete and read by the
            // listener's type.
            RetValueResult result = RetValueResult.parse(messageService.operateMessageById(
                    revokeMessage.getMsgId(), ECMessageNotify.NotifyType.REVOKE.ordinal()));
            if(result.isSuccess()){
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(revokeMessage, listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on revokeMessage");
        }

        if(checkListener(listener)){
            listener.onRevokeMessage(StringUtils.buildError(errorCode), revokeMessage);
        }
    }
    

    @Override
    public void changeVoice(Parameters parameters, OnChangeVoiceListener listener) {
        if(parameters == null) {
            ECLogger.error(TAG, "change voice fail, Parameters null");
            if(checkListener(listener)){
                listener.onChangeVoice(StringUtils.buildError(170002), null);
            }
            return;
        }
        
        // An empty input file name has its own code, 170011, and the listener gets the Parameters
        // back.
        if(StringUtils.isEmpty(parameters.inFileName)) {
            ECLogger.error(TAG, "change voice fail, inFileName null");
            if(checkListener(listener)){
                listener.onChangeVoice(StringUtils.buildError(170011), parameters);
            }
            return;
        }

        
        
        int errorCode = 0;
        
        try {
            RetValueResult result = RetValueResult.parse(messageService.changeVoice(parameters));
            if(result.isSuccess()){
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(parameters, listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on changeVoice");
        }
        
        if(checkListener(listener)){
            listener.onChangeVoice(StringUtils.buildError(errorCode), parameters);
        }
    }

    @Override
    public void getSessionsOfTop(OnGetSessionsOfTopListener listener) {
        int errorCode = 0;

        try {
            RetValueResult result = RetValueResult.parse(messageService.getSessionsOfTop());
            if(result.isSuccess()){
                // No request data is needed, so an empty string is filed as the entry's data. The
                // result comes back through onGetSessionsOfTop.
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry("", listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on getSessionsOfTop");
        }

//        错误回调
        if(listener != null){
            // Failures pass null rather than an empty array.
            listener.onGetSessionsOfTopResult(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public void queryMessageReadStatus(ECMessage msg, OnQueryMessageReadStatusListener listener) {
        if(msg == null||StringUtils.isEmpty(msg.getMsgId())) {
            ECLogger.error(TAG, "queryMessageReadStatus failed found message is null");
            if(checkListener(listener)){
                listener.onQueryMessageReadStatusResult(StringUtils.buildError(170002), null, null);
            }
            return ;
        }
        
        String sessionId = msg.getSessionId();
        
        // A session counts as a group when its ID starts with G in either case; for example,
        // "g123" is upper-cased to "G123" and passes. Null or empty IDs do not count as groups.
        boolean isGroup = !StringUtils.isEmpty(sessionId) && sessionId != null ? sessionId.toUpperCase().startsWith("G") : false;
        
        if(!isGroup) {
            ECLogger.error(TAG, "queryMessageReadStatus failed because only support group");
            if(checkListener(listener)){
                listener.onQueryMessageReadStatusResult(StringUtils.buildError(170012), null, null);
            }
            return;
        }
        
        if(msg.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.error(TAG, "message state is not sendsuccess");
            if(checkListener(listener)){
                listener.onQueryMessageReadStatusResult(StringUtils.buildError(170012), null, null);
            }
            return;
        }
        String[] sliceMsgId = msg.getMsgId().split("\\|");
        // The ID must split into exactly two parts on "|", and the second part is used as the
        // serial number.
        if(sliceMsgId.length != 2) {
            ECLogger.error(TAG, "messageid is wrong");
            if(checkListener(listener)){
                listener.onQueryMessageReadStatusResult(StringUtils.buildError(170012), null, null);
            }
            return;
        }
        
        String serialNumber = sliceMsgId[1];
        
        int errorCode = 0;
        
        
        // The length of the part before "|" chooses the query form. Fewer than 20 characters
        // queries by serial number with an empty message ID; otherwise the query uses the full
        // message ID with an empty serial number. For "abc|17" the first branch sends ("", "17").
        if(sliceMsgId[0].length() < 20) {
            try {
                
                RetValueResult result = RetValueResult.parse(messageService.queryMessageReadStatus("", serialNumber));
                if(result.isSuccess()){
                    // Answered in onQueryMessageReadStatus with the read and unread member lists.
                    CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(msg, listener));
                    return;
                }
                errorCode = result.getRetValue();
            } catch (RemoteException e) {
                errorCode = 170013;
                ECLogger.errorWithException(TAG, e, "get RemoteException on queryMessageReadStatus");
            }
        } else {
            try {
                RetValueResult result = RetValueResult.parse(messageService.queryMessageReadStatus(msg.getMsgId(), ""));
                if(result.isSuccess()){
                    CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(msg, listener));
                    return;
                }
                errorCode = result.getRetValue();
            } catch (RemoteException e) {
                errorCode = 170013;
                ECLogger.errorWithException(TAG, e, "get RemoteException on queryMessageReadStatus");
            }
        }
        
        if(checkListener(listener)){
            listener.onQueryMessageReadStatusResult(StringUtils.buildError(errorCode), null, null);
        }
        
    }

    @Override
    public void getRedpacketToken(OnGetRedPacketTokenListener listener) {
        int errorCode = 0;

        try {
            RetValueResult result = RetValueResult.parse(messageService.getRedpacketToken());
            if(result.isSuccess()){
                // Answered in onGetRedPacketToken.
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry("", listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on getRedpacketToken");
        }

        // 错误回调
        if (listener != null) {
            // Failures pass a null token.
            listener.onGetRedPacketToken(StringUtils.buildError(errorCode), null);
        }

    }

    @Override
    public void readMessage(ECMessage msg, OnReadMessageListener listener) {
        if(msg == null||StringUtils.isEmpty(msg.getMsgId())) {
            ECLogger.error(TAG, "readMessage fail, Parameters null");
            if(checkListener(listener)){
                listener.onReadMessageResult(StringUtils.buildError(170002), msg);
            }
            return;
        }
        
        // Only messages with SUCCESS status are accepted; others get 170012 without contacting the
        // service.
        if(msg.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.error(TAG, "readMessage fail, message status is not send success");
            if(checkListener(listener)){
                listener.onReadMessageResult(StringUtils.buildError(170012), msg);
            }
            return;
        }
        
        String[] sliceMsgId = msg.getMsgId().split("\\|");
        // msgid|serialnumber
        if(sliceMsgId == null || sliceMsgId.length != 2) {
            ECLogger.error(TAG, "messageid is wrong");
            if(checkListener(listener)){
                listener.onReadMessageResult(StringUtils.buildError(170012), msg);
            }
            return;
        }
        // Only the serial-number part is sent, together with an empty second argument and READ's
        // ordinal plus one as the operation value.
        String serialNumber = sliceMsgId[1];
        
        int errorCode = 0;

        try {
            // Answered in onOperateMessage through the read listener.
            RetValueResult result = RetValueResult.parse(messageService.operateMessage(
                    serialNumber , "", ECMessageNotify.NotifyType.READ.ordinal()+1));
            if(result.isSuccess()){
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(msg, listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on readMessage");
        }

        if(checkListener(listener)){
            listener.onReadMessageResult(StringUtils.buildError(errorCode), msg);
        }
    }
    

    @Override
    public void setSessionToTop(String session, boolean totop, OnSetContactToTopListener listener) {

        // An empty session ID is reported as 170002, and the listener gets the session value back
        // as it was given.
        if(StringUtils.isEmpty(session)) {
            ECLogger.error(TAG, "setContactToTop found contact = " + session);
            if(listener != null){
                listener.onSetContactResult(StringUtils.buildError(170002), session);
            }
            return ;
        }

        int errorCode = 0;

        try {
            // totop is passed unchanged, so the same path serves both directions.
            RetValueResult result = RetValueResult.parse(messageService.setSessionToTop(session, totop));
            if(result.isSuccess()){
                // Answered in onSetSessionToTop.
                CallbackManager.putCallback(result, new CallbackManager.CallbackEntry(session, listener));
                return;
            }
            errorCode = result.getRetValue();
        } catch (RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on setSessionToTop");
        }

        // Failures are reported directly on the calling thread, with either the service's code or
        // 170013.
        if(listener != null){
            listener.onSetContactResult(StringUtils.buildError(errorCode), session);
        }
    }
}
