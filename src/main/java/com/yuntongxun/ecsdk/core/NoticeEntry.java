/*
 * Parcelable wrapper that moves a single Parcelable notice between processes. writeToParcel and
 * the Parcel constructor are the two halves of one format, writing and reading the notice through
 * writeParcelable and readParcelable.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice (group notice, message notice, meeting message) on its way from the service to the
 * client. The notice is written with its class name, so the reading side rebuilds the same
 * subclass.
 */
public class NoticeEntry<T extends Parcelable> implements Parcelable {

	private final T data;

	public NoticeEntry(Class<? extends T> type, T data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	protected NoticeEntry(Parcel in) {
		// The class is looked up with NoticeEntry's class loader, so the notice class must be
		// loadable by it; a null notice reads back as null.
		data = (T) in.readParcelable(NoticeEntry.class.getClassLoader());
	}

	public static final Creator<NoticeEntry> CREATOR = new Creator<NoticeEntry>() {
		@Override
		public NoticeEntry createFromParcel(Parcel in) {
			return new NoticeEntry(in);
		}

		@Override
		public NoticeEntry[] newArray(int size) {
			return new NoticeEntry[size];
		}
	};

	public T getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(data, flags);
	}
}
