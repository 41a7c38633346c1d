/*
 * Carries a call event across the binder by extending the app's VoIPCall and flattening its seven
 * fields into a parcel in one fixed order. The three enums travel as their names, and a null enum
 * travels as a null string. The receiving side rebuilds the object through CREATOR, and toVoIPCall
 * hands it on without copying.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * A call event on its way from the service to the client (VoipServiceCallback.onCallEvent). It is
 * the app's VoIPCall itself, made Parcelable; the enums cross by name.
 */
public class CallEvents extends ECVoIPCallManager.VoIPCall implements Parcelable {

	public CallEvents() {
	}

	/**
	 * The reads must follow writeToParcel exactly: callId, caller, callee, type, direct, state,
	 * reason. Adding a field means adding it at the same place in both methods.
	 */
	protected CallEvents(Parcel in) {
		callId = in.readString();
		caller = in.readString();
		callee = in.readString();
		String name = in.readString();
		// A null name gives back a null enum. valueOf throws IllegalArgumentException for a name
		// that is not a constant of the enum on this side.
		callType = name == null ? null : ECVoIPCallManager.CallType.valueOf(name);
		name = in.readString();
		direct = name == null ? null : ECVoIPCallManager.ECCallDirect.valueOf(name);
		name = in.readString();
		callState = name == null ? null : ECVoIPCallManager.ECCallState.valueOf(name);
		reason = in.readInt();
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	public void setCallType(ECVoIPCallManager.CallType callType) {
		this.callType = callType;
	}

	public void setDirect(ECVoIPCallManager.ECCallDirect direct) {
		this.direct = direct;
	}

	public void setCallState(ECVoIPCallManager.ECCallState callState) {
		this.callState = callState;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public ECVoIPCallManager.VoIPCall toVoIPCall() {
		// Returns this same object, so setters called afterwards change what the receiver of the
		// VoIPCall sees.
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(callId);
		dest.writeString(caller);
		dest.writeString(callee);
		dest.writeString(callType == null ? null : callType.name());
		dest.writeString(direct == null ? null : direct.name());
		dest.writeString(callState == null ? null : callState.name());
		dest.writeInt(reason);
	}

	public static final Creator<CallEvents> CREATOR = new Creator<CallEvents>() {
		@Override
		public CallEvents createFromParcel(Parcel in) {
			return new CallEvents(in);
		}

		@Override
		public CallEvents[] newArray(int size) {
			return new CallEvents[size];
		}
	};
}
