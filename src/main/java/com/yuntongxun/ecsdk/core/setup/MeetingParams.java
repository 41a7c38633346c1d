/*
 * Wraps the app's ECCreateMeetingParams for the trip to the service. The wrapped params write
 * themselves into the parcel first, and the tone mode follows as an enum name. Every getter
 * forwards to the wrapped params except the tone mode. That is kept in its own field, so
 * setToneMode can change it without touching the app's object.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams;

/**
 * The app's meeting parameters (ECCreateMeetingParams) on their way to the service
 * (IMeetingService.createMultiMeeting), with the tone mode the service is to use.
 */
public class MeetingParams implements Parcelable {

	/**
	 * On the sending side this is the app's own instance, stored as is. Getters therefore reflect
	 * any change the app makes to it before parcelling.
	 */
	private final ECCreateMeetingParams params;
	private ECCreateMeetingParams.ToneMode toneMode;

	private MeetingParams(ECCreateMeetingParams params) {
		this.params = params;
	}

	protected MeetingParams(Parcel in) {
		// Reads through the CREATOR directly instead of readParcelable, matching writeToParcel,
		// which calls params.writeToParcel without writing a class name. Both sides must keep that
		// symmetry.
		params = ECCreateMeetingParams.CREATOR.createFromParcel(in);
		String name = in.readString();
		// A null name gives a null tone mode. An unknown name makes valueOf throw
		// IllegalArgumentException.
		toneMode = name == null ? null : ECCreateMeetingParams.ToneMode.valueOf(name);
	}

	public static MeetingParams fromMeetingParams(ECCreateMeetingParams params) {
		MeetingParams meetingParams = new MeetingParams(params);
		// The tone mode is captured once here. A later change to the app's voice mode is not
		// picked up unless setToneMode is called.
		meetingParams.toneMode = params.getVoiceMod();
		return meetingParams;
	}

	public String getMeetingName() {
		return params.getMeetingName();
	}

	public String getMeetingPwd() {
		return params.getMeetingPwd();
	}

	public String getKeywords() {
		return params.getKeywords();
	}

	public String getDomain() {
		return params.getDomain();
	}

	public String getAsUserData() {
		return params.getAsUserData();
	}

	public int getSquare() {
		return params.getSquare();
	}

	public boolean isAutoClose() {
		return params.isAutoClose();
	}

	public boolean isAutoDelete() {
		return params.isAutoDelete();
	}

	public boolean isAutoJoin() {
		return params.isAutoJoin();
	}

	public int getCallBackMode() {
		return params.getCallBackMode();
	}

	public ECCreateMeetingParams.ToneMode getToneMode() {
		return toneMode;
	}

	public void setToneMode(ECCreateMeetingParams.ToneMode toneMode) {
		this.toneMode = toneMode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// params is never null for instances made by fromMeetingParams or the parcel constructor,
		// since both assign it.
		params.writeToParcel(dest, flags);
		dest.writeString(toneMode == null ? null : toneMode.name());
	}

	public static final Creator<MeetingParams> CREATOR = new Creator<MeetingParams>() {
		@Override
		public MeetingParams createFromParcel(Parcel in) {
			return new MeetingParams(in);
		}

		@Override
		public MeetingParams[] newArray(int size) {
			return new MeetingParams[size];
		}
	};
}
