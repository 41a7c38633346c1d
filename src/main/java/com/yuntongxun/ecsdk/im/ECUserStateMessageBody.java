/*
 * State body holding one string that cannot change after the body is built, since it has no
 * setter. Its parcel is just that string, and a null message comes back as null.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 状态消息体(如"正在输入")，发送时内容与用户数据合计不超过1024个字符
 */
public class ECUserStateMessageBody extends ECMessageBody {

	private String message;

	/**
	 * @param message 状态内容
	 */
	public ECUserStateMessageBody(String message) {
		this.message = message;
	}

	private ECUserStateMessageBody(Parcel in) {
		// Reads the one string writeToParcel writes; a new field must be added in the same place
		// on both sides.
		message = in.readString();
	}

	public static final Creator<ECUserStateMessageBody> CREATOR = new Creator<ECUserStateMessageBody>() {
		@Override
		public ECUserStateMessageBody createFromParcel(Parcel in) {
			return new ECUserStateMessageBody(in);
		}

		@Override
		public ECUserStateMessageBody[] newArray(int size) {
			return new ECUserStateMessageBody[size];
		}
	};

	public String getMessage() {
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}
}
