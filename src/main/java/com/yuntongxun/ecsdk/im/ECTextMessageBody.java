/*
 * Text body with fixed text, an optional string of members mentioned with @, and a flag for
 * whether a received message mentions the current user. The parcel is two strings and then one
 * byte for the flag.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 文本消息体
 */
public class ECTextMessageBody extends ECMessageBody {

	private String message;

	/**
	 * 群组消息中被@的成员
	 */
	private String atMembers;

	/**
	 * 收到的消息是否@了自己
	 */
	private boolean isAt;

	/**
	 * @param message 文本内容，发送时不能为空且不超过2048个字符
	 */
	public ECTextMessageBody(String message) {
		// message has no setter, so the text is fixed here; this constructor does not check the
		// length rule.
		this.message = message;
	}

	private ECTextMessageBody(Parcel in) {
		message = in.readString();
		atMembers = in.readString();
		// A non-zero byte reads as true; writeToParcel writes only 1 or 0.
		isAt = in.readByte() != 0;
	}

	public static final Creator<ECTextMessageBody> CREATOR = new Creator<ECTextMessageBody>() {
		@Override
		public ECTextMessageBody createFromParcel(Parcel in) {
			return new ECTextMessageBody(in);
		}

		@Override
		public ECTextMessageBody[] newArray(int size) {
			return new ECTextMessageBody[size];
		}
	};

	public String getMessage() {
		return message;
	}

	public String getAtMembers() {
		return atMembers;
	}

	/**
	 * 设置群组消息中被@的成员，仅对群组消息有效
	 */
	public void setAtMembers(String atMembers) {
		this.atMembers = atMembers;
	}

	public boolean isAt() {
		return isAt;
	}

	public void setIsAt(boolean isAt) {
		this.isAt = isAt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeString(atMembers);
		dest.writeByte((byte) (isAt ? 1 : 0));
	}
}
