/*
 * Carries a call's traffic figures as a mutable bean: a duration, plus bytes sent and received
 * over mobile data and over Wi-Fi. writeToParcel and the Parcel constructor handle the five ints
 * in one fixed order, and CREATOR lets Android rebuild instances from that stream.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话流量统计
 */
public class NetworkStatistic implements Parcelable {

    /**
     * Every figure is an int, so a byte count can hold at most 2147483647. The no-argument
     * constructor leaves all five at 0.
     */
    private int duration;
    private int mobileTxBytes;
    private int mobileRxBytes;
    private int wifiTxBytes;
    private int wifiRxBytes;

    public NetworkStatistic() {
    }

    /**
     * Reads in writeToParcel's order. A new field must be added at the same position in both
     * places, or every later value shifts into the wrong field.
     */
    protected NetworkStatistic(Parcel in) {
        duration = in.readInt();
        mobileTxBytes = in.readInt();
        mobileRxBytes = in.readInt();
        wifiTxBytes = in.readInt();
        wifiRxBytes = in.readInt();
    }

    public static final Creator<NetworkStatistic> CREATOR = new Creator<NetworkStatistic>() {
        @Override
        public NetworkStatistic createFromParcel(Parcel in) {
            return new NetworkStatistic(in);
        }

        @Override
        public NetworkStatistic[] newArray(int size) {
            return new NetworkStatistic[size];
        }
    };

    /**
     * @return 统计时长
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMobileTxBytes() {
        return mobileTxBytes;
    }

    public void setMobileTxBytes(int mobileTxBytes) {
        this.mobileTxBytes = mobileTxBytes;
    }

    public int getMobileRxBytes() {
        return mobileRxBytes;
    }

    public void setMobileRxBytes(int mobileRxBytes) {
        this.mobileRxBytes = mobileRxBytes;
    }

    public int getWifiTxBytes() {
        return wifiTxBytes;
    }

    public void setWifiTxBytes(int wifiTxBytes) {
        this.wifiTxBytes = wifiTxBytes;
    }

    public int getWifiRxBytes() {
        return wifiRxBytes;
    }

    public void setWifiRxBytes(int wifiRxBytes) {
        this.wifiRxBytes = wifiRxBytes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(mobileTxBytes);
        dest.writeInt(mobileRxBytes);
        dest.writeInt(wifiTxBytes);
        dest.writeInt(wifiRxBytes);
    }
}
