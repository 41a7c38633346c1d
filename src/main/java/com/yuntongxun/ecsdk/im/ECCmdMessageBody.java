/*
 * Command body: fixed text plus four delivery flags. All flags start false, and each is both a
 * public field and settable through a setter. The Parcel form is the message string followed by
 * one byte per flag, and the Parcel constructor and writeToParcel must keep the same flag order.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 指令消息体
 */
public class ECCmdMessageBody extends ECMessageBody {

	private String message;

	/**
	 * 是否保存到服务器
	 */
	public boolean isSave;

	/**
	 * 是否同步到自己的其它设备
	 */
	public boolean isSyncMsg;

	/**
	 * 是否提示
	 */
	public boolean isHint;

	/**
	 * 是否离线推送
	 */
	public boolean isOfflinePush;

	/**
	 * @param message 指令内容
	 */
	public ECCmdMessageBody(String message) {
		// The message has no setter, so it is fixed once the body is built.
		this.message = message;
	}

	private ECCmdMessageBody(Parcel in) {
		message = in.readString();
		// Each flag is one byte, 1 for true and 0 for false; any non-zero byte reads back as true.
		isSave = in.readByte() != 0;
		isSyncMsg = in.readByte() != 0;
		isHint = in.readByte() != 0;
		isOfflinePush = in.readByte() != 0;
	}

	public static final Creator<ECCmdMessageBody> CREATOR = new Creator<ECCmdMessageBody>() {
		@Override
		public ECCmdMessageBody createFromParcel(Parcel in) {
			return new ECCmdMessageBody(in);
		}

		@Override
		public ECCmdMessageBody[] newArray(int size) {
			return new ECCmdMessageBody[size];
		}
	};

	public String getMessage() {
		return message;
	}

	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

	public void setIsSyncMsg(boolean isSyncMsg) {
		this.isSyncMsg = isSyncMsg;
	}

	public void setIsHint(boolean isHint) {
		this.isHint = isHint;
	}

	public void setIsOfflinePush(boolean isOfflinePush) {
		this.isOfflinePush = isOfflinePush;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeByte((byte) (isSave ? 1 : 0));
		dest.writeByte((byte) (isSyncMsg ? 1 : 0));
		dest.writeByte((byte) (isHint ? 1 : 0));
		dest.writeByte((byte) (isOfflinePush ? 1 : 0));
	}
}
