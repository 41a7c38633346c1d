/*
 * Holds nine int statistics of a call and carries them between processes as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, with no tag
 * or count, so adding, removing or reordering a field needs the same change in both places, or
 * every later field is read into the wrong slot.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话音视频统计
 */
public class CallStatisticsInfo implements Parcelable {

    /**
     * All counters default to 0 until set, and a parcelled copy carries 0 for any field never set.
     */
    private int fractionLost;
    private int cumulativeLost;
    private int extendedMax;
    private int jitterSamples;
    private int rttMs;
    private int bytesSent;
    private int packetsSent;
    private int bytesReceived;
    private int packetsReceived;

    public CallStatisticsInfo() {
    }

    /**
     * Read order is fixed: fractionLost is the first int, packetsReceived the ninth, and for
     * example rttMs the fifth.
     */
    protected CallStatisticsInfo(Parcel in) {
        fractionLost = in.readInt();
        cumulativeLost = in.readInt();
        extendedMax = in.readInt();
        jitterSamples = in.readInt();
        rttMs = in.readInt();
        bytesSent = in.readInt();
        packetsSent = in.readInt();
        bytesReceived = in.readInt();
        packetsReceived = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<CallStatisticsInfo> CREATOR = new Creator<CallStatisticsInfo>() {
        @Override
        public CallStatisticsInfo createFromParcel(Parcel in) {
            return new CallStatisticsInfo(in);
        }

        @Override
        public CallStatisticsInfo[] newArray(int size) {
            // The returned array's elements start as null.
            return new CallStatisticsInfo[size];
        }
    };

    /**
     * @return 丢包率
     */
    public int getFractionLost() {
        return fractionLost;
    }

    public void setFractionLost(int fractionLost) {
        this.fractionLost = fractionLost;
    }

    /**
     * @return 累计丢包数
     */
    public int getCumulativeLost() {
        return cumulativeLost;
    }

    public void setCumulativeLost(int cumulativeLost) {
        this.cumulativeLost = cumulativeLost;
    }

    /**
     * @return 收到的最大包序号
     */
    public int getExtendedMax() {
        return extendedMax;
    }

    public void setExtendedMax(int extendedMax) {
        this.extendedMax = extendedMax;
    }

    /**
     * @return 抖动
     */
    public int getJitterSamples() {
        return jitterSamples;
    }

    public void setJitterSamples(int jitterSamples) {
        this.jitterSamples = jitterSamples;
    }

    /**
     * @return 往返时延(毫秒)
     */
    public int getRttMs() {
        return rttMs;
    }

    public void setRttMs(int rttMs) {
        this.rttMs = rttMs;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(int bytesSent) {
        this.bytesSent = bytesSent;
    }

    public int getPacketsSent() {
        return packetsSent;
    }

    public void setPacketsSent(int packetsSent) {
        this.packetsSent = packetsSent;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(int bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public int getPacketsReceived() {
        return packetsReceived;
    }

    public void setPacketsReceived(int packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor with one int per field, nine ints in total.
        dest.writeInt(fractionLost);
        dest.writeInt(cumulativeLost);
        dest.writeInt(extendedMax);
        dest.writeInt(jitterSamples);
        dest.writeInt(rttMs);
        dest.writeInt(bytesSent);
        dest.writeInt(packetsSent);
        dest.writeInt(bytesReceived);
        dest.writeInt(packetsReceived);
    }
}
