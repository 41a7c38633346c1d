/*
 * Push for members joining a voice meeting: the joined names, their forbid options and the
 * inviter, parcelled after the base fields in that order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 有成员加入语音会议
 */
public class ECVoiceMeetingJoinMsg extends ECVoiceMeetingMsg {

	/** 加入的成员 */
	private String[] whos;
	private ECMeetingMsg.ForbidOptions forbid;
	private String inviter;

	public ECVoiceMeetingJoinMsg() {
	}

	protected ECVoiceMeetingJoinMsg(Parcel in) {
		super(in);
		// A null whos array comes back as null, not as an empty array.
		whos = in.createStringArray();
		// ForbidOptions goes through readTypedObject, so a null forbid written by writeTypedObject
		// comes back null instead of as an object.
		forbid = in.readTypedObject(ECMeetingMsg.ForbidOptions.CREATOR);
		inviter = in.readString();
	}

	public static final Creator<ECVoiceMeetingJoinMsg> CREATOR = new Creator<ECVoiceMeetingJoinMsg>() {
		@Override
		public ECVoiceMeetingJoinMsg createFromParcel(Parcel in) {
			return new ECVoiceMeetingJoinMsg(in);
		}

		@Override
		public ECVoiceMeetingJoinMsg[] newArray(int size) {
			return new ECVoiceMeetingJoinMsg[size];
		}
	};

	public String[] getWhos() {
		return whos;
	}

	public void setWhos(String[] whos) {
		this.whos = whos;
	}

	public ECMeetingMsg.ForbidOptions getForbid() {
		return forbid;
	}

	public void setForbid(ECMeetingMsg.ForbidOptions forbid) {
		this.forbid = forbid;
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringArray(whos);
		// Kept between the array and inviter to match the constructor's read order.
		dest.writeTypedObject(forbid, flags);
		dest.writeString(inviter);
	}
}
