/*
 * Parcelable carrier for a buffer of call media moving between processes. The constructor copies
 * the first length bytes, and data, flag and result travel in that order in both writeToParcel and
 * readFromParcel.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Call audio or video bytes handed to the app for processing (VoipServiceCallback.onBytesReceived,
 * an in-out parameter). The app's output goes to result; written back as a return value
 * (PARCELABLE_WRITE_RETURN_VALUE), the result takes the place of data.
 */
public class InnerCallBytes implements Parcelable {

	public byte[] data;
	public int flag;
	public byte[] result;

	public InnerCallBytes(byte[] buf, int length) {
		// Copying keeps later changes to buf out of data; a length larger than buf pads the copy
		// with zeros.
		this.data = Arrays.copyOf(buf, length);
	}

	protected InnerCallBytes(Parcel in) {
		readFromParcel(in);
	}

	public final void readFromParcel(Parcel in) {
		data = in.createByteArray();
		flag = in.readInt();
		result = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// With the return flag and a result, e.g. data of 320 bytes and result of 300, the first
		// array written is the 300-byte result, so the reader's data becomes the processed bytes;
		// without a result, data goes through unchanged.
		boolean returned = (flags & PARCELABLE_WRITE_RETURN_VALUE) != 0 && result != null;
		dest.writeByteArray(returned ? result : data);
		dest.writeInt(flag);
		// result is still written as the third array, so the field order matches readFromParcel.
		dest.writeByteArray(result);
	}

	public static final Creator<InnerCallBytes> CREATOR = new Creator<InnerCallBytes>() {
		@Override
		public InnerCallBytes createFromParcel(Parcel in) {
			return new InnerCallBytes(in);
		}

		@Override
		public InnerCallBytes[] newArray(int size) {
			return new InnerCallBytes[size];
		}
	};
}
