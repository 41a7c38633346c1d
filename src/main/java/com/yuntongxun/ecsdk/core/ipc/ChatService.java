/*
 * Defines the cross-process contract for a chat service and both ends of its Binder transport. A
 * client gets a ChatService from Stub.asInterface, which returns the service object itself when it
 * lives in the same process and otherwise a ChatServiceProxy that packs each call's arguments into
 * a Parcel and sends them under a numeric transaction code. On the service side, Stub.onTransact
 * checks the interface token, unpacks the arguments in the order the proxy wrote them, calls the
 * abstract method a subclass implements, then writes a no-exception header and the result.
 * ECMessage arguments travel both ways: the service writes the message back after the call and the
 * proxy reads it into the caller's object. Each proxy method and its matching onTransact case must
 * agree on code, field order and encoding, so a change to one needs the same change to the other.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;

/**
 * Binder interface to the chat service. Each method maps to one transaction code in
 * ChatService.Stub and can throw RemoteException when the service process is unreachable.
 */
public interface ChatService extends IInterface {

    /**
     * Across processes the passed message can come back changed: the proxy overwrites it in place
     * from the reply, so callers should expect its fields to differ after the call returns.
     */
    String sendMessage(ECMessage message) throws RemoteException;

    String deleteMessage(String msgId) throws RemoteException;

    String operateMessageById(String msgId, int type)
            throws RemoteException;

    boolean isRecording() throws RemoteException;

    String startVoiceRecording(String filePath) throws RemoteException;

    void stopVoiceRecording() throws RemoteException;

    /**
     * Like sendMessage, the message is written back into the caller's object from the reply, after
     * the result string has been read.
     */
    String downloadMessage(boolean thumbnail, ECMessage message)
            throws RemoteException;

    /**
     * Unlike the message methods, the Parameters object is only sent and is never written back
     * from the reply.
     */
    String changeVoice(Parameters params) throws RemoteException;

    /**
     * The callback crosses the process boundary as its Binder, so the service side works with
     * whatever object asInterface rebuilds from that Binder, not the caller's own instance.
     */
    void addListener(ChatServiceCallback callback) throws RemoteException;

    void removeListener(ChatServiceCallback callback) throws RemoteException;

    String queryMessageReadStatus(String msgId, String version) throws RemoteException;

    String operateMessage(String version, String msgId, int type)
            throws RemoteException;

    String setSessionToTop(String sessionId, boolean top) throws RemoteException;

    String getSessionsOfTop() throws RemoteException;

    void cancelSendMessage(int serialNumber) throws RemoteException;

    String getRedpacketToken() throws RemoteException;

    /**
     * Base class for the service implementation: a subclass supplies the ChatService methods and
     * this class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ChatService {

        /**
         * Both sides write or check this exact token on every call, so it must stay identical in
         * proxy and stub; any change makes enforceInterface reject calls from clients built with
         * the old string.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IChatService";
        /**
         * These codes are the wire contract, not the declaration order. The service side maps
         * 0..15 offsets from FIRST_CALL_TRANSACTION to methods, and isRecording (+3) and
         * startVoiceRecording (+4) are declared out of order on purpose. Renumbering any code routes old
         * callers to the wrong method, so a new method should take the next free offset, +16.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_deleteMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_operateMessageById = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startVoiceRecording = IBinder.FIRST_CALL_TRANSACTION + 4;
        /**
         * FIRST_CALL_TRANSACTION is inherited here through Binder, so it is the same constant as
         * IBinder.FIRST_CALL_TRANSACTION. With its value of 1, sendMessage is code 1, isRecording
         * is 4 and getRedpacketToken is 16.
         */
        static final int TRANSACTION_isRecording = FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_downloadMessage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stopVoiceRecording = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_changeVoice = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_queryMessageReadStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_operateMessage = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_setSessionToTop = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_getSessionsOfTop = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_cancelSendMessage = IBinder.FIRST_CALL_TRANSACTION + 14;

        static final int TRANSACTION_getRedpacketToken = IBinder.FIRST_CALL_TRANSACTION + 15;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when client and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder, the service object itself for a same-process Binder, or
         * a new proxy for a remote one.
         */
        public static ChatService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // Only succeeds for a Binder whose attachInterface used the same descriptor, which is
            // the case for a Stub in this process.
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // On the local path the methods are plain Java calls, so no parceling happens and the
            // caller's objects reach the implementation directly.
            if (localInterface != null && localInterface instanceof ChatService)
                return (ChatService) localInterface;
            // Any Binder that is not local under this descriptor, typically one from another
            // process, is wrapped so its calls go through transact.
            return new ChatServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, which is what gets handed out to clients through a
            // service connection.
            return this;
        }

        /**
         * Each case reads the request in the exact order the proxy wrote it and writes the reply
         * in the exact order the proxy reads it; a mismatch in one field shifts every field that
         * follows it.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check, since that query
                // sends no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // Reads the token the proxy wrote first; a different descriptor makes this
                    // throw SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    ECMessage message = null;
                    // A leading int of 0 stands for a null message and any other value means a
                    // flattened ECMessage follows, so the implementation may receive null.
                    if (0 != data.readInt()) {
                        message = ECMessage.CREATOR.createFromParcel(data);
                    }
                    String result = sendMessage(message);
                    // The no-exception header has to come before the result, because the proxy
                    // calls readException before it reads anything else.
                    reply.writeNoException();
                    reply.writeString(result);
                    // The message is written back after the result string, so the proxy can copy
                    // any changes the implementation made to it. A null message writes 0, which
                    // tells the proxy to skip readFromParcel.
                    if (message != null) {
                        reply.writeInt(1);
                        // This flag marks the write as a return value rather than an outgoing
                        // argument.
                        message.writeToParcel(reply,
                                ECMessage.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deleteMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String msgId = data.readString();
                    String result = deleteMessage(msgId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_operateMessageById: {
                    data.enforceInterface(DESCRIPTOR);
                    String msgId = data.readString();
                    // The type follows the string, matching operateMessageById's write order.
                    int type = data.readInt();
                    String result = operateMessageById(msgId,
                            type);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // The boolean goes out as an int, 1 for true and 0 for false, which the proxy
                // turns back with a non-zero test.
                case TRANSACTION_isRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean flag = isRecording();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startVoiceRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    String filePath = data.readString();
                    String result = startVoiceRecording(filePath);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_stopVoiceRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing follows the no-exception header, so the proxy must not read a result
                    // for this code.
                    stopVoiceRecording();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadMessage: {
                    data.enforceInterface(DESCRIPTOR);

                    // The flag comes before the message's presence marker, matching the order
                    // downloadMessage writes them. 0 means false and any other value means
                    // true.
                    boolean thumbnail = 0 != data.readInt();
                    ECMessage message = null;
                    if (0 != data.readInt()) {
                        message = ECMessage.CREATOR.createFromParcel(data);
                    }
                    // The reply layout matches sendMessage: result string, then presence marker,
                    // then the possibly changed message.
                    String result = downloadMessage(thumbnail, message);
                    reply.writeNoException();
                    reply.writeString(result);
                    if (message != null) {
                        reply.writeInt(1);
                        message.writeToParcel(reply,
                                ECMessage.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_changeVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    Parameters parameters = null;
                    // Same 0/1 presence marker as for messages: 0 passes null to changeVoice.
                    if (0 != data.readInt()) {
                        parameters = Parameters.CREATOR.createFromParcel(data);
                    }
                    String result = changeVoice(parameters);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_addListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a Binder and is turned back into a
                    // ChatServiceCallback, so calls on it from the service go back to the
                    // registering process.
                    ChatServiceCallback callback = ChatServiceCallback.ChatServiceCallbackStub
                            .asInterface(data.readStrongBinder());
                    addListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ChatServiceCallback callback = ChatServiceCallback.ChatServiceCallbackStub
                            .asInterface(data.readStrongBinder());
                    removeListener(callback);
                    reply.writeNoException();
                    return true;
                }
                // The id is read before the version, the reverse of operateMessage, which sends
                // the version first.
                case TRANSACTION_queryMessageReadStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String msgId = data.readString();

                    String version = data.readString();
                    String result = queryMessageReadStatus(msgId, version);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_operateMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String version = data.readString();
                    String msgId = data.readString();
                    // The type is read after both strings, as operateMessage writes it last.
                    int type = data.readInt();
                    String result = operateMessage(version, msgId, type);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setSessionToTop: {
                    data.enforceInterface(DESCRIPTOR);
                    String sessionId = data.readString();
                    // The boolean comes after the string, matching the order setSessionToTop writes
                    // them.
                    boolean top = 0 != data.readInt();

                    String result = setSessionToTop(sessionId, top);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSessionsOfTop: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getSessionsOfTop();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_cancelSendMessage: {
                    data.enforceInterface(DESCRIPTOR);

                    // A single int is the whole payload, and the reply carries only the
                    // no-exception header.
                    int serialNumber = data.readInt();
                    cancelSendMessage(serialNumber);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRedpacketToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getRedpacketToken();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Unknown codes fall through to Binder's own handling rather than being answered
                // here.
                default: {
                    break;
                }
            }
            // Reached only for codes no case above handled, because every handled case returns
            // true on its own.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class ChatServiceProxy implements ChatService {

            /**
             * The remote service's Binder, set once in the constructor and used for every call.
             */
            private IBinder remote;

            ChatServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote Binder, so passing this proxy on to another process hands
                // over the service itself and not a wrapper.
                return remote;
            }

            @Override
            public final String sendMessage(ECMessage message)
                    throws RemoteException {
                // Both parcels come from a shared pool and are returned in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token has to be the first thing written, because enforceInterface on the
                    // service side reads it before the arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call that blocks until the service has written
                    // its reply.
                    remote.transact(TRANSACTION_sendMessage, data, _reply, 0);
                    // Throws here if the service wrote an exception instead of the no-exception
                    // header, so the result is read only after a successful call.
                    _reply.readException();
                    String ret = _reply.readString();

                    // A non-zero marker only comes back when a message was sent, and that is the
                    // only case where message is non-null here.
                    if (0 != _reply.readInt()) {
                        message.readFromParcel(_reply);
                    }
                    return ret;
                } finally {
                    // The reply is recycled first and the request second; neither parcel may be
                    // used after this point.
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String deleteMessage(String msgId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgId);
                    remote.transact(TRANSACTION_deleteMessage, data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();

                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String operateMessageById(
                    String msgId,
                    int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgId);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_operateMessageById, data,
                            _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isRecording, data,
                            _reply, 0);
                    _reply.readException();

                    // Any non-zero int counts as true, matching the 1 or 0 the stub writes.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String startVoiceRecording(String filePath)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    remote.transact(TRANSACTION_startVoiceRecording, data,
                            _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopVoiceRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopVoiceRecording, data,
                            _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String downloadMessage(boolean thumbnail,
                                                    ECMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // For a thumbnail request the request holds the token, then int 1, then the
                    // presence marker and the message, the same order the stub reads them back.
                    data.writeInt(thumbnail ? 1 : 0);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_downloadMessage,
                            data, _reply, 0);
                    _reply.readException();

                    String ret = _reply.readString();

                    // The reply holds the result string and then the written-back message, so the
                    // string is read first, as above.
                    if (0 != _reply.readInt()) {
                        message.readFromParcel(_reply);
                    }
                    return ret;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String changeVoice(Parameters parameters)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (parameters != null) {
                        data.writeInt(1);
                        parameters.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_changeVoice, data,
                            _reply, 0);
                    _reply.readException();

                    // Only the status string comes back, because the stub writes no copy of the
                    // parameters.
                    String status = _reply.readString();
                    return status;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void addListener(ChatServiceCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback goes out as a null Binder, so the service receives whatever
                    // asInterface makes of null.
                    data.writeStrongBinder(callback != null ? callback
                            .asBinder() : null);
                    remote.transact(TRANSACTION_addListener, data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void removeListener(ChatServiceCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The Binder is the only part of the callback that crosses over, so removing a
                    // listener relies on sending the same Binder that was added.
                    data.writeStrongBinder(callback != null ? callback
                            .asBinder() : null);
                    remote.transact(TRANSACTION_removeListener, data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String queryMessageReadStatus(String msgId, String version)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgId);
                    data.writeString(version);
                    remote.transact(TRANSACTION_queryMessageReadStatus, data,
                            _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String operateMessage(String version, String msgId,
                                                   int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The version is written before the message id, which is the reverse of
                    // queryMessageReadStatus; the stub reads the two strings in this same order.
                    data.writeString(version);
                    data.writeString(msgId);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_operateMessage,
                            data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String setSessionToTop(String sessionId, boolean top) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // True goes out as 1 and false as 0, and the stub treats any non-zero value as
                    // true.
                    data.writeInt(top ? 1 : 0);
                    remote.transact(TRANSACTION_setSessionToTop, data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getSessionsOfTop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSessionsOfTop, data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelSendMessage(int serialNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The service gets this int as is, with no check for range or sign on either
                    // side.
                    data.writeInt(serialNumber);
                    remote.transact(TRANSACTION_cancelSendMessage, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getRedpacketToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the request is just the interface token.
                    remote.transact(TRANSACTION_getRedpacketToken, data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
