/*
 * Carries the results of group operations from the process that performs them back to the process
 * that requested them, over Android Binder. A caller gets a GroupServiceCallback from asInterface:
 * in the same process this is the Stub object itself, otherwise it is a Proxy. Each Proxy method
 * packs the serial number, the state and any group or member payload into a Parcel and sends it
 * one-way under a numbered code. In the other process, Stub.onTransact unpacks the Parcel in the
 * same order and calls the matching method that a Stub subclass implements. The DESCRIPTOR and the
 * codes must be the same in both processes.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * 群组功能回调发起方ipc接口
 */
public interface GroupServiceCallback extends IInterface  {

    /**
     * Every callback begins with serialNumber and state as two plain ints, which the Proxy passes
     * through unchanged. Because the Proxy sends each call with FLAG_ONEWAY, anything an
     * implementation throws while handling a remote call never reaches the sender.
     */
    void onCreateGroupResult(int serialNumber, int state, String groupId) throws RemoteException;

    void onModifyGroupResult(int serialNumber, int state) throws RemoteException;

    /**
     * group may be null. A presence flag of 0 on the wire is handed to the implementation as null.
     */
    void onQueryGroupDetailResult(int serialNumber, int state, ECGroup group) throws RemoteException;

    void onGroupRemoved(int serialNumber, int state) throws RemoteException;

    /**
     * groups may be null or empty, and the receiver sees the same thing. writeTypedList writes a
     * count of -1 for null, which createTypedArrayList turns back into null, while an empty list
     * becomes an empty ArrayList.
     */
    void onGroupListLoaded(int serialNumber, int state, List<ECGroup> groups) throws RemoteException;

    void onGroupListUpdated(int serialNumber, int state, List<ECGroup> groups) throws RemoteException;

    void onSearchGroupsResult(int serialNumber, int state, List<ECGroup> groups) throws RemoteException;

    void onJoinGroupResult(int serialNumber, int state) throws RemoteException;

    void onInviteMembersResult(int serialNumber, int state) throws RemoteException;

    void onDeleteGroupMembersResult(int serialNumber, int state) throws RemoteException;

    void onQuitGroupResult(int serialNumber, int state) throws RemoteException;

    void onModifyMemberResult(int serialNumber, int state) throws RemoteException;

    /**
     * member may be null, and it travels with the same presence-flag layout as the group in
     * onQueryGroupDetailResult.
     */
    void onQueryMemberCardResult(int serialNumber, int state, ECGroupMember member) throws RemoteException;

    void onMemberListLoaded(int serialNumber, int state, List<ECGroupMember> members) throws RemoteException;

    void onSetMemberSpeakStatusResult(int serialNumber, int state) throws RemoteException;

    void onAckJoinRequestResult(int serialNumber, int state) throws RemoteException;

    void onAckInviteRequestResult(int serialNumber, int state) throws RemoteException;

    void onSetGroupOptionResult(int serialNumber, int state) throws RemoteException;

    void onSetGroupAnonymityResult(int serialNumber, int state) throws RemoteException;

    void onSetGroupMemberRoleResult(int serialNumber, int state) throws RemoteException;

    /**
     * Receiving side, which a concrete callback extends and implements all twenty methods on. For
     * a call from another process, onTransact runs on a Binder thread of this process, not on the
     * thread that sent it.
     */
    public static abstract class Stub extends Binder implements GroupServiceCallback {

        /**
         * Serves three roles: the key passed to attachInterface, the token that every Proxy call
         * writes and enforceInterface checks, and the answer to INTERFACE_TRANSACTION. Because a
         * call is refused when the tokens differ, the string must be identical in the sending and
         * receiving builds.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IGroupServiceCallback";

        /**
         * Codes 1 to 20 are shared by the Proxy writes and the onTransact cases. 1 equals
         * IBinder.FIRST_CALL_TRANSACTION. Renumbering one side without the other would dispatch
         * calls to the wrong method and misread their payload.
         */
        static final int FUNC_ON_CREATE_GROUP_RESULT = 1;
        static final int FUNC_ON_MODIFY_GROUP_RESULT = 2;
        static final int FUNC_ON_QUERY_GROUP_DETAIL_RESULT = 3;
        static final int FUNC_ON_GROUP_REMOVED = 4;
        static final int FUNC_ON_GROUP_LIST_LOADED = 5;
        static final int FUNC_ON_GROUP_LIST_UPDATED = 6;
        static final int FUNC_ON_SEARCH_GROUPS_RESULT = 7;
        static final int FUNC_ON_JOIN_GROUP_RESULT = 8;
        static final int FUNC_ON_INVITE_MEMBERS_RESULT = 9;
        static final int FUNC_ON_DELETE_GROUP_MEMBERS_RESULT = 10;
        static final int FUNC_ON_QUIT_GROUP_RESULT = 11;
        static final int FUNC_ON_MODIFY_MEMBER_RESULT = 12;
        static final int FUNC_ON_QUERY_MEMBER_CARD_RESULT = 13;
        static final int FUNC_ON_MEMBER_LIST_LOADED = 14;
        static final int FUNC_ON_SET_MEMBER_SPEAK_STATUS_RESULT = 15;
        static final int FUNC_ON_ACK_JOIN_REQUEST_RESULT = 16;
        static final int FUNC_ON_ACK_INVITE_REQUEST_RESULT = 17;
        static final int FUNC_ON_SET_GROUP_OPTION_RESULT = 18;
        static final int FUNC_ON_SET_GROUP_ANONYMITY_RESULT = 19;
        static final int FUNC_ON_SET_GROUP_MEMBER_ROLE_RESULT = 20;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it and asInterface can skip the Proxy.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * 将IBinder转换为AIDL接口
         */
        public static GroupServiceCallback asInterface(android.os.IBinder binder){

            if(binder == null) {
                return null;
            }

            // Returns non-null only when the binder lives in this process and was attached under
            // the same descriptor. In that case the calls go straight to the object on the
            // caller's thread, without any parceling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof GroupServiceCallback) {
                return (GroupServiceCallback) iface;
            }
            // The binder belongs to another process, so it is wrapped in a fresh Proxy that
            // forwards every call as a one-way transaction.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Lets a remote caller ask for the interface name, for example through
                    // IBinder.getInterfaceDescriptor. This is the only case here that writes to
                    // reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case FUNC_ON_CREATE_GROUP_RESULT:{
                    // Reads must follow exactly the order Proxy writes: token, serial number, state,
                    // then any payload. Reading in another order shifts every later field.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String groupId = data.readString();
                    // Returning true marks the code as handled. Nothing is written to reply,
                    // because the Proxy sends with a null reply Parcel and FLAG_ONEWAY.
                    onCreateGroupResult(_arg0,_arg1,groupId);
                    return true;
                }
                case FUNC_ON_MODIFY_GROUP_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onModifyGroupResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_QUERY_GROUP_DETAIL_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    ECGroup group = null;
                    // A 0 flag means the sender had a null group and no ECGroup bytes follow, so
                    // createFromParcel must not run. A 1 flag means the object's own fields come
                    // next.
                    if(0 != data.readInt()) {
                        group = ECGroup.CREATOR.createFromParcel(data);
                    }
                    onQueryGroupDetailResult(_arg0,_arg1,group);
                    return true;
                }
                case FUNC_ON_GROUP_REMOVED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupRemoved(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_LIST_LOADED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Reads the count that writeTypedList wrote, then that many ECGroup entries.
                    // For example, a count of 2 builds a two-item ArrayList, and a count of -1
                    // yields null.
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onGroupListLoaded(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_GROUP_LIST_UPDATED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The wire layout is the same as for FUNC_ON_GROUP_LIST_LOADED. Only the code
                    // tells the two apart, so each list callback depends on its own case.
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onGroupListUpdated(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_SEARCH_GROUPS_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onSearchGroupsResult(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_JOIN_GROUP_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onJoinGroupResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_INVITE_MEMBERS_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onInviteMembersResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_DELETE_GROUP_MEMBERS_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onDeleteGroupMembersResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_QUIT_GROUP_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onQuitGroupResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_MODIFY_MEMBER_RESULT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onModifyMemberResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_QUERY_MEMBER_CARD_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    ECGroupMember member = null;
                    // Mirrors the flag that onQueryMemberCardResult writes: 0 means null with no
                    // member bytes, and 1 means an ECGroupMember follows.
                    if(0 != data.readInt()) {
                        member = ECGroupMember.CREATOR.createFromParcel(data);
                    }
                    onQueryMemberCardResult(_arg0,_arg1,member);
                    return true;
                }
                case FUNC_ON_MEMBER_LIST_LOADED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Member lists use the same count-then-entries encoding as the group lists,
                    // decoded with ECGroupMember.CREATOR.
                    List<ECGroupMember> list = data.createTypedArrayList(ECGroupMember.CREATOR);
                    onMemberListLoaded(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_SET_MEMBER_SPEAK_STATUS_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onSetMemberSpeakStatusResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_ACK_JOIN_REQUEST_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onAckJoinRequestResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_ACK_INVITE_REQUEST_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onAckInviteRequestResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_SET_GROUP_OPTION_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onSetGroupOptionResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_SET_GROUP_ANONYMITY_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onSetGroupAnonymityResult(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_SET_GROUP_MEMBER_ROLE_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // All thirteen two-int callbacks read exactly serialNumber and then state. A
                    // sender that appended a third field would not be noticed, because leftover
                    // bytes are ignored.
                    onSetGroupMemberRoleResult(_arg0,_arg1);
                    return true;
                }
                default:
                    break;
            }

            // Codes outside the table fall through to Binder's default handling, which returns
            // false for codes it does not handle.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * IPC通讯代理类
         */
        private static final class Proxy implements	GroupServiceCallback {

            /**
             * The other process's binder, stored once by the constructor. Every method sends its
             * transaction through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public final IBinder asBinder() {
                // Returns the underlying remote binder rather than the Proxy, so passing this
                // callback on through IPC forwards the original binder.
                return this.remote;
            }

            @Override
            public final void onCreateGroupResult(int serialNumber, int state, String groupId) throws RemoteException {
                // Takes a Parcel from the platform pool. The finally block returns it even when
                // transact throws RemoteException, and the Parcel must not be touched after
                // recycle.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come first, because enforceInterface on the receiving side
                    // checks it before any field is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    _data.writeString(groupId);
                    // FLAG_ONEWAY with a null reply means transact returns once the call is
                    // queued, without waiting for the receiver to run it. One-way calls to the
                    // same binder are delivered one at a time in the order sent. The boolean
                    // result of transact is ignored.
                    remote.transact(FUNC_ON_CREATE_GROUP_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onModifyGroupResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_MODIFY_GROUP_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onQueryGroupDetailResult(int serialNumber, int state, ECGroup group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);

                    // Writes the presence flag, 1 or 0, before the object. This must mirror the
                    // readInt check in the FUNC_ON_QUERY_GROUP_DETAIL_RESULT case of onTransact.
                    if(null != group) {
                        _data.writeInt(1);
                        // Flag 0 passes no special write options. The receiving case rebuilds the
                        // object with ECGroup.CREATOR in the same field order.
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(FUNC_ON_QUERY_GROUP_DETAIL_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupRemoved(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_GROUP_REMOVED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupListLoaded(int serialNumber, int state, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // For a list of three groups this writes the count 3 and then each group in
                    // turn. A null list writes -1 and nothing else.
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_GROUP_LIST_LOADED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupListUpdated(int serialNumber, int state, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_GROUP_LIST_UPDATED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onSearchGroupsResult(int serialNumber, int state, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // Search results travel in the same list form as loaded and updated lists, so
                    // a search that finds nothing arrives as an empty list when the sender passes
                    // one.
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_SEARCH_GROUPS_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onJoinGroupResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // Like every two-int callback, this writes only the token, serialNumber and
                    // state, which matches the two readInt calls in its onTransact case.
                    remote.transact(FUNC_ON_JOIN_GROUP_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onInviteMembersResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_INVITE_MEMBERS_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onDeleteGroupMembersResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_DELETE_GROUP_MEMBERS_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onQuitGroupResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_QUIT_GROUP_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onModifyMemberResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_MODIFY_MEMBER_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onQueryMemberCardResult(int serialNumber, int state, ECGroupMember member) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);

                    // Same presence-flag layout as onQueryGroupDetailResult. onTransact reads the flag
                    // before creating an ECGroupMember.
                    if(null != member) {
                        _data.writeInt(1);
                        // The ECGroupMember fields follow the 1 flag directly, and its CREATOR on
                        // the receiving side reads them back in the same order.
                        member.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(FUNC_ON_QUERY_MEMBER_CARD_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberListLoaded(int serialNumber, int state, List<ECGroupMember> members) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // writeTypedList writes the member count before the entries, which is what
                    // createTypedArrayList with ECGroupMember.CREATOR expects.
                    _data.writeTypedList(members);
                    remote.transact(FUNC_ON_MEMBER_LIST_LOADED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onSetMemberSpeakStatusResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_SET_MEMBER_SPEAK_STATUS_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onAckJoinRequestResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_ACK_JOIN_REQUEST_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onAckInviteRequestResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // The code value 17 is what routes this to onAckInviteRequestResult. The
                    // payload cannot be told apart from onAckJoinRequestResult, which is code 16.
                    remote.transact(FUNC_ON_ACK_INVITE_REQUEST_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onSetGroupOptionResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_SET_GROUP_OPTION_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onSetGroupAnonymityResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    remote.transact(FUNC_ON_SET_GROUP_ANONYMITY_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onSetGroupMemberRoleResult(int serialNumber, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serialNumber);
                    _data.writeInt(state);
                    // As with every Proxy method, a RemoteException from transact propagates to
                    // the caller after the Parcel has been recycled.
                    remote.transact(FUNC_ON_SET_GROUP_MEMBER_ROLE_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }

    }
	
}
