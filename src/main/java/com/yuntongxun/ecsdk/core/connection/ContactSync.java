/*
 * Serves only as a holder for Callback; the private constructor keeps it from being instantiated.
 */
package com.yuntongxun.ecsdk.core.connection;

/**
 * Syncing a contact's person info: a request whose listener is a Callback is answered with the
 * contact's id once the info (event 23) is stored (ECSdkCore.notifySyncContact).
 */
public final class ContactSync {

    private ContactSync() {
    }

    public interface Callback {
        void onSyncComplete(String userId);
    }
}
