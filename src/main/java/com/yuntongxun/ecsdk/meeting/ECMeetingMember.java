/*
 * Abstract base for meeting members that holds the member type, which defaults to MEMBER. The type
 * is written first in the parcel so that subclasses append their own fields after it.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议成员的基类，每种会议一个子类。Crosses the meeting binder inside a QueryResult.
 */
public abstract class ECMeetingMember implements Parcelable {

	/**
	 * 成员类型, 1-based on the wire in this order.
	 */
	public enum Type {
		/** 会议创建者 */
		OWNER,
		/** 普通成员 */
		MEMBER
	}

	/** 成员类型 */
	private Type type = Type.MEMBER;

	protected ECMeetingMember() {
	}

	protected ECMeetingMember(Parcel in) {
		String value = in.readString();
		// The type travels as its constant name, so renaming a Type constant makes valueOf throw
		// on parcels written under the old name. A null name restores null, not the MEMBER
		// default.
		type = value == null ? null : Type.valueOf(value);
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type == null ? null : type.name());
	}
}
