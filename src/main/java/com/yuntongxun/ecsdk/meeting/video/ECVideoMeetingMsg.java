/*
 * Abstract base for video meeting pushes; it adds no fields and defers parceling to ECMeetingMsg.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 视频会议推送消息的基类
 */
public abstract class ECVideoMeetingMsg extends ECMeetingMsg {

	protected ECVideoMeetingMsg() {
	}

	protected ECVideoMeetingMsg(Parcel in) {
		super(in);
	}
}
