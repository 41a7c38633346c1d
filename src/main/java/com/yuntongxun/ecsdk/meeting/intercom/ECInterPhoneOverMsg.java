/*
 * Intercom-ended push with no fields of its own. writeToParcel is inherited, so the parcel holds
 * only what the base class writes, and the constructor reads only that.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 实时对讲结束
 */
public class ECInterPhoneOverMsg extends ECInterPhoneMeetingMsg {

	public ECInterPhoneOverMsg() {
	}

	protected ECInterPhoneOverMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECInterPhoneOverMsg> CREATOR = new Creator<ECInterPhoneOverMsg>() {
		@Override
		public ECInterPhoneOverMsg createFromParcel(Parcel in) {
			return new ECInterPhoneOverMsg(in);
		}

		@Override
		public ECInterPhoneOverMsg[] newArray(int size) {
			return new ECInterPhoneOverMsg[size];
		}
	};
}
