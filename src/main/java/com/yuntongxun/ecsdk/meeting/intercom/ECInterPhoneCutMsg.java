/*
 * Intercom notice with no fields of its own. The constructor and CREATOR only restore what the
 * superclass parcels, and the inherited writeToParcel is used unchanged.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;

/**
 * 本端被断开实时对讲
 */
public class ECInterPhoneCutMsg extends ECInterPhoneMeetingMsg {

	public ECInterPhoneCutMsg() {
	}

	protected ECInterPhoneCutMsg(Parcel in) {
		super(in);
	}

	public static final Creator<ECInterPhoneCutMsg> CREATOR = new Creator<ECInterPhoneCutMsg>() {
		@Override
		public ECInterPhoneCutMsg createFromParcel(Parcel in) {
			return new ECInterPhoneCutMsg(in);
		}

		@Override
		public ECInterPhoneCutMsg[] newArray(int size) {
			return new ECInterPhoneCutMsg[size];
		}
	};
}
