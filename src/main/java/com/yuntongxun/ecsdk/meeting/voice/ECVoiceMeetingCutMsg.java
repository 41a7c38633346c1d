/*
 * Push telling this end it was cut from a voice meeting. It has no fields, inherits writeToParcel,
 * and CREATOR rebuilds it from the base fields alone.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 本端被断开语音会议
 */
public class ECVoiceMeetingCutMsg extends ECVoiceMeetingMsg {

	public ECVoiceMeetingCutMsg() {
	}

	protected ECVoiceMeetingCutMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECVoiceMeetingCutMsg> CREATOR = new Creator<ECVoiceMeetingCutMsg>() {
		@Override
		public ECVoiceMeetingCutMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingCutMsg(in);
		}

		@Override
		public ECVoiceMeetingCutMsg[] newArray(int size) {
			return new ECVoiceMeetingCutMsg[size];
		}
	};
}
