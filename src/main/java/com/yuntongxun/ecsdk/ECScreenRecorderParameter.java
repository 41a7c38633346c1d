/*
 * Holds four public settings (width, height, output file path and bitrate) that callers set
 * directly, and sends them across a Parcel.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECScreenRecorderParameter implements Parcelable {

    public int width;
    public int height;
    public String filePath;
    public int bitrate;

    public ECScreenRecorderParameter() {
    }

    /**
     * Reads width, height, filePath and bitrate in the order writeToParcel writes them. A null
     * filePath comes back as null.
     */
    protected ECScreenRecorderParameter(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        filePath = in.readString();
        bitrate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(filePath);
        dest.writeInt(bitrate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECScreenRecorderParameter> CREATOR = new Creator<ECScreenRecorderParameter>() {
        @Override
        public ECScreenRecorderParameter createFromParcel(Parcel in) {
            return new ECScreenRecorderParameter(in);
        }

        @Override
        public ECScreenRecorderParameter[] newArray(int size) {
            return new ECScreenRecorderParameter[size];
        }
    };
}
