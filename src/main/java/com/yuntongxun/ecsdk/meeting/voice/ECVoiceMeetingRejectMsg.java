/*
 * Push naming the member who declined to join a voice meeting. who is one string parcelled after
 * the base fields.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 成员拒绝加入语音会议
 */
public class ECVoiceMeetingRejectMsg extends ECVoiceMeetingMsg {

	private String who;

	public ECVoiceMeetingRejectMsg() {
	}

	protected ECVoiceMeetingRejectMsg(Parcel in) {
		super(in);
		// Stays in step with writeToParcel: the base fields come first through super(in), then
		// who, which may be null.
		who = in.readString();
	}

	public static final Creator<ECVoiceMeetingRejectMsg> CREATOR = new Creator<ECVoiceMeetingRejectMsg>() {
		@Override
		public ECVoiceMeetingRejectMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingRejectMsg(in);
		}

		@Override
		public ECVoiceMeetingRejectMsg[] newArray(int size) {
			return new ECVoiceMeetingRejectMsg[size];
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
