/*
 * Read notification that adds the reader's account after the base fields, in both the Parcel
 * constructor and writeToParcel.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 消息已读的通知
 */
public class ECMessageReadNotify extends ECMessageNotify {

	private String sender;

	/**
	 * @param msgId 已读的消息ID
	 */
	public ECMessageReadNotify(String msgId) {
		super(NotifyType.READ, msgId);
	}

	private ECMessageReadNotify(Parcel in) {
		// super reads msgId, sessionId and dateCreated first, so sender is the fourth value.
		super(NotifyType.READ, in);
		sender = in.readString();
	}

	public static final Creator<ECMessageReadNotify> CREATOR = new Creator<ECMessageReadNotify>() {
		@Override
		public ECMessageReadNotify createFromParcel(Parcel in) {
			return new ECMessageReadNotify(in);
		}

		@Override
		public ECMessageReadNotify[] newArray(int size) {
			return new ECMessageReadNotify[size];
		}
	};

	/**
	 * @return 阅读者账号
	 */
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the base fields first, then sender, matching the Parcel constructor's order.
		super.writeToParcel(dest, flags);
		dest.writeString(sender);
	}
}
