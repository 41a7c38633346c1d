/*
 * Turns intercom push messages into typed message objects. parseIntercomMeetingMsg picks a branch
 * by the numeric push type and rejects an empty json. It fills sender, receiver and meeting number
 * through the shared parseCommonFields, then adds the member field each type carries. The delete
 * and removeMember branches also report the event through dispatchMeetingEvent before returning,
 * as a member exit and a meeting end. Exit pushes go through parseExitMsg, which reads the member
 * account itself and may save the account prefix it finds.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.CallParser.SipAccount;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneControlMicMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneExitMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneInviteMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneJoinMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneOverMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneReleaseMicMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomMeetingMsgParser extends MeetingMsgParser {

    private static final String LOG_TAG = ECLogger.getTag(IntercomMeetingMsgParser.class);

    protected IntercomMeetingMsgParser(MeetingMsgDispatcher dispatcher) {
        super(dispatcher);
    }
    
    /**
     * Returns null for an empty json, for a type that matches none of the branches, and when the
     * json fails to parse; a JSONException is logged, not thrown. Each branch builds a new message
     * object, so nothing is kept between calls.
     */
    public final ECInterPhoneMeetingMsg parseIntercomMeetingMsg(int type,String json) {

        try {
            if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.join) {
                if(isInvalidMsg(json)) {
                    return null ;
                }
                ECInterPhoneInviteMsg joinMsg = new ECInterPhoneInviteMsg();
                JSONObject data = new JSONObject(json);
                parseCommonFields(joinMsg, data);
                if(data.has("from")) {
                    // parseSipAccount splits the raw member string, and only its account part is
                    // stored as the sender of the invite.
                    SipAccount from = CallParser.parseSipAccount(data.getString("from"));
                    joinMsg.setFrom(from.account);
                }
                
                if(data.has("datecreated")) {
                    // datecreated arrives as text, and StringUtils.parseTime turns it into the
                    // long time set on the message.
                    long time = StringUtils.parseTime(data.getString("datecreated"));
                    joinMsg.setTime(time);
                }
                
                return joinMsg;
                
            } else if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.exit) {
                if(isInvalidMsg(json)) {
                    return null ;
                }
                ECInterPhoneJoinMsg joinMsgExit = new ECInterPhoneJoinMsg();
                JSONObject data = new JSONObject(json);
                parseCommonFields(joinMsgExit, data);
                if(data.has("who")) {           
                    SipAccount who = CallParser.parseSipAccount(data.getString("who"));
                    joinMsgExit.setWho(who.account);
                }
                return joinMsgExit;
                
            } else if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.delete) {
                // Dispatch runs only when the parse gives a message, so an empty json reports no
                // exit. The exit reaches onMemberExit with the member account and meeting number,
                // provided the dispatcher and its callback exist.
                ECInterPhoneExitMsg interPhoneExitMsg  = parseExitMsg(json);
                if(interPhoneExitMsg != null ) {
                	dispatchMeetingEvent("meeting_exit" , interPhoneExitMsg.getWho() ,interPhoneExitMsg.getMeetingNo()
                			, ECMeetingType.MEETING_INTERCOM);
                }
                // The returned object comes from a second parse of the same json, separate from
                // the one whose fields were dispatched.
                return parseExitMsg(json);
                
            } else if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.removeMember) {
            	// For intercom, removeMember is the push that ends the meeting. It calls
            	// onMeetingCut with the meeting number, but only after a successful parse.
            	ECInterPhoneOverMsg overMsg = null ;
            	if(isInvalidMsg(json)) {
            		overMsg = null ;
            	 } else {
	        		overMsg = new ECInterPhoneOverMsg();
	                JSONObject data = new JSONObject(json);
	                parseCommonFields(overMsg, data);
            	 }
            	if(overMsg != null) {
            		dispatchMeetingEvent("meeting_over" , null , overMsg.getMeetingNo()
                			, ECMeetingType.MEETING_INTERCOM);
            	}
            	
            	
                return overMsg;
            } else if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.forbid) {
                if(isInvalidMsg(json)) {
                    return null ;
                }
                ECInterPhoneControlMicMsg controlMic = new ECInterPhoneControlMicMsg();
                JSONObject data = new JSONObject(json);
                parseCommonFields(controlMic, data);
                
                // Only the account part of who is kept here; the mobile flag from parseSipAccount
                // is not stored on this message.
                if(data.has("who")) {           
                    SipAccount who = CallParser.parseSipAccount(data.getString("who"));
                    controlMic.setWho(who.account);
                }
                return controlMic;
            } else if(type == MeetingMsgDispatcher.InterPhoneMeetingCode.transform) {
                if(isInvalidMsg(json)) {
                    return null ;
                }
                ECInterPhoneReleaseMicMsg releaseMsg = new ECInterPhoneReleaseMicMsg();
                JSONObject data = new JSONObject(json);
                parseCommonFields(releaseMsg, data);
                if(data.has("who")) {           
                    SipAccount who = CallParser.parseSipAccount(data.getString("who"));
                    releaseMsg.setWho(who.account);
                }
                return releaseMsg;
            }
   

        } catch (JSONException e) {
            // new JSONObject and getString can both throw. A throw abandons the branch, including
            // any half-filled message, and falls through to the null return.
            ECLogger.errorWithException(LOG_TAG, e, "get JSONException");
        }

        return null;
    }
    
    
    /**
     * Reads an exit push like the other branches but resolves who itself, without
     * CallParser.parseSipAccount. A who with no "$" that StringUtils.isPlainAccount accepts is
     * used whole; any other value keeps whatever the SipAccount constructor put in account.
     * Returns null for an empty json and passes JSON errors to the caller.
     */
    private static ECInterPhoneExitMsg parseExitMsg(String json) throws JSONException {
       if(isInvalidMsg(json)) {
          return null ;
       }
       ECInterPhoneExitMsg exitMsg = new ECInterPhoneExitMsg();
       JSONObject data = new JSONObject(json);
       parseCommonFields(exitMsg, data);
       if(data.has("who")) {			
			String who = data.getString("who");
			SipAccount account = new SipAccount(who);
			
			// The account is whatever follows the first "$". For example, "p$1001" gives account
			// "1001" and prefix "p". The prefix is saved only while none is kept.
			if(!StringUtils.isEmpty(who) && who.contains("$")) {
				account.isMobile = false ;
				account.account = who.substring(who.indexOf("$") + 1);
				
				//帐号带前缀时，未保存前缀则保存该前缀
				if(!UserAgentManager.hasVoipPrefix()) {
					MeetingMemberParser.setVoipPrefix(who.substring(0,who.indexOf("$")));
				}
			} else if(StringUtils.isPlainAccount(who)){
				account.isMobile = false ;
				account.account = who;
			}
			exitMsg.setWho(account.account);
		}
       
       return exitMsg;
    }

}
