/*
 * Intercom push saying a member joined. who is parcelled as one string after the base message
 * fields.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 有成员加入实时对讲
 */
public class ECInterPhoneJoinMsg extends ECInterPhoneMeetingMsg {

	private String who;

	public ECInterPhoneJoinMsg() {
	}

	/**
	 * Reads who at the same position where writeToParcel writes it, after super(in) has taken the
	 * base fields. A null who comes back null.
	 */
	protected ECInterPhoneJoinMsg(Parcel in) {
		super(in);
		who = in.readString();
	}

	public static final Creator<ECInterPhoneJoinMsg> CREATOR = new Creator<ECInterPhoneJoinMsg>() {
		@Override
		public ECInterPhoneJoinMsg createFromParcel(Parcel in) {
			return new ECInterPhoneJoinMsg(in);
		}

		@Override
		public ECInterPhoneJoinMsg[] newArray(int size) {
			return new ECInterPhoneJoinMsg[size];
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
