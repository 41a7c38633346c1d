/*
 * Push listing the members who left a video meeting. The names travel as one string array after
 * the base fields.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 有成员退出视频会议
 */
public class ECVideoMeetingExitMsg extends ECVideoMeetingMsg {

	/** 退出的成员 */
	private String[] whos;

	public ECVideoMeetingExitMsg() {
	}

	protected ECVideoMeetingExitMsg(Parcel in) {
		super(in);
		// createStringArray returns null when writeStringArray was given null, and an empty array
		// stays empty, so callers of getWhos have to handle both cases.
		whos = in.createStringArray();
	}

	public static final Creator<ECVideoMeetingExitMsg> CREATOR = new Creator<ECVideoMeetingExitMsg>() {
		@Override
		public ECVideoMeetingExitMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingExitMsg(in);
		}

		@Override
		public ECVideoMeetingExitMsg[] newArray(int size) {
			return new ECVideoMeetingExitMsg[size];
		}
	};

	public String[] getWhos() {
		return whos;
	}

	public void setWhos(String[] whos) {
		this.whos = whos;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringArray(whos);
	}
}
