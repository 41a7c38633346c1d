/*
 * Immutable value for one camera, packed as three ints so it can cross a binder inside a Parcel.
 * The final fields are set only by the public constructor or the Parcel constructor. writeToParcel
 * and the Parcel constructor must keep the same order of index, facing and orientation, or each
 * value lands in the wrong field.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One camera as the capture callback carries it: its index, which way it faces
 * (android.hardware.Camera.CameraInfo.CAMERA_FACING_*) and its orientation in degrees.
 */
public class AndroidVideoCaptureDevice implements Parcelable {

	public final int index;
	public final int facing;
	public final int orientation;

	public AndroidVideoCaptureDevice(int index, int facing, int orientation) {
		this.index = index;
		this.facing = facing;
		this.orientation = orientation;
	}

	/** Reads index, facing, orientation, in the order writeToParcel writes them. */
	protected AndroidVideoCaptureDevice(Parcel in) {
		index = in.readInt();
		facing = in.readInt();
		orientation = in.readInt();
	}

	/**
	 * Parcelable requires this creator. createFromParcel hands the parcel to the protected
	 * constructor, which is why that constructor reads exactly three ints.
	 */
	public static final Creator<AndroidVideoCaptureDevice> CREATOR = new Creator<AndroidVideoCaptureDevice>() {
		@Override
		public AndroidVideoCaptureDevice createFromParcel(Parcel in) {
			return new AndroidVideoCaptureDevice(in);
		}

		@Override
		public AndroidVideoCaptureDevice[] newArray(int size) {
			return new AndroidVideoCaptureDevice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeInt(facing);
		dest.writeInt(orientation);
	}
}
