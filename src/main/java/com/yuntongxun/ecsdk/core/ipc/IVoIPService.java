/*
 * Defines the Binder contract for the call service and both ends of it: a caller in another
 * process holds a Proxy, and the service process holds a Stub subclass whose onTransact unpacks
 * each request and calls the matching interface method. Each Proxy method writes the interface
 * token and its arguments into a Parcel, sends it with a fixed transaction code, blocks for the
 * reply, rethrows any exception recorded there and reads back the result. The Stub reads the same
 * values in the same order, so every method's argument layout exists twice, once in onTransact and
 * once in the Proxy, and a change must be made in both. Callers obtain the interface through
 * asInterface and register a VoipServiceCallback, whose binder lets the service send call events
 * back into the caller's process.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;

/**
 * Call service of the service side, implemented by CallBridge and used by VoIPCallManagerImpl.
 * Call events come back through the registered VoipServiceCallback.
 */
public interface IVoIPService extends IInterface {

    /**
     * Through the Proxy only the callback's binder crosses the process boundary, so the service
     * receives an object wrapping that binder and its event calls travel back into the registering
     * process; a null callback arrives as null.
     */
    void registerListener(VoipServiceCallback callback) throws RemoteException;

    /**
     * Sent exactly like registerListener, as the callback's binder, so the service sees a wrapper
     * built from the binder rather than the caller's own object.
     */
    void unregisterListener(VoipServiceCallback callback) throws RemoteException;

    /**
     * Intent the service starts for an incoming call.
     */
    void setPendingIntent(PendingIntent pendingIntent) throws RemoteException;

    /**
     * Starts a call. callType is a CallType constant name.
     * @return the call id.
     */
    String callService(String callType, String called) throws RemoteException;

    /**
     * Requests a callback call.
     * @return the request result, "retvalue:n, serialNum:m".
     */
    String submitCallBack(InnerCallBackEntity callBackEntity) throws RemoteException;

    /**
     * Both flags cross the boundary as ints, 1 for true and 0 for false, and the service side
     * treats any nonzero value as true.
     */
    void setMediaEnabled(String callId, boolean localMedia, boolean remoteMedia) throws RemoteException;

    /**
     * Rejects the call with the reason.
     */
    void rejectCall(String callId, int reason) throws RemoteException;

    /**
     * Releases (hangs up) the call.
     */
    void releaseCall(String callId) throws RemoteException;

    /**
     * Accepts the incoming call.
     */
    void acceptCall(String callId) throws RemoteException;

    /**
     * The char is widened to an int on the wire and cast back on the service side, so every 16-bit
     * value round-trips unchanged, for example '#' is sent as 35 and read back as '#'.
     */
    void sendDtmf(String callId, char dtmf) throws RemoteException;

    /**
     * Asks the peer to switch the call to the media type named by a CallType constant.
     */
    void requestSwitchCallMediaType(String callId, String callType) throws RemoteException;

    /**
     * Answers the peer's switch request with a SwitchMediaTypeAction constant name.
     */
    void responseSwitchCallMediaType(String callId, String action) throws RemoteException;

    /**
     * A null rect is allowed: the Proxy then sends only a 0 marker and the implementation receives
     * null.
     */
    void setVideoRect(String callId, Rect rect) throws RemoteException;

    /**
     * The status returns as a plain int, read from the reply only after the exception check has
     * passed.
     */
    int getStatus(String callId) throws RemoteException;

    /**
     * @return the remote user of the current call.
     */
    String getRemoteUser() throws RemoteException;

    /**
     * Base for the service-side implementation: a subclass supplies the interface methods, and
     * each incoming transaction is handed to onTransact, which checks the token, decodes the
     * arguments and calls them on this object.
     */
    public static abstract class Stub extends Binder implements IVoIPService {

        /**
         * The Proxy writes this string first into every request and enforceInterface checks it
         * before any argument is read, so both processes must use exactly this value; on a
         * mismatch enforceInterface throws instead of dispatching.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPService";

        public Stub() {
            // Attaching the descriptor makes queryLocalInterface on this binder return the object
            // itself, which is how asInterface recognises a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static IVoIPService asInterface(IBinder obj) {
            // A null binder, for example from a service that is not bound, yields a null interface
            // rather than a Proxy that would fail on first use.
            if (obj == null) {
                return null;
            }
            // Only the process that owns the Stub finds a local interface under DESCRIPTOR; a
            // binder from another process returns null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVoIPService) {
                return (IVoIPService) iin;
            }
            // A new Proxy is built on every call for a remote binder, so two results for the same
            // binder are different objects; compare their asBinder() values to match them.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing this object to another process passes the
            // binder that receives the transactions.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads the arguments in the order the matching Proxy method writes them.
            // A Parcelable is preceded by an int: 0 for null, 1 when the object follows.
            switch (code) {
            // Answers a query for the interface name; such a request carries no token, so
            // enforceInterface is deliberately not called here.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerListener: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder yields the client's callback binder, and asInterface turns a
                // null binder into a null callback rather than failing.
                VoipServiceCallback callback = VoipServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.registerListener(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterListener: {
                data.enforceInterface(DESCRIPTOR);
                // The implementation gets a fresh wrapper around the same binder, not the object
                // it stored at registration.
                VoipServiceCallback callback = VoipServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterListener(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setPendingIntent: {
                data.enforceInterface(DESCRIPTOR);
                PendingIntent pendingIntent = null;
                // The Proxy writes 1 before a present PendingIntent and 0 for null; reading this
                // marker first keeps the following bytes aligned with what was written.
                if (0 != data.readInt()) {
                    pendingIntent = PendingIntent.CREATOR.createFromParcel(data);
                }
                this.setPendingIntent(pendingIntent);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_callService: {
                data.enforceInterface(DESCRIPTOR);
                String callType = data.readString();
                String called = data.readString();
                String _result = this.callService(callType, called);
                reply.writeNoException();
                // The result follows writeNoException because the Proxy calls readException first
                // and then expects the string next in the reply; a null result round-trips as
                // null.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_submitCallBack: {
                data.enforceInterface(DESCRIPTOR);
                InnerCallBackEntity callBackEntity = null;
                if (0 != data.readInt()) {
                    // InnerCallBackEntity's CREATOR must read its fields in the same order as its
                    // writeToParcel writes them, or every later field is misread.
                    callBackEntity = InnerCallBackEntity.CREATOR.createFromParcel(data);
                }
                String _result = this.submitCallBack(callBackEntity);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setMediaEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                // Booleans arrive as ints; 0 is false and anything else true, matching the Proxy's
                // 1/0 encoding.
                boolean localMedia = 0 != data.readInt();
                boolean remoteMedia = 0 != data.readInt();
                this.setMediaEnabled(callId, localMedia, remoteMedia);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_rejectCall: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                // The reason is passed through as received; no range check happens on this side.
                int reason = data.readInt();
                this.rejectCall(callId, reason);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_releaseCall: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                this.releaseCall(callId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_acceptCall: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                this.acceptCall(callId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendDtmf: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                // Narrowing the int back to char restores the value the Proxy widened, for example
                // 35 becomes '#'.
                char dtmf = (char) data.readInt();
                this.sendDtmf(callId, dtmf);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_requestSwitchCallMediaType: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                String callType = data.readString();
                this.requestSwitchCallMediaType(callId, callType);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_responseSwitchCallMediaType: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                String action = data.readString();
                this.responseSwitchCallMediaType(callId, action);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setVideoRect: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                Rect rect = null;
                if (0 != data.readInt()) {
                    // Rect is unpacked with its own CREATOR only when the marker is nonzero;
                    // otherwise the implementation receives null.
                    rect = Rect.CREATOR.createFromParcel(data);
                }
                this.setVideoRect(callId, rect);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getStatus: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                int _result = this.getStatus(callId);
                reply.writeNoException();
                // An int result is written directly after the no-exception header, matching the
                // Proxy's readInt.
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRemoteUser: {
                data.enforceInterface(DESCRIPTOR);
                // No arguments follow the token for this call, so the implementation is invoked
                // right after the check.
                String _result = this.getRemoteUser();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            }
            // Codes not handled above go to Binder's default handling, which answers a few
            // standard codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IVoIPService {
            private IBinder remote;

            Proxy(IBinder remote) {
                // The binder is kept for the Proxy's lifetime; if its process dies, later transact
                // calls throw RemoteException.
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on hands over the service's
                // binder rather than a new one.
                return this.remote;
            }

            @Override
            public final void registerListener(VoipServiceCallback callback) throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, even when
                // transact or readException throws, so none are leaked.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A callback crosses only as its binder; null writes a null binder, which the
                    // service reads back as a null callback.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call: the calling thread blocks until the
                    // service's onTransact returns and _reply is filled.
                    remote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    // Rethrows an exception the service recorded in place of writeNoException;
                    // otherwise it only moves past the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void unregisterListener(VoipServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same binder as at registration is sent, which is what the service side
                    // can use to find the earlier listener.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setPendingIntent(PendingIntent pendingIntent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 presence marker must precede the object so the Stub knows whether to
                    // call CREATOR; writing the object without it would misalign the read.
                    if (pendingIntent != null) {
                        _data.writeInt(1);
                        pendingIntent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setPendingIntent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String callService(String callType, String called) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callType);
                    _data.writeString(called);
                    remote.transact(TRANSACTION_callService, _data, _reply, 0);
                    _reply.readException();
                    // The result is read before finally recycles _reply, because a recycled parcel
                    // must not be read; the method returns it afterwards.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String submitCallBack(InnerCallBackEntity callBackEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (callBackEntity != null) {
                        _data.writeInt(1);
                        // Written with flags 0, the entity is serialised entirely into _data
                        // before the transaction starts, so later changes to it do not reach the
                        // service.
                        callBackEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_submitCallBack, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Holds whatever string the service wrote, including null, after readException
                // confirmed no exception was recorded.
                return _result;
            }

            @Override
            public final void setMediaEnabled(String callId, boolean localMedia, boolean remoteMedia) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // Each boolean becomes one int, so the Stub reads exactly two ints after the
                    // call id.
                    _data.writeInt(localMedia ? 1 : 0);
                    _data.writeInt(remoteMedia ? 1 : 0);
                    remote.transact(TRANSACTION_setMediaEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void rejectCall(String callId, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // The reason int follows the call id, matching the Stub's readString then
                    // readInt order.
                    _data.writeInt(reason);
                    remote.transact(TRANSACTION_rejectCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void releaseCall(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // Blocks until the service has processed the release, so when this returns
                    // without exception the request has been handled there.
                    remote.transact(TRANSACTION_releaseCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void acceptCall(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // Only the call id is sent; the accept decision is made entirely by the
                    // service implementation.
                    remote.transact(TRANSACTION_acceptCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void sendDtmf(String callId, char dtmf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // The char is widened to int here; the Stub casts it back, so the full 16-bit
                    // range survives.
                    _data.writeInt(dtmf);
                    remote.transact(TRANSACTION_sendDtmf, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void requestSwitchCallMediaType(String callId, String callType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeString(callType);
                    // Call id then media type name, the same order the Stub reads them; swapping
                    // the two writes would swap the values on the service side.
                    remote.transact(TRANSACTION_requestSwitchCallMediaType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void responseSwitchCallMediaType(String callId, String action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeString(action);
                    // Same layout as the switch request, with the action name in place of the
                    // media type.
                    remote.transact(TRANSACTION_responseSwitchCallMediaType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setVideoRect(String callId, Rect rect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    // Presence marker first, then the Rect fields via writeToParcel, mirroring the
                    // Stub's readInt and Rect.CREATOR pair.
                    if (rect != null) {
                        _data.writeInt(1);
                        rect.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setVideoRect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int getStatus(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    remote.transact(TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    // Read before recycle, like every result here; an empty reply would make
                    // readInt return 0 rather than throw.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getRemoteUser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is written, since the Stub reads nothing else for
                    // this code.
                    remote.transact(TRANSACTION_getRemoteUser, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method in declaration order;
         * Proxy and onTransact share these constants, so both processes must agree on every value
         * or a request runs the wrong method or reaches the default handler.
         */
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setPendingIntent = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_callService = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_submitCallBack = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setMediaEnabled = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_rejectCall = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_releaseCall = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_acceptCall = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sendDtmf = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_requestSwitchCallMediaType = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_responseSwitchCallMediaType = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setVideoRect = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 13);
        /**
         * The highest code used is FIRST_CALL_TRANSACTION + 14; a new method needs a code not
         * listed here and a matching case in onTransact.
         */
        static final int TRANSACTION_getRemoteUser = (IBinder.FIRST_CALL_TRANSACTION + 14);
    }
}
