/*
 * Pairs an account with a timestamp string, both set through setters, and carries them across a
 * Parcel as two strings with the account first. The Parcel constructor reads them back in that
 * same order, and toString prints both.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECReadMessageMember  implements Parcelable{

    private String  account;
    /**
     * The timestamp is stored as text; nothing here parses it or checks its format.
     */
    private String  timestamp;

    protected  ECReadMessageMember(Parcel  in) {
        account = in.readString();
        timestamp = in.readString();
    }

    public  ECReadMessageMember() {}

    public static final Creator<ECReadMessageMember> CREATOR = new Creator<ECReadMessageMember>() {
        @Override
        public ECReadMessageMember createFromParcel(Parcel in) {
            return new ECReadMessageMember(in);
        }

        @Override
        public ECReadMessageMember[] newArray(int size) {
            return new ECReadMessageMember[size];
        }
    };

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int  describeContents() {
        return 0;
    }

    @Override
    public void  writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. A null in either field round-trips as
        // null.
        dest.writeString(account);
        dest.writeString(timestamp);
    }

    @Override
    public String toString() {
        return "ECReadMessageMember{" +
                "account='" + account + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
