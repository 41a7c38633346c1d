/*
 * Push for a member's video source opening or closing: the member, whether video is now published,
 * and the source ip and port. These are parcelled after the base fields in that order.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 成员的视频源通道打开或关闭
 */
public class ECVideoMeetingVideoFrameActionMsg extends ECVideoMeetingMsg {

	private String member;
	/** 是否发布了视频 */
	private boolean publish;
	/** 视频源地址 */
	private String ip;
	/** 视频源端口 */
	private int port;

	public ECVideoMeetingVideoFrameActionMsg() {
	}

	protected ECVideoMeetingVideoFrameActionMsg(Parcel in) {
		super(in);
		member = in.readString();
		// writeToParcel carries publish as 1 or 0, and any nonzero int reads back as true.
		publish = in.readInt() != 0;
		ip = in.readString();
		port = in.readInt();
	}

	public static final Creator<ECVideoMeetingVideoFrameActionMsg> CREATOR = new Creator<ECVideoMeetingVideoFrameActionMsg>() {
		@Override
		public ECVideoMeetingVideoFrameActionMsg createFromParcel(Parcel in) {
			return new ECVideoMeetingVideoFrameActionMsg(in);
		}

		@Override
		public ECVideoMeetingVideoFrameActionMsg[] newArray(int size) {
			return new ECVideoMeetingVideoFrameActionMsg[size];
		}
	};

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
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
		// The order here (member, publish, ip, port) has to match the constructor; an int and a
		// string out of place would throw off every later read.
		dest.writeString(member);
		dest.writeInt(publish ? 1 : 0);
		dest.writeString(ip);
		dest.writeInt(port);
	}
}
