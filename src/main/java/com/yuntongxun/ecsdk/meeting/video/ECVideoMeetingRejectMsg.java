/*
 * Push naming the member who rejected a video meeting. who is one string parcelled after the base
 * fields.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 成员拒绝了视频会议
 */
public class ECVideoMeetingRejectMsg extends ECVideoMeetingMsg {

	private String who;

	public ECVideoMeetingRejectMsg() {
	}

	protected ECVideoMeetingRejectMsg(Parcel in) {
		super(in);
		// Stays in step with writeToParcel: the base fields come first through super(in), then
		// who, which may be null.
		who = in.readString();
	}

	public static final Creator<ECVideoMeetingRejectMsg> CREATOR = new Creator<ECVideoMeetingRejectMsg>() {
		@Override
		public ECVideoMeetingRejectMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingRejectMsg(in);
		}

		@Override
		public ECVideoMeetingRejectMsg[] newArray(int size) {
			return new ECVideoMeetingRejectMsg[size];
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
