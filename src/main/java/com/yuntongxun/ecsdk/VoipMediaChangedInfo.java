/*
 * Reports that a call's media transport address changed: the call ID, the new IP and port, the
 * kind of change, and the call type, the last two being ECVoIPCallManager enums. It crosses a
 * Parcel with both enums written by name. The Parcel constructor reads the five values back in
 * writeToParcel's order and turns the names into constants again.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话媒体传输地址变化信息
 */
public class VoipMediaChangedInfo implements Parcelable {

    private String callId;
    private String ip;
    private int port;
    /**
     * Both enum fields start null and keep whatever the setters last stored. No default is filled
     * in.
     */
    private ECVoIPCallManager.MediaChangeType mediaChangeType;
    private ECVoIPCallManager.CallType callType;

    public VoipMediaChangedInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; unset enums travel as null names.
     */
    protected VoipMediaChangedInfo(Parcel in) {
        callId = in.readString();
        ip = in.readString();
        port = in.readInt();
        // One local holds both enum names in turn, so the mediaChangeType read must come before
        // the callType read, matching writeToParcel.
        String name = in.readString();
        // valueOf throws IllegalArgumentException for a name that matches no constant, which fails
        // the whole unparcel. Both sides need the same enum constants.
        mediaChangeType = name != null ? ECVoIPCallManager.MediaChangeType.valueOf(name) : null;
        name = in.readString();
        callType = name != null ? ECVoIPCallManager.CallType.valueOf(name) : null;
    }

    public static final Creator<VoipMediaChangedInfo> CREATOR = new Creator<VoipMediaChangedInfo>() {
        @Override
        public VoipMediaChangedInfo createFromParcel(Parcel in) {
            return new VoipMediaChangedInfo(in);
        }

        @Override
        public VoipMediaChangedInfo[] newArray(int size) {
            return new VoipMediaChangedInfo[size];
        }
    };

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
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

    public ECVoIPCallManager.MediaChangeType getMediaChangeType() {
        return mediaChangeType;
    }

    public void setMediaChangeType(ECVoIPCallManager.MediaChangeType mediaChangeType) {
        this.mediaChangeType = mediaChangeType;
    }

    public ECVoIPCallManager.CallType getCallType() {
        return callType;
    }

    public void setCallType(ECVoIPCallManager.CallType callType) {
        this.callType = callType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(ip);
        dest.writeInt(port);
        // Names rather than ordinals are written, so reordering either enum does not change what a
        // parcel holds.
        dest.writeString(mediaChangeType != null ? mediaChangeType.name() : null);
        dest.writeString(callType != null ? callType.name() : null);
    }
}
