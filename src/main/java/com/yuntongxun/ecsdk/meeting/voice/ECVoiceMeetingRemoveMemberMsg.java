/*
 * Push naming the member removed from a voice meeting. The parcel holds the base message fields
 * followed by who as a single string.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 有成员被移出语音会议
 */
public class ECVoiceMeetingRemoveMemberMsg extends ECVoiceMeetingMsg {

	private String who;

	public ECVoiceMeetingRemoveMemberMsg() {
	}

	protected ECVoiceMeetingRemoveMemberMsg(Parcel in) {
		super(in);
		// Read after super(in) because writeToParcel writes the base fields first. A null who
		// comes back null.
		who = in.readString();
	}

	public static final Creator<ECVoiceMeetingRemoveMemberMsg> CREATOR = new Creator<ECVoiceMeetingRemoveMemberMsg>() {
		@Override
		public ECVoiceMeetingRemoveMemberMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingRemoveMemberMsg(in);
		}

		@Override
		public ECVoiceMeetingRemoveMemberMsg[] newArray(int size) {
			return new ECVoiceMeetingRemoveMemberMsg[size];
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
