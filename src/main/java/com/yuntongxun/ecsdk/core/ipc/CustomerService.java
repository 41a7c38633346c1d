/*
 * Defines customer-service requests that one process makes on another over Binder as blocking
 * calls that wait for a reply. CustomerServiceStub.asInterface turns an IBinder into either the
 * local stub or a CustomerServiceProxy. Proxy methods parcel their arguments, transact with flags
 * 0, and read back an exception marker and then any result. The stub's onTransact reads the same
 * fields, calls the abstract method a subclass implements, and writes writeNoException followed by
 * any result. registerCallback and unregisterCallback pass a CustomerServiceCallback binder
 * across, so the serving side receives a callback object it can call.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;

public interface CustomerService extends IInterface {

    String requestCustomerSession(String agent, int queueType, String userData, String accessId) throws RemoteException;

    String finishConsultation(String agent) throws RemoteException;

    String submitSatisfaction(String evaluate) throws RemoteException;

    String sendCustomerMessage(ECMessage remoteMessage) throws RemoteException;

    void registerCallback(CustomerServiceCallback callback) throws RemoteException;

    void unregisterCallback(CustomerServiceCallback callback) throws RemoteException;

	public static abstract class CustomerServiceStub extends Binder implements
			CustomerService {

		public CustomerServiceStub() {
			this.attachInterface(this,
					"com.yuntongxun.ecsdk.core.service.ICustomerService");
		}

		public static CustomerService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
			if (((iin != null) && (iin instanceof CustomerService))) {
				return ((CustomerService) iin);
			}
			return new CustomerServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Every case except INTERFACE_TRANSACTION checks the token, reads arguments in the proxy's
		 * order and calls the method. It then writes writeNoException before any result, because
		 * the proxy calls readException before reading anything else.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.yuntongxun.ecsdk.core.service.ICustomerService");
				return true;
			}
			case TRANSACTION_requestCustomerSession: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				String userData = data.readString();
				String accessId = data.readString();
				String _result = requestCustomerSession(_arg0, _arg1,
						userData, accessId);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_finishConsultation: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				String _arg0 = data.readString();
				String _result = finishConsultation(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_submitSatisfaction: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				String _arg0 = data.readString();
				String _result = submitSatisfaction(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_sendCustomerMessage: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				ECMessage _arg0;
				// A leading int of 0 stands for a null message; 1 means an ECMessage follows. The
				// flag comes from the proxy's null check.
				if ((0 != data.readInt())) {
					_arg0 = ECMessage.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				String _result = sendCustomerMessage(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				// After the call, the message is written back into reply with
				// PARCELABLE_WRITE_RETURN_VALUE, behind its own 1/0 flag. Changes the
				// implementation made to it therefore reach the caller, whose proxy copies them
				// into msg with readFromParcel.
				if (_arg0 != null) {
					reply.writeInt(1);
					_arg0.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				CustomerServiceCallback _arg0;
				// The callback arrives as a binder and is turned back into a
				// CustomerServiceCallback. A null binder gives null, and a callback that lives in
				// this process comes back as the object itself rather than a proxy.
				_arg0 = CustomerServiceCallback.CustomerServiceCallbackStub
						.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.ICustomerService");
				CustomerServiceCallback _arg0;
				_arg0 = CustomerServiceCallback.CustomerServiceCallbackStub
						.asInterface(data.readStrongBinder());
				this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Each method sends a blocking transaction with flags 0 and a reply parcel. It calls
		 * readException first, so an exception recorded on the stub side is rethrown here, and
		 * then reads any result. Both parcels are recycled in finally.
		 */
		private static final class CustomerServiceProxy implements
				CustomerService {
			private IBinder remote;

			CustomerServiceProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final String requestCustomerSession(String agent, int queueType,
					String userData, String accessId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					_data.writeString(agent);
					_data.writeInt(queueType);
					_data.writeString(userData);
					_data.writeString(accessId);
					remote.transact(TRANSACTION_requestCustomerSession, _data,
							_reply, 0);
					_reply.readException();
					String result = _reply.readString();
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final String finishConsultation(String agent)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					_data.writeString(agent);
					remote.transact(TRANSACTION_finishConsultation, _data,
							_reply, 0);
					_reply.readException();
					String result = _reply.readString();
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final String submitSatisfaction(String evaluate)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					_data.writeString(evaluate);
					remote.transact(TRANSACTION_submitSatisfaction, _data,
							_reply, 0);
					_reply.readException();
					String result = _reply.readString();
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final String sendCustomerMessage(ECMessage msg)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					if (msg != null) {
						_data.writeInt(1);
						msg.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_sendCustomerMessage, _data, _reply, 0);
					_reply.readException();
					String result = _reply.readString();
					// A nonzero flag means the stub wrote the message back, and its fields are
					// read into the caller's msg object, so the argument works as in-out.
					if (0 != _reply.readInt()) {
						msg.readFromParcel(_reply);
					}
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void registerCallback(CustomerServiceCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					// Only the callback's binder is sent, or null when cb is null; the receiving
					// stub rebuilds the callback from it through
					// CustomerServiceCallbackStub.asInterface.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					remote.transact(TRANSACTION_registerCallback, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void unregisterCallback(CustomerServiceCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ICustomerService");
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					remote.transact(TRANSACTION_unregisterCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		/**
		 * Each proxy method and its stub case share one of these codes, so both processes must
		 * number them the same way.
		 */
		static final int TRANSACTION_requestCustomerSession = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_finishConsultation = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_submitSatisfaction = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendCustomerMessage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);
	}
}
