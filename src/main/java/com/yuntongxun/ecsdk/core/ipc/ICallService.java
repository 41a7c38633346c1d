/*
 * Declares a four-method Binder service and hand-writes its stub and proxy. The proxy writes the
 * interface token and the arguments into a pooled Parcel and transacts with the method's code. It
 * then reads the exception marker and, for checkCall, the int result. The stub's onTransact checks
 * the token, reads the arguments back in the same order, calls the abstract method, and writes the
 * marker and the result. registerCallback sends an ICallServiceCallback binder, which the
 * receiving side turns back into a local object or a proxy, so the service can later call the
 * registrant.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract. Codes are 1 pushFrame, 2 checkCall, 3 releaseCall and 4 registerCallback. Stub
 * and proxy must agree on codes, descriptor string and field order, or calls decode wrong data.
 */
public abstract interface ICallService extends IInterface
{
  public abstract int checkCall(long callId, int video, int voice) throws RemoteException;

  public abstract void pushFrame(byte[] frame, int len, long timestamp) throws RemoteException;

  public abstract void registerCallback(ICallServiceCallback callback) throws RemoteException;

  public abstract void releaseCall(long callId) throws RemoteException;

  public static abstract class CallServiceStub extends Binder
    implements ICallService
  {
    public CallServiceStub()
    {
      // Registering under the descriptor lets queryLocalInterface return this object to callers in
      // the same process.
      attachInterface(this, "com.yuntongxun.ecsdk.core.service.ICallService");
    }

    public static ICallService asInterface(IBinder iBinder)
    {
      if (iBinder == null)
        return null;
      IInterface localInterface = iBinder.queryLocalInterface("com.yuntongxun.ecsdk.core.service.ICallService");
      // In the same process this returns the stub itself, so calls run as plain Java calls with no
      // parcels. A binder from another process yields null here and is wrapped in a proxy.
      if ((localInterface != null) && ((localInterface instanceof ICallService)))
        return (ICallService)localInterface;
      return new CallServiceProxy(iBinder);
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
        // enforceInterface reads the token the proxy wrote and throws SecurityException if it
        // names a different interface.
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallService");
        // Fields are read in exactly the order pushFrame writes them: array, length, timestamp.
        byte[] frame = data.createByteArray();
        int len = data.readInt();
        long timestamp = data.readLong();
        pushFrame(frame, len, timestamp);
        // The marker must be written before any result, because the proxy calls readException
        // before reading the result.
        reply.writeNoException();
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallService");
        long callId = data.readLong();
        // For example, checkCall(7L, 1, 0) is sent as the token, then 7L, 1 and 0. It is read here
        // as a long followed by two ints; swapping any read would mix up the values.
        int video = data.readInt();
        int voice = data.readInt();
        int result = checkCall(callId, video, voice);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallService");
        long callId = data.readLong();
        releaseCall(callId);
        reply.writeNoException();
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICallService");
        // A null binder is accepted and registers a null callback.
        IBinder binder = data.readStrongBinder();
        ICallServiceCallback callback;
        if (binder == null)
        {
          callback = null;
        }
        else
        {
          IInterface localInterface = binder.queryLocalInterface("com.yuntongxun.ecsdk.core.service.ICallServiceCallback");
          // A callback living in this process is used directly, while a remote one is wrapped in
          // the package-private callback proxy.
          if ((localInterface != null) && ((localInterface instanceof ICallServiceCallback)))
            callback = (ICallServiceCallback)localInterface;
          else
            callback = new ICallServiceCallback.CallServiceCallbackStub.CallServiceCallbackProxy(binder);
        }
        registerCallback(callback);
        reply.writeNoException();
        return true;
      }
      case INTERFACE_TRANSACTION:
        // Answers descriptor queries from the framework with the same string the token checks use.
        reply.writeString("com.yuntongxun.ecsdk.core.service.ICallService");
        return true;
      default:
        // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
        // returns false for the rest.
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static final class CallServiceProxy
      implements ICallService
    {
      /**
       * The binder that every transaction is sent through; asBinder returns it, so the proxy
       * stands for the remote object.
       */
      private IBinder remote;

      CallServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }

      public final IBinder asBinder()
      {
        return this.remote;
      }

      public final int checkCall(long callId, int video, int voice) throws RemoteException
      {
        int result;
        Parcel sourceParcel = Parcel.obtain();
        // Parcels come from a shared pool, and the finally block returns both even when transact
        // or readException throws.
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallService");
          sourceParcel.writeLong(callId);
          sourceParcel.writeInt(video);
          sourceParcel.writeInt(voice);
          // Flags of 0 make the call synchronous: the caller blocks until the stub has filled the
          // reply.
          this.remote.transact(2, sourceParcel, targetParcel, 0);
          // Throws the exception the reply carries instead of the no-exception marker, before the
          // result is read.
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

      public final void pushFrame(byte[] frame, int len, long timestamp) throws RemoteException
      {
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallService");
          sourceParcel.writeByteArray(frame);
          sourceParcel.writeInt(len);
          sourceParcel.writeLong(timestamp);
          this.remote.transact(1, sourceParcel, targetParcel, 0);
          targetParcel.readException();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
      }

      public final void registerCallback(ICallServiceCallback callback) throws RemoteException
      {
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallService");
          // A null callback is sent as a null binder rather than skipped, so the stub still calls
          // registerCallback.
          sourceParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.remote.transact(4, sourceParcel, targetParcel, 0);
          targetParcel.readException();
        }
        finally
        {
          targetParcel.recycle();
          sourceParcel.recycle();
        }
      }

      public final void releaseCall(long callId) throws RemoteException
      {
        Parcel sourceParcel = Parcel.obtain();
        Parcel targetParcel = Parcel.obtain();
        try
        {
          sourceParcel.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICallService");
          sourceParcel.writeLong(callId);
          this.remote.transact(3, sourceParcel, targetParcel, 0);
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
