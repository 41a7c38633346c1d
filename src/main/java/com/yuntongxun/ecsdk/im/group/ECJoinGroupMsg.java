/*
 * Group notice that a member has joined, carrying the member id, a nickname and the stated reason.
 * All three are parcelled as strings after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 有成员加入群组（申请人已加入）
 */
public class ECJoinGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	/** 申请理由 */
	private String declared;

	public ECJoinGroupMsg() {
	}

	/**
	 * Reads member, nickname and reason in writeToParcel's order. Because all three are strings, a
	 * wrong order would swap values without raising any error.
	 */
	protected ECJoinGroupMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
		declared = in.readString();
	}

	public static final Creator<ECJoinGroupMsg> CREATOR = new Creator<ECJoinGroupMsg>() {
		@Override
		public ECJoinGroupMsg createFromParcel(Parcel in) {
			return new ECJoinGroupMsg(in);
		}

		@Override
		public ECJoinGroupMsg[] newArray(int size) {
			return new ECJoinGroupMsg[size];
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

	public String getDeclared() {
		return declared;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Calls super first so the base fields occupy the start of the parcel, which is where the
		// base constructor expects them.
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		dest.writeString(nickName);
		dest.writeString(declared);
	}
}
