/*
 * Group notice that a member's details changed, holding a member id, text describing the change
 * and a nickname. All three are strings appended after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 群成员信息被修改
 */
public class ECModifyGroupMemberMsg extends ECGroupNoticeMessage {

	private String member;
	/** 修改的内容 */
	private String modifyDoc;
	private String nickName;

	public ECModifyGroupMemberMsg() {
	}

	/**
	 * The parcel order here is member, modifyDoc, nickName, not member followed by nickname as in
	 * the other member notices. The constructor and writeToParcel must both keep this order.
	 */
	protected ECModifyGroupMemberMsg(Parcel in) {
		super(in);
		member = in.readString();
		modifyDoc = in.readString();
		nickName = in.readString();
	}

	public static final Creator<ECModifyGroupMemberMsg> CREATOR = new Creator<ECModifyGroupMemberMsg>() {
		@Override
		public ECModifyGroupMemberMsg createFromParcel(Parcel in) {
			return new ECModifyGroupMemberMsg(in);
		}

		@Override
		public ECModifyGroupMemberMsg[] newArray(int size) {
			return new ECModifyGroupMemberMsg[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getModifyDoc() {
		return modifyDoc;
	}

	public void setModifyDoc(String modifyDoc) {
		this.modifyDoc = modifyDoc;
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
		dest.writeString(modifyDoc);
		dest.writeString(nickName);
	}
}
