/*
 * Defines a Binder interface for group operations and implements both ends of its cross-process
 * protocol. Stub.asInterface hands a caller either the service object itself, when it lives in the
 * same process, or a Proxy that packs each call's arguments into a Parcel, sends it under a
 * numbered code and reads back a String. On the receiving side, Stub.onTransact switches on that
 * code, unpacks the arguments in the same order, calls the subclass's implementation and writes
 * the reply. Proxy write order, Stub read order and the codes 1 to 21 must stay in lockstep.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

/**
 * Group operations callable across processes. Nineteen of the methods return the service's answer
 * as a String, and the last two attach or detach a GroupServiceCallback. Every method declares
 * RemoteException because a call may cross a process boundary and fail in transit.
 */
public interface GroupService extends IInterface {
    /**
     * Server-side base class. A concrete service subclasses it, implements the interface methods
     * and hands the object out as an IBinder. The Binder framework then routes each incoming
     * transaction to onTransact, which decodes it and calls those implementations.
     */
    static abstract class Stub extends Binder implements GroupService{
        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface return it
            // when the binder is used inside the same process. That is what lets asInterface skip
            // the Proxy and turn calls into plain method calls.
            this.attachInterface(this, "com.yuntongxun.ecsdk.core.service.IGroupService");
        }

        /**
         * Converts a raw IBinder into a GroupService. A null binder yields null. A binder whose
         * local interface is a GroupService is returned as is. Any other binder is wrapped in a
         * new Proxy, so each call here on a remote binder creates a fresh wrapper around the same
         * binder.
         */
        public static GroupService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
            // The instanceof check keeps a local object registered under the same descriptor, but
            // not implementing this interface, from being cast and returned.
            if ((iin != null) && (iin instanceof GroupService)) {
                return (GroupService) iin;
            } else {
                return new GroupService.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself rather than any wrapped object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Reads the token that writeInterfaceToken put first and throws a
                    // SecurityException if it names another interface. A Parcel built for a
                    // different binder is therefore rejected before any argument is read.
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    ECGroup group;
                    // The leading int says whether a group follows. A value of 0 means the caller
                    // passed null and nothing more was written for this argument, so
                    // createFromParcel must not be called.
                    if (0 != data.readInt()) {
                        group = (ECGroup) ECGroup.CREATOR.createFromParcel(data);
                    } else {
                        group = null;
                    }
                    String result = this.createGroup(group);
                    // The header has to come before the result because the Proxy's readException
                    // consumes it before readString. Writing the string first would shift every
                    // later read on the client side.
                    reply.writeNoException();
                    reply.writeString(result);
                    // the group is written back so the caller sees the service's changes
                    if (group != null) {
                        // This second presence flag is what the Proxy checks before calling
                        // readFromParcel on the caller's object.
                        reply.writeInt(1);
                        // The flag 1 passed here is Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                        // which marks the object as being returned rather than sent. The Proxy
                        // writes the same group with flag 0.
                        group.writeToParcel(reply, 1);
                    } else {
                        // A null input is reported with 0, so the Proxy leaves the caller's
                        // reference alone.
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    ECGroup group;
                    if (0 != data.readInt()) {
                        group = (ECGroup) ECGroup.CREATOR.createFromParcel(data);
                    } else {
                        group = null;
                    }
                    // Unlike case 1, nothing is written back for the group here, so any change the
                    // implementation makes to this copy stays in the service process.
                    String result = this.modifyGroup(group);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Parcel keeps null strings distinct, so a null passed to the Proxy arrives
                    // here as null.
                    String result = this.queryGroupDetail(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    ECGroupMatch match;
                    // Same presence-flag scheme as the group cases: 0 means null and no object
                    // data follows.
                    if (0 != data.readInt()) {
                        match = (ECGroupMatch) ECGroupMatch.CREATOR.createFromParcel(data);
                    } else {
                        match = null;
                    }
                    String result = this.searchGroups(match);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    String result = this.dismissGroup(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Java evaluates arguments left to right, so the two readString calls take the
                    // strings in the order the Proxy wrote them. Every multi-argument case below
                    // relies on this.
                    String result = this.joinGroup(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The string array sits between the second and fourth strings.
                    // createStringArray reads the length the Proxy's writeStringArray stored,
                    // returning null for a null array. That keeps the read position correct for
                    // the last string.
                    String result = this.inviteMembers(data.readString(), data.readString(), data.createStringArray(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    String result = this.deleteGroupMembers(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    String result = this.quitGroup(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    ECGroupMember member;
                    // A null member arrives as flag 0 and reaches modifyMember as null.
                    if (0 != data.readInt()) {
                        member = (ECGroupMember) ECGroupMember.CREATOR.createFromParcel(data);
                    } else {
                        member = null;
                    }
                    String result = this.modifyMember(member);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    String result = this.queryMemberCard(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The order is string, string, int, matching the Proxy's queryGroupMembers.
                    // Reading the int earlier would misinterpret string data as the count.
                    String result = this.queryGroupMembers(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Same string, string, int layout as case 12, under a separate code.
                    String result = this.queryOwnGroups(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Three strings are passed through positionally; what each means is defined by
                    // the interface declaration of setMemberSpeakStatus.
                    String result = this.setMemberSpeakStatus(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The positions pass straight through. The declaration orders them group id,
                    // member, ack type.
                    String result = this.ackJoinRequest(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The layout is the same as case 15, but the declaration orders the parameters
                    // group id, ack type, inviter. Swapping the codes of these two cases would
                    // silently mix those meanings.
                    String result = this.ackInviteRequest(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    ECGroupOption option;
                    // A null option arrives as flag 0 and is passed on as null.
                    if (0 != data.readInt()) {
                        option = (ECGroupOption) ECGroupOption.CREATOR.createFromParcel(data);
                    } else {
                        option = null;
                    }
                    String result = this.setGroupOption(option);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    String result = this.setGroupMemberRole(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The boolean travels as an int, and any nonzero value becomes true. Example:
                    // the Proxy sends true as 1, and 0 != 1 yields true here.
                    String result = this.setGroupAnonymity(data.readString(), 0 != data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 20:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // The callback arrives as a binder and is wrapped by
                    // GroupServiceCallback.Stub.asInterface. Because the Proxy sends a null binder
                    // for a null callback, the binder read here can be null.
                    this.registerListener(GroupServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Even a void method writes the header, because the Proxy always calls
                    // readException on the reply.
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Mirrors case 20 under code 21: the callback binder is read and wrapped the
                    // same way before being handed to unregisterListener.
                    this.unregisterListener(GroupServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // The framework's descriptor query carries no interface token, so it is answered
                // without enforceInterface.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.yuntongxun.ecsdk.core.service.IGroupService");
                    return true;
                default:
                    // Binder.onTransact handles the remaining framework transactions and returns
                    // false for codes it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that forwards every call over the wrapped binder. It holds no
         * state besides that binder. Each call obtains its own pair of Parcels, so concurrent
         * calls share no buffers.
         */
        private static final class Proxy implements GroupService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returning the wrapped binder means that passing this proxy elsewhere passes on
                // the original remote object, not the wrapper.
                return this.remote;
            }

            @Override
            public final String createGroup(ECGroup group) throws RemoteException {
                // Parcels come from a shared pool. The finally block below returns both, even when
                // transact or readException throws.
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    if (group != null) {
                        obj.writeInt(1);
                        // The group is written with flag 0 as an ordinary argument. The Stub uses
                        // flag 1 when it sends the group back.
                        group.writeToParcel(obj, 0);
                    } else {
                        obj.writeInt(0);
                    }

                    // Flags of 0 make this a synchronous call: transact blocks until onTransact on
                    // the other side has filled the reply.
                    this.remote.transact(1, obj, reply, 0);
                    // Rethrows any exception the service side recorded in the reply header before
                    // anything else is read, so result is only read after a successful call.
                    reply.readException();
                    result = reply.readString();
                    // The Stub echoes 1 only for a non-null input, so group is non-null whenever
                    // this branch runs. readFromParcel then overwrites the caller's own object in
                    // place with the service's copy.
                    if (0 != reply.readInt()) {
                        group.readFromParcel(reply);
                    }
                } finally {
                    // After recycling, neither Parcel may be touched, which is why the result is
                    // copied into a local first.
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String modifyGroup(ECGroup group) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    if (group != null) {
                        obj.writeInt(1);
                        group.writeToParcel(obj, 0);
                    } else {
                        obj.writeInt(0);
                    }

                    // Code 2 must match the Stub's modifyGroup case. Unlike createGroup, no group
                    // data is read back.
                    this.remote.transact(2, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String queryGroupDetail(String first) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    // Code 3 carries just the token and one string.
                    this.remote.transact(3, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String searchGroups(ECGroupMatch match) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    if (match != null) {
                        obj.writeInt(1);
                        match.writeToParcel(obj, 0);
                    } else {
                        obj.writeInt(0);
                    }

                    // Code 4 selects the Stub case that rebuilds the match from
                    // ECGroupMatch.CREATOR.
                    this.remote.transact(4, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String dismissGroup(String first) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    // Same layout as queryGroupDetail but code 5, so only the code tells the two
                    // calls apart.
                    this.remote.transact(5, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String joinGroup(String first, String second) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    // The strings are written in parameter order, and the Stub's code 6 case reads
                    // them back in that order.
                    this.remote.transact(6, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String inviteMembers(String first, String second, String[] values, String third) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    // writeStringArray stores the length first, or -1 for a null array, then each
                    // element. The Stub's createStringArray depends on that layout to find the
                    // string written after it.
                    obj.writeStringArray(values);
                    obj.writeString(third);
                    this.remote.transact(7, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String deleteGroupMembers(String first, String second) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    // Two strings under code 8. The declaration passes the members as one String,
                    // not as an array as in inviteMembers.
                    this.remote.transact(8, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String quitGroup(String first) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    // Same single-string layout as codes 3 and 5, sent under code 9.
                    this.remote.transact(9, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String modifyMember(ECGroupMember member) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    if (member != null) {
                        obj.writeInt(1);
                        member.writeToParcel(obj, 0);
                    } else {
                        obj.writeInt(0);
                    }

                    // Presence flag and member data under code 10, mirrored by the Stub's
                    // ECGroupMember case.
                    this.remote.transact(10, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String queryMemberCard(String first, String second) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    // Strings are written in parameter order. The declaration puts the member
                    // before the group id, unlike most calls here.
                    this.remote.transact(11, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String queryGroupMembers(String first, String second, int value) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    // The int goes last, after both strings. Example: a call with a page size of
                    // 20 sends token, string, string, 20.
                    obj.writeInt(value);
                    this.remote.transact(12, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String queryOwnGroups(String first, String second, int value) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    obj.writeInt(value);
                    // Same string, string, int layout as queryGroupMembers, distinguished only by
                    // code 13.
                    this.remote.transact(13, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String setMemberSpeakStatus(String first, String second, String third) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    obj.writeString(third);
                    // Three strings under code 14. The Stub reads them into setMemberSpeakStatus
                    // in this order.
                    this.remote.transact(14, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String ackJoinRequest(String first, String second, String third) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    obj.writeString(third);
                    // Code 15 routes to ackJoinRequest, even though the layout is identical to
                    // codes 14, 16 and 18.
                    this.remote.transact(15, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String ackInviteRequest(String first, String second, String third) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    obj.writeString(third);
                    // Code 16 routes to ackInviteRequest. The parameter meanings differ from
                    // ackJoinRequest even though the layout is the same.
                    this.remote.transact(16, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String setGroupOption(ECGroupOption option) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    if (option != null) {
                        obj.writeInt(1);
                        option.writeToParcel(obj, 0);
                    } else {
                        obj.writeInt(0);
                    }

                    // The option uses the same presence-flag scheme as the other Parcelable
                    // arguments, under code 17.
                    this.remote.transact(17, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String setGroupMemberRole(String first, String second, String third) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    obj.writeString(second);
                    obj.writeString(third);
                    // Three strings under code 18, read back by the Stub for setGroupMemberRole.
                    this.remote.transact(18, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final String setGroupAnonymity(String first, boolean anonymity) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    obj.writeString(first);
                    // Parcel has no boolean write here, so true is sent as 1 and false as 0. The
                    // Stub treats any nonzero value as true.
                    obj.writeInt(anonymity ? 1 : 0);
                    this.remote.transact(19, obj, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }

                return result;
            }

            @Override
            public final void registerListener(GroupServiceCallback callback) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // A null callback is sent as a null binder instead of failing here with a
                    // NullPointerException. Otherwise the callback's own binder is written, giving
                    // the service a reference to the caller's callback object.
                    obj.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // No string result follows, but the call is still synchronous, so it returns
                    // only after the service's registerListener has run.
                    this.remote.transact(20, obj, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }
            }

            @Override
            public final void unregisterListener(GroupServiceCallback callback) throws RemoteException {
                Parcel obj = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    obj.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IGroupService");
                    // Encodes the callback exactly as registerListener does, but under code 21.
                    obj.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(21, obj, reply, 0);
                    // Rethrows any exception recorded by the service side. There is no result to
                    // read after it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    obj.recycle();
                }
            }
        }
    }

    /**
     * On a remote call, a non-null group is updated in place from the service's reply after the
     * call returns.
     */
    String createGroup(ECGroup group) throws RemoteException;

    /**
     * Unlike createGroup, the passed group is not updated from the reply.
     */
    String modifyGroup(ECGroup group) throws RemoteException;

    String queryGroupDetail(String groupId) throws RemoteException;

    String searchGroups(ECGroupMatch match) throws RemoteException;

    String dismissGroup(String groupId) throws RemoteException;

    String joinGroup(String groupId, String declared) throws RemoteException;

    /**
     * The members array may be null, and it travels between the second and fourth strings.
     */
    String inviteMembers(String groupId, String declared, String[] members, String mode) throws RemoteException;

    String deleteGroupMembers(String groupId, String members) throws RemoteException;

    String quitGroup(String groupId) throws RemoteException;

    String modifyMember(ECGroupMember member) throws RemoteException;

    /**
     * The member comes before the group id here, the reverse of most methods in this interface.
     */
    String queryMemberCard(String member, String groupId) throws RemoteException;

    /**
     * The int is sent after both strings. Implementations receive it unchanged.
     */
    String queryGroupMembers(String groupId, String startMember, int pageSize) throws RemoteException;

    String queryOwnGroups(String startGroup, String target, int pageSize) throws RemoteException;

    String setMemberSpeakStatus(String groupId, String member, String status) throws RemoteException;

    /**
     * Parameter order is group id, member, ack type.
     */
    String ackJoinRequest(String groupId, String member, String ackType) throws RemoteException;

    /**
     * Parameter order is group id, ack type, inviter, which differs from ackJoinRequest even
     * though both take three strings.
     */
    String ackInviteRequest(String groupId, String ackType, String inviter) throws RemoteException;

    String setGroupOption(ECGroupOption option) throws RemoteException;

    String setGroupMemberRole(String groupId, String member, String role) throws RemoteException;

    /**
     * The boolean is sent as an int, and the receiving side treats any nonzero value as true.
     */
    String setGroupAnonymity(String groupId, boolean anonymity) throws RemoteException;

    /**
     * Remotely, the callback's binder is sent; a null callback is sent as a null binder.
     */
    void registerListener(GroupServiceCallback callback) throws RemoteException;

    /**
     * Encoded the same way as registerListener, under a separate code.
     */
    void unregisterListener(GroupServiceCallback callback) throws RemoteException;
}
