/*
 * One capture mode of a camera, with its width, height and maximum frame rate as public ints,
 * parcelled as three ints that the Parcel constructor reads back in the same order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摄像头的一种采集能力
 */
public class CameraCapability implements Parcelable {

    public int width;
    public int height;
    public int maxFPS;

    public CameraCapability() {
    }

    protected CameraCapability(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        maxFPS = in.readInt();
    }

    public static final Creator<CameraCapability> CREATOR = new Creator<CameraCapability>() {
        @Override
        public CameraCapability createFromParcel(Parcel in) {
            return new CameraCapability(in);
        }

        @Override
        public CameraCapability[] newArray(int size) {
            return new CameraCapability[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order width, height, maxFPS must match the Parcel constructor.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(maxFPS);
    }
}
