/*
 * Carries the outcome of meeting requests between processes over Android Binder, through the Stub
 * that receives calls and the Proxy that sends them. A sender turns the receiver's IBinder into a
 * MeetingCallback with Stub.asInterface. Across processes that yields a Proxy, which writes the
 * interface token and the arguments into a Parcel and makes a blocking transact under a per-method
 * code. On the receiving side Stub.onTransact checks the token, reads the arguments back in the
 * same order and calls the abstract method that a subclass implements. Proxy and onTransact share
 * only DESCRIPTOR and the TRANSACTION_ codes, so each write order must match its read order
 * exactly.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.util.List;

/**
 * Results of meeting requests, sent by the service side (MultiMeetingService through MeetingStub)
 * to the client registered with IMeetingService.registerCallback. Requests are matched by serial
 * number; errorCode is the native state (200 for success).
 */
public interface MeetingCallback extends IInterface {

    /**
     * The fields go serial number, error code, meeting number. meetingNo may be null, because it
     * travels as a nullable Parcel string.
     */
    void onCreateOrJoinMeetingResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException;

    /**
     * Uses the same three-field layout as onCreateOrJoinMeetingResult but its own transaction
     * code, so onTransact keeps the two apart.
     */
    void onDeleteMeetingResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException;

    void onInviteMembersResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException;

    void onRemoveMemberResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException;

    /**
     * Result of taking (enabled) or releasing the intercom mic.
     */
    void onMicStateResult(int serialNumber, int errorCode, boolean enabled, String meetingNo) throws RemoteException;

    /**
     * No meeting number travels with this result, only the serial number, error code and publish
     * flag.
     */
    void onSelfVideoFrameResult(int serialNumber, int errorCode, boolean publish) throws RemoteException;

    /**
     * Result of requesting (request) or cancelling a member's video; not keyed by serial number.
     */
    void onMemberVideoFrameResult(int errorCode, boolean request, String meetingNo, String member) throws RemoteException;

    /**
     * result may be null: the Proxy then writes a 0 marker instead of the object, and onTransact
     * passes null on.
     */
    void onQueryMembersResult(int serialNumber, int errorCode, QueryResult result) throws RemoteException;

    /**
     * A null list comes back as null from createTypedArrayList, and an empty list comes back
     * empty, so the receiver has to handle both.
     */
    void onListMeetingsResult(int serialNumber, int errorCode, List<ECMeeting> meetings) throws RemoteException;

    /**
     * Only the serial number and error code are sent, making this the smallest payload in the
     * interface.
     */
    void onSpeakListenResult(int serialNumber, int errorCode) throws RemoteException;

    /**
     * Has the same Parcel layout as onQueryMembersResult and is told apart only by its transaction
     * code.
     */
    void onQueryMeetingsResult(int serialNumber, int errorCode, QueryResult result) throws RemoteException;

    /**
     * Base class for the receiving side: a subclass implements the callback methods, and the
     * Binder framework calls onTransact on a binder thread for each incoming transaction.
     */
    public static abstract class Stub extends Binder implements MeetingCallback {

        /**
         * Both processes must use exactly this string. enforceInterface rejects any token that
         * differs, and queryLocalInterface finds the local object only under this key.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingServiceCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, so that asInterface in the same process can
            // return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static MeetingCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the Stub itself, so its calls run as direct method
            // calls with no parcelling.
            if (iin != null && iin instanceof MeetingCallback) {
                return (MeetingCallback) iin;
            }
            // Across processes every call goes through this Proxy. Each call blocks until the
            // receiver's onTransact returns, because transact is made with flags 0.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the Stub is the Binder object that other processes hold a
            // reference to.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads the arguments in the order the matching Proxy method writes them.
            // A Parcelable is preceded by an int: 0 for null, 1 when the object follows.
            switch (code) {
            // Answers the framework's descriptor query with DESCRIPTOR, without reading any data.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onCreateOrJoinMeetingResult: {
                // Throws SecurityException if the sender's token is not DESCRIPTOR, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                String meetingNo = data.readString();
                this.onCreateOrJoinMeetingResult(serialNumber, errorCode, meetingNo);
                // Writes an empty exception header, so the Proxy's readException returns normally.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDeleteMeetingResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                String meetingNo = data.readString();
                this.onDeleteMeetingResult(serialNumber, errorCode, meetingNo);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onInviteMembersResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                String meetingNo = data.readString();
                this.onInviteMembersResult(serialNumber, errorCode, meetingNo);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onRemoveMemberResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                String meetingNo = data.readString();
                this.onRemoveMemberResult(serialNumber, errorCode, meetingNo);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMicStateResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                // Booleans travel as ints. Any nonzero value reads as true, which matches the
                // Proxy's 1/0 encoding.
                boolean enabled = 0 != data.readInt();
                String meetingNo = data.readString();
                this.onMicStateResult(serialNumber, errorCode, enabled, meetingNo);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onSelfVideoFrameResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                boolean publish = 0 != data.readInt();
                this.onSelfVideoFrameResult(serialNumber, errorCode, publish);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMemberVideoFrameResult: {
                data.enforceInterface(DESCRIPTOR);
                // There is no serial number here: the layout starts with errorCode, unlike every
                // other call.
                int errorCode = data.readInt();
                boolean request = 0 != data.readInt();
                String meetingNo = data.readString();
                String member = data.readString();
                this.onMemberVideoFrameResult(errorCode, request, meetingNo, member);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onQueryMembersResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                QueryResult result = null;
                // The leading int is the Proxy's null marker. Only when it is nonzero does
                // QueryResult.CREATOR read the object, and it must consume exactly what
                // writeToParcel wrote, or the next read starts at the wrong position.
                if (0 != data.readInt()) {
                    result = QueryResult.CREATOR.createFromParcel(data);
                }
                this.onQueryMembersResult(serialNumber, errorCode, result);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onListMeetingsResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                // Reads the length-prefixed list that writeTypedList wrote and builds each present
                // element with ECMeeting.CREATOR.
                List<ECMeeting> meetings = data.createTypedArrayList(ECMeeting.CREATOR);
                this.onListMeetingsResult(serialNumber, errorCode, meetings);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onSpeakListenResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                this.onSpeakListenResult(serialNumber, errorCode);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onQueryMeetingsResult: {
                data.enforceInterface(DESCRIPTOR);
                int serialNumber = data.readInt();
                int errorCode = data.readInt();
                QueryResult result = null;
                // Uses the same 0/1 null marker as onQueryMembersResult, and null is passed
                // through unchanged.
                if (0 != data.readInt()) {
                    result = QueryResult.CREATOR.createFromParcel(data);
                }
                this.onQueryMeetingsResult(serialNumber, errorCode, result);
                reply.writeNoException();
                return true;
            }
            }
            // Any other code goes to Binder's default handling, which returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Implementation for the sending side. Its only state is the remote binder, and each call
         * makes one synchronous transaction.
         */
        private static final class Proxy implements MeetingCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so the receiver is
                // identified by the IBinder it handed out.
                return this.remote;
            }

            @Override
            public final void onCreateOrJoinMeetingResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first, then the arguments in the order onTransact reads them.
                    // Swapping two writes would shift every later field on the receiving side.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    _data.writeString(meetingNo);
                    // flags 0 makes this a two-way call that waits for onTransact. If the
                    // receiver's process has died, transact throws DeadObjectException, which is a
                    // RemoteException.
                    remote.transact(TRANSACTION_onCreateOrJoinMeetingResult, _data, _reply, 0);
                    // Rethrows here any exception that the receiver recorded in the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onDeleteMeetingResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    _data.writeString(meetingNo);
                    // The code selects the delete handler in onTransact, although the Parcel
                    // content matches the create-or-join call byte for byte.
                    remote.transact(TRANSACTION_onDeleteMeetingResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onInviteMembersResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    _data.writeString(meetingNo);
                    // Same blocking round trip as the other calls. The caller's thread waits until
                    // the receiver's implementation finishes.
                    remote.transact(TRANSACTION_onInviteMembersResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onRemoveMemberResult(int serialNumber, int errorCode, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    _data.writeString(meetingNo);
                    remote.transact(TRANSACTION_onRemoveMemberResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onMicStateResult(int serialNumber, int errorCode, boolean enabled, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    // Written as 1 or 0 to match the nonzero test in onTransact. Example:
                    // enabled=true is sent as 1, and onTransact evaluates 0 != 1 and gets true.
                    _data.writeInt(enabled ? 1 : 0);
                    _data.writeString(meetingNo);
                    remote.transact(TRANSACTION_onMicStateResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onSelfVideoFrameResult(int serialNumber, int errorCode, boolean publish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    // publish is the last field, and no meeting number follows it, matching the
                    // four reads in onTransact after the token.
                    _data.writeInt(publish ? 1 : 0);
                    remote.transact(TRANSACTION_onSelfVideoFrameResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberVideoFrameResult(int errorCode, boolean request, String meetingNo, String member) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // errorCode is written first, with no serial number, mirroring the read order
                    // in onTransact.
                    _data.writeInt(errorCode);
                    _data.writeInt(request ? 1 : 0);
                    _data.writeString(meetingNo);
                    // member follows meetingNo. Swapping these two writes would swap the two
                    // strings on the receiving side without any error.
                    _data.writeString(member);
                    remote.transact(TRANSACTION_onMemberVideoFrameResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onQueryMembersResult(int serialNumber, int errorCode, QueryResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    // Presence marker: 1 followed by the object's fields, or only 0 for null. The
                    // writeToParcel flags of 0 mark it as an ordinary argument, not a return
                    // value.
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onQueryMembersResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onListMeetingsResult(int serialNumber, int errorCode, List<ECMeeting> meetings) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    // Parcel.writeTypedList writes -1 for a null list. Otherwise it writes the
                    // size, then for each element 0 for null, or 1 followed by that ECMeeting's
                    // fields.
                    _data.writeTypedList(meetings);
                    remote.transact(TRANSACTION_onListMeetingsResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onSpeakListenResult(int serialNumber, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    // Carries only two ints after the token, which onTransact reads back in the
                    // same order.
                    remote.transact(TRANSACTION_onSpeakListenResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onQueryMeetingsResult(int serialNumber, int errorCode, QueryResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(errorCode);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        // A null result costs one int: the receiver reads 0, skips
                        // QueryResult.CREATOR and passes null.
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onQueryMeetingsResult, _data, _reply, 0);
                    // Any exception raised by the receiver's onQueryMeetingsResult is rethrown
                    // here rather than lost.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, and both sides look the
         * codes up here. Example: onMicStateResult is 1 + 4 = 5. Inserting a method in the middle
         * shifts every later code, so a peer that uses the previous numbering would run the wrong
         * handler.
         */
        static final int TRANSACTION_onCreateOrJoinMeetingResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDeleteMeetingResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInviteMembersResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRemoveMemberResult = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onMicStateResult = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onSelfVideoFrameResult = (IBinder.FIRST_CALL_TRANSACTION + 5);
        /**
         * The code alone tells onTransact how to parse the data, so this method's different
         * layout, with no serial number, stays tied to +6.
         */
        static final int TRANSACTION_onMemberVideoFrameResult = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onQueryMembersResult = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onListMeetingsResult = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onSpeakListenResult = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * This is the highest code. Any larger code falls through to super.onTransact in the
         * switch above.
         */
        static final int TRANSACTION_onQueryMeetingsResult = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }
}
