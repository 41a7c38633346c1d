/*
 * Video meeting member. On top of the base member type it adds the account number, mobile flag,
 * listen and speak status, whether video is published, and the video source address and port. In
 * the parcel these follow the base type name, in a fixed order shared by the constructor and
 * writeToParcel.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;

/**
 * 视频会议成员
 */
public class ECVideoMeetingMember extends ECMeetingMember {

	/** 成员账号 */
	private String number;
	/** 是否手机号码 */
	private boolean mobile;
	/** 禁言、禁听状态 */
	private ECMeetingMsg.ForbidOptions forbid;
	/** 是否发布了视频 */
	private boolean publish;
	/** 视频源地址 */
	private String ip;
	/** 视频源端口 */
	private int port;

	public ECVideoMeetingMember() {
	}

	/**
	 * super(in) consumes the type name first. The remaining reads must stay in writeToParcel's
	 * order: a string, an int flag, the typed status object, an int flag, a string and an int.
	 */
	protected ECVideoMeetingMember(Parcel in) {
		super(in);
		number = in.readString();
		mobile = in.readInt() != 0;
		// readTypedObject first reads a presence marker, so a null forbid written by
		// writeTypedObject comes back as null rather than as a default ForbidOptions.
		forbid = in.readTypedObject(ECMeetingMsg.ForbidOptions.CREATOR);
		publish = in.readInt() != 0;
		ip = in.readString();
		// Stored as read; nothing limits the port to a valid range.
		port = in.readInt();
	}

	public static final Creator<ECVideoMeetingMember> CREATOR = new Creator<ECVideoMeetingMember>() {
		@Override
		public ECVideoMeetingMember createFromParcel(Parcel in) {
			return new ECVideoMeetingMember(in);
		}

		@Override
		public ECVideoMeetingMember[] newArray(int size) {
			return new ECVideoMeetingMember[size];
		}
	};

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setIsMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public ECMeetingMsg.ForbidOptions getForbid() {
		return forbid;
	}

	public void setForbid(ECMeetingMsg.ForbidOptions forbid) {
		this.forbid = forbid;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setIsPublish(boolean publish) {
		this.publish = publish;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(number);
		dest.writeInt(mobile ? 1 : 0);
		// Must stay writeTypedObject to pair with readTypedObject in the constructor. Passing
		// flags on gives the nested object the same write flags.
		dest.writeTypedObject(forbid, flags);
		dest.writeInt(publish ? 1 : 0);
		dest.writeString(ip);
		dest.writeInt(port);
	}
}
