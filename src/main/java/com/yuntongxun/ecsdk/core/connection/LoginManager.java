/*
 * Reads the message versions from a login answer's JSON text and passes them to the chat service,
 * doing nothing when no chat service is available.
 */
package com.yuntongxun.ecsdk.core.connection;

import android.content.Context;

import com.yuntongxun.ecsdk.core.ipc.ChatServiceStub;
import com.yuntongxun.ecsdk.core.log.ECLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What follows a successful login: the message versions in the login answer ("version", the
 * server's latest, and "historyVersion", the oldest it keeps) start the sync of missed messages
 * (ChatSession.setVersion).
 */
public class LoginManager {

    private static final String TAG = ECLogger.getTag(LoginManager.class);

    /**
     * Made by CoreState with the service's context; nothing here needs it yet.
     */
    public LoginManager(Context context) {
    }

    public final void onRegisterSuccess(String account, String loginInfo) {
        ECLogger.debug(TAG, "register success , account %s", account);
        ChatServiceStub chatService = CoreState.getChatService();
        // With no chat service the versions are dropped, not kept for later.
        if (chatService == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(loginInfo);
            // Without "version" nothing is synced, and a missing "historyVersion" becomes 0.
            // Example: {"version":120,"historyVersion":80} calls setVersion(120, 80). A
            // non-numeric value throws JSONException, which is only logged.
            if (json.has("version")) {
                chatService.setVersion(json.getInt("version"), json.optInt("historyVersion", 0));
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException on onRegisterSuccess");
        }
    }
}
