/*
 * Push saying a member's forbid options changed in a video meeting. It carries the member account
 * and an ECMeetingMsg.ForbidOptions value, parcelled after the base fields.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 成员的禁言、禁听状态被修改
 */
public class ECVideoMeetingMemberForbidOpt extends ECVideoMeetingMsg {

	private String member;
	private ECMeetingMsg.ForbidOptions forbid;

	public ECVideoMeetingMemberForbidOpt() {
	}

	protected ECVideoMeetingMemberForbidOpt(Parcel in) {
		super(in);
		member = in.readString();
		// readTypedObject pairs with writeTypedObject: a null forbid is written as a marker and
		// read back as null. Otherwise ForbidOptions.CREATOR rebuilds the value.
		forbid = in.readTypedObject(ECMeetingMsg.ForbidOptions.CREATOR);
	}

	public static final Creator<ECVideoMeetingMemberForbidOpt> CREATOR = new Creator<ECVideoMeetingMemberForbidOpt>() {
		@Override
		public ECVideoMeetingMemberForbidOpt createFromParcel(Parcel in) {
			return new ECVideoMeetingMemberForbidOpt(in);
		}

		@Override
		public ECVideoMeetingMemberForbidOpt[] newArray(int size) {
			return new ECVideoMeetingMemberForbidOpt[size];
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
