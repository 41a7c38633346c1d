/*
 * Group notice for an application to join, holding the applicant id, a nickname and the stated
 * reason. All three are parcelled as strings after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 有人申请加入群组（发给管理员）
 */
public class ECProposerMsg extends ECGroupNoticeMessage {

	private String proposer;
	private String nickName;
	/** 申请理由 */
	private String declared;

	public ECProposerMsg() {
	}

	/**
	 * The order proposer, nickName, declared must match writeToParcel. All three are strings, so a
	 * mismatch swaps values rather than failing.
	 */
	protected ECProposerMsg(Parcel in) {
		super(in);
		proposer = in.readString();
		nickName = in.readString();
		declared = in.readString();
	}

	public static final Creator<ECProposerMsg> CREATOR = new Creator<ECProposerMsg>() {
		@Override
		public ECProposerMsg createFromParcel(Parcel in) {
			return new ECProposerMsg(in);
		}

		@Override
		public ECProposerMsg[] newArray(int size) {
			return new ECProposerMsg[size];
		}
	};

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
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
		super.writeToParcel(dest, flags);
		dest.writeString(proposer);
		dest.writeString(nickName);
		dest.writeString(declared);
	}
}
