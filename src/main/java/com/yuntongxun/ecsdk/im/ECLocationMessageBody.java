/*
 * Location body with a latitude, a longitude, and an optional title and point of interest. The
 * constructor sets the coordinates and setters can change them later; title and poi stay null
 * until set. The parcel carries two doubles and then two strings, read back in the same order.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 位置消息体
 */
public class ECLocationMessageBody extends ECMessageBody {

	private double latitude;
	private double longitude;
	private String title;
	private String poi;

	/**
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public ECLocationMessageBody(double latitude, double longitude) {
		// No range check is made, so any double, NaN included, is stored as given.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	protected ECLocationMessageBody(Parcel in) {
		// Doubles are read before strings because writeToParcel writes them first; swapping either
		// side misreads every value after the swap.
		latitude = in.readDouble();
		longitude = in.readDouble();
		title = in.readString();
		poi = in.readString();
	}

	public static final Creator<ECLocationMessageBody> CREATOR = new Creator<ECLocationMessageBody>() {
		@Override
		public ECLocationMessageBody createFromParcel(Parcel in) {
			return new ECLocationMessageBody(in);
		}

		@Override
		public ECLocationMessageBody[] newArray(int size) {
			return new ECLocationMessageBody[size];
		}
	};

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return 位置名称
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 兴趣点
	 */
	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(title);
		dest.writeString(poi);
	}
}
