/*
 * Extends the file message body with a video's width, height and thumbnail address, and carries
 * them through a Parcel. The parcel constructor and writeToParcel must use the same layout: first
 * the superclass fields, then width, height and thumbnail. A new field has to be appended at the
 * same position in both, or every value after it is misread.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 视频消息体
 */
public class ECVideoMessageBody extends ECFileMessageBody {

	private int width;
	private int height;
	/**
	 * May be null, because readString and writeString pass a null through unchanged.
	 */
	private String thumbnailUrl;

	public ECVideoMessageBody() {
	}

	/**
	 * Reads exactly what writeToParcel writes, in the same order, once super(in) has consumed the
	 * superclass fields.
	 */
	protected ECVideoMessageBody(Parcel in) {
		super(in);
		width = in.readInt();
		height = in.readInt();
		thumbnailUrl = in.readString();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel, and createFromParcel hands the work to
	 * the protected constructor.
	 */
	public static final Creator<ECVideoMessageBody> CREATOR = new Creator<ECVideoMessageBody>() {
		@Override
		public ECVideoMessageBody createFromParcel(Parcel in) {
			return new ECVideoMessageBody(in);
		}

		@Override
		public ECVideoMessageBody[] newArray(int size) {
			return new ECVideoMessageBody[size];
		}
	};

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return 缩略图地址
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(thumbnailUrl);
	}
}
