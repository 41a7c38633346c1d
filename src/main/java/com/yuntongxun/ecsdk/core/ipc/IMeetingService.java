/*
 * Declares the cross-process meeting API and carries its calls over Binder. A client gets an
 * IMeetingService from asInterface, which returns the Stub itself when caller and service share a
 * process and otherwise a Proxy. Each Proxy method writes the interface token and its arguments
 * into a Parcel and blocks on transact with that method's transaction code. Stub.onTransact
 * switches on the code, checks the token, reads the arguments back, calls the concrete
 * implementation and writes the result into the reply. Both sides must agree on the descriptor,
 * the codes and the argument order.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.setup.MeetingParams;

/**
 * Meeting service of the service side, implemented by MeetingStub and used by MeetingManagerImpl.
 * String results are "retvalue:n, serialNum:m"; the outcome comes later through MeetingCallback
 * under that serial number.
 */
public interface IMeetingService extends IInterface {

    /**
     * Only the callback's binder crosses the process boundary; the service rebuilds an interface
     * from it with MeetingCallback.Stub.asInterface.
     */
    void registerCallback(MeetingCallback callback) throws RemoteException;

    /**
     * Sends the callback's binder the same way as registerCallback.
     */
    void unregisterCallback(MeetingCallback callback) throws RemoteException;

    /**
     * Sets the receiver of meeting notices; null removes it.
     */
    void registerMessageCallback(MeetingMessageCallback callback) throws RemoteException;

    /**
     * Creates a meeting. meetingType is an ECMeetingType constant name, as in the methods below.
     */
    String createMultiMeeting(MeetingParams params, String meetingType) throws RemoteException;

    /**
     * Joins a meeting.
     */
    String joinMeeting(String meetingNo, String password, String meetingType) throws RemoteException;

    /**
     * confirm travels as an int, 1 for true and 0 for false, and a null members array reaches the
     * service as null.
     */
    String inviteMembers(String meetingNo, String[] members, boolean confirm) throws RemoteException;

    /**
     * Extends inviteMembers with three strings written after confirm: nicknames, welcomeVoice and
     * token, any of which may be null.
     */
    String inviteMembersWithDetails(String meetingNo, String[] members, boolean confirm, String nicknames, String welcomeVoice, String token) throws RemoteException;

    /**
     * Queries the members of a meeting.
     */
    String queryMembers(String meetingNo, String meetingType) throws RemoteException;

    /**
     * Lists the meetings.
     */
    String queryMeetings(String keywords, String meetingType) throws RemoteException;

    /**
     * Exits the current meeting of the type.
     */
    boolean exitMeeting(String meetingType) throws RemoteException;

    /**
     * Dismisses (deletes) a meeting.
     */
    String dismissMeeting(String meetingType, String meetingNo) throws RemoteException;

    /**
     * Removes a member from a meeting.
     */
    String deleteMember(String meetingType, String meetingNo, String member, boolean alert) throws RemoteException;

    /**
     * Creates an intercom meeting with the members.
     */
    String createInterphoneMeeting(String[] members, int toneMode) throws RemoteException;

    /**
     * Takes (true) or releases the intercom mic.
     */
    String controlInterphoneMic(boolean takeMic, String meetingNo) throws RemoteException;

    /**
     * Publishes (true) or cancels the own video in a video meeting.
     */
    String setSelfVideoFrame(boolean publish, String meetingNo) throws RemoteException;

    /**
     * Requests a member's video.
     */
    int requestMemberVideo(String meetingNo, String password, String member, String ip, int port) throws RemoteException;

    /**
     * Cancels a member's video.
     */
    int stopMemberVideo(String meetingNo, String password, String member) throws RemoteException;

    /**
     * Returns a plain int rather than a serial string, like requestMemberVideo and
     * stopMemberVideo.
     */
    int resetVideoWindow(String account) throws RemoteException;

    /**
     * Sets a member's speak and listen rights.
     */
    String setMemberSpeakListen(String member, int speakListen, String meetingNo, int meetingType, boolean isVoip) throws RemoteException;

    /**
     * Base class for the service-side implementation: subclasses supply the IMeetingService
     * methods, and this class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IMeetingService {

        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface. It
         * is a fixed string, so moving or renaming this class does not change it, and both
         * processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingService";

        public Stub() {
            // attachInterface lets queryLocalInterface return this object for DESCRIPTOR, which
            // asInterface relies on to skip the Proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static IMeetingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a local Binder that attached an interface under
            // DESCRIPTOR.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMeetingService) {
                return (IMeetingService) iin;
            }
            // A new Proxy is built on every call; it holds nothing but the binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so on the service side asBinder returns it directly.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads the arguments in the order the matching Proxy method writes them.
            // A Parcelable is preceded by an int: 0 for null, 1 when the object follows.
            switch (code) {
            // Answers the platform's descriptor query, which carries no interface token, so
            // nothing is enforced here.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerCallback: {
                // enforceInterface throws SecurityException when the token is not DESCRIPTOR,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                MeetingCallback callback = MeetingCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(callback);
                // writeNoException tells the Proxy's readException that the call completed; calls
                // without a result write nothing more.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                MeetingCallback callback = MeetingCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerMessageCallback: {
                data.enforceInterface(DESCRIPTOR);
                // The message callback is rebuilt from its binder the same way as the meeting
                // callback above.
                MeetingMessageCallback callback = MeetingMessageCallback.Stub.asInterface(data.readStrongBinder());
                this.registerMessageCallback(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_createMultiMeeting: {
                data.enforceInterface(DESCRIPTOR);
                MeetingParams params = null;
                if (0 != data.readInt()) {
                    // createFromParcel must consume exactly what writeToParcel wrote, or
                    // meetingType below is read from the wrong position.
                    params = MeetingParams.CREATOR.createFromParcel(data);
                }
                String meetingType = data.readString();
                String _result = this.createMultiMeeting(params, meetingType);
                reply.writeNoException();
                // The result string follows writeNoException, which is the order the Proxy reads
                // them in.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_joinMeeting: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                String password = data.readString();
                String meetingType = data.readString();
                // password and meetingType arrive as plain strings and are passed through
                // unchanged.
                String _result = this.joinMeeting(meetingNo, password, meetingType);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_inviteMembers: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                // createStringArray returns null when the Proxy wrote a null array.
                String[] members = data.createStringArray();
                // Any non-zero int reads as true, while the Proxy only ever writes 1 or 0.
                boolean confirm = 0 != data.readInt();
                String _result = this.inviteMembers(meetingNo, members, confirm);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_inviteMembersWithDetails: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                String[] members = data.createStringArray();
                boolean confirm = 0 != data.readInt();
                String nicknames = data.readString();
                String welcomeVoice = data.readString();
                // The three extra strings follow confirm; any of them may be null.
                String token = data.readString();
                String _result = this.inviteMembersWithDetails(meetingNo, members, confirm, nicknames, welcomeVoice, token);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_queryMembers: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                String meetingType = data.readString();
                String _result = this.queryMembers(meetingNo, meetingType);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_queryMeetings: {
                data.enforceInterface(DESCRIPTOR);
                String keywords = data.readString();
                String meetingType = data.readString();
                // keywords may be null; it is passed to queryMeetings as read.
                String _result = this.queryMeetings(keywords, meetingType);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_exitMeeting: {
                data.enforceInterface(DESCRIPTOR);
                String meetingType = data.readString();
                boolean _result = this.exitMeeting(meetingType);
                reply.writeNoException();
                // The boolean goes back as 1 or 0; the Proxy turns any non-zero value into true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_dismissMeeting: {
                data.enforceInterface(DESCRIPTOR);
                String meetingType = data.readString();
                String meetingNo = data.readString();
                String _result = this.dismissMeeting(meetingType, meetingNo);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_deleteMember: {
                data.enforceInterface(DESCRIPTOR);
                String meetingType = data.readString();
                String meetingNo = data.readString();
                String member = data.readString();
                // alert is the last argument and is decoded from an int like confirm above.
                boolean alert = 0 != data.readInt();
                String _result = this.deleteMember(meetingType, meetingNo, member, alert);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_createInterphoneMeeting: {
                data.enforceInterface(DESCRIPTOR);
                String[] members = data.createStringArray();
                // toneMode is passed through as an int without any range check here.
                int toneMode = data.readInt();
                String _result = this.createInterphoneMeeting(members, toneMode);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_controlInterphoneMic: {
                data.enforceInterface(DESCRIPTOR);
                // The flag is read before meetingNo because the Proxy writes it first in this
                // call.
                boolean takeMic = 0 != data.readInt();
                String meetingNo = data.readString();
                String _result = this.controlInterphoneMic(takeMic, meetingNo);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setSelfVideoFrame: {
                data.enforceInterface(DESCRIPTOR);
                boolean publish = 0 != data.readInt();
                String meetingNo = data.readString();
                String _result = this.setSelfVideoFrame(publish, meetingNo);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_requestMemberVideo: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                String password = data.readString();
                String member = data.readString();
                String ip = data.readString();
                // port is the only int among the five arguments and is read last.
                int port = data.readInt();
                int _result = this.requestMemberVideo(meetingNo, password, member, ip, port);
                reply.writeNoException();
                // The int result is written as returned; no serial string is involved.
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_stopMemberVideo: {
                data.enforceInterface(DESCRIPTOR);
                String meetingNo = data.readString();
                String password = data.readString();
                String member = data.readString();
                int _result = this.stopMemberVideo(meetingNo, password, member);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_resetVideoWindow: {
                data.enforceInterface(DESCRIPTOR);
                String account = data.readString();
                int _result = this.resetVideoWindow(account);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setMemberSpeakListen: {
                data.enforceInterface(DESCRIPTOR);
                String member = data.readString();
                int speakListen = data.readInt();
                String meetingNo = data.readString();
                // meetingType is an int in this call, unlike the String constant names used by the
                // other cases.
                int meetingType = data.readInt();
                boolean isVoip = 0 != data.readInt();
                String _result = this.setMemberSpeakListen(member, speakListen, meetingNo, meetingType, isVoip);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            }
            // Unknown codes go to Binder.onTransact, which handles the platform's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IMeetingService {
            /**
             * Binder of the service; asBinder returns it so the proxy can be passed on or
             * compared.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void registerCallback(MeetingCallback callback) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call: the thread waits for the service's reply.
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // readException rethrows here any exception the service wrote into the reply;
                    // otherwise it returns and the reply continues with any result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void unregisterCallback(MeetingCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void registerMessageCallback(MeetingMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerMessageCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String createMultiMeeting(MeetingParams params, String meetingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        // 1 marks that params follows; 0 alone stands for null, and the service
                        // then passes null on.
                        _data.writeInt(1);
                        // Flag 0 tells writeToParcel that the object is not being written as a
                        // return value.
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(meetingType);
                    remote.transact(TRANSACTION_createMultiMeeting, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, matching the order the Stub
                    // writes them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String joinMeeting(String meetingNo, String password, String meetingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    _data.writeString(password);
                    _data.writeString(meetingType);
                    remote.transact(TRANSACTION_joinMeeting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String inviteMembers(String meetingNo, String[] members, boolean confirm) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    // A null members array is written so that createStringArray gives null on the
                    // other side.
                    _data.writeStringArray(members);
                    _data.writeInt(confirm ? 1 : 0);
                    remote.transact(TRANSACTION_inviteMembers, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String inviteMembersWithDetails(String meetingNo, String[] members, boolean confirm, String nicknames, String welcomeVoice, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    _data.writeStringArray(members);
                    _data.writeInt(confirm ? 1 : 0);
                    _data.writeString(nicknames);
                    _data.writeString(welcomeVoice);
                    // The three extra strings are written in the same order the Stub reads them:
                    // nicknames, welcomeVoice, token.
                    _data.writeString(token);
                    remote.transact(TRANSACTION_inviteMembersWithDetails, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String queryMembers(String meetingNo, String meetingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    _data.writeString(meetingType);
                    remote.transact(TRANSACTION_queryMembers, _data, _reply, 0);
                    _reply.readException();
                    // The reply string is whatever queryMembers returned on the service side,
                    // possibly null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String queryMeetings(String keywords, String meetingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(keywords);
                    _data.writeString(meetingType);
                    remote.transact(TRANSACTION_queryMeetings, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean exitMeeting(String meetingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingType);
                    remote.transact(TRANSACTION_exitMeeting, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero reply int reads as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String dismissMeeting(String meetingType, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingType);
                    _data.writeString(meetingNo);
                    remote.transact(TRANSACTION_dismissMeeting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String deleteMember(String meetingType, String meetingNo, String member, boolean alert) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingType);
                    _data.writeString(meetingNo);
                    _data.writeString(member);
                    // alert goes last as 1 or 0, after the three strings.
                    _data.writeInt(alert ? 1 : 0);
                    remote.transact(TRANSACTION_deleteMember, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String createInterphoneMeeting(String[] members, int toneMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(members);
                    // toneMode follows the members array and is sent unchanged.
                    _data.writeInt(toneMode);
                    remote.transact(TRANSACTION_createInterphoneMeeting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String controlInterphoneMic(boolean takeMic, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // takeMic is written before meetingNo, the reverse of most calls, and the Stub
                    // reads it first too.
                    _data.writeInt(takeMic ? 1 : 0);
                    _data.writeString(meetingNo);
                    remote.transact(TRANSACTION_controlInterphoneMic, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String setSelfVideoFrame(boolean publish, String meetingNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // publish is also written before meetingNo, in the same order the Stub reads
                    // it.
                    _data.writeInt(publish ? 1 : 0);
                    _data.writeString(meetingNo);
                    remote.transact(TRANSACTION_setSelfVideoFrame, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int requestMemberVideo(String meetingNo, String password, String member, String ip, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    _data.writeString(password);
                    _data.writeString(member);
                    _data.writeString(ip);
                    // port is the only int argument and comes after the four strings.
                    _data.writeInt(port);
                    remote.transact(TRANSACTION_requestMemberVideo, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries an int here, so it is read with readInt rather than
                    // readString.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int stopMemberVideo(String meetingNo, String password, String member) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(meetingNo);
                    _data.writeString(password);
                    _data.writeString(member);
                    remote.transact(TRANSACTION_stopMemberVideo, _data, _reply, 0);
                    _reply.readException();
                    // Like requestMemberVideo, the result comes back as a plain int.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int resetVideoWindow(String account) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(account);
                    remote.transact(TRANSACTION_resetVideoWindow, _data, _reply, 0);
                    _reply.readException();
                    // The int result is returned as the service produced it.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String setMemberSpeakListen(String member, int speakListen, String meetingNo, int meetingType, boolean isVoip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(member);
                    _data.writeInt(speakListen);
                    _data.writeString(meetingNo);
                    // meetingType is sent as an int here, not as a constant name.
                    _data.writeInt(meetingType);
                    _data.writeInt(isVoip ? 1 : 0);
                    remote.transact(TRANSACTION_setMemberSpeakListen, _data, _reply, 0);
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
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order. Stub and
         * Proxy in both processes must share these numbers, so inserting a method in the middle
         * would renumber everything after it and break clients that use the old numbers.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerMessageCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_createMultiMeeting = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_joinMeeting = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_inviteMembers = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_inviteMembersWithDetails = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_queryMembers = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_queryMeetings = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_exitMeeting = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_dismissMeeting = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_deleteMember = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_createInterphoneMeeting = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_controlInterphoneMic = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setSelfVideoFrame = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_requestMemberVideo = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_stopMemberVideo = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_resetVideoWindow = (IBinder.FIRST_CALL_TRANSACTION + 17);
        /**
         * This is the highest code in use; onTransact passes any code not listed to the
         * superclass.
         */
        static final int TRANSACTION_setMemberSpeakListen = (IBinder.FIRST_CALL_TRANSACTION + 18);
    }
}
