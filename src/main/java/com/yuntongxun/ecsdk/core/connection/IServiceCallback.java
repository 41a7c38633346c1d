/*
 * Binder interface through which the service calls back into a registered client. The service side
 * obtains a Proxy from asInterface; each Proxy method writes the interface token and its arguments
 * into a parcel and blocks in a two-way transact. On the client, Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementation, and writes a no-exception
 * header followed by any return value. The transaction codes are shared by both sides, and they
 * alone decide which case handles a call.
 */
package com.yuntongxun.ecsdk.core.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.NoticeEntry;

import java.util.List;

/**
 * Events the service side sends to the client that registered through
 * IDispatcher.registerListener: request results matched by serial number, connection changes and
 * incoming messages. Every call is two way, so onMessage, onReceiveDeskMessage and
 * onGetOfflineMessage can answer.
 */
public interface IServiceCallback extends IInterface {

    /**
     * states may be null: writeTypedArray marks a null array, and createTypedArray then returns
     * null on the client side.
     */
    void onUserStates(int serialNum, int result, ECUserState[] states) throws RemoteException;

    /**
     * version travels on its own, so it still arrives when info is null.
     */
    void onPersonInfo(int serialNum, int result, int version, PersonInfo info) throws RemoteException;

    void onSetPresence(int serialNum, int result) throws RemoteException;

    /**
     * A null list arrives as null, like the array in onUserStates.
     */
    void onMultiDeviceStates(int serialNum, int result, List<ECMultiDeviceState> deviceStates) throws RemoteException;

    /**
     * @return false when the client has no receiver for the message.
     */
    boolean onMessage(ECMessage message) throws RemoteException;

    /**
     * entry may be null; a flag int in front of it says whether an object follows.
     */
    void onMessageNotify(NoticeEntry entry) throws RemoteException;

    void onGroupNotice(NoticeEntry entry) throws RemoteException;

    void onOfflineMessageCount(int count) throws RemoteException;

    /**
     * @return the client's answer, -1 when it has no receiver.
     */
    int onGetOfflineMessage() throws RemoteException;

    /**
     * Sent as a typed list; the client gets a freshly created list, or null for null.
     */
    void onReceiveOfflineMessage(List<ECMessage> messages) throws RemoteException;

    /**
     * Carries no arguments, only the interface token.
     */
    void onReceiveOfflineMessageCompletion() throws RemoteException;

    void onServicePersonVersion(int version) throws RemoteException;

    void onConnected() throws RemoteException;

    /**
     * message may be null; writeString and readString carry null through.
     */
    void onConnectFailed(int error, String message) throws RemoteException;

    void onLogout() throws RemoteException;

    boolean onReceiveDeskMessage(ECMessage message) throws RemoteException;

    /**
     * Each flag crosses as an int, 1 for true and 0 for false.
     */
    void onFlagsChanged(boolean redPacketEnabled, boolean redPacketInited) throws RemoteException;

    /**
     * Implemented in the client. Its constructor registers the object under DESCRIPTOR, so that
     * queryLocalInterface finds it when service and client share a process.
     */
    public static abstract class Stub extends Binder implements IServiceCallback {

        /**
         * Written first in every request as the interface token and checked by enforceInterface;
         * both ends must use the same string, or every call fails.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.connection.IServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static IServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a different local interface registered under the same
            // descriptor from being returned.
            if (iin != null && iin instanceof IServiceCallback) {
                return (IServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it hands out itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads in the order the matching Proxy method writes. A Parcelable argument
            // is preceded by an int: 0 for null, 1 when the object follows.
            switch (code) {
            // Answers a descriptor query from the framework; no token is checked here.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onUserStates: {
                // enforceInterface throws SecurityException when the request's token is not
                // DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                int serialNum = data.readInt();
                int result = data.readInt();
                ECUserState[] states = data.createTypedArray(ECUserState.CREATOR);
                this.onUserStates(serialNum, result, states);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPersonInfo: {
                data.enforceInterface(DESCRIPTOR);
                int serialNum = data.readInt();
                int result = data.readInt();
                int version = data.readInt();
                PersonInfo info = null;
                // A nonzero flag means writeToParcel output follows; 0 leaves info null.
                if (0 != data.readInt()) {
                    info = PersonInfo.CREATOR.createFromParcel(data);
                }
                this.onPersonInfo(serialNum, result, version, info);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onSetPresence: {
                data.enforceInterface(DESCRIPTOR);
                int serialNum = data.readInt();
                int result = data.readInt();
                this.onSetPresence(serialNum, result);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMultiDeviceStates: {
                data.enforceInterface(DESCRIPTOR);
                int serialNum = data.readInt();
                int result = data.readInt();
                // Reads the list that Proxy.onMultiDeviceStates wrote with writeTypedList.
                List<ECMultiDeviceState> deviceStates = data.createTypedArrayList(ECMultiDeviceState.CREATOR);
                this.onMultiDeviceStates(serialNum, result, deviceStates);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMessage: {
                data.enforceInterface(DESCRIPTOR);
                ECMessage message = null;
                if (0 != data.readInt()) {
                    message = ECMessage.CREATOR.createFromParcel(data);
                }
                // The result is written after writeNoException because Proxy reads the exception
                // header first and the int second; swapping them would misread both.
                boolean handled = this.onMessage(message);
                reply.writeNoException();
                reply.writeInt(handled ? 1 : 0);
                return true;
            }
            case TRANSACTION_onMessageNotify: {
                data.enforceInterface(DESCRIPTOR);
                NoticeEntry entry = null;
                if (0 != data.readInt()) {
                    entry = NoticeEntry.CREATOR.createFromParcel(data);
                }
                this.onMessageNotify(entry);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGroupNotice: {
                data.enforceInterface(DESCRIPTOR);
                NoticeEntry entry = null;
                if (0 != data.readInt()) {
                    entry = NoticeEntry.CREATOR.createFromParcel(data);
                }
                this.onGroupNotice(entry);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onOfflineMessageCount: {
                data.enforceInterface(DESCRIPTOR);
                // The count is read inline; it is the only value in the request.
                this.onOfflineMessageCount(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGetOfflineMessage: {
                data.enforceInterface(DESCRIPTOR);
                // The implementation's int is returned unchanged, -1 included.
                int count = this.onGetOfflineMessage();
                reply.writeNoException();
                reply.writeInt(count);
                return true;
            }
            case TRANSACTION_onReceiveOfflineMessage: {
                data.enforceInterface(DESCRIPTOR);
                // Matches writeTypedList in Proxy.onReceiveOfflineMessage.
                List<ECMessage> messages = data.createTypedArrayList(ECMessage.CREATOR);
                this.onReceiveOfflineMessage(messages);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onReceiveOfflineMessageCompletion: {
                data.enforceInterface(DESCRIPTOR);
                this.onReceiveOfflineMessageCompletion();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onServicePersonVersion: {
                data.enforceInterface(DESCRIPTOR);
                this.onServicePersonVersion(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onConnected: {
                data.enforceInterface(DESCRIPTOR);
                this.onConnected();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onConnectFailed: {
                data.enforceInterface(DESCRIPTOR);
                int error = data.readInt();
                String message = data.readString();
                this.onConnectFailed(error, message);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onLogout: {
                data.enforceInterface(DESCRIPTOR);
                this.onLogout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onReceiveDeskMessage: {
                data.enforceInterface(DESCRIPTOR);
                ECMessage message = null;
                if (0 != data.readInt()) {
                    message = ECMessage.CREATOR.createFromParcel(data);
                }
                boolean handled = this.onReceiveDeskMessage(message);
                reply.writeNoException();
                reply.writeInt(handled ? 1 : 0);
                return true;
            }
            case TRANSACTION_onFlagsChanged: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as true; Proxy writes only 1 or 0.
                boolean enabled = 0 != data.readInt();
                boolean inited = 0 != data.readInt();
                this.onFlagsChanged(enabled, inited);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the callback lives in another process. Each method blocks until the client has
         * handled the call and replied.
         */
        private static final class Proxy implements IServiceCallback {
            /**
             * The client's binder; every call goes through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, not the proxy, so that passing the callback on
                // carries the client's binder.
                return this.remote;
            }

            /**
             * Sends a prepared request and waits for the reply; readException rethrows what the
             * client side threw. The request parcel is recycled here, the reply by the caller.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The reply is handed back to the caller, who must recycle it after reading any
                // result.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous; a one-way call would leave no reply to
                    // read an exception or result from.
                    remote.transact(code, data, reply, 0);
                    // Consumes the exception header onTransact wrote, so that the next read is the
                    // return value.
                    reply.readException();
                    return reply;
                } finally {
                    // The request is recycled whether or not transact succeeded.
                    data.recycle();
                }
            }

            /**
             * The token comes first so that enforceInterface on the client can check it before the
             * arguments.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public final void onUserStates(int serialNum, int result, ECUserState[] states)
                    throws RemoteException {
                Parcel data = request();
                data.writeInt(serialNum);
                data.writeInt(result);
                // Flag 0 writes each element with writeToParcel's default flags.
                data.writeTypedArray(states, 0);
                call(TRANSACTION_onUserStates, data).recycle();
            }

            @Override
            public final void onPersonInfo(int serialNum, int result, int version, PersonInfo info)
                    throws RemoteException {
                Parcel data = request();
                data.writeInt(serialNum);
                data.writeInt(result);
                data.writeInt(version);
                // Flag 1 followed by the object, or flag 0 alone, matching the null check in
                // onTransact.
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onPersonInfo, data).recycle();
            }

            @Override
            public final void onSetPresence(int serialNum, int result) throws RemoteException {
                Parcel data = request();
                data.writeInt(serialNum);
                data.writeInt(result);
                call(TRANSACTION_onSetPresence, data).recycle();
            }

            @Override
            public final void onMultiDeviceStates(int serialNum, int result,
                    List<ECMultiDeviceState> deviceStates) throws RemoteException {
                Parcel data = request();
                data.writeInt(serialNum);
                data.writeInt(result);
                // writeTypedList handles a null list by marking it, so the client receives null.
                data.writeTypedList(deviceStates);
                call(TRANSACTION_onMultiDeviceStates, data).recycle();
            }

            @Override
            public final boolean onMessage(ECMessage message) throws RemoteException {
                Parcel data = request();
                writeMessage(data, message);
                // The reply holds the exception header, already consumed by call, followed by one
                // int.
                Parcel reply = call(TRANSACTION_onMessage, data);
                try {
                    return 0 != reply.readInt();
                } finally {
                    // Recycled in finally, so the parcel is returned even if readInt throws.
                    reply.recycle();
                }
            }

            @Override
            public final void onMessageNotify(NoticeEntry entry) throws RemoteException {
                Parcel data = request();
                writeNotice(data, entry);
                call(TRANSACTION_onMessageNotify, data).recycle();
            }

            @Override
            public final void onGroupNotice(NoticeEntry entry) throws RemoteException {
                Parcel data = request();
                writeNotice(data, entry);
                call(TRANSACTION_onGroupNotice, data).recycle();
            }

            @Override
            public final void onOfflineMessageCount(int count) throws RemoteException {
                Parcel data = request();
                data.writeInt(count);
                call(TRANSACTION_onOfflineMessageCount, data).recycle();
            }

            @Override
            public final int onGetOfflineMessage() throws RemoteException {
                // No arguments, so the bare token-only request is sent as is.
                Parcel reply = call(TRANSACTION_onGetOfflineMessage, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public final void onReceiveOfflineMessage(List<ECMessage> messages) throws RemoteException {
                Parcel data = request();
                // Each message is written with its own writeToParcel, in list order.
                data.writeTypedList(messages);
                call(TRANSACTION_onReceiveOfflineMessage, data).recycle();
            }

            @Override
            public final void onReceiveOfflineMessageCompletion() throws RemoteException {
                call(TRANSACTION_onReceiveOfflineMessageCompletion, request()).recycle();
            }

            @Override
            public final void onServicePersonVersion(int version) throws RemoteException {
                Parcel data = request();
                data.writeInt(version);
                call(TRANSACTION_onServicePersonVersion, data).recycle();
            }

            @Override
            public final void onConnected() throws RemoteException {
                call(TRANSACTION_onConnected, request()).recycle();
            }

            @Override
            public final void onConnectFailed(int error, String message) throws RemoteException {
                Parcel data = request();
                data.writeInt(error);
                // Written after error, in the order onTransact reads them.
                data.writeString(message);
                call(TRANSACTION_onConnectFailed, data).recycle();
            }

            @Override
            public final void onLogout() throws RemoteException {
                call(TRANSACTION_onLogout, request()).recycle();
            }

            @Override
            public final boolean onReceiveDeskMessage(ECMessage message) throws RemoteException {
                Parcel data = request();
                writeMessage(data, message);
                Parcel reply = call(TRANSACTION_onReceiveDeskMessage, data);
                try {
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public final void onFlagsChanged(boolean redPacketEnabled, boolean redPacketInited)
                    throws RemoteException {
                Parcel data = request();
                // Booleans go out as ints because onTransact reads them with readInt.
                data.writeInt(redPacketEnabled ? 1 : 0);
                data.writeInt(redPacketInited ? 1 : 0);
                call(TRANSACTION_onFlagsChanged, data).recycle();
            }

            /**
             * Shared by onMessage and onReceiveDeskMessage so that both use the same null-flag
             * layout onTransact expects.
             */
            private static void writeMessage(Parcel data, ECMessage message) {
                if (message != null) {
                    data.writeInt(1);
                    message.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Shared by onMessageNotify and onGroupNotice; same flag layout as writeMessage.
             */
            private static void writeNotice(Parcel data, NoticeEntry entry) {
                if (entry != null) {
                    data.writeInt(1);
                    entry.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must be the same on both ends; changing one
         * side alone routes calls to the wrong case.
         */
        static final int TRANSACTION_onUserStates = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPersonInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSetPresence = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onMultiDeviceStates = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onMessageNotify = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onGroupNotice = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onOfflineMessageCount = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onGetOfflineMessage = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onReceiveOfflineMessage = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onReceiveOfflineMessageCompletion = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onServicePersonVersion = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onConnectFailed = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onLogout = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onReceiveDeskMessage = (IBinder.FIRST_CALL_TRANSACTION + 15);
        /**
         * The highest code; a new callback needs the next free offset on both ends.
         */
        static final int TRANSACTION_onFlagsChanged = (IBinder.FIRST_CALL_TRANSACTION + 16);
    }
}
