/*
 * Push listing the members who left a voice meeting. The names travel as one string array after
 * the base fields.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 有成员退出语音会议
 */
public class ECVoiceMeetingExitMsg extends ECVoiceMeetingMsg {

	/** 退出的成员 */
	private String[] whos;

	public ECVoiceMeetingExitMsg() {
	}

	protected ECVoiceMeetingExitMsg(Parcel in) {
		super(in);
		// createStringArray returns null when writeStringArray was given null, and an empty array
		// stays empty, so callers of getWhos have to handle both cases.
		whos = in.createStringArray();
	}

	public static final Creator<ECVoiceMeetingExitMsg> CREATOR = new Creator<ECVoiceMeetingExitMsg>() {
		@Override
		public ECVoiceMeetingExitMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingExitMsg(in);
		}

		@Override
		public ECVoiceMeetingExitMsg[] newArray(int size) {
			return new ECVoiceMeetingExitMsg[size];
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
