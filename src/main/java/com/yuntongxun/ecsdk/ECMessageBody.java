package com.yuntongxun.ecsdk;

import android.os.Parcelable;

/**
 * {@link ECMessage} 的消息体
 */
public abstract class ECMessageBody  implements Parcelable {
}
