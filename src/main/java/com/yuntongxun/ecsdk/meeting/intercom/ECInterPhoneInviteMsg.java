/*
 * Carries an intercom invitation, meaning who invited and when, across a Parcel. The parcel
 * constructor reads back, after the base fields, exactly what writeToParcel writes: a string, then
 * a long.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 被邀请加入实时对讲
 */
public class ECInterPhoneInviteMsg extends ECInterPhoneMeetingMsg {

	/** 邀请人 */
	private String from;
	/** 邀请时间 */
	private long time;

	public ECInterPhoneInviteMsg() {
	}

	/**
	 * Reads in the same order that writeToParcel writes. A new field has to be added at the same
	 * position in both methods.
	 */
	protected ECInterPhoneInviteMsg(Parcel in) {
		super(in);
		from = in.readString();
		time = in.readLong();
	}

	public static final Creator<ECInterPhoneInviteMsg> CREATOR = new Creator<ECInterPhoneInviteMsg>() {
		@Override
		public ECInterPhoneInviteMsg createFromParcel(Parcel in) {
			return new ECInterPhoneInviteMsg(in);
		}

		@Override
		public ECInterPhoneInviteMsg[] newArray(int size) {
			return new ECInterPhoneInviteMsg[size];
		}
	};

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(from);
		dest.writeLong(time);
	}
}
