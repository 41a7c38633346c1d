/*
 * Connects a customer-service consultation channel to the native messaging layer. create builds an
 * instance and registers it with native code as the target of onMCMMessageServiceCallback. That
 * callback routes command 1 to the event listener and command 2 to the state listener. The static
 * methods send start, end, chat, file and satisfaction requests through IMCMMessageNative and hand
 * back the native result string. release drops the listeners and context held by an instance.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.notify.ChatSession;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.CustomerServiceCallback;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话管理类
 */
public class ConsultationManager extends ContextHolder {

    private static final String TAG = ECLogger.getTag(ConsultationManager.class);

    /**
     * Assigned only in create and set to null by release; receives command 1 callbacks.
     */
    private CustomerServiceCallback eventListener;

	/**
	 * Assigned through setStateListener; release calls its release method but keeps the reference.
	 */
	private ChatSession stateListener;

    private ConsultationManager(Context context) {
        super(context);
    }

    /**
     * After this, command 1 callbacks find no event listener and are only logged.
     */
    public final void release(){
		if(null != this.stateListener){
			this.stateListener.release();
		}
        this.eventListener = null;
        this.context = null;
    }

    /**
     * 创建会话管理类实例
     */
    public static ConsultationManager create(Context context, CustomerServiceCallback listener) {
    	// The constructor is private, so create is the only way to get an instance.
    	ConsultationManager manager = new ConsultationManager(context);
        manager.eventListener = listener;
        // The JNI signature (ILjava/lang/String;II)V means (int, String, int, int) returning void,
        // matching onMCMMessageServiceCallback. The listener is assigned first so the first
        // callback can already reach it.
        IMCMMessageNative.setMcmMessageCallBackParams(manager, "onMCMMessageServiceCallback", "(ILjava/lang/String;II)V");
        return manager;
    }
    
    /**
     * 设置会话的流程回调
     */
    public final void setStateListener(ChatSession stateListener) {
		this.stateListener = stateListener;
	}
    
    /**
     * Called from native code. For cmd 1, serialNumber and status go to the event listener. For cmd 2,
     * status, data and serialNumber go to the state listener. Any other cmd is only logged.
     */
    public void onMCMMessageServiceCallback(int cmd, String data, int status,int serialNumber) {
    	ECLogger.debug(TAG, "[onCustomerServiceCallback] event:"+cmd+" ,state:"+status+" ,serialNumber:"+serialNumber+" , message:"+data);
    	switch (cmd) {
    	case 1:
    		 // The RemoteException from the IPC listener is logged here and not rethrown, so
    		 // native code never sees it.
    		 try {
                 if(this.eventListener != null) {
                     this.eventListener.notifyCustomerEvent(serialNumber, status);
                 }
             } catch (RemoteException e) {
                     ECLogger.errorWithException(TAG, e, "get RemoteException onCustomerServiceCallback");
             }
    		 break;
    	case 2:
    		if(this.stateListener != null) {
    			this.stateListener.onSessionEvent(status, data,serialNumber);
             }
    		 break;
    	}
    }
    
    /**
     * queueType and accessId are each wrapped in a one-key JSON object and userData is encoded;
     * the unused native arguments are empty strings.
     */
    public static String startConsultation(String toLine,int queueType,String userData,String accessId){
    	String queueTypeJson = buildQueueTypeJson(queueType);
    	String accessIdJson = buildAccessIdJson(accessId);
    	String result = IMCMMessageNative.sendMCMMessage(EventType.UserEvt_StartAsk.getValue(),toLine,"",
        		StringUtils.encodeContent(userData),accessIdJson,queueTypeJson,"");
    	 ECLogger.debug(TAG, "[startConsultation] agent: %s , queueType %d , userData %s , accessId %s , result :%s",
                 toLine,queueType,userData,accessId,result);
    	return result;
    }
    
    /**
     * For accessId "a1" the result is {"accessId":"a1"}; org.json drops a key whose value is null,
     * so a null accessId yields {}.
     */
    private static String buildAccessIdJson(String accessId){
    	JSONObject json = new JSONObject();
    	try {
			json.put("accessId", accessId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return json.toString();
    }
    
    /**
     * For queueType 3 the result is {"queueType":3}.
     */
    private static String buildQueueTypeJson(int queueType){
    	JSONObject json = new JSONObject();
    	try {
			json.put("queueType", queueType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return json.toString();
    }
    
    public static String finishConsultation(String agent){
    	ECLogger.debug(TAG, "[finishConsultation] agent :" + agent);
    	ECMessage.createECMessage(ECMessage.Type.TXT).setTo(agent);
    	// Sends the end-of-consultation event with empty data and returns the unparsed native
    	// reply.
    	RetValueResult result = sendEvent(EventType.UserEvt_EndAsk,agent,"");
    	return result.getRawResult();
    }
    
    public static String sendMessage(final ECMessage msg){
    	ECMessage.Type type = msg.getType();
    	// The message gets a local id from StringUtils.nextId; a successful send replaces it with
    	// the serial number from the native reply.
    	msg.setMsgId(MessageBuilder.formatMsgId(String.valueOf(StringUtils.nextId())));
    	msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
    	msg.setDirection(ECMessage.Direction.SEND);
    	msg.setFrom(UserAgentManager.getAccountSid());
    	msg.setMsgTime(StringUtils.currentTimeMillis());
    	
    	// These fields are filled in before validation, so they are already set when a validation
    	// error is returned.
    	msg.setSessionId(msg.getTo());
		String result = null;
		// Checks run in this order: a body that is not text gives 170012, a null or blank text
		// gives 170002, and an over-long text gives 170001. For example, "   " trims to empty and
		// gives 170002.
		if(type == ECMessage.Type.TXT) {
			if(!(msg.getBody() instanceof ECTextMessageBody)) {
				ECLogger.error(TAG, "ECMessage be without ECTextMessageBody .");
				result = RetValueResult.formatRetValue(170012);
				return result;
			}
			
			ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
			if (body.getMessage() != null
					&& body.getMessage().trim().length() != 0) {
				// The length limit is measured on the untrimmed text.
				if (body.getMessage().length() > TextChecker.MAX_LENGTH) {
					result = RetValueResult.formatRetValue(170001);
					return result;
				}
			} else {
				result = RetValueResult.formatRetValue(170002);
				return result;
			}
			RetValueResult retVal = sendEvent(EventType.UserEvt_SendMSG,msg.getTo(),body.getMessage());
			 if(retVal.isSuccess()){
				 msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
	        	 msg.setMsgId(MessageBuilder.formatMsgId(retVal.getSerialNumber()));
			 }
			 result = retVal.getRawResult();
		} else if (msg.isMultimediaBody()){
			RetValueResult retVal = MessageBuilder.sendFileMessage(
                    ((ECFileMessageBody) msg.getBody()).getLocalUrl(), 
                    msg.getTo(), "", type.ordinal(), MessageBuilder.MessageChannel.MCM);
        	if(retVal.isSuccess()){
        		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        		msg.setMsgId(MessageBuilder.formatMsgId(retVal.getSerialNumber()));
        	}
        	result = retVal.getRawResult();
		} else {
			result = RetValueResult.formatRetValue(170012);
			ECLogger.error(TAG, "[sendMessage]handle unknown message type. "+msg.getType());
		}
		return result;
    }
    
	/**
	 * Encodes the data, sends it with the event code, and parses the reply. Callers use isSuccess,
	 * getSerialNumber and getRawResult from the result.
	 */
	private static RetValueResult sendEvent(EventType event, String toLine,
			String data) {
		String message = StringUtils.encodeContent(data);
		String result = IMCMMessageNative.sendEventMessage(event.getValue(),
				toLine, message);
		ECLogger.debug(TAG,
				"[sendMCMMessage] to: %s , message %s , result :%s", toLine,
				message, result);
		return RetValueResult.parse(result);
	}

    /**
     * The encoded evaluation goes in the fifth native argument, and every other argument is an
     * empty string.
     */
    public static String submitSatisfaction(String evaluate){
    	 String message = StringUtils.encodeContent(evaluate);
    	 String result =
    			 IMCMMessageNative.sendMCMMessage(EventType.UserEvt_SubmitInvestigate.getValue(),"", "", "", message, "", "");
    	 ECLogger.debug(TAG,
                 "[submitSatisfaction]  message %s , result :%s",message,result);
    	 return result;
    }
    
    /**
     * Integer codes passed to native calls through getValue. In the code shown, only codes 1, 2, 3
     * and 21 are sent.
     */
    public enum EventType{
    	UserEvt_StartAsk(1),
    	UserEvt_EndAsk(2),             
    	UserEvt_SendMSG(3),            
    	UserEvt_SendMail(4),           
    	UserEvt_SendWXMsg(5),          
    	UserEvt_GetAGList(6),          
    	UserEvt_RespAGList(7),         
        UserEvt_IRCN(8),
    	UserEvt_SubmitInvestigate(21),
        AgentEvt_KFStateOpt(51),       
        AgentEvt_KFStateResp(52),      
        AgentEvt_SendMCM(53),          
        AgentEvt_EndUserSession(54),   

        AgentEvt_TransKF(55),          
        AgentEvt_TransKFResp(56),      
        AgentEvt_EnterCallService(57), 
        AgentEvt_EnterCallSerResp(58), 

        AgentNoty_NewUserAsk(59),      
        AgentNoty_UserEndAsk(60),      

        UserAgentSess_MessageNotify(61);    
    	
    	/**
    	 * Each constant's constructor overwrites this with its own code.
    	 */
    	private int value = 1;
    	EventType(int value){
    		this.value = value;
    	}

		public final int getValue() {
			return value;
		}
    }
    
}
