/*
 * Describes a change of video resolution: the call or meeting, whose video changed, the new width
 * and height, and an IP and port. OnMeetingListener.onVideoRatioChanged delivers it. isMeeting is
 * computed from type rather than stored. The Parcel constructor reads the seven fields in exactly
 * the order writeToParcel writes them.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频分辨率变化信息
 */
public class VideoRatio implements Parcelable {

    /**
     * 0 为点对点通话，非0 为会议
     */
    private int type;
    private String callId;
    private String account;
    private int width;
    private int height;
    private String ip;
    private int port;

    public VideoRatio() {
    }

    /**
     * The order is int, string, string, int, int, string, int, the same as writeToParcel. A
     * mismatch would shift every later field, for example putting height into width.
     */
    protected VideoRatio(Parcel in) {
        type = in.readInt();
        callId = in.readString();
        account = in.readString();
        width = in.readInt();
        height = in.readInt();
        ip = in.readString();
        port = in.readInt();
    }

    public static final Creator<VideoRatio> CREATOR = new Creator<VideoRatio>() {
        @Override
        public VideoRatio createFromParcel(Parcel in) {
            return new VideoRatio(in);
        }

        @Override
        public VideoRatio[] newArray(int size) {
            return new VideoRatio[size];
        }
    };

    /**
     * @return 是否为会议中的分辨率变化
     */
    public boolean isMeeting() {
        // Any nonzero type counts as a meeting. Type 0 gives false, while 1 or -1 both give true.
        return type != 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return 呼叫ID，会议中为会议号
     */
    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * @return 视频所属账号
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(callId);
        dest.writeString(account);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(ip);
        dest.writeInt(port);
    }
}
