/*
 * Records whether one login device is online and which device type it is. It passes that pair
 * through a Parcel as one byte followed by the type's enum name.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户登录的设备信息
 */
public class ECMultiDeviceState implements Parcelable {

    /**
     * 终端是否在线
     */
    private boolean                 online;

    /**
     * 设备类型
     */
    private ECDeviceType            deviceType;

    public  ECMultiDeviceState() {
    }

    protected  ECMultiDeviceState(Parcel in) {

        online = in.readByte() != 0;
        // valueOf throws on a name that matches no constant. The writer puts UN_KNOW in place of
        // null, so a null type comes back as UN_KNOW.
        deviceType = ECDeviceType.valueOf(in.readString());
    }

    public static final Creator<ECMultiDeviceState> CREATOR = new Creator<ECMultiDeviceState>() {
        @Override
        public ECMultiDeviceState createFromParcel(Parcel in) {
            return new ECMultiDeviceState(in);
        }

        @Override
        public ECMultiDeviceState[] newArray(int size) {
            return new ECMultiDeviceState[size];
        }
    };

    public boolean isOnline() {
        return online;
    }

    public  void setIsOnline(boolean isOline) {
        online = isOline;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ECDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeByte((byte) (online ? 1 : 0));

        // The type is written by name rather than ordinal, so the slot depends on constant names
        // and not on their order.
        if(deviceType != null) {
            dest.writeString(deviceType.name());
        }
        else {
            dest.writeString(ECDeviceType.UN_KNOW.name());
        }
    }
}
