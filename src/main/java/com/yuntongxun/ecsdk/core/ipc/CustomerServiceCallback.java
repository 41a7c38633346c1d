/*
 * Sends one kind of event, a serial number paired with a status, from one process to another as a
 * one-way Binder call. CustomerServiceCallbackStub.asInterface yields either the local stub or a
 * proxy. The proxy parcels the two ints after the interface token and transacts with FLAG_ONEWAY.
 * The stub's onTransact checks the token and passes the ints to notifyCustomerEvent on a subclass.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomerServiceCallback extends IInterface {
    
    void notifyCustomerEvent(int serialNumber, int status) throws RemoteException;
    
	public static abstract class CustomerServiceCallbackStub extends Binder
			implements CustomerServiceCallback {

		/**
		 * Registering under the descriptor lets asInterface hand this object directly to callers
		 * in the same process.
		 */
		public CustomerServiceCallbackStub() {
			this.attachInterface(this,
					"com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback");
		}

		public static CustomerServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback");
			if (((iin != null) && (iin instanceof CustomerServiceCallback))) {
				return ((CustomerServiceCallback) iin);
			}
			return new CustomerServiceCallbackProxy(obj);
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
				reply.writeString("com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback");
				return true;
			}
			// Reads the two ints in the order the proxy writes them: serialNumber first, then status.
			case TRANSACTION_notifyCustomerEvent: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback");
				int _arg0 = data.readInt();
				int _arg1 = data.readInt();
				this.notifyCustomerEvent(_arg0, _arg1);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static final class CustomerServiceCallbackProxy implements
				CustomerServiceCallback {
			private IBinder remote;

			CustomerServiceCallbackProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void notifyCustomerEvent(int serialNumber, int status)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(status);
					// FLAG_ONEWAY with a null reply means the call returns without waiting for
					// notifyCustomerEvent to run on the other side, and nothing is written back.
					remote.transact(TRANSACTION_notifyCustomerEvent, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}

		/**
		 * The only transaction code here; it must equal the value the peer process uses.
		 */
		static final int TRANSACTION_notifyCustomerEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}
}
