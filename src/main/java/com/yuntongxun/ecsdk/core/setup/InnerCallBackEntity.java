/*
 * Copies the four callback-call fields of a CallBackEntity into a Parcelable subclass so they can
 * cross the binder. fromEntity makes the copy on the sending side, and the Parcel constructor
 * rebuilds it on the receiving side.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * The app's callback-call parameters (CallBackEntity) made Parcelable, for
 * IVoIPService.submitCallBack.
 */
public class InnerCallBackEntity extends ECVoIPCallManager.CallBackEntity implements Parcelable {

	/**
	 * Private, so instances come only from fromEntity or from the parcel.
	 */
	private InnerCallBackEntity() {
	}

	/**
	 * Read order caller, called, callerDisplay, calledDisplay must match writeToParcel field for
	 * field.
	 */
	protected InnerCallBackEntity(Parcel in) {
		caller = in.readString();
		called = in.readString();
		callerDisplay = in.readString();
		calledDisplay = in.readString();
	}

	public static InnerCallBackEntity fromEntity(ECVoIPCallManager.CallBackEntity entity) {
		// This is a field-by-field copy, so later edits to the app's entity do not reach it. A
		// null entity throws NullPointerException on the first field access.
		InnerCallBackEntity inner = new InnerCallBackEntity();
		inner.caller = entity.caller;
		inner.called = entity.called;
		inner.callerDisplay = entity.callerDisplay;
		inner.calledDisplay = entity.calledDisplay;
		return inner;
	}

	public String getCaller() {
		return caller;
	}

	public String getCalled() {
		return called;
	}

	public String getCallerDisplay() {
		return callerDisplay;
	}

	public String getCalledDisplay() {
		return calledDisplay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(caller);
		dest.writeString(called);
		dest.writeString(callerDisplay);
		dest.writeString(calledDisplay);
	}

	public static final Creator<InnerCallBackEntity> CREATOR = new Creator<InnerCallBackEntity>() {
		@Override
		public InnerCallBackEntity createFromParcel(Parcel in) {
			return new InnerCallBackEntity(in);
		}

		@Override
		public InnerCallBackEntity[] newArray(int size) {
			return new InnerCallBackEntity[size];
		}
	};
}
