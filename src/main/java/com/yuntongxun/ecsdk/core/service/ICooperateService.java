/*
 * Binder plumbing for a handle that declares no calls of its own. Stub registers itself under its
 * descriptor, so asInterface hands back the local object when caller and service share a process
 * and wraps the remote binder in a Proxy when they do not. onTransact answers only the interface
 * query and passes every other code to Binder's default handling.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder handle of the service side's cooperation part. The client only obtains it through
 * IDispatcher and passes it on; it carries no calls yet.
 */
public interface ICooperateService extends IInterface {

	public static abstract class Stub extends Binder implements ICooperateService {

		private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICooperateService";

		public Stub() {
			// Without this registration queryLocalInterface finds nothing, and asInterface would
			// wrap even a same-process stub in a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null for a null binder, the object itself in its own process, otherwise a proxy.
		 */
		public static ICooperateService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof test keeps a local object registered under this descriptor with
			// another type from being cast to this interface.
			if (iin != null && iin instanceof ICooperateService) {
				return (ICooperateService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements ICooperateService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}
		}
	}
}
