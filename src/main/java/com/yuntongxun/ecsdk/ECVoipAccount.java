/*
 * Holds one conference member as an account string plus a flag that tells a VoIP account from a
 * phone number. Both fields are final and are set once by the constructor, unchecked, so null or
 * empty values stay as given.
 */
package com.yuntongxun.ecsdk;

/**
 * 会议成员账号
 */
public class ECVoipAccount {

    private final String account;
    private final boolean voip;

    /**
     * @param account 账号
     * @param isVoip true 为VoIP账号，false 为电话号码
     */
    public ECVoipAccount(String account, boolean isVoip) {
        this.account = account;
        this.voip = isVoip;
    }

    public String getAccount() {
        return account;
    }

    public boolean isVoip() {
        return voip;
    }
}
