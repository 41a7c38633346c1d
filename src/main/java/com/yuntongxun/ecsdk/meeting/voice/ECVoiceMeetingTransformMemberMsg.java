/*
 * Push for a member's role change in a voice meeting, carrying confRole, userdate and mem_type as
 * plain strings. Nothing here checks or parses their values.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

/**
 * 语音会议成员角色变更
 */
public class ECVoiceMeetingTransformMemberMsg extends ECVoiceMeetingMsg {

	private String confRole;
	private String userdate;
	private String mem_type;

	public ECVoiceMeetingTransformMemberMsg() {
	}

	protected ECVoiceMeetingTransformMemberMsg(Parcel in) {
		super(in);
		// The three strings are read in the order writeToParcel writes them. Swapping two in only
		// one of the methods would silently exchange their values, since all three are strings and
		// no error is raised.
		confRole = in.readString();
		userdate = in.readString();
		mem_type = in.readString();
	}

	public static final Creator<ECVoiceMeetingTransformMemberMsg> CREATOR = new Creator<ECVoiceMeetingTransformMemberMsg>() {
		@Override
		public ECVoiceMeetingTransformMemberMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingTransformMemberMsg(in);
		}

		@Override
		public ECVoiceMeetingTransformMemberMsg[] newArray(int size) {
			return new ECVoiceMeetingTransformMemberMsg[size];
		}
	};

	public String getConfRole() {
		return confRole;
	}

	public void setConfRole(String confRole) {
		this.confRole = confRole;
	}

	public String getUserdate() {
		return userdate;
	}

	public void setUserdate(String userdate) {
		this.userdate = userdate;
	}

	public String getMem_type() {
		return mem_type;
	}

	public void setMem_type(String mem_type) {
		this.mem_type = mem_type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(confRole);
		dest.writeString(userdate);
		dest.writeString(mem_type);
	}
}
