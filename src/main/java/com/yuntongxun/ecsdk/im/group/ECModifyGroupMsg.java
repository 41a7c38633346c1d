/*
 * Group notice that group details changed, holding a member id and text describing what changed.
 * Both are parcelled as strings after the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/**
 * 群组信息被修改
 */
public class ECModifyGroupMsg extends ECGroupNoticeMessage {

	private String member;
	/** 修改的内容 */
	private String modifyDoc;

	public ECModifyGroupMsg() {
	}

	/**
	 * Reads member and then modifyDoc, the same order writeToParcel uses after the base fields.
	 * Reversing them would exchange the two values silently.
	 */
	protected ECModifyGroupMsg(Parcel in) {
		super(in);
		member = in.readString();
		modifyDoc = in.readString();
	}

	public static final Creator<ECModifyGroupMsg> CREATOR = new Creator<ECModifyGroupMsg>() {
		@Override
		public ECModifyGroupMsg createFromParcel(Parcel in) {
			return new ECModifyGroupMsg(in);
		}

		@Override
		public ECModifyGroupMsg[] newArray(int size) {
			return new ECModifyGroupMsg[size];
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(member);
		dest.writeString(modifyDoc);
	}
}
