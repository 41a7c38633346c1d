/*
 * A plain holder whose public fields are set by the constructor and may be read or changed by any
 * receiver.
 */
package com.yuntongxun.ecsdk;

/**
 * The result of an operation as the listeners receive it: a code (200 is success) and a message,
 * which may be empty.
 */
public class ECError {

    /** 错误码, 200 表示成功 */
    public int errorCode;

    /** 错误描述 */
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
