/*
 * Per-group choice of reminder rule and offline push, crossing the binder as the group id and two
 * enum names. The Parcel constructor reads them in writeToParcel's order.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组消息接收选项。Carried over the group service binder; native gets the enum ordinals.
 */
public class ECGroupOption implements Parcelable {

	/**
	 * 消息提醒规则
	 */
	public enum Rule {
		/** 正常提醒 */
		NORMAL,
		/** 免打扰 */
		SILENCE
	}

	/**
	 * 是否推送离线消息
	 */
	public enum Push {
		PUSH,
		NOT_PUSH
	}

	private String groupId;
	/**
	 * Starts as NORMAL and PUSH, each ordinal 0, while SILENCE and NOT_PUSH are 1; an option left
	 * unchanged therefore asks native for 0 and 0.
	 */
	private Rule rule = Rule.NORMAL;
	private Push push = Push.PUSH;

	public ECGroupOption() {
	}

	protected ECGroupOption(Parcel in) {
		groupId = in.readString();
		String value = in.readString();
		// A null name reads back as null rather than the default; an unknown name makes valueOf
		// throw IllegalArgumentException.
		rule = value == null ? null : Rule.valueOf(value);
		value = in.readString();
		push = value == null ? null : Push.valueOf(value);
	}

	public static final Creator<ECGroupOption> CREATOR = new Creator<ECGroupOption>() {
		@Override
		public ECGroupOption createFromParcel(Parcel in) {
			return new ECGroupOption(in);
		}

		@Override
		public ECGroupOption[] newArray(int size) {
			return new ECGroupOption[size];
		}
	};

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public Push getPush() {
		return push;
	}

	public void setPush(Push push) {
		this.push = push;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(rule == null ? null : rule.name());
		dest.writeString(push == null ? null : push.name());
	}
}
