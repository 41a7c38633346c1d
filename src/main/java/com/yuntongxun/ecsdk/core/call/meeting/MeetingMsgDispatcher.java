/*
 * Routes numbered meeting events to the voice, video or intercom parser according to which code
 * range they fall in. It forwards each parsed message to the registered MeetingMessageCallback,
 * wrapped in a NoticeEntry and tagged with the meeting type's enum name. The three parsers are
 * created in the constructor with a reference back to this dispatcher, and all results reach the
 * listener through notifyMeetingMsg. notifyMeetingCut builds a cut message for a meeting type and
 * sends it along the same path. setListener must be called before events arrive for anything to be
 * delivered, and release drops the parsers and listener, after which dispatchMeetingMsg only logs
 * errors.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.call.MultiMeetingService;
import com.yuntongxun.ecsdk.core.ipc.MeetingMessageCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneCutMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingCutMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingCutMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * 多方会议消息分发
 */
public class MeetingMsgDispatcher {

	private static final String TAG = ECLogger.getTag(MeetingMsgDispatcher.class);

	/***
	 * 会议消息回调通知
	 */
	MeetingCallback callback;
	
	/**
	 * Read only by getUserId, and only to choose between the static user id and an empty string.
	 */
	protected MultiMeetingService callManager;
	/**
	 * Created once in the constructor and cleared by release; the null checks in
	 * dispatchMeetingMsg cover use after release.
	 */
	private VideoMeetingMsgParser videoParser;
	private VoiceMeetingMsgParser voiceParser;
	private IntercomMeetingMsgParser interPhoneParser;

	/**
	 * Returns an empty string when no manager was supplied. Otherwise the value comes from the
	 * static MultiMeetingService.getUserId(), not from the manager instance.
	 */
	protected final String getUserId() {
		if(callManager != null) {
			return MultiMeetingService.getUserId();
		} 
		return "";
	}

    /***
     * 创建会议消息分发器
     * @param manager {@link MultiMeetingService}
     */
	public MeetingMsgDispatcher(final MultiMeetingService manager) {
		// The parsers receive this dispatcher while it is still being constructed, before
		// callManager is assigned; a null manager is accepted and makes getUserId return "".
		this.videoParser = new VideoMeetingMsgParser(this);
		this.voiceParser = new VoiceMeetingMsgParser(this);
        this.interPhoneParser = new IntercomMeetingMsgParser(this);
		this.callManager = manager;

	}

	/***
	 * 释放
	 */
	public final void release() {
		// Later calls are still accepted: after release, dispatchMeetingMsg logs a null-parser
		// error for each of the three parsers and ends at the unknown-code log, and notifications
		// fail for lack of a listener.
		this.interPhoneParser = null;
		this.voiceParser = null;
		this.videoParser = null;
		this.listener = null;
		this.callback = null;
		
	}

    /**
     * 多方会议消息的事件监听器
     */
	private MeetingMessageCallback listener;

    /**
     * 设置会议消息监听器
     * @param listener
     */
	public final void setListener(MeetingMessageCallback listener) {
		this.listener = listener;
	}

    /***
     * 分发会议消息
     * @param eventVar 事件类型
     *                 {@link MeetingMsgDispatcher.VoiceMeetingCode}
     *                 {@link MeetingMsgDispatcher.VideoMeetingCode}
     *                 {@link MeetingMsgDispatcher.InterPhoneMeetingCode}
     */
	public final void dispatchMeetingMsg(int eventVar, String content) {

        // Codes are routed by numeric range, read from the non-final static code fields on each
        // call: voice 301-306, video 601-610, intercom 201-206. The ranges do not overlap, so at
        // most one parser runs. memberSpeak (307) lies outside them and ends at the final error
        // log.
        boolean parsed = false;
        if(voiceParser == null) {
            ECLogger.error(TAG, "parser voice meeting msg error VoiceMeetingParser null");
        }
        // The assignment inside the condition sets parsed to whether the code is in range. A
        // message that parses stays parsed even if notifyMeetingMsg returns false, so a missing
        // listener still returns after the debug log below. Only a null parse result clears the
        // flag; because the ranges do not overlap, the later checks then fail too, and an in-range
        // code whose parser returns null ends at the "find new msg" error.
        if(parsed = (voiceParser == null ? false : eventVar >= VoiceMeetingCode.join && eventVar <= VoiceMeetingCode.memberUpdate)) {
            ECVoiceMeetingMsg meetingMsg = voiceParser.parseVoiceMeetingMsg(eventVar, content);
            if(meetingMsg != null) {
                if(notifyMeetingMsg(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, meetingMsg)) {
                    ECLogger.debug(TAG, "notify receive voice meeting msg success.");
                }
            } else {
                ECLogger.debug(TAG, "parse receive voice meeting msg error.");
                parsed = false;
            }
        }

        if(parsed) {
            ECLogger.debug(TAG, "voice meeting msg var %d", eventVar);
            return;
        }

        if(videoParser == null) {
            ECLogger.error(TAG, "parser video meeting msg error VideoMeetingParser null");
        }
        // The upper bound is transform (610), so 605, which has no constant, still reaches the
        // video parser; it returns null for it and the code ends at the final error log.
        if(parsed = (videoParser == null ? false : eventVar >= VideoMeetingCode.join && eventVar <= VideoMeetingCode.transform)) {
            ECVideoMeetingMsg videoMsg = videoParser.parseVideoMsg(eventVar, content);
            if(videoMsg != null) {
                if(notifyMeetingMsg(ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, videoMsg)) {
                    ECLogger.debug(TAG, "notify video meeting msg success.");
                }
            } else {
                ECLogger.debug(TAG, "parse receive video meeting msg error.");
                parsed = false;
            }
        }

        if(parsed) {
            ECLogger.debug(TAG, "video meeting msg var %d", eventVar);
            return;
        }

        if(interPhoneParser == null) {
            ECLogger.error(TAG, "parser inter phone meeting msg error InterPhoneMeetingParser null");
        }
        if(parsed = (interPhoneParser == null ? false : eventVar >= InterPhoneMeetingCode.join && eventVar <= InterPhoneMeetingCode.transform)) {
            ECInterPhoneMeetingMsg meetingMsg = interPhoneParser.parseIntercomMeetingMsg(eventVar, content);
            if(meetingMsg != null) {
                if(notifyMeetingMsg(ECMeetingManager.ECMeetingType.MEETING_INTERCOM, meetingMsg)) {
                    ECLogger.debug(TAG, "notify intercom meeting msg success.");
                }
            } else {
                ECLogger.debug(TAG, "parse receive intercom meeting msg error.");
                parsed = false;
            }
        }

        if(parsed) {
            ECLogger.debug(TAG, "inter phone meeting msg var %d", eventVar);
            return;
        }

        ECLogger.error(TAG, "find new msg var %d", eventVar);

	}

	/**
	 * Each of the three meeting types gets its own cut message carrying only the meeting number;
	 * any other value, including null, is logged and nothing is sent. The boolean result of
	 * notifyMeetingMsg is ignored here.
	 */
	public final void notifyMeetingCut(ECMeetingManager.ECMeetingType type, String meetingNo) {
        ECMeetingMsg meetingMsg = null;
        if(type == ECMeetingManager.ECMeetingType.MEETING_INTERCOM) {
            meetingMsg = new ECInterPhoneCutMsg();
        } else if(type == ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE) {
            meetingMsg = new ECVoiceMeetingCutMsg();
        } else if(type == ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO) {
            meetingMsg = new ECVideoMeetingCutMsg();
        }
        if(meetingMsg == null) {
            ECLogger.error(TAG, "onReceiveMeetingCut has an error , msg is null");
            return;
        }
        meetingMsg.setMeetingNo(meetingNo);
        notifyMeetingMsg(type, meetingMsg);

	}

    /**
     * Returns true only when a listener is set and onNoticeReceived completes without
     * RemoteException. The entry pairs the message with its runtime class, e.g.
     * ECVoiceMeetingCutMsg, and the type travels as its name string such as "MEETING_MULTI_VOICE".
     * A RemoteException is logged and then falls through to the same failure log used when no
     * listener is set.
     */
    private boolean notifyMeetingMsg(ECMeetingManager.ECMeetingType type, ECMeetingMsg msg) {
        if(type == null) {
            ECLogger.error(TAG, "notify meeting msg fail , meetingType null");
            return false;
        }
        if(listener != null) {
            try {
                final NoticeEntry noticeEntry = new NoticeEntry<>(msg.getClass(), msg);
                listener.onNoticeReceived(type.name(), noticeEntry);
                ECLogger.debug(TAG, "notify meeting msg success.");
                return true;
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on notify meeting msg");
            }
        }
        ECLogger.error(TAG, "notify meeting msg fail , callback null");
        return false;
    }

    /***
     * 多方会议事件接受回调
     */
	public static interface MeetingCallback {

        public void onMemberJoin(String meetingNo, String member, ECMeetingManager.ECMeetingType type) ;

        public void onMemberExit(String meetingNo, String member, ECMeetingManager.ECMeetingType type);

        public void onMeetingCut(String meetingNo, ECMeetingManager.ECMeetingType type);

	}

    /**
     * Stores the callback on this dispatcher; release resets it to null.
     */
    public final void setMeetingCallback(MeetingCallback callback) {
        this.callback = callback;
    }

    /**
     * The fields are public and not final, so assigning new values to join or memberUpdate moves
     * the range the dispatcher sends to the voice parser.
     */
    public static final class VoiceMeetingCode {

        //用户进入
        public static int join = 301;

        //用户离开
        public static int exit = 302;

        //会议被删除
        public static int delete = 303;

        //成员被移除
        public static int removeMember = 304;

        //成员操作被禁止
        public static int forbid = 305;

        //会议成员信息更新
        public static int memberUpdate = 306;

        public static int memberSpeak = 307;
    }

    /**
     * Routing bounds are join and transform. 605 is unassigned.
     */
    public static final class VideoMeetingCode {

        //用户入会
        public static int join = 601;

        //用户退出
        public static int exit = 602;

        //会议被解散
        public static int delete = 603;

        //会议成员被移除
        public static int removeMember = 604;

        //会议成员操作被禁止
        public static int forbid = 606;

        //视频源通道打开
        public static int frameOpen = 607;

        //视频源通道关闭
        public static int frameClose = 608;

        /**
         * 视频会议拒绝通知
         */
        public static int reject = 609;
        //视频会议成员角色变更通知
        public static int transform = 610;
    }

    /**
     * Codes 201 to 206 run without gaps, so every constant here lies inside the join..transform
     * range the dispatcher checks for intercom messages.
     */
    public static final class InterPhoneMeetingCode {
        // 成员加入会议
        public static int join = 201;

        // 成员离开会议
        public static int exit = 202;

        // 会议被删除
        public static int delete = 203;

        // 成员被移除
        public static int removeMember = 204;

        // 会议被禁止
        public static int forbid = 205;

        // 成员角色发生改变
        public static int transform = 206;
    }
}
