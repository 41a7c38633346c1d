/*
 * Describes one intercom member for parceling: the account string plus its mic and online state.
 * Each state is stored as the enum constant's name, so an unset state can be written and read back
 * as null.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

/**
 * 实时对讲成员
 */
public class ECInterPhoneMeetingMember extends ECMeetingMember {

	/**
	 * 麦克风状态, 1-based on the wire in this order.
	 */
	public enum Mic {
		/** 持有麦 */
		ON,
		/** 未持有麦 */
		OFF
	}

	/**
	 * 在线状态, 1-based on the wire in this order.
	 */
	public enum Online {
		ONLINE,
		OFFLINE
	}

	/** 成员账号 */
	private String member;
	private Mic mic;
	private Online online;

	/**
	 * Sets only the account; mic and online stay null until their setters are called.
	 */
	public ECInterPhoneMeetingMember(String member) {
		this.member = member;
	}

	protected ECInterPhoneMeetingMember(Parcel in) {
		super(in);
		member = in.readString();
		// The enums travel by constant name, not by ordinal. Renaming ON or ONLINE changes what
		// valueOf accepts, and an unknown name makes valueOf throw IllegalArgumentException.
		String value = in.readString();
		mic = value == null ? null : Mic.valueOf(value);
		value = in.readString();
		online = value == null ? null : Online.valueOf(value);
	}

	public static final Creator<ECInterPhoneMeetingMember> CREATOR = new Creator<ECInterPhoneMeetingMember>() {
		@Override
		public ECInterPhoneMeetingMember createFromParcel(Parcel in) {
			return new ECInterPhoneMeetingMember(in);
		}

		@Override
		public ECInterPhoneMeetingMember[] newArray(int size) {
			return new ECInterPhoneMeetingMember[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public Mic getMic() {
		return mic;
	}

	public void setMic(Mic mic) {
		this.mic = mic;
	}

	public Online getOnline() {
		return online;
	}

	public void setOnline(Online online) {
		this.online = online;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		// Writes null for an unset state, and the parcel constructor maps that null back to null
		// instead of calling valueOf.
		dest.writeString(mic == null ? null : mic.name());
		dest.writeString(online == null ? null : online.name());
	}
}
