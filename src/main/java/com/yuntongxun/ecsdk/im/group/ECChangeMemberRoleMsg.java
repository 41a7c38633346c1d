/*
 * Group notice for a member's role change: a member id, a nickname and a free-text description of
 * the change. They are appended after the base notice fields in the parcel, and reading and
 * writing both follow the order member, nickname, role text.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 成员角色变更
 */
public class ECChangeMemberRoleMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	/** 角色变更的内容 */
	private String roleMsg;

	public ECChangeMemberRoleMsg() {
	}

	/**
	 * All three fields are strings, so a read order that differs from writeToParcel would not
	 * throw. It would move values between fields.
	 */
	protected ECChangeMemberRoleMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
		roleMsg = in.readString();
	}

	public static final Creator<ECChangeMemberRoleMsg> CREATOR = new Creator<ECChangeMemberRoleMsg>() {
		@Override
		public ECChangeMemberRoleMsg createFromParcel(Parcel in) {
			return new ECChangeMemberRoleMsg(in);
		}

		@Override
		public ECChangeMemberRoleMsg[] newArray(int size) {
			return new ECChangeMemberRoleMsg[size];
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

	public String getRoleMsg() {
		return roleMsg;
	}

	public void setRoleMsg(String roleMsg) {
		this.roleMsg = roleMsg;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		dest.writeString(nickName);
		dest.writeString(roleMsg);
	}
}
