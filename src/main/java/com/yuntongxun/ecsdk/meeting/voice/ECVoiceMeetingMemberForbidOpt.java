/*
 * Push saying a member's forbid options changed in a voice meeting. It carries the member account
 * and an ECMeetingMsg.ForbidOptions value, parcelled after the base fields.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 成员的禁言、禁听状态被修改
 */
public class ECVoiceMeetingMemberForbidOpt extends ECVoiceMeetingMsg {

	private String member;
	private ECMeetingMsg.ForbidOptions forbid;

	public ECVoiceMeetingMemberForbidOpt() {
	}

	protected ECVoiceMeetingMemberForbidOpt(Parcel in) {
		super(in);
		member = in.readString();
		// readTypedObject pairs with writeTypedObject: a null forbid is written as a marker and
		// read back as null. Otherwise ForbidOptions.CREATOR rebuilds the value.
		forbid = in.readTypedObject(ECMeetingMsg.ForbidOptions.CREATOR);
	}

	public static final Creator<ECVoiceMeetingMemberForbidOpt> CREATOR = new Creator<ECVoiceMeetingMemberForbidOpt>() {
		@Override
		public ECVoiceMeetingMemberForbidOpt createFromParcel(Parcel in) {
			return new ECVoiceMeetingMemberForbidOpt(in);
		}

		@Override
		public ECVoiceMeetingMemberForbidOpt[] newArray(int size) {
			return new ECVoiceMeetingMemberForbidOpt[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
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
		dest.writeString(member);
		// Passing flags on lets ForbidOptions see the same write flags as this message.
		dest.writeTypedObject(forbid, flags);
	}
}
