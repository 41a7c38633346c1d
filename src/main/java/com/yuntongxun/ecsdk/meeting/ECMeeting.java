/*
 * Parcelable record of one meeting list entry: the number, name, creator, party count, validation
 * flag, keywords and joined count. The protected constructor and writeToParcel define one fixed
 * layout, and both must change together. That layout is three strings, an int, the flag as an int,
 * a string and an int. The class has no Parcelable superclass, so it reads from the Parcel's
 * current position.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议信息（会议列表的一项）
 */
public class ECMeeting implements Parcelable {

	/** 会议号 */
	private String meetingNo;
	private String meetingName;
	private String creator;
	/** 会议方数 */
	private int square;
	/** 是否需要验证 */
	private boolean validate;
	private String keywords;
	/** 已加入的人数 */
	private int joined;

	public ECMeeting() {
	}

	/**
	 * The read order mirrors writeToParcel field by field. Inserting a field in one place only
	 * would shift every later value, for example putting the keywords string into the joined
	 * count.
	 */
	protected ECMeeting(Parcel in) {
		meetingNo = in.readString();
		meetingName = in.readString();
		creator = in.readString();
		square = in.readInt();
		// Written as 1 or 0, and any nonzero value reads back as true.
		validate = in.readInt() != 0;
		keywords = in.readString();
		joined = in.readInt();
	}

	/**
	 * Lets Android rebuild a meeting from a Parcel, and lets arrays of meetings be created for
	 * typed list reads.
	 */
	public static final Creator<ECMeeting> CREATOR = new Creator<ECMeeting>() {
		@Override
		public ECMeeting createFromParcel(Parcel in) {
			return new ECMeeting(in);
		}

		@Override
		public ECMeeting[] newArray(int size) {
			return new ECMeeting[size];
		}
	};

	public String getMeetingNo() {
		return meetingNo;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getSquare() {
		return square;
	}

	public void setSquare(int square) {
		this.square = square;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Returned as it was set or read; nothing compares it with the party count.
	 */
	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meetingNo);
		dest.writeString(meetingName);
		dest.writeString(creator);
		dest.writeInt(square);
		dest.writeInt(validate ? 1 : 0);
		dest.writeString(keywords);
		dest.writeInt(joined);
	}
}
