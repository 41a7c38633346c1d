/*
 * Push for members joining a video meeting: who joined, whether they publish video, the address
 * and port of that video, and who invited them. The parcel constructor and writeToParcel keep one
 * fixed order after the base fields: names, publish flag, ip, port, inviter.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 有成员加入视频会议
 */
public class ECVideoMeetingJoinMsg extends ECVideoMeetingMsg {

	/** 加入的成员 */
	private String[] whos;
	/** 是否发布了视频 */
	private boolean publish;
	/** 视频源地址 */
	private String ip;
	/** 视频源端口 */
	private int port;
	private String inviter;

	public ECVideoMeetingJoinMsg() {
	}

	protected ECVideoMeetingJoinMsg(Parcel in) {
		super(in);
		whos = in.createStringArray();
		// publish travels as an int, 1 for true and 0 for false; any nonzero value reads back as
		// true.
		publish = in.readInt() != 0;
		ip = in.readString();
		// port is a plain int with no range check here, so 0 or a negative value is parcelled as
		// given.
		port = in.readInt();
		inviter = in.readString();
	}

	public static final Creator<ECVideoMeetingJoinMsg> CREATOR = new Creator<ECVideoMeetingJoinMsg>() {
		@Override
		public ECVideoMeetingJoinMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingJoinMsg(in);
		}

		@Override
		public ECVideoMeetingJoinMsg[] newArray(int size) {
			return new ECVideoMeetingJoinMsg[size];
		}
	};

	public String[] getWhos() {
		return whos;
	}

	public void setWhos(String[] whos) {
		this.whos = whos;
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

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringArray(whos);
		dest.writeInt(publish ? 1 : 0);
		dest.writeString(ip);
		dest.writeInt(port);
		dest.writeString(inviter);
	}
}
