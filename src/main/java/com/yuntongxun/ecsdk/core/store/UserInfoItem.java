/*
 * Cached type and text of one "userinfo" row.
 */
package com.yuntongxun.ecsdk.core.store;

/**
 * One cached row of the "userinfo" table. Type -1 means no row exists.
 */
public class UserInfoItem {

    public int type = -1;
    public String value;
}
