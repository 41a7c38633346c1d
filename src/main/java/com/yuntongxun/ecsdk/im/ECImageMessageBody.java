/*
 * Image body that adds the pixel size and a thumbnail address to the file body's fields.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 图片消息体
 */
public class ECImageMessageBody extends ECFileMessageBody {

	/**
	 * width and height stay 0 until set, and nothing here checks them.
	 */
	private int width;
	private int height;
	private String thumbnailFileUrl;

	public ECImageMessageBody() {
	}

	protected ECImageMessageBody(Parcel in) {
		// super(in) must come first because the base fields lead the parcel; these three follow in
		// the order writeToParcel adds them.
		super(in);
		width = in.readInt();
		height = in.readInt();
		thumbnailFileUrl = in.readString();
	}

	public static final Creator<ECImageMessageBody> CREATOR = new Creator<ECImageMessageBody>() {
		@Override
		public ECImageMessageBody createFromParcel(Parcel in) {
			return new ECImageMessageBody(in);
		}

		@Override
		public ECImageMessageBody[] newArray(int size) {
			return new ECImageMessageBody[size];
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
	public String getThumbnailFileUrl() {
		return thumbnailFileUrl;
	}

	public void setThumbnailFileUrl(String thumbnailFileUrl) {
		this.thumbnailFileUrl = thumbnailFileUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the eight base values first, then width, height and the thumbnail, the same order
		// the Parcel constructor reads.
		super.writeToParcel(dest, flags);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(thumbnailFileUrl);
	}
}
