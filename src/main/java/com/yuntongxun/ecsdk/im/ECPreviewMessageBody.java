/*
 * Link-preview body that reuses the file body's fields and adds a title, description, link and
 * thumbnail address. Its Parcel form is the base's eight values followed by these four strings, so
 * the constructor and writeToParcel must both call super first.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 富文本(链接预览)消息体
 */
public class ECPreviewMessageBody extends ECFileMessageBody {

	/**
	 * All four strings are null until set, and a null is written and read back as null.
	 */
	private String title;
	private String descContent;
	private String url;
	private String thumbnailFileUrl;

	public ECPreviewMessageBody() {
	}

	protected ECPreviewMessageBody(Parcel in) {
		super(in);
		// The read order of title, description, url and thumbnail must match the writes that
		// follow super.writeToParcel.
		title = in.readString();
		descContent = in.readString();
		url = in.readString();
		thumbnailFileUrl = in.readString();
	}

	public static final Creator<ECPreviewMessageBody> CREATOR = new Creator<ECPreviewMessageBody>() {
		@Override
		public ECPreviewMessageBody createFromParcel(Parcel in) {
			return new ECPreviewMessageBody(in);
		}

		@Override
		public ECPreviewMessageBody[] newArray(int size) {
			return new ECPreviewMessageBody[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 描述
	 */
	public String getDescContent() {
		return descContent;
	}

	public void setDescContent(String descContent) {
		this.descContent = descContent;
	}

	/**
	 * @return 链接地址
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(descContent);
		dest.writeString(url);
		dest.writeString(thumbnailFileUrl);
	}
}
