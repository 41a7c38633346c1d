/*
 * Pairs a camera's description with its capture modes and parcels both, rebuilding each mode
 * through CameraCapability.CREATOR.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摄像头信息
 */
public class CameraInfo implements Parcelable {

    /**
     * 摄像头描述，前置摄像头含 "Camera 序号, Facing front, Orientation "
     */
    public String name;

    /**
     * 采集能力，序号即{@link ECVoIPSetupManager#selectCamera}的capabilityIndex
     */
    public CameraCapability[] caps;

    public CameraInfo() {
    }

    protected CameraInfo(Parcel in) {
        name = in.readString();
        // A null caps is written as length -1, and createTypedArray then returns null, so null
        // survives the round trip.
        caps = in.createTypedArray(CameraCapability.CREATOR);
    }

    public static final Creator<CameraInfo> CREATOR = new Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            return new CameraInfo(in);
        }

        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // flags are passed on to each element's writeToParcel.
        dest.writeTypedArray(caps, flags);
    }
}
