/*
 * File body whose fields other bodies inherit. Its Parcel form is four strings, the length, two
 * flag bytes and the original length. Subclasses call super first on both write and read and then
 * add their own fields, so inserting a field here moves every subclass field in the parcel.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 文件消息体，也是图片、语音、视频、富文本消息体的基类
 */
public class ECFileMessageBody extends ECMessageBody {

	private String fileName;
	private String fileExt;

	/**
	 * 本地文件：发送时为要上传的文件，下载时为保存位置
	 */
	private String localUrl;
	private String remoteUrl;
	private long length;
	private boolean downloaded;

	/**
	 * 发送时按消息类型传输(文件为压缩文件)；false 时按未压缩文件传输
	 */
	private boolean compress = true;
	private long originFileLength;

	/**
	 * Leaves every string null, both lengths 0 and downloaded false until setters fill them.
	 */
	public ECFileMessageBody() {
	}

	/**
	 * Subclasses read their own fields after this one, in the order their writeToParcel writes
	 * them after super.writeToParcel.
	 */
	protected ECFileMessageBody(Parcel in) {
		fileName = in.readString();
		fileExt = in.readString();
		localUrl = in.readString();
		remoteUrl = in.readString();
		length = in.readLong();
		// The two flags travel as bytes, 1 for true and 0 for false; a non-zero byte reads as
		// true.
		downloaded = in.readByte() != 0;
		compress = in.readByte() != 0;
		originFileLength = in.readLong();
	}

	public static final Creator<ECFileMessageBody> CREATOR = new Creator<ECFileMessageBody>() {
		@Override
		public ECFileMessageBody createFromParcel(Parcel in) {
			return new ECFileMessageBody(in);
		}

		@Override
		public ECFileMessageBody[] newArray(int size) {
			return new ECFileMessageBody[size];
		}
	};

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	/**
	 * @return 文件大小(字节)
	 */
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isCompress() {
		return compress;
	}

	/**
	 * The setter is named setIsCompress while the getter is isCompress; both act on the same
	 * field.
	 */
	public void setIsCompress(boolean compress) {
		this.compress = compress;
	}

	/**
	 * @return 压缩前的文件大小(字节)
	 */
	public long getOriginFileLength() {
		return originFileLength;
	}

	public void setOriginFileLength(long originFileLength) {
		this.originFileLength = originFileLength;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor value for value. For example, length is the
		// fifth value, after the four strings, and originFileLength is the last.
		dest.writeString(fileName);
		dest.writeString(fileExt);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeLong(length);
		dest.writeByte((byte) (downloaded ? 1 : 0));
		dest.writeByte((byte) (compress ? 1 : 0));
		dest.writeLong(originFileLength);
	}
}
