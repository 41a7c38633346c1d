/*
 * Group notice that an invitee answered an invitation, holding a member id, a nickname, the answer
 * as an int and an admin id. The parcel carries them in that order after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 被邀请人答复了入群邀请
 */
public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	/** 答复结果 */
	private int confirm;
	private String admin;

	public ECReplyInviteGroupMsg() {
	}

	/**
	 * The order member, nickName, confirm, admin differs from ECInviterMsg, which starts with
	 * admin. Each class only has to match its own writeToParcel, so layouts must not be copied
	 * between them.
	 */
	protected ECReplyInviteGroupMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
		confirm = in.readInt();
		admin = in.readString();
	}

	public static final Creator<ECReplyInviteGroupMsg> CREATOR = new Creator<ECReplyInviteGroupMsg>() {
		@Override
		public ECReplyInviteGroupMsg createFromParcel(Parcel in) {
			return new ECReplyInviteGroupMsg(in);
		}

		@Override
		public ECReplyInviteGroupMsg[] newArray(int size) {
			return new ECReplyInviteGroupMsg[size];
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
	 * Passed through unchanged; the code assigns no meaning to particular values.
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
