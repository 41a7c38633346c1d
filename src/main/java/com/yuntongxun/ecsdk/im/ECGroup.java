/*
 * Record of a group or discussion group that crosses the group service binder and is also filled
 * back from it. writeToParcel and readFromParcel share one fixed sequence of sixteen values. The
 * Parcel constructor just runs readFromParcel, so new objects and existing ones are filled the
 * same way. Enums travel by name in the parcel, while native calls use their ordinals, so both the
 * constant names and their order matter.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组、讨论组信息。Carried over the group service binder, so it is written and read in one order
 * (see writeToParcel / readFromParcel).
 */
public class ECGroup implements Parcelable {

	/**
	 * 加入群组的权限。Native gets the ordinal; NONE means not set (AUTO_JOIN on create).
	 */
	public enum Permission {
		/**
		 * NONE is ordinal 0, so native sees AUTO_JOIN as 1, NEED_AUTH as 2 and PRIVATE as 3;
		 * adding a constant before them shifts those numbers.
		 */
		NONE,
		/** 直接加入 */
		AUTO_JOIN,
		/** 需要身份验证 */
		NEED_AUTH,
		/** 私有群组，只能被邀请 */
		PRIVATE
	}

	/**
	 * 群组规模。Native gets the ordinal; NONE means not set (TEMP on create).
	 */
	public enum Scope {
		/**
		 * NONE is ordinal 0; native sees TEMP as 1, NORMAL as 2, SENIOR as 3, VIP as 4 and SUPER
		 * as 5.
		 */
		NONE,
		/** 临时群组 */
		TEMP,
		NORMAL,
		SENIOR,
		VIP,
		SUPER
	}

	private String groupId;
	private String name;
	private String owner;
	private String province;
	private String city;
	private String groupDomain;
	/**
	 * Both enum fields start at NONE rather than null. A null can still come in through the
	 * setters, and it is then written as a null string.
	 */
	private Permission permission = Permission.NONE;
	private String declare;
	private Scope scope = Scope.NONE;
	private int groupType;
	private int count;
	private String dateCreated;
	private boolean isNotice;
	private boolean isDiscuss;
	private boolean anonymity;
	private boolean dismiss;

	/**
	 * Leaves the strings null, the ints 0 and the flags false; only permission and scope start
	 * non-null.
	 */
	public ECGroup() {
	}

	protected ECGroup(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<ECGroup> CREATOR = new Creator<ECGroup>() {
		@Override
		public ECGroup createFromParcel(Parcel in) {
			return new ECGroup(in);
		}

		@Override
		public ECGroup[] newArray(int size) {
			return new ECGroup[size];
		}
	};

	/**
	 * A group needs a name. No limit on the name, declaration, city or province is known here,
	 * so the other checks pass any value.
	 */
	public boolean isGroupNameDescValid() {
		// trim makes a name of only spaces fail: "  " gives length 0, while " a " trims to "a" and
		// passes.
		return name != null && name.trim().length() > 0;
	}

	public boolean isCityValid() {
		return true;
	}

	public boolean isProvinceValid() {
		return true;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 群组扩展信息
	 */
	public String getGroupDomain() {
		return groupDomain;
	}

	public void setGroupDomain(String groupDomain) {
		this.groupDomain = groupDomain;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	/**
	 * 群组公告
	 */
	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	/**
	 * 成员数
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * 是否接收群组消息提醒
	 */
	public boolean isNotice() {
		return isNotice;
	}

	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	/**
	 * 是否讨论组
	 */
	public boolean isDiscuss() {
		return isDiscuss;
	}

	public void setIsDiscuss(boolean isDiscuss) {
		this.isDiscuss = isDiscuss;
	}

	/**
	 * 是否匿名群组
	 */
	public boolean isAnonymity() {
		return anonymity;
	}

	public void setAnonymity(boolean anonymity) {
		this.anonymity = anonymity;
	}

	/**
	 * Sent on create as native's confirm value: 2 when set, otherwise 1.
	 */
	public boolean isDismiss() {
		return dismiss;
	}

	public void setIsDismiss(boolean dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(name);
		dest.writeString(owner);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(groupDomain);
		// A null permission is written as a null string, and readFromParcel turns it back into
		// null, not NONE.
		dest.writeString(permission == null ? null : permission.name());
		dest.writeString(declare);
		dest.writeString(scope == null ? null : scope.name());
		dest.writeInt(groupType);
		dest.writeInt(count);
		dest.writeString(dateCreated);
		// Booleans are written as full ints here, unlike the byte flags of the message bodies, so
		// the reader must use readInt for them.
		dest.writeInt(isNotice ? 1 : 0);
		dest.writeInt(isDiscuss ? 1 : 0);
		dest.writeInt(anonymity ? 1 : 0);
		dest.writeInt(dismiss ? 1 : 0);
	}

	/**
	 * Reads the fields in writeToParcel's order into this object. The group service uses it to
	 * copy the service's changes back into the caller's group.
	 */
	public void readFromParcel(Parcel in) {
		groupId = in.readString();
		name = in.readString();
		owner = in.readString();
		province = in.readString();
		city = in.readString();
		groupDomain = in.readString();
		// value is reused, first for permission and then for scope. Each name goes back through
		// valueOf, which throws IllegalArgumentException for a name the enum does not have.
		String value = in.readString();
		permission = value == null ? null : Permission.valueOf(value);
		declare = in.readString();
		value = in.readString();
		scope = value == null ? null : Scope.valueOf(value);
		groupType = in.readInt();
		count = in.readInt();
		dateCreated = in.readString();
		// Any non-zero int reads as true, so the 1 and 0 written above come back exactly.
		isNotice = in.readInt() != 0;
		isDiscuss = in.readInt() != 0;
		anonymity = in.readInt() != 0;
		dismiss = in.readInt() != 0;
	}
}
