/*
 * Holds the nickname and phone number that ECVoIPSetupManager.setVoIPCallUserInfo attaches to
 * calls. It moves them through a Parcel as two strings, nickname first.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 呼叫时携带给对端的用户信息
 */
public class VoIPCallUserInfo implements Parcelable {

    private String nickName;
    private String phoneNumber;

    public VoIPCallUserInfo() {
    }

    /**
     * Reads in writeToParcel's order. Either string may be null, because writeString and
     * readString both carry null.
     */
    protected VoIPCallUserInfo(Parcel in) {
        nickName = in.readString();
        phoneNumber = in.readString();
    }

    public static final Creator<VoIPCallUserInfo> CREATOR = new Creator<VoIPCallUserInfo>() {
        @Override
        public VoIPCallUserInfo createFromParcel(Parcel in) {
            return new VoIPCallUserInfo(in);
        }

        @Override
        public VoIPCallUserInfo[] newArray(int size) {
            return new VoIPCallUserInfo[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would exchange nickname and phone
        // number on the receiving side.
        dest.writeString(nickName);
        dest.writeString(phoneNumber);
    }
}
