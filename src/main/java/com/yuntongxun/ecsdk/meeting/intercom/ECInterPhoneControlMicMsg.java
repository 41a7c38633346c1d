/*
 * Intercom notice carrying who took the microphone, as one string appended after the fields
 * written by the ECInterPhoneMeetingMsg superclass.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 有成员抢到麦
 */
public class ECInterPhoneControlMicMsg extends ECInterPhoneMeetingMsg {

	private String who;

	public ECInterPhoneControlMicMsg() {
	}

	/**
	 * super(in) must run first so that this read lands on the string written after the superclass
	 * fields.
	 */
	protected ECInterPhoneControlMicMsg(Parcel in) {
		super(in);
		who = in.readString();
	}

	public static final Creator<ECInterPhoneControlMicMsg> CREATOR = new Creator<ECInterPhoneControlMicMsg>() {
		@Override
		public ECInterPhoneControlMicMsg createFromParcel(Parcel in) {
			return new ECInterPhoneControlMicMsg(in);
		}

		@Override
		public ECInterPhoneControlMicMsg[] newArray(int size) {
			return new ECInterPhoneControlMicMsg[size];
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
		// Superclass fields go first, matching the constructor's super(in) call.
		super.writeToParcel(dest, flags);
		dest.writeString(who);
	}
}
