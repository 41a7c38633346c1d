/*
 * Intercom notice naming the member who left, stored as one string appended after the
 * ECInterPhoneMeetingMsg superclass fields in the parcel.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 有成员退出实时对讲
 */
public class ECInterPhoneExitMsg extends ECInterPhoneMeetingMsg {

	private String who;

	public ECInterPhoneExitMsg() {
	}

	/**
	 * The superclass reads come first, then the member string, mirroring writeToParcel.
	 */
	protected ECInterPhoneExitMsg(Parcel in) {
		super(in);
		who = in.readString();
	}

	public static final Creator<ECInterPhoneExitMsg> CREATOR = new Creator<ECInterPhoneExitMsg>() {
		@Override
		public ECInterPhoneExitMsg createFromParcel(Parcel in) {
			return new ECInterPhoneExitMsg(in);
		}

		@Override
		public ECInterPhoneExitMsg[] newArray(int size) {
			return new ECInterPhoneExitMsg[size];
		}
	};

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	/**
	 * Calls super first so the single string lands where the constructor reads it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(who);
	}
}
