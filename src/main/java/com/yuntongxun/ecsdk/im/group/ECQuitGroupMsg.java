/*
 * Group notice that a member left, with the member id and nickname appended to the base notice
 * fields in the parcel.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 有成员退出群组
 */
public class ECQuitGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;

	public ECQuitGroupMsg() {
	}

	/**
	 * Member first, then nickname, as in writeToParcel. Both are strings, so reversing them would
	 * exchange the values without any error.
	 */
	protected ECQuitGroupMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
	}

	public static final Creator<ECQuitGroupMsg> CREATOR = new Creator<ECQuitGroupMsg>() {
		@Override
		public ECQuitGroupMsg createFromParcel(Parcel in) {
			return new ECQuitGroupMsg(in);
		}

		@Override
		public ECQuitGroupMsg[] newArray(int size) {
			return new ECQuitGroupMsg[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		dest.writeString(nickName);
	}
}
