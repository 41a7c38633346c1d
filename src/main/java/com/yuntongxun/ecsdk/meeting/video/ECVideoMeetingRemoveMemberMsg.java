/*
 * Push naming the member removed from a video meeting. The parcel holds the base message fields
 * followed by who as a single string.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 有成员被移出视频会议
 */
public class ECVideoMeetingRemoveMemberMsg extends ECVideoMeetingMsg {

	private String who;

	public ECVideoMeetingRemoveMemberMsg() {
	}

	protected ECVideoMeetingRemoveMemberMsg(Parcel in) {
		super(in);
		// Read after super(in) because writeToParcel writes the base fields first. A null who
		// comes back null.
		who = in.readString();
	}

	public static final Creator<ECVideoMeetingRemoveMemberMsg> CREATOR = new Creator<ECVideoMeetingRemoveMemberMsg>() {
		@Override
		public ECVideoMeetingRemoveMemberMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingRemoveMemberMsg(in);
		}

		@Override
		public ECVideoMeetingRemoveMemberMsg[] newArray(int size) {
			return new ECVideoMeetingRemoveMemberMsg[size];
		}
	};

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(who);
	}
}
