/*
 * Abstract base for intercom push messages; it adds no fields and leaves all parceling to
 * ECMeetingMsg.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 实时对讲推送消息的基类
 */
public abstract class ECInterPhoneMeetingMsg extends ECMeetingMsg {

	protected ECInterPhoneMeetingMsg() {
	}

	protected ECInterPhoneMeetingMsg(Parcel in) {
		super(in);
	}
}
