/*
 * Push saying a voice meeting was dissolved. Having no fields of its own, it parcels only what the
 * base message class writes, and CREATOR reads back just that.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 语音会议被解散
 */
public class ECVoiceMeetingDeleteMsg extends ECVoiceMeetingMsg {

	public ECVoiceMeetingDeleteMsg() {
	}

	protected ECVoiceMeetingDeleteMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECVoiceMeetingDeleteMsg> CREATOR = new Creator<ECVoiceMeetingDeleteMsg>() {
		@Override
		public ECVoiceMeetingDeleteMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingDeleteMsg(in);
		}

		@Override
		public ECVoiceMeetingDeleteMsg[] newArray(int size) {
			return new ECVoiceMeetingDeleteMsg[size];
		}
	};
}
