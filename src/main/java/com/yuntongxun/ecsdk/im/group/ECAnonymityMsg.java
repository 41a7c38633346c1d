/*
 * Group notice naming a member and whether that member is now anonymous. Both values are parcelled
 * after the common notice fields, the member first and then the flag.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 群组匿名状态变更
 */
public class ECAnonymityMsg extends ECGroupNoticeMessage {

	private String member;
	/** 是否匿名 */
	private boolean anonymity;

	public ECAnonymityMsg() {
	}

	protected ECAnonymityMsg(Parcel in) {
		super(in);
		member = in.readString();
		// The flag travels as an int: writeToParcel emits 1 for true and 0 for false, and any
		// nonzero value reads back as true.
		anonymity = in.readInt() != 0;
	}

	public static final Creator<ECAnonymityMsg> CREATOR = new Creator<ECAnonymityMsg>() {
		@Override
		public ECAnonymityMsg createFromParcel(Parcel in) {
			return new ECAnonymityMsg(in);
		}

		@Override
		public ECAnonymityMsg[] newArray(int size) {
			return new ECAnonymityMsg[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public boolean isAnonymity() {
		return anonymity;
	}

	public void setIsAnonymity(boolean anonymity) {
		this.anonymity = anonymity;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		// Must stay paired with the int read in the constructor, because Parcel has no native
		// boolean slot here.
		dest.writeInt(anonymity ? 1 : 0);
	}
}
