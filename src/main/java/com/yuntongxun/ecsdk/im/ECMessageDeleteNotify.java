/*
 * Delete notification that adds no fields, so its parcel is exactly the base's message id, session
 * id and time.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 消息被删除的通知
 */
public class ECMessageDeleteNotify extends ECMessageNotify {

	/**
	 * @param msgId 被删除的消息ID
	 */
	public ECMessageDeleteNotify(String msgId) {
		super(NotifyType.DELETE, msgId);
	}

	private ECMessageDeleteNotify(Parcel in) {
		// The type is not in the parcel, so this constructor supplies DELETE before the base reads
		// the shared fields.
		super(NotifyType.DELETE, in);
	}

	public static final Creator<ECMessageDeleteNotify> CREATOR = new Creator<ECMessageDeleteNotify>() {
		@Override
		public ECMessageDeleteNotify createFromParcel(Parcel in) {
			return new ECMessageDeleteNotify(in);
		}

		@Override
		public ECMessageDeleteNotify[] newArray(int size) {
			return new ECMessageDeleteNotify[size];
		}
	};
}
