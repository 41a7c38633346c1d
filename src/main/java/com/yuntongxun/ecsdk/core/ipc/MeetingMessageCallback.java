/*
 * Carries meeting events across processes over Android Binder: a video ratio change, a notice that
 * comes with a meeting type, and a permission string. asInterface gives a Proxy for a binder in
 * another process. Each Proxy call writes the token and its arguments, then blocks until the
 * receiving Stub has run the method and written a no-exception marker. Both sides must use the
 * same DESCRIPTOR and codes.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.NoticeEntry;

public interface MeetingMessageCallback extends IInterface{

    /**
     * ratio may be null. It is sent behind a 1 or 0 presence flag and handed to the implementation
     * as null when the flag is 0.
     */
    void onVideoRatioChanged(com.yuntongxun.ecsdk.VideoRatio ratio) throws RemoteException;

    void onNoticeReceived(String meetingType, NoticeEntry notice) throws RemoteException;

    void onPermission(String permission) throws RemoteException;


    public static abstract class Stub extends Binder implements MeetingMessageCallback {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingMessageCallback";

        /**
         * Codes are FIRST_CALL_TRANSACTION, which is 1, and then 2 and 3, each derived from the
         * first. Changing the first constant or the offsets shifts every code, and both processes
         * must agree on them.
         */
        static final int FUNC_ON_VIDEO_RATIO_CHANGED = IBinder.FIRST_CALL_TRANSACTION;

        static final int FUNC_ON_NOTICE_RECEIVED = FUNC_ON_VIDEO_RATIO_CHANGED + 1;

        static final int FUNC_ON_PERMISSION = FUNC_ON_VIDEO_RATIO_CHANGED + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static MeetingMessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MeetingMessageCallback) {
                return (MeetingMessageCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case FUNC_ON_VIDEO_RATIO_CHANGED:{
                    data.enforceInterface(DESCRIPTOR);
                    com.yuntongxun.ecsdk.VideoRatio ratio = null;
                    if(0 != data.readInt()) {
                        ratio = com.yuntongxun.ecsdk.VideoRatio.CREATOR.createFromParcel(data);
                    }
                    onVideoRatioChanged(ratio);
                    // Written only after the callback has returned normally. The blocked Proxy
                    // then reads this marker and returns without throwing.
                    reply.writeNoException();
                    return true;
                }
                case FUNC_ON_NOTICE_RECEIVED:{
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read before the flag because the Proxy writes meetingType
                    // first. Reversing the order would read string bytes as the flag.
                    String meetingType = data.readString();
                    NoticeEntry notice = null;
                    if(0!= data.readInt()) {
                        notice = NoticeEntry.CREATOR.createFromParcel(data);
                    }
                    onNoticeReceived(meetingType, notice);
                    reply.writeNoException();
                    return true;
                }
                case FUNC_ON_PERMISSION:{
                    data.enforceInterface(DESCRIPTOR);
                    String permission = data.readString();
                    onPermission(permission);
                    reply.writeNoException();
                    return true;
                }

                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements MeetingMessageCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onVideoRatioChanged(com.yuntongxun.ecsdk.VideoRatio ratio) throws RemoteException {

                Parcel _data = Parcel.obtain();
                // A reply Parcel is required because these calls are synchronous and the receiver
                // writes its outcome into it.
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if(null != ratio) {
                        _data.writeInt(1);
                        ratio.writeToParcel(_data,0);
                    }else{
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call: the calling thread waits until
                    // onTransact in the other process has finished onVideoRatioChanged.
                    this.remote.transact(FUNC_ON_VIDEO_RATIO_CHANGED, _data, _reply, 0);
                    // Throws if the reply carries an exception, and otherwise returns once the
                    // no-exception marker has been read.
                    _reply.readException();

                }finally {
                    // Both pooled Parcels are recycled whether or not transact or readException
                    // threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onNoticeReceived(String meetingType, NoticeEntry entry) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(meetingType);

                    if(null != entry) {
                        _data.writeInt(1);
                        entry.writeToParcel(_data, 0);
                    }else {
                        _data.writeInt(0);
                    }
                    // The meetingType string goes out first and the notice flag second, which is
                    // the order that the FUNC_ON_NOTICE_RECEIVED case reads them.
                    this.remote.transact(FUNC_ON_NOTICE_RECEIVED, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onPermission(String permission) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(permission);

                    // This call also blocks until the remote onPermission has returned, so a slow
                    // implementation stalls the caller.
                    this.remote.transact(FUNC_ON_PERMISSION, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
