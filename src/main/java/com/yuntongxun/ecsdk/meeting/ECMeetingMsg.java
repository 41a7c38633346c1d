/*
 * Abstract base for meeting push messages, holding the sender, receiver, meeting number and a
 * mobile-number flag, parcelled in that order. Subclasses call super(in) and super.writeToParcel
 * first and then append their own fields. The class also defines ForbidOptions, a small parcelable
 * pair of listen and speak status ints that the member classes embed.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议推送消息的基类。Crosses the meeting callback binder inside a NoticeEntry, so every subclass
 * writes its own fields after these.
 */
public abstract class ECMeetingMsg implements Parcelable {

	/**
	 * 成员的禁听、禁言状态, from the two digits of "forbid": tens are listen, ones are speak.
	 */
	public static class ForbidOptions implements Parcelable {

		/** 听会状态 */
		public int inListen;

		/** 发言状态 */
		public int inSpeak;

		/**
		 * Both statuses start at 0 until they are set. The fields are public, and nothing checks
		 * their values.
		 */
		public ForbidOptions() {
		}

		/**
		 * Reads listen and then speak, the order writeToParcel uses.
		 */
		protected ForbidOptions(Parcel in) {
			inListen = in.readInt();
			inSpeak = in.readInt();
		}

		public static final Creator<ForbidOptions> CREATOR = new Creator<ForbidOptions>() {
			@Override
			public ForbidOptions createFromParcel(Parcel in) {
				return new ForbidOptions(in);
			}

			@Override
			public ForbidOptions[] newArray(int size) {
				return new ForbidOptions[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(inListen);
			dest.writeInt(inSpeak);
		}
	}

	private String sender;
	private String receiver;
	/** 会议号 */
	private String meetingNo;
	/** 成员是否手机号码 */
	private boolean mobile;

	protected ECMeetingMsg() {
	}

	/**
	 * Reads three strings and then the flag, matching writeToParcel. Subclass reads begin right
	 * after the flag.
	 */
	protected ECMeetingMsg(Parcel in) {
		sender = in.readString();
		receiver = in.readString();
		meetingNo = in.readString();
		// Any nonzero int reads as true, while the writer emits only 1 or 0.
		mobile = in.readInt() != 0;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMeetingNo() {
		return meetingNo;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setIsMobile(boolean mobile) {
		this.mobile = mobile;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sender);
		dest.writeString(receiver);
		dest.writeString(meetingNo);
		dest.writeInt(mobile ? 1 : 0);
	}
}
