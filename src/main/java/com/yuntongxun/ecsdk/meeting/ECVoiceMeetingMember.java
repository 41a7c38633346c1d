/*
 * Voice meeting member, parcelled as the base type, then the account number, the mobile flag and
 * the nullable listen and speak status. It has the same three fields as the video member, but the
 * two classes share no code for them, so each keeps its own parcel order.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;

/**
 * 语音会议成员
 */
public class ECVoiceMeetingMember extends ECMeetingMember {

	/** 成员账号 */
	private String number;
	/** 是否手机号码 */
	private boolean mobile;
	/** 禁言、禁听状态 */
	private ECMeetingMsg.ForbidOptions forbid;

	public ECVoiceMeetingMember() {
	}

	/**
	 * Matches writeToParcel: after the base type name come the number string, the flag as an int,
	 * then the typed status object.
	 */
	protected ECVoiceMeetingMember(Parcel in) {
		super(in);
		number = in.readString();
		mobile = in.readInt() != 0;
		// A null status round-trips as null because the typed write records whether an object was
		// present.
		forbid = in.readTypedObject(ECMeetingMsg.ForbidOptions.CREATOR);
	}

	public static final Creator<ECVoiceMeetingMember> CREATOR = new Creator<ECVoiceMeetingMember>() {
		@Override
		public ECVoiceMeetingMember createFromParcel(Parcel in) {
			return new ECVoiceMeetingMember(in);
		}

		@Override
		public ECVoiceMeetingMember[] newArray(int size) {
			return new ECVoiceMeetingMember[size];
		}
	};

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setIsMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public ECMeetingMsg.ForbidOptions getForbid() {
		return forbid;
	}

	public void setForbid(ECMeetingMsg.ForbidOptions forbid) {
		this.forbid = forbid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(number);
		dest.writeInt(mobile ? 1 : 0);
		dest.writeTypedObject(forbid, flags);
	}
}
