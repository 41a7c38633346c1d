/*
 * Body for an incoming call, holding the call text and whether the call is voice or video. It is
 * parcelled as two strings.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 来电消息体
 */
public class ECCallMessageBody extends ECMessageBody {

	/**
	 * 来电类型
	 */
	public enum CallType {

		/**
		 * 语音来电
		 */
		VOICE,

		/**
		 * 视频来电
		 */
		VIDEO
	}

	private String message;
	/**
	 * Starts as VOICE, so a body built from text alone counts as a voice call until setCallType
	 * changes it.
	 */
	private CallType callType = CallType.VOICE;

	/**
	 * @param message 来电内容
	 */
	public ECCallMessageBody(String message) {
		this.message = message;
	}

	private ECCallMessageBody(Parcel in) {
		message = in.readString();
		// The type travels by name, so reordering CallType leaves the parcel unchanged, but a name
		// the reader does not know makes valueOf throw IllegalArgumentException.
		callType = CallType.valueOf(in.readString());
	}

	public static final Creator<ECCallMessageBody> CREATOR = new Creator<ECCallMessageBody>() {
		@Override
		public ECCallMessageBody createFromParcel(Parcel in) {
			return new ECCallMessageBody(in);
		}

		@Override
		public ECCallMessageBody[] newArray(int size) {
			return new ECCallMessageBody[size];
		}
	};

	public String getMessage() {
		return message;
	}

	public CallType getCallType() {
		return callType;
	}

	public void setCallType(CallType callType) {
		this.callType = callType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeString(callType.name());
	}
}
