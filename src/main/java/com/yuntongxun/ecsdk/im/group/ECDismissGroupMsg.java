/*
 * Group notice for a dissolved group, holding the admin who dissolved it and a nickname. Both are
 * parcelled as strings after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 群组被解散
 */
public class ECDismissGroupMsg extends ECGroupNoticeMessage {

	/** 解散群组的管理员 */
	private String admin;
	private String nickname;

	public ECDismissGroupMsg() {
	}

	/**
	 * Reads admin and then nickname, mirroring writeToParcel. Either may be null, because
	 * readString returns null where writeString wrote a null.
	 */
	protected ECDismissGroupMsg(Parcel in) {
		super(in);
		admin = in.readString();
		nickname = in.readString();
	}

	public static final Creator<ECDismissGroupMsg> CREATOR = new Creator<ECDismissGroupMsg>() {
		@Override
		public ECDismissGroupMsg createFromParcel(Parcel in) {
			return new ECDismissGroupMsg(in);
		}

		@Override
		public ECDismissGroupMsg[] newArray(int size) {
			return new ECDismissGroupMsg[size];
		}
	};

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(admin);
		dest.writeString(nickname);
	}
}
