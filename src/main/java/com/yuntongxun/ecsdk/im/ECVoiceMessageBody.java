/*
 * Voice message body that adds no fields to the file message body. Its public constructor only
 * stores the given remote address, and parceling relies wholly on inherited fields.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 语音消息体。录制或发送时用{@link #setLocalUrl(String)}给出本地文件
 */
public class ECVoiceMessageBody extends ECFileMessageBody {

	/**
	 * @param remoteUrl 服务器上的语音文件地址，发送时为null
	 */
	public ECVoiceMessageBody(String remoteUrl) {
		setRemoteUrl(remoteUrl);
	}

	/**
	 * Private, so only CREATOR rebuilds instances. It reads only superclass fields because the
	 * inherited writeToParcel writes nothing more.
	 */
	private ECVoiceMessageBody(Parcel in) {
		super(in);
	}

	public static final Creator<ECVoiceMessageBody> CREATOR = new Creator<ECVoiceMessageBody>() {
		@Override
		public ECVoiceMessageBody createFromParcel(Parcel in) {
			return new ECVoiceMessageBody(in);
		}

		@Override
		public ECVoiceMessageBody[] newArray(int size) {
			return new ECVoiceMessageBody[size];
		}
	};
}
