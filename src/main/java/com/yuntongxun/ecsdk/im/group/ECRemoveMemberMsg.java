/*
 * Group notice that a member was removed, with the member id and nickname parcelled as strings
 * after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 有成员被移出群组
 */
public class ECRemoveMemberMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;

	public ECRemoveMemberMsg() {
	}

	/**
	 * Member first, then nickname, mirroring writeToParcel. Either value may be null, because null
	 * strings round-trip as null.
	 */
	protected ECRemoveMemberMsg(Parcel in) {
		super(in);
		member = in.readString();
		nickName = in.readString();
	}

	public static final Creator<ECRemoveMemberMsg> CREATOR = new Creator<ECRemoveMemberMsg>() {
		@Override
		public ECRemoveMemberMsg createFromParcel(Parcel in) {
			return new ECRemoveMemberMsg(in);
		}

		@Override
		public ECRemoveMemberMsg[] newArray(int size) {
			return new ECRemoveMemberMsg[size];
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
