/*
 * Group notice for an invitation to join a group: the inviter, the invited member, a nickname, a
 * confirm int and the reason text. These five values follow the base notice fields in the parcel,
 * and confirm is the only int among the strings.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 被邀请加入群组
 */
public class ECInviterMsg extends ECGroupNoticeMessage {

	/** 邀请人 */
	private String admin;
	/** 被邀请人，即本账号 */
	private String member;
	private String nickName;
	/** 是否需要确认 */
	private int confirm;
	/** 邀请理由 */
	private String declared;

	public ECInviterMsg() {
	}

	/**
	 * The order admin, member, nickName, confirm, declared must match writeToParcel. The int sits
	 * between strings, so a misplaced read would misread every later field rather than just swap
	 * two values.
	 */
	protected ECInviterMsg(Parcel in) {
		super(in);
		admin = in.readString();
		member = in.readString();
		nickName = in.readString();
		confirm = in.readInt();
		declared = in.readString();
	}

	public static final Creator<ECInviterMsg> CREATOR = new Creator<ECInviterMsg>() {
		@Override
		public ECInviterMsg createFromParcel(Parcel in) {
			return new ECInviterMsg(in);
		}

		@Override
		public ECInviterMsg[] newArray(int size) {
			return new ECInviterMsg[size];
		}
	};

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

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
	 * Returned exactly as read or set; the code gives its values no meaning.
	 */
	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public String getDeclared() {
		return declared;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(admin);
		dest.writeString(member);
		dest.writeString(nickName);
		dest.writeInt(confirm);
		dest.writeString(declared);
	}
}
