/*
 * Declares the reverse channel of the call service, through which the service drives video capture
 * in the process that registered the callback. The service can start capture for a camera with a
 * list of capture devices, set the capture size, read or set the rotation, and stop capture. It
 * uses the same scheme as the service: the proxy writes a token and arguments and transacts with a
 * fixed code. The stub checks the token, reads the fields in order, calls the method and writes
 * the marker and any result. The proxy class is package-visible so the service stub can wrap a
 * callback binder received from another process.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;

import java.util.List;

/**
 * Binder callback contract. Codes are 1 startCapture, 2 setCaptureSize, 3 getRotation, 4
 * setRotation and 5 stopCapture. Both sides must keep the same codes and field order.
 */
public abstract interface ICallServiceCallback extends IInterface
{
  public abstract int getRotation() throws RemoteException;

  public abstract int setCaptureSize(int cameraId, int width, int height) throws RemoteException;

  public abstract boolean startCapture(int cameraId, long capability, String name, List<AndroidVideoCaptureDevice> devices) throws RemoteException;

  public abstract void stopCapture() throws RemoteException;

  public abstract void setRotation(int rotation) throws RemoteException;

  public static abstract class CallServiceCallbackStub extends Binder
    implements ICallServiceCallback
  {
    public CallServiceCallbackStub()
    {
      // Registering under the callback descriptor lets the service stub find this object locally
      // through queryLocalInterface.
      attachInterface(this, "com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code)
      {
      case 1:
      {
        // Throws SecurityException if the caller's token names another interface.
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        int cameraId = data.readInt();
        long capability = data.readLong();
        String name = data.readString();
        // Read in the order the proxy writes: cameraId, capability, name, list. A list written as null arrives
        // as null.
        List<AndroidVideoCaptureDevice> devices = data.createTypedArrayList(AndroidVideoCaptureDevice.CREATOR);
        boolean handled = startCapture(cameraId, capability, name, devices);
        reply.writeNoException();
        // A boolean has no own field here, so it is sent as 1 or 0, and the proxy treats any
        // nonzero value as true.
        reply.writeInt(handled ? 1 : 0);
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        int cameraId = data.readInt();
        int width = data.readInt();
        int height = data.readInt();
        // setCaptureSize's int result comes back as given; it is not interpreted here.
        int result = setCaptureSize(cameraId, width, height);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        // No arguments: the rotation is computed here and only returned in the reply.
        int rotation = getRotation();
        reply.writeNoException();
        reply.writeInt(rotation);
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        // The rotation is handed over unchanged; no range is checked on either side.
        int rotation = data.readInt();
        setRotation(rotation);
        reply.writeNoException();
        return true;
      }
      case 5:
        // stopCapture carries no data either way. The reply holds only the marker, so a remote
        // exception still reaches the caller.
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        stopCapture();
        reply.writeNoException();
        return true;
      case INTERFACE_TRANSACTION:
        // Answers descriptor queries with the string the token checks use.
        reply.writeString("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
        return true;
      default:
        // Codes outside one to five fall through to Binder.onTransact.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Built by the service stub when it unwraps a callback binder from another process.
     */
    static final class CallServiceCallbackProxy
      implements ICallServiceCallback
    {
      /**
       * The binder that every callback transaction goes through, also returned by asBinder.
       */
      private IBinder remote;

      CallServiceCallbackProxy(IBinder remote)
      {
        this.remote = remote;
      }

      public final IBinder asBinder()
      {
        return this.remote;
      }

      public final int getRotation() throws RemoteException
      {
        int result;
        Parcel sourceParcel = Parcel.obtain();
        // Both pooled parcels are recycled in finally, also when the remote call throws.
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          // Only the interface token is sent; the rotation is read after readException, so a remote
          // exception surfaces first.
          this.remote.transact(3, sourceParcel, targetParcel, 0);
          targetParcel.readException();
          result = targetParcel.readInt();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
        return result;
      }

      public final int setCaptureSize(int cameraId, int width, int height) throws RemoteException
      {
        int result;
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          sourceParcel.writeInt(cameraId);
          sourceParcel.writeInt(width);
          sourceParcel.writeInt(height);
          this.remote.transact(2, sourceParcel, targetParcel, 0);
          targetParcel.readException();
          result = targetParcel.readInt();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
        return result;
      }

      public final boolean startCapture(int cameraId, long capability, String name, List<AndroidVideoCaptureDevice> devices) throws RemoteException
      {
        boolean result;
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          sourceParcel.writeInt(cameraId);
          sourceParcel.writeLong(capability);
          sourceParcel.writeString(name);
          // Across processes, each device is flattened with its writeToParcel and rebuilt through
          // AndroidVideoCaptureDevice.CREATOR, so the receiver gets new objects, not the caller's
          // list.
          sourceParcel.writeTypedList(devices);
          this.remote.transact(1, sourceParcel, targetParcel, 0);
          targetParcel.readException();
          // A reply int of 1 gives true and 0 gives false.
          result = 0 != targetParcel.readInt();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
        return result;
      }

      public final void stopCapture() throws RemoteException
      {
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          // Code 5 must match the stub's case for stopCapture; a different number would run
          // another method or fall to the framework.
          this.remote.transact(5, sourceParcel, targetParcel, 0);
          targetParcel.readException();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
      }

      public final void setRotation(int rotation) throws RemoteException
      {
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          sourceParcel.writeInt(rotation);
          // The rotation is written only after the token, in the order the stub reads it for code
          // 4.
          this.remote.transact(4, sourceParcel, targetParcel, 0);
          targetParcel.readException();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
      }
    }
  }
}
