/*
 * One member's card in a group, carried across the binder as six strings, two ints and the role's
 * name. The Parcel constructor reads them back in writeToParcel's order.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组成员（群名片）。Carried over the group service binder.
 */
public class ECGroupMember implements Parcelable {

	/**
	 * 成员在群组中的角色，on the wire 1-based in this order.
	 */
	public enum Role {
		/** 群主 */
		OWNER,
		/** 管理员 */
		MANAGER,
		/** 成员 */
		MEMBER
	}

	/** 所属群组ID */
	private String belong;
	private String voipAccount;
	private String displayName;
	private String tel;
	private String email;
	private String remark;
	/**
	 * sex is a plain int that starts at 0; nothing here checks what it holds.
	 */
	private int sex;
	/** 是否被禁言 */
	private boolean ban;
	/**
	 * Starts as MEMBER, which is 3 in the 1-based wire order (OWNER 1, MANAGER 2), so a new member
	 * is an ordinary member until setRole changes it.
	 */
	private Role role = Role.MEMBER;

	public ECGroupMember() {
	}

	protected ECGroupMember(Parcel in) {
		belong = in.readString();
		voipAccount = in.readString();
		displayName = in.readString();
		tel = in.readString();
		email = in.readString();
		remark = in.readString();
		sex = in.readInt();
		// ban travels as an int, and any non-zero value reads as true.
		ban = in.readInt() != 0;
		String value = in.readString();
		// A null role is written as a null string and comes back null, not MEMBER; valueOf throws
		// IllegalArgumentException for a name Role does not have.
		role = value == null ? null : Role.valueOf(value);
	}

	public static final Creator<ECGroupMember> CREATOR = new Creator<ECGroupMember>() {
		@Override
		public ECGroupMember createFromParcel(Parcel in) {
			return new ECGroupMember(in);
		}

		@Override
		public ECGroupMember[] newArray(int size) {
			return new ECGroupMember[size];
		}
	};

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isBan() {
		return ban;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(belong);
		dest.writeString(voipAccount);
		dest.writeString(displayName);
		dest.writeString(tel);
		dest.writeString(email);
		dest.writeString(remark);
		dest.writeInt(sex);
		dest.writeInt(ban ? 1 : 0);
		dest.writeString(role == null ? null : role.name());
	}
}
