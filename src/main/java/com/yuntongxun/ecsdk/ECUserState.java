/*
 * Describes one user's presence and moves it between processes as a Parcelable. The Parcel
 * constructor must read in the same order that writeToParcel writes: two strings, the online byte,
 * three enum names, then two strings.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户在线状态
 */
public class ECUserState implements Parcelable {

    private String userId;
    private String nickName;
    private boolean online;
    private ECDeviceType deviceType;
    private ECNetworkType networkType;
    private ECPresenceType presenceType;
    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String timestamp;
    private String userData;

    public ECUserState() {
    }

    /**
     * Reads in the order writeToParcel writes; unset enums travel as null names.
     */
    protected ECUserState(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        // Written as 1 or 0; any non-zero byte reads as true.
        online = in.readByte() != 0;
        String name = in.readString();
        // valueOf throws IllegalArgumentException when the name is not a constant of this enum, so
        // both sides need the same constants.
        deviceType = name != null ? ECDeviceType.valueOf(name) : null;
        name = in.readString();
        networkType = name != null ? ECNetworkType.valueOf(name) : null;
        name = in.readString();
        presenceType = name != null ? ECPresenceType.valueOf(name) : null;
        timestamp = in.readString();
        userData = in.readString();
    }

    public static final Creator<ECUserState> CREATOR = new Creator<ECUserState>() {
        @Override
        public ECUserState createFromParcel(Parcel in) {
            return new ECUserState(in);
        }

        @Override
        public ECUserState[] newArray(int size) {
            return new ECUserState[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setIsOnline(boolean online) {
        this.online = online;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ECDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ECNetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(ECNetworkType networkType) {
        this.networkType = networkType;
    }

    public ECPresenceType getPresenceType() {
        return presenceType;
    }

    public void setPresenceType(ECPresenceType presenceType) {
        this.presenceType = presenceType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeByte((byte) (online ? 1 : 0));
        // Sending name() rather than the ordinal keeps the value right if constants are reordered,
        // but a renamed constant no longer reads back.
        dest.writeString(deviceType != null ? deviceType.name() : null);
        dest.writeString(networkType != null ? networkType.name() : null);
        dest.writeString(presenceType != null ? presenceType.name() : null);
        dest.writeString(timestamp);
        dest.writeString(userData);
    }
}
