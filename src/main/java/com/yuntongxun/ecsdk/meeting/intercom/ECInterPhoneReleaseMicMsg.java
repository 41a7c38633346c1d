/*
 * Intercom push naming the member who released the mic. who is written after the base message
 * fields and read back at the same point.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 有成员放麦
 */
public class ECInterPhoneReleaseMicMsg extends ECInterPhoneMeetingMsg {

	private String who;

	public ECInterPhoneReleaseMicMsg() {
	}

	/**
	 * Reads who right after super(in); reading it before the base fields would shift every read
	 * that follows.
	 */
	protected ECInterPhoneReleaseMicMsg(Parcel in) {
		super(in);
		who = in.readString();
	}

	public static final Creator<ECInterPhoneReleaseMicMsg> CREATOR = new Creator<ECInterPhoneReleaseMicMsg>() {
		@Override
		public ECInterPhoneReleaseMicMsg createFromParcel(Parcel in) {
			return new ECInterPhoneReleaseMicMsg(in);
		}

		@Override
		public ECInterPhoneReleaseMicMsg[] newArray(int size) {
			return new ECInterPhoneReleaseMicMsg[size];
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
