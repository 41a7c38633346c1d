/*
 * Group notice carrying the member whose owner or admin status changed, together with that
 * member's nickname. Both strings follow the base notice fields in the parcel, member first, and
 * the constructor and writeToParcel must keep that order.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 群主或管理员变更
 */
public class ECChangeAdminMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;

	public ECChangeAdminMsg() {
	}

	/**
	 * Both values are strings, so swapping these reads would silently exchange member and nickname
	 * instead of failing.
	 */
	protected ECChangeAdminMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
	}

	public static final Creator<ECChangeAdminMsg> CREATOR = new Creator<ECChangeAdminMsg>() {
		@Override
		public ECChangeAdminMsg createFromParcel(Parcel in) {
			return new ECChangeAdminMsg(in);
		}

		@Override
		public ECChangeAdminMsg[] newArray(int size) {
			return new ECChangeAdminMsg[size];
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
