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
     * Calls made through Proxy are one-way binder calls. The caller returns once the parcel is
     * handed to the driver, gets no result back, and never sees an exception thrown by the
     * receiving implementation. Changing a parameter list means changing the Proxy write order and
     * the onTransact read order together.
     */
    void onGroupNotice(int status, int count, String info) throws RemoteException;

    void onGroupInvalid(int status, int count) throws RemoteException;

    void onGroupUpdated(int status, int arg1, ECGroup group) throws RemoteException;

    void onGroupRemoved(int status, int arg1) throws RemoteException;

    /**
     * A null list is written as a length of -1 and arrives as null, not as an empty list. An empty
     * list arrives empty, so implementations of the list methods must handle both.
     */
    void onGroupListLoaded(int status, int arg1, List<ECGroup> groups) throws RemoteException;

    void onGroupListUpdated(int status, int arg1, List<ECGroup> groups) throws RemoteException;

    void onGroupListChanged(int status, int arg1, List<ECGroup> groups) throws RemoteException;

    void onGroupDismissed(int status, int arg1) throws RemoteException;

    void onGroupQuit(int status, int arg1) throws RemoteException;

    void onGroupJoined(int status, int arg1) throws RemoteException;

    void onGroupKicked(int status, int arg1) throws RemoteException;

    void onGroupInvited(int status, int arg1) throws RemoteException;

    void onMemberUpdated(int status, int arg1, ECGroupMember member) throws RemoteException;

    void onMemberListLoaded(int status, int arg1, List<ECGroupMember> member) throws RemoteException;

    void onMemberAdded(int status, int arg1) throws RemoteException;

    void onMemberRemoved(int status, int arg1) throws RemoteException;

    void onMemberApproved(int status, int arg1) throws RemoteException;

    void onMemberRejected(int status, int arg1) throws RemoteException;

    void onGroupAnnounced(int status, int arg1) throws RemoteException;

    void onGroupMuted(int status, int arg1) throws RemoteException;

    /**
     * Receiving side of the callback. Subclasses implement the methods, and onTransact unpacks
     * each incoming parcel and calls them. For cross-process calls they run on a binder thread,
     * not on the main thread.
     */
    public static abstract class Stub extends Binder implements GroupServiceCallback {

        /**
         * Proxy writes this token first and enforceInterface compares it, throwing
         * SecurityException on a mismatch. Its package and type name differ from this file, and it
         * must stay exactly equal to what every peer uses, so it should not be renamed to match
         * the class.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IGroupServiceCallback";

        /**
         * Transaction codes are part of the wire contract between processes. They start at 1, the
         * value of IBinder.FIRST_CALL_TRANSACTION, and must be unique and identical on both ends.
         * A new method needs a new code rather than a reused or shifted one, or an older peer will
         * dispatch to the wrong method.
         */
        static final int FUNC_ON_GROUP_NOTICE = 1;
        static final int FUNC_ON_GROUP_INVALID = 2;
        static final int FUNC_ON_GROUP_UPDATED = 3;
        static final int FUNC_ON_GROUP_REMOVED = 4;
        static final int FUNC_ON_GROUP_LIST_LOADED = 5;
        static final int FUNC_ON_GROUP_LIST_UPDATED = 6;
        static final int FUNC_ON_GROUP_LIST_CHANGED = 7;
        static final int FUNC_ON_GROUP_DISMISSED = 8;
        static final int FUNC_ON_GROUP_QUIT = 9;
        static final int FUNC_ON_GROUP_JOINED = 10;
        static final int FUNC_ON_GROUP_KICKED = 11;
        static final int FUNC_ON_GROUP_INVITED = 12;
        static final int FUNC_ON_MEMBER_UPDATED = 13;
        static final int FUNC_ON_MEMBER_LIST_LOADED = 14;
        static final int FUNC_ON_MEMBER_ADDED = 15;
        static final int FUNC_ON_MEMBER_REMOVED = 16;
        static final int FUNC_ON_MEMBER_APPROVED = 17;
        static final int FUNC_ON_MEMBER_REJECTED = 18;
        static final int FUNC_ON_GROUP_ANNOUNCED = 19;
        static final int FUNC_ON_GROUP_MUTED = 20;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, which is how
            // asInterface returns the stub itself inside the same process.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * 将IBinder转换为AIDL接口
         */
        public static GroupServiceCallback asInterface(android.os.IBinder binder){

            // A null binder yields a null interface instead of a Proxy that would fail on its
            // first call.
            if(binder == null) {
                return null;
            }

            // Within the same process the local stub is returned and its methods run directly,
            // without parceling. The one-way behaviour then does not apply: a call blocks until
            // the implementation returns, and its exceptions reach the caller.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof GroupServiceCallback) {
                return (GroupServiceCallback) iface;
            }
            // Any other binder is wrapped as it is. Whether the remote object really implements
            // this interface is only checked by enforceInterface on the receiving end.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing asBinder() to another process gives the peer
            // a reference to this object.
            return this;
        }

        /**
         * Returning true marks the code as handled. None of the handled cases write to reply,
         * which matches the one-way calls made by Proxy.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the framework's descriptor query. This case reads no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case FUNC_ON_GROUP_NOTICE:{
                    // Reads must follow exactly the order Proxy writes: token, status, the second
                    // int, then any payload. Reading in another order shifts every later field.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String info = data.readString();
                    onGroupNotice(_arg0,_arg1,info);
                    return true;
                }
                case FUNC_ON_GROUP_INVALID:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupInvalid(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_UPDATED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The leading int is a presence flag. A value of 0 means null was sent and
                    // nothing else is read. Any other value means a parceled ECGroup follows.
                    ECGroup group = null;
                    if(0 != data.readInt()) {
                        group = ECGroup.CREATOR.createFromParcel(data);
                    }
                    onGroupUpdated(_arg0,_arg1,group);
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
                    // Null when the sender passed a null list.
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onGroupListLoaded(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_GROUP_LIST_UPDATED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onGroupListUpdated(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_GROUP_LIST_CHANGED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    List<ECGroup> list = data.createTypedArrayList(ECGroup.CREATOR);
                    onGroupListChanged(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_GROUP_DISMISSED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupDismissed(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_QUIT:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupQuit(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_JOINED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupJoined(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_KICKED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupKicked(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_INVITED:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupInvited(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_MEMBER_UPDATED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Same presence-flag layout as the ECGroup case: the flag is read before an
                    // ECGroupMember is created.
                    ECGroupMember member = null;
                    if(0 != data.readInt()) {
                        member = ECGroupMember.CREATOR.createFromParcel(data);
                    }
                    onMemberUpdated(_arg0,_arg1,member);
                    return true;
                }
                case FUNC_ON_MEMBER_LIST_LOADED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    List<ECGroupMember> list = data.createTypedArrayList(ECGroupMember.CREATOR);
                    onMemberListLoaded(_arg0,_arg1,list);
                    return true;
                }
                case FUNC_ON_MEMBER_ADDED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onMemberAdded(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_MEMBER_REMOVED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onMemberRemoved(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_MEMBER_APPROVED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onMemberApproved(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_MEMBER_REJECTED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onMemberRejected(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_ANNOUNCED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupAnnounced(_arg0,_arg1);
                    return true;
                }
                case FUNC_ON_GROUP_MUTED: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onGroupMuted(_arg0,_arg1);
                    return true;
                }
                // Other codes go to Binder, which handles framework codes such as ping and dump
                // and returns false for the rest.
                default:
                    break;
            }

            return super.onTransact(code, data, reply, flags);
        }

        /**
         * IPC通讯代理类
         */
        private static final class Proxy implements	GroupServiceCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, not the proxy, so two proxies for the same remote
                // object compare equal through asBinder().
                return this.remote;
            }

            @Override
            public final void onGroupNotice(int status, int count, String info) throws RemoteException {
                // The parcel comes from a shared pool. Recycling it in finally returns it even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(count);
                    _data.writeString(info);
                    // A null reply with FLAG_ONEWAY means transact does not wait for the receiver.
                    // A RemoteException can still be thrown here, for example when the remote
                    // process has died.
                    remote.transact(FUNC_ON_GROUP_NOTICE, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupInvalid(int status, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(count);
                    remote.transact(FUNC_ON_GROUP_INVALID, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupUpdated(int status, int arg1, ECGroup group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);

                    // Writes the presence flag, 1 or 0, before the object. This must mirror the
                    // readInt check in the FUNC_ON_GROUP_UPDATED case of onTransact.
                    if(null != group) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(FUNC_ON_GROUP_UPDATED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupRemoved(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_REMOVED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupListLoaded(int status, int arg1, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    // A null groups list is written as -1 and arrives as null.
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_GROUP_LIST_LOADED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupListUpdated(int status, int arg1, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_GROUP_LIST_UPDATED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupListChanged(int status, int arg1, List<ECGroup> groups) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    _data.writeTypedList(groups);
                    remote.transact(FUNC_ON_GROUP_LIST_CHANGED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupDismissed(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_DISMISSED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupQuit(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_QUIT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupJoined(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_JOINED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupKicked(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_KICKED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupInvited(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_INVITED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberUpdated(int status, int arg1, ECGroupMember member) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);

                    // Same presence-flag layout as onGroupUpdated. onTransact reads the flag
                    // before creating an ECGroupMember.
                    if(null != member) {
                        _data.writeInt(1);
                        member.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(FUNC_ON_MEMBER_UPDATED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberListLoaded(int status, int arg1, List<ECGroupMember> member) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    _data.writeTypedList(member);
                    remote.transact(FUNC_ON_MEMBER_LIST_LOADED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberAdded(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_MEMBER_ADDED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberRemoved(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_MEMBER_REMOVED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberApproved(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_MEMBER_APPROVED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMemberRejected(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_MEMBER_REJECTED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupAnnounced(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_ANNOUNCED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onGroupMuted(int status, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(arg1);
                    remote.transact(FUNC_ON_GROUP_MUTED, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }

    }
	
}
