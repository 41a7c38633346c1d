package com.yuntongxun.ecsdk;

/**
 * 登录设备类型
 * <p>
 * 用户登录设备类型
 * </p>
 */
public enum ECDeviceType {

    /**
     * 未知设备
     */
    UN_KNOW,


    /**
     * Android手机
     */
    ANDROID_PHONE,


    /**
     * IPhone手机
     * */
    IPHONE,

    /**
     * IPad 平板
     * */
    IPAD,

    /**
     * Android PAD
     */
    ANDROID_PAD,
    /**
     * PC 设备
     * */
    PC,
    /**
     * Web网页设备
     * */
    WEB,

    /**
     * Android 座机
     */
    ANDROID_LANDLINE;
}
