package com.yuntongxun.ecsdk.core.call.meeting;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.meeting.MeetingRecord;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMsgParser {
	
	private static final String LOG_TAG = ECLogger.getTag(MeetingMsgParser.class);
	
	protected MeetingMsgDispatcher dispatcher;
	
	protected MeetingMsgParser(MeetingMsgDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	/**
	 * Returns true, and logs, when the push payload is empty. Every parse path checks this first
	 * and then yields null.
	 */
	protected static boolean isInvalidMsg(String message) {
	    if(StringUtils.isEmpty(message)){
	        ECLogger.error(LOG_TAG, "Meeting push msg error %s" , message);
	        return true;
	    }
	    return false ;
	}
	
	/**
	 * Keys missing from the JSON leave the message field unset. The meeting number comes from the
	 * first key present: chatroomid, then interphoneid, then roomid.
	 */
	protected static void parseCommonFields(ECMeetingMsg msg, JSONObject data) throws JSONException {
		if(data.has("sender")) {
			msg.setSender(data.getString("sender"));
		}
		
		if(data.has("receiver")) {
			msg.setReceiver(data.getString("receiver"));
		}
		
		//会议号依次取chatroomid、interphoneid、roomid
		if(data.has("chatroomid")) {
			String meetingNo = data.getString("chatroomid");
			// Only a chatroomid number is cut down to its first 30 characters. The other two keys
			// are stored as sent.
			msg.setMeetingNo(newCacheEntry(meetingNo).meetingNo);
		} else if(data.has("interphoneid")) {
			msg.setMeetingNo(data.getString("interphoneid"));
		} else if(data.has(newCacheEntry("roomId".toLowerCase()).meetingNo)) {
			msg.setMeetingNo(data.getString("roomId".toLowerCase()));
		}
	}
	
	
	protected final void dispatchMeetingEvent(String meetingEvent , String who , String meetingNo , ECMeetingType meetingType) {
		
    	if("meeting_over".equals(meetingEvent) || "meeting_remove".equals(meetingEvent)) {
    	    //会议解散或移除的是当前通话成员时通知会议结束，否则通知成员退出
            // A dissolve always ends the meeting. A removal ends it only when the removed member
            // equals the logged-in user id; any other removal is reported as that member exiting.
            String removed = "meeting_remove".equals(meetingEvent) ? who : "meeting_over";
    	    if(dispatcher != null) {
                if(dispatcher.getUserId().equals(removed) || "meeting_over".equals(removed)) {
                  dispatcher.callback.onMeetingCut(meetingNo , meetingType);
                } else {
                    forwardMeetingEvent(meetingNo , removed , meetingType);
                }
            }
    		return ;
    	}
    	if("meeting_exit".equals(meetingEvent)) {
    		forwardMeetingEvent(meetingNo , who , meetingType);
    	} 
    	if("meeting_join".equals(meetingEvent)) {
    		if(dispatcher != null && dispatcher.callback != null) {
    			dispatcher.callback.onMemberJoin(meetingNo, who, meetingType);
    		}
    	}
    }
	
	/**
	 * The argument order here is meeting number first, then member.
	 */
	private void forwardMeetingEvent(String meetingNo , String who ,ECMeetingType meetingType) {
	    if(dispatcher != null && dispatcher.callback != null) {
            dispatcher.callback.onMemberExit(meetingNo, who, meetingType);
        }
	}
    
    /**
     * Empty numbers, and numbers of up to 30 characters, pass through unchanged with index 11.
     * Longer ones keep their first 30 characters as meetingNo, and the rest goes to
     * StringUtils.parseInt with 11. For example, a 32-character number leaves its last two
     * characters as indexText. replace drops every copy of the prefix, not only the leading one.
     */
    private static MeetingRecord newCacheEntry(String meetingNo) {
        MeetingRecord record = new MeetingRecord();
        record.rawMeetingNo = meetingNo;
        if(StringUtils.isEmpty(meetingNo)
                || meetingNo.length() <= 30) {
            record.meetingNo = meetingNo;
            record.index = 11;
            return record;
        }
        String trimmedNo = meetingNo.substring(0, 30);
        record.meetingNo = trimmedNo;
        String indexText = meetingNo.replace(trimmedNo, "");
        record.index = StringUtils.parseInt(indexText, 11);
        return record;
    }
    
	/**
	 * The two decimal digits of "forbid" are split into flags: 12 gives inListen 1 and inSpeak 2,
	 * and 1 gives 0 and 1. Without the key, the defaults stay. A non-numeric value throws
	 * JSONException.
	 */
	protected static ECMeetingMsg.ForbidOptions parseForbidOptions(JSONObject data) throws JSONException {
		ECMeetingMsg.ForbidOptions forbid = new ECMeetingMsg.ForbidOptions();
		
		if(data.has("forbid")) {
			int opt = data.getInt("forbid");
			forbid.inListen  = opt / 10;
			forbid.inSpeak = opt % 10;
		}

		return forbid;
	}
}
