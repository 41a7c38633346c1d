/*
 * Names the source voice file and the destination for its voice-changed copy as two public
 * strings. They pass through a Parcel in field order, inFileName first and then outFileName.
 * Nothing here checks the paths, and a null path goes through writeString and readString as null.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 变声参数
 */
public class Parameters implements Parcelable {

    /**
     * 原语音文件，不能为空
     */
    public String inFileName;

    /**
     * 变声后的文件，所在目录不存在时自动创建
     */
    public String outFileName;

    public Parameters() {
    }

    protected Parameters(Parcel in) {
        inFileName = in.readString();
        outFileName = in.readString();
    }

    public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel in) {
            return new Parameters(in);
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inFileName);
        dest.writeString(outFileName);
    }
}
