/*
 * Parses the raw login answer kept in ConnectorInfo again for keys it does not map, and passes
 * them on to the notify listener.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.RedPacketGuard;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.connection.IServiceCallback;
import com.yuntongxun.ecsdk.core.jni.ConnectorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the client what the login answer carries: the person-info version ("pversion") and
 * whether the red-packet plugin is on ("redpacket" 1).
 */
public class NotifyDispatcher {

	public static void notifyConnect(ConnectorInfo connector) throws RemoteException {
		IServiceCallback listener = CoreState.getNotifyListener();
		JSONObject json;
		try {
			json = new JSONObject(connector.loginInfo);
		} catch (JSONException e) {
			// A malformed answer is read as an empty object, so no person version is sent and the
			// red-packet flag is reported off.
			json = new JSONObject();
		}
		int personVersion = json.optInt("pversion", 0);
		if (personVersion > 0) {
			listener.onServicePersonVersion(personVersion);
		}
		// The second flag tells whether RedPacketGuard holds a non-empty key.
		listener.onFlagsChanged(json.optInt("redpacket", 0) == 1,
				RedPacketGuard.getGuardKey().length() > 0);
	}
}
