/*
 * Carries a user's profile as a mutable bean: user ID, nickname, sex, birth, sign and a version
 * number. ClientCore sends it in set person-info requests and receives it in get answers. It
 * crosses a Parcel with Sex written by name, and the Parcel constructor reads the six fields back
 * in writeToParcel's order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人信息
 */
public class PersonInfo implements Parcelable {

    /**
     * 性别，底层值为序号加1
     */
    public enum Sex {

        /**
         * 男
         */
        MALE,

        /**
         * 女
         */
        FEMALE
    }

    private String userId;
    private String nickName;
    private Sex sex;
    private String birth;
    private String sign;
    /**
     * A new instance starts at 0 until setVersion or the Parcel constructor fills it.
     */
    private int version;

    public PersonInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; a null sex travels as a null name.
     */
    protected PersonInfo(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        String sexName = in.readString();
        // Sex.valueOf throws IllegalArgumentException for a name that matches no constant, so the
        // writing and reading sides need the same Sex constants.
        sex = sexName != null ? Sex.valueOf(sexName) : null;
        birth = in.readString();
        sign = in.readString();
        version = in.readInt();
    }

    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel in) {
            return new PersonInfo(in);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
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

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    /**
     * @return 生日
     */
    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * @return 签名
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * @return 个人信息版本
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        // The name is written rather than the ordinal. Reordering Sex keeps parcels readable, but
        // renaming a constant breaks the read above.
        dest.writeString(sex != null ? sex.name() : null);
        dest.writeString(birth);
        dest.writeString(sign);
        dest.writeInt(version);
    }
}
