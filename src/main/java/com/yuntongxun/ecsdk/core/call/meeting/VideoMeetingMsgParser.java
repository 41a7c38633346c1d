/*
 * Turns one video-meeting event, given as a numeric code and a JSON body, into the matching
 * ECVideoMeetingMsg subclass, picking a branch by the constants in
 * MeetingMsgDispatcher.VideoMeetingCode. Each branch fills the fields shared by meeting messages
 * through the inherited parseCommonFields, then the fields specific to that event. Join, exit,
 * delete and remove-member events can also raise a string-keyed meeting event through the
 * inherited dispatchMeetingEvent, while frame, reject, transform and forbid events only produce
 * the message. The result goes back to MeetingMsgDispatcher, which passes it to its listener; a
 * null result makes the dispatcher log a parse error.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.CallParser.SipAccount;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingMsgDispatcher.VideoMeetingCode;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingTransformMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 视频会议消息解析器
 * 
 */
public class VideoMeetingMsgParser extends MeetingMsgParser {

    private static final String TAG = ECLogger.getTag(VideoMeetingMsgParser.class);

    /**
     * Called from MeetingMsgDispatcher's constructor, which passes itself as the dispatcher.
     */
    protected VideoMeetingMsgParser(MeetingMsgDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Returns null when isInvalidMsg rejects the content, on JSONException, or when msgType
     * matches no branch; for example 605 lies in the dispatcher's routed range but has no constant
     * here, so it yields null. Branches compare against the static code fields as they stand at
     * call time.
     */
    public final ECVideoMeetingMsg parseVideoMsg(int msgType, String content) {

        ECVideoMeetingMsg meetingMsg = null;
        if(isInvalidMsg(content)) {
            return meetingMsg;
        }

        try {

            if(msgType == VideoMeetingCode.join) {
                meetingMsg = new ECVideoMeetingJoinMsg();

                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);
                
                // Only the first account is carried, as a one-element array. isMobile comes from
                // the SIP account's isMobile flag.
                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingJoinMsg)meetingMsg).setWhos(new String[] {account.account});
                    meetingMsg.setIsMobile(account.isMobile);
                }
                
                if(root.has("videoState".toLowerCase())) {
                    // The key is looked up as "videostate"; only the exact value "1" sets
                    // publishing to true, and "0", an empty string or anything else sets false.
                    final String videoState = root.getString("videoState".toLowerCase());
                    ((ECVideoMeetingJoinMsg)meetingMsg).setIsPublish("1".equals(videoState));
                }

                if(root.has("videoSource".toLowerCase())) {
                    final String videoSource = root.getString("videoSource".toLowerCase());
                    if(!StringUtils.isEmpty(videoSource)) {
                        final String[] addrs = StringUtils.split(videoSource, ":");
                        if(addrs != null) {
                            if(addrs.length > 0) {
                                ((ECVideoMeetingJoinMsg)meetingMsg).setIp(addrs[0]);
                            }
                            if(addrs.length > 1) {
                                int port = StringUtils.parseInt(addrs[1], 0);

                                ((ECVideoMeetingJoinMsg)meetingMsg).setPort(port);
                            }
                        }
                    }
                }

                if(root.has("inviter")) {
                    // Stored as the raw string, without going through parseSipAccount as "who"
                    // does.
                    final String inviter = root.getString("inviter");
                    ((ECVideoMeetingJoinMsg)meetingMsg).setInviter(inviter);
                }

                // Joins by the local account, or naming no one, are not raised as meeting events;
                // only other members' joins are.
                if(root.has("who") && !UserAgentManager.getAccountSid().equals(
                        ((ECVideoMeetingJoinMsg)meetingMsg).getWhos()[0])) {
                    dispatchMeetingEvent("meeting_join",
                    		((ECVideoMeetingJoinMsg)meetingMsg).getWhos()[0] ,
                    		((ECVideoMeetingJoinMsg)meetingMsg).getMeetingNo() ,
                            ECMeetingType.MEETING_MULTI_VIDEO);
                }
            } else if(msgType == VideoMeetingCode.exit) {
                meetingMsg = new ECVideoMeetingExitMsg();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);

                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingExitMsg)meetingMsg).setWhos(new String[] {account.account});
                    meetingMsg.setIsMobile(account.isMobile);
                }
                // Same rule as join: the exit event is raised only for another member, never for
                // the local account or when "who" is absent.
                if(root.has("who") && !UserAgentManager.getAccountSid().equals(
                        ((ECVideoMeetingExitMsg)meetingMsg).getWhos()[0])) {

                    dispatchMeetingEvent("meeting_exit", ((ECVideoMeetingExitMsg)meetingMsg).getWhos()[0] ,
                            meetingMsg.getMeetingNo(), ECMeetingType.MEETING_MULTI_VIDEO);
                }
            } else if(msgType == VideoMeetingCode.delete) {
                meetingMsg = new ECVideoMeetingDeleteMsg();
                parseCommonFields(meetingMsg, new JSONObject(content));

                // Raised with a null member and no condition, so every delete message that gets
                // past parseCommonFields reaches the meeting_over event.
                dispatchMeetingEvent("meeting_over", null ,
                        meetingMsg.getMeetingNo(), ECMeetingType.MEETING_MULTI_VIDEO);

            } else if(msgType == VideoMeetingCode.removeMember) {
                meetingMsg = new ECVideoMeetingRemoveMemberMsg();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);
                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingRemoveMemberMsg)meetingMsg).setWho(account.account);
                    meetingMsg.setIsMobile(account.isMobile);
                }
                // Unlike join and exit, the event depends on the mobile flag rather than on the
                // local account: a removed member flagged mobile gets the message but no
                // meeting_remove event, and without "who" the flag keeps whatever value the new
                // message starts with.
                if(!meetingMsg.isMobile()) {
                    dispatchMeetingEvent("meeting_remove",
                            ((ECVideoMeetingRemoveMemberMsg)meetingMsg).getWho() ,
                            meetingMsg.getMeetingNo(), ECMeetingType.MEETING_MULTI_VIDEO);
                }

            } else if(msgType == VideoMeetingCode.frameOpen || (msgType == VideoMeetingCode.frameClose)) {
                // Open and close codes share one message class and the same parsing.
                meetingMsg = new ECVideoMeetingVideoFrameActionMsg();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);
                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingVideoFrameActionMsg)meetingMsg).setMember(account.account);
                    ((ECVideoMeetingVideoFrameActionMsg)meetingMsg).setIsMobile(account.isMobile);
                }

                if(root.has("videoState".toLowerCase())) {
                    final String videoState = root.getString("videoState".toLowerCase());
                    ((ECVideoMeetingVideoFrameActionMsg)meetingMsg).setIsPublish("1".equals(videoState));
                }
                if(root.has("videoSource".toLowerCase())) {
                    final String videoSource = root.getString("videoSource".toLowerCase());

                    // Split on ":" as in the join branch: the first part becomes the ip and the
                    // second, when present, the port, with 0 as the parseInt fallback.
                    final String[] addrs = StringUtils.split(videoSource, ":");
                    if(addrs != null) {
                        if(addrs.length > 0) {
                            ((ECVideoMeetingVideoFrameActionMsg)meetingMsg).setIp(addrs[0]);
                        }
                        if(addrs.length > 1) {
                            int port = StringUtils.parseInt(addrs[1], 0);
                            ((ECVideoMeetingVideoFrameActionMsg)meetingMsg).setPort(port);
                        }
                    }
                }

            } else if(msgType == VideoMeetingCode.reject) {
                // A rejection only fills the message; no meeting event is raised for it.
                meetingMsg = new ECVideoMeetingRejectMsg();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);
                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingRejectMsg)meetingMsg).setWho(account.account);
                    meetingMsg.setIsMobile(account.isMobile);
                }

            } else if(msgType == VideoMeetingCode.transform) {
                if(isInvalidMsg(content)) {
                    return null;
                }
                meetingMsg = new ECVideoMeetingTransformMemberMsg();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);

                // The "who" account is parsed only for its mobile flag; the account name itself is
                // not stored on this message.
                if(root.has("who")) {
                    SipAccount sipAccount = CallParser.parseSipAccount(root.getString("who"));
                    meetingMsg.setIsMobile(sipAccount.isMobile);
                }

                // confRole, userdate and mem_type are copied as raw strings with no conversion.
                if(root.has("confRole")) {
                    ((ECVideoMeetingTransformMemberMsg)meetingMsg).setConfRole(root.getString("confRole"));
                }

                if(root.has("userdate")) {
                    ((ECVideoMeetingTransformMemberMsg)meetingMsg).setUserDate(root.getString("userdate"));
                }

                if(root.has("mem_type")) {
                    ((ECVideoMeetingTransformMemberMsg)meetingMsg).setMemType(root.getString("mem_type"));
                }

            } else if(msgType == VideoMeetingCode.forbid) {
                if(isInvalidMsg(content)) {
                    return null;
                }
                meetingMsg = new ECVideoMeetingMemberForbidOpt();
                JSONObject root = new JSONObject(content);
                parseCommonFields(meetingMsg, root);

                if(root.has("who")) {
                    SipAccount account = CallParser.parseSipAccount(root.getString("who"));
                    ((ECVideoMeetingMemberForbidOpt)meetingMsg).setMember(account.account);
                    meetingMsg.setIsMobile(account.isMobile);
                }

                // The forbid value is decoded by the inherited parseForbidOptions; without a
                // "forbid" key this method sets no ForbidOptions on the message.
                if(root.has("forbid")) {
                    ECMeetingMsg.ForbidOptions forbidOptions = parseForbidOptions(root);
                    ((ECVideoMeetingMemberForbidOpt)meetingMsg).setForbid(forbidOptions);
                }


            } 

        } catch (JSONException e) {
            // A JSONException anywhere in the chosen branch is logged and yields null, which the
            // dispatcher treats as a parse failure.
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
        return meetingMsg;
    }
}
