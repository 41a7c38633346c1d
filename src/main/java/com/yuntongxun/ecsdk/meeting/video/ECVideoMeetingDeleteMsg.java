/*
 * Push saying a video meeting was dissolved. Having no fields of its own, it parcels only what the
 * base message class writes, and CREATOR reads back just that.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议被解散
 */
public class ECVideoMeetingDeleteMsg extends ECVideoMeetingMsg {

	public ECVideoMeetingDeleteMsg() {
	}

	protected ECVideoMeetingDeleteMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECVideoMeetingDeleteMsg> CREATOR = new Creator<ECVideoMeetingDeleteMsg>() {
		@Override
		public ECVideoMeetingDeleteMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingDeleteMsg(in);
		}

		@Override
		public ECVideoMeetingDeleteMsg[] newArray(int size) {
			return new ECVideoMeetingDeleteMsg[size];
		}
	};
}
