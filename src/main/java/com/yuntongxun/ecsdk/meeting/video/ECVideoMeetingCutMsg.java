/*
 * Push telling this end it was cut from a video meeting. It has no fields, inherits writeToParcel,
 * and its CREATOR rebuilds it from the base fields alone.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 本端被断开视频会议
 */
public class ECVideoMeetingCutMsg extends ECVideoMeetingMsg {

	public ECVideoMeetingCutMsg() {
	}

	protected ECVideoMeetingCutMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECVideoMeetingCutMsg> CREATOR = new Creator<ECVideoMeetingCutMsg>() {
		@Override
		public ECVideoMeetingCutMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingCutMsg(in);
		}

		@Override
		public ECVideoMeetingCutMsg[] newArray(int size) {
			return new ECVideoMeetingCutMsg[size];
		}
	};
}
