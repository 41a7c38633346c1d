/*
 * Holds six login fields and writes them to a parcel in one fixed order: four strings, then login
 * mode and auth type. isValid decides whether the fields are enough to log in. reset drops the
 * identity and credentials but keeps the mode and type.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.core.util.StringUtils;

/**
 * The login parameters (ECInitParams.toAuthParameters) on their way to the service
 * (IDispatcher.login). The auth token is the token, password or signature of the auth type; the
 * auth password is the signature's timestamp.
 */
public class YuntxAuthParameters implements Parcelable {

	private String userId;
	private String appKey;
	private String authToken;
	private String authPassword;
	private int loginMode;
	private int authType;

	/**
	 * Only the user id is set. The other strings stay null and both ints stay 0 until their
	 * setters run.
	 */
	public static YuntxAuthParameters forUserId(String userId) {
		YuntxAuthParameters parameters = new YuntxAuthParameters();
		parameters.userId = userId;
		return parameters;
	}

	/**
	 * Private, so instances come only from forUserId or from the parcel.
	 */
	private YuntxAuthParameters() {
	}

	/**
	 * Order must match writeToParcel. A new field has to go in at the same place in both methods.
	 */
	protected YuntxAuthParameters(Parcel in) {
		userId = in.readString();
		appKey = in.readString();
		authToken = in.readString();
		authPassword = in.readString();
		loginMode = in.readInt();
		authType = in.readInt();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	/**
	 * A login needs a user id, an app key and a credential; a signature login (4) also needs its
	 * timestamp.
	 */
	public boolean isValid() {
		// Example: user id, app key and token set with auth type 4 and no password gives false.
		// The same fields with auth type 1 give true.
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(appKey) || StringUtils.isEmpty(authToken)) {
			return false;
		}
		return authType != 4 || !StringUtils.isEmpty(authPassword);
	}

	/**
	 * Back to the "default" user without credentials; the login mode and auth type stay.
	 */
	public void reset() {
		// After a reset isValid fails, because appKey and authToken are null.
		userId = "default";
		appKey = null;
		authToken = null;
		authPassword = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(appKey);
		dest.writeString(authToken);
		dest.writeString(authPassword);
		dest.writeInt(loginMode);
		dest.writeInt(authType);
	}

	public static final Creator<YuntxAuthParameters> CREATOR = new Creator<YuntxAuthParameters>() {
		@Override
		public YuntxAuthParameters createFromParcel(Parcel in) {
			return new YuntxAuthParameters(in);
		}

		@Override
		public YuntxAuthParameters[] newArray(int size) {
			return new YuntxAuthParameters[size];
		}
	};
}
