/*
 * Group notice that an admin answered a join request, holding a member id, a nickname, the answer
 * as an int and an admin id. They are parcelled in that order after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 管理员答复了入群申请
 */
public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	/** 答复结果 */
	private int confirm;
	private String admin;

	public ECReplyJoinGroupMsg() {
	}

	/**
	 * Must match writeToParcel: two strings, the int answer, then the admin string. Reading the
	 * int at a different place would misread every later field.
	 */
	protected ECReplyJoinGroupMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
		confirm = in.readInt();
		admin = in.readString();
	}

	public static final Creator<ECReplyJoinGroupMsg> CREATOR = new Creator<ECReplyJoinGroupMsg>() {
		@Override
		public ECReplyJoinGroupMsg createFromParcel(Parcel in) {
			return new ECReplyJoinGroupMsg(in);
		}

		@Override
		public ECReplyJoinGroupMsg[] newArray(int size) {
			return new ECReplyJoinGroupMsg[size];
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

	/**
	 * Returned exactly as read or set; no particular value is interpreted here.
	 */
	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		dest.writeString(nickName);
		dest.writeInt(confirm);
		dest.writeString(admin);
	}
}
