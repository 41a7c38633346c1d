/*
 * Abstract base for voice meeting pushes; it adds no fields and defers parceling to ECMeetingMsg.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 语音会议推送消息的基类
 */
public abstract class ECVoiceMeetingMsg extends ECMeetingMsg {

	protected ECVoiceMeetingMsg() {
	}

	protected ECVoiceMeetingMsg(Parcel in) {
		super(in);
	}
}
