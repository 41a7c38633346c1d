/*
 * Push for a member's role change in a video meeting, carrying confRole, userDate and memType as
 * plain strings. Nothing here checks or parses their values.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议成员角色变更
 */
public class ECVideoMeetingTransformMemberMsg extends ECVideoMeetingMsg {

	private String confRole;
	private String userDate;
	private String memType;

	public ECVideoMeetingTransformMemberMsg() {
	}

	protected ECVideoMeetingTransformMemberMsg(Parcel in) {
		super(in);
		// The three strings are read in the order writeToParcel writes them. Swapping two in only
		// one of the methods would silently exchange their values, since all three are strings and
		// no error is raised.
		confRole = in.readString();
		userDate = in.readString();
		memType = in.readString();
	}

	public static final Creator<ECVideoMeetingTransformMemberMsg> CREATOR = new Creator<ECVideoMeetingTransformMemberMsg>() {
		@Override
		public ECVideoMeetingTransformMemberMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingTransformMemberMsg(in);
		}

		@Override
		public ECVideoMeetingTransformMemberMsg[] newArray(int size) {
			return new ECVideoMeetingTransformMemberMsg[size];
		}
	};

	public String getConfRole() {
		return confRole;
	}

	public void setConfRole(String confRole) {
		this.confRole = confRole;
	}

	public String getUserDate() {
		return userDate;
	}

	public void setUserDate(String userDate) {
		this.userDate = userDate;
	}

	public String getMemType() {
		return memType;
	}

	public void setMemType(String memType) {
		this.memType = memType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(confRole);
		dest.writeString(userDate);
		dest.writeString(memType);
	}
}
