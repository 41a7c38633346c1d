/*
 * Revoke notification that carries who revoked the message after the base fields; both
 * constructors fix the type to REVOKE.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 消息被撤回的通知
 */
public class ECMessageRevokeNotify extends ECMessageNotify {

	private String revoker;

	/**
	 * @param msgId 被撤回的消息ID
	 */
	public ECMessageRevokeNotify(String msgId) {
		super(NotifyType.REVOKE, msgId);
	}

	private ECMessageRevokeNotify(Parcel in) {
		super(NotifyType.REVOKE, in);
		// revoker is the fourth value, after the three the base constructor has already read.
		revoker = in.readString();
	}

	public static final Creator<ECMessageRevokeNotify> CREATOR = new Creator<ECMessageRevokeNotify>() {
		@Override
		public ECMessageRevokeNotify createFromParcel(Parcel in) {
			return new ECMessageRevokeNotify(in);
		}

		@Override
		public ECMessageRevokeNotify[] newArray(int size) {
			return new ECMessageRevokeNotify[size];
		}
	};

	/**
	 * @return 撤回者账号
	 */
	public String getRevoker() {
		return revoker;
	}

	public void setRevoker(String revoker) {
		this.revoker = revoker;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the base fields so the Parcel constructor finds it in fourth place.
		dest.writeString(revoker);
	}
}
