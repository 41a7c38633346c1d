/*
 * Turns voice meeting push messages into typed message objects. parseVoiceMeetingMsg picks a
 * branch by the numeric push type and rejects an empty json. It fills sender, receiver and meeting
 * number through the shared parseCommonFields, then reads the member from who with
 * CallParser.parseSipAccount. Only the delete and removeMember branches report events through
 * dispatchMeetingEvent, as a meeting end and a member removal; the rest just return the parsed
 * object.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.CallParser.SipAccount;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingTransformMemberMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMeetingMsgParser extends MeetingMsgParser {
	
	private static final String LOG_TAG = ECLogger.getTag(VoiceMeetingMsgParser.class);

	protected VoiceMeetingMsgParser(MeetingMsgDispatcher dispatcher) {
		super(dispatcher);
	}

	
	/**
	 * A JSONException from any branch is logged and becomes the null return, so a caller can't
	 * tell bad json from an unknown type. Dispatch happens before the return, so the callback sees
	 * delete and removal events before the caller gets the message.
	 */
	public final ECVoiceMeetingMsg parseVoiceMeetingMsg(int type,String json) {

		try {
			if(type == MeetingMsgDispatcher.VoiceMeetingCode.join) {
			    if(isInvalidMsg(json)) {
			        return null ;
			    }
				ECVoiceMeetingJoinMsg join = new ECVoiceMeetingJoinMsg();
				JSONObject data = new JSONObject(json);
				
				parseCommonFields(join, data);
				
				if(data.has("who")) {
					SipAccount who = CallParser.parseSipAccount(data.getString("who"));
					// Only the account part of "who" is kept, as a one-element array. who.isMobile
					// becomes the mobile flag.
					join.setWhos(new String[]{who.account});
					join.setIsMobile(who.isMobile);
				}
				
				if(data.has("forbid")) {
					// parseForbidOptions splits the integer by decimal digits: tens go to inListen
					// and units to inSpeak. For example, forbid 12 gives inListen 1 and inSpeak 2.
					join.setForbid(parseForbidOptions(data));	
				}
				
				if(data.has("inviter")) {
					join.setInviter(data.getString("inviter"));
				}
				return join;
				
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.exit) {
			    if(isInvalidMsg(json)) {
                    return null ;
                }
				ECVoiceMeetingExitMsg exit = new ECVoiceMeetingExitMsg();
				JSONObject data = new JSONObject(json);
				
				parseCommonFields(exit, data);
				
				if(data.has("who")) {			
					SipAccount who = CallParser.parseSipAccount(data.getString("who"));
					exit.setWhos(new String[]{who.account});
					exit.setIsMobile(who.isMobile);
				}
				return exit;
				
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.delete) {
			    // Because of the null check below, an empty json reports no meeting end and
			    // returns null.
			    ECVoiceMeetingDeleteMsg delete = null ;
			    if(isInvalidMsg(json)) {
                    delete = null ;
                } else {
                    delete = new ECVoiceMeetingDeleteMsg();
                    JSONObject data = new JSONObject(json);
                    parseCommonFields(delete, data);
                }
				if(delete != null) {
					// With meeting_over, dispatchMeetingEvent calls onMeetingCut with this
					// meeting number whatever the member is.
					dispatchMeetingEvent("meeting_over", null, delete.getMeetingNo(), ECMeetingType.MEETING_MULTI_VOICE);
				}
				return delete;
				
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.removeMember) {
			    ECVoiceMeetingRemoveMemberMsg remove = null ;
			    if(isInvalidMsg(json)) {
                    remove = null ;
                } else {
                    remove = new ECVoiceMeetingRemoveMemberMsg();
                    JSONObject data = new JSONObject(json);
                    parseCommonFields(remove, data);
                    if(data.has("who")) {
                        SipAccount who = CallParser.parseSipAccount(data.getString("who"));
                        remove.setWho(who.account);
                        remove.setIsMobile(who.isMobile);
                    }                    
                }
				
				//手机成员被移除时不分发事件
				if(remove != null) {
				    // isMobile comes from who; without a who field the message keeps whatever
				    // mobile flag it started with.
				    if(!remove.isMobile()) {
				        // This ends the meeting for this client only when the removed account
				        // equals the logged-in user id. Otherwise the callback gets onMemberExit for
				        // that account.
				        dispatchMeetingEvent("meeting_remove", remove.getWho() ,  remove.getMeetingNo()  , ECMeetingType.MEETING_MULTI_VOICE);
				    }
				}
				
				return remove;
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.forbid) {
			    if(isInvalidMsg(json)) {
                    return null ;
                }
				ECVoiceMeetingMemberForbidOpt forbid = new ECVoiceMeetingMemberForbidOpt();
				JSONObject data = new JSONObject(json);
				
				parseCommonFields(forbid, data);
				
				if(data.has("who")) {
					SipAccount who = CallParser.parseSipAccount(data.getString("who"));
					forbid.setMember(who.account);
					forbid.setIsMobile(who.isMobile);
				}
				
				if(data.has("forbid")) {
				    // Uses the same digit split as in join. Without the key, the message keeps its
				    // own initial forbid value.
				    forbid.setForbid(parseForbidOptions(data));
				}
				return forbid;
				
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.memberUpdate) {
			    if(isInvalidMsg(json)) {
                    return null ;
                }
				// memberUpdate pushes are returned as ECVoiceMeetingRejectMsg, carrying who's
				// account and mobile flag.
				ECVoiceMeetingRejectMsg updateMsg = new ECVoiceMeetingRejectMsg();
				JSONObject data = new JSONObject(json);
				
				parseCommonFields(updateMsg, data);
				
				if(data.has("who")) {
					SipAccount who = CallParser.parseSipAccount(data.getString("who"));
					updateMsg.setWho(who.account);
					updateMsg.setIsMobile(who.isMobile);
				}
				return updateMsg;
			} else if(type == MeetingMsgDispatcher.VoiceMeetingCode.memberSpeak) {
			    if(isInvalidMsg(json)) {
                    return null ;
                }
				ECVoiceMeetingTransformMemberMsg accountMember = new ECVoiceMeetingTransformMemberMsg();
				JSONObject data = new JSONObject(json);
                parseCommonFields(accountMember, data);
				
				// Here who sets only the mobile flag; the member's account is not stored on this
				// message.
				if(data.has("who")) {
                    SipAccount who = CallParser.parseSipAccount(data.getString("who"));
                    accountMember.setIsMobile(who.isMobile);
                }
                // confRole, userdate and mem_type are copied as raw strings, with no conversion.
                if(data.has("confRole")) {
                    accountMember.setConfRole(data.getString("confRole"));
                }
                if(data.has("userdate")) {
                    accountMember.setUserdate(data.getString("userdate"));
                }
				
				if(data.has("mem_type")) {
				    accountMember.setMem_type(data.getString("mem_type"));
				}
				
				return accountMember;
			}

		} catch (JSONException e) {
			// The branch stops at the first failing call, so a partly filled message is discarded
			// rather than returned.
			ECLogger.errorWithException(LOG_TAG, e, "get JSONException");
		}

		return null;
	}
}
