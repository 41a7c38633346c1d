package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface carried over Binder. Every method is sent one way, so the caller does not
 * wait for the handler to run and gets no result or exception back from it.
 */
public interface ChatServiceCallback extends IInterface {

	void onStatusText(int module, int status, String reason)
			throws RemoteException;

	void onStatusCode(int module, int status) throws RemoteException;

	void onProgress(int module, int progress) throws RemoteException;

	void onCounters(int module, int success, int failed) throws RemoteException;

	void onMessageReceived(int msgType, boolean notify, int groupId,
			int offlineCount, String fromUser) throws RemoteException;

	void onTimestamp(int module, long timestamp) throws RemoteException;

	void onScore(int module, double score) throws RemoteException;

	void onState(int module) throws RemoteException;

	void onAck(int module, int type) throws RemoteException;

	void onRetry(int module, int type) throws RemoteException;

	void onFileEvent(int module, int type, String file) throws RemoteException;

	void onTextEvent(int module, int type, String text) throws RemoteException;

	void onNotice(int module, String uri) throws RemoteException;

	/**
	 * Receiving side. A subclass implements the callback methods, and onTransact unpacks each
	 * incoming parcel and calls them.
	 */
	public static abstract class ChatServiceCallbackStub extends Binder
			implements ChatServiceCallback {

		public ChatServiceCallbackStub() {
			// Registers this object under the descriptor so that queryLocalInterface in the same
			// process finds it. The string is the wire identity and must be identical in the stub,
			// the proxy and the peer process. It is independent of this Java package.
			this.attachInterface(this,
					"com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
		}

		/**
		 * Returns null for a null binder. If the binder lives in this process, it returns the
		 * object itself, and calls then run directly with no parceling. Otherwise it returns a
		 * proxy that sends transactions.
		 */
		public static ChatServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
			if (((iin != null) && (iin instanceof ChatServiceCallback))) {
				return ((ChatServiceCallback) iin);
			}
			return new ChatServiceCallbackProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each case must read fields in exactly the order and types that the matching proxy
			// method writes them. One mismatch shifts every later read.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the descriptor query used to check which interface a binder implements.
				reply.writeString("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				return true;
			}
			case TRANSACTION_onStatusText: {
				// Throws SecurityException if the parcel's interface token differs from this
				// descriptor. A parcel meant for another interface is rejected before any field is
				// read.
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				int status = data.readInt();
				// A null string written by the proxy reads back as null.
				String reason = data.readString();
				this.onStatusText(mod, status, reason);
				return true;
			}
			case TRANSACTION_onStatusCode: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				int status = data.readInt();
				this.onStatusCode(mod, status);
				return true;
			}
			case TRANSACTION_inProgress: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				int prog = data.readInt();
				onProgress(mod, prog);
				return true;
			}
			case TRANSACTION_Counters: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				int success = data.readInt();
				int failed = data.readInt();
				onCounters(mod, success, failed);
				return true;
			}
			case TRANSACTION_onMsgReceived: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int type = data.readInt();
				// The flag travels as an int. The proxy writes 1 or 0, and any nonzero value reads
				// as true.
				boolean notify = 0 != data.readInt();
				int groupId = data.readInt();
				int offlineMsgCount = data.readInt();
				String fromUser = data.readString();
				onMessageReceived(type, notify, groupId, offlineMsgCount,
						fromUser);
				return true;
			}
			case TRANSACTION_onTimestamp: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				long timestamp = data.readLong();
				onTimestamp(mod, timestamp);
				return true;
			}
			case TRANSACTION_onScore: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int mod = data.readInt();
				double score = data.readDouble();
				onScore(mod, score);
				return true;
			}
			case TRANSACTION_onState: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				// Only one int is sent, and it is passed as the module argument.
				int status = data.readInt();
				onState(status);
				return true;
			}
			case TRANSACTION_onAck: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				// The first int is the module argument, since the proxy writes module before type.
				int status = data.readInt();
				int type = data.readInt();
				onAck(status, type);
				return true;
			}
			case TRANSACTION_onRetry: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int status = data.readInt();
				int type = data.readInt();
				onRetry(status, type);
				return true;
			}
			case TRANSACTION_onFileEvent: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int status = data.readInt();
				int type = data.readInt();
				String file = data.readString();
				onFileEvent(status, type, file);
				return true;
			}
			case TRANSACTION_onTextEvent: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int status = data.readInt();
				int type = data.readInt();
				String text = data.readString();
				onTextEvent(status, type, text);
				return true;
			}
			case TRANSACTION_onNotice: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int status = data.readInt();
				String notice = data.readString();
				onNotice(status, notice);
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Sending side, used when the callback object lives in another process.
		 */
		private static final class ChatServiceCallbackProxy implements
				ChatServiceCallback {
			private IBinder remote;

			ChatServiceCallbackProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void onStatusText(int module, int status, String reason)
					throws RemoteException {
				// Parcels come from a shared pool. Recycling in finally returns this one even when
				// transact throws, and it must not be touched afterwards.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(status);
					_data.writeString(reason);
					// FLAG_ONEWAY with a null reply makes transact return once the data is queued,
					// not after the handler finishes. One-way calls to the same binder are
					// delivered in the order sent.
					this.remote.transact(TRANSACTION_onStatusText, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onStatusCode(int module, int status)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(status);
					this.remote.transact(TRANSACTION_onStatusCode, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onProgress(int module, int prog)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(prog);
					this.remote.transact(TRANSACTION_inProgress, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onCounters(int module, int success, int failed)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(success);
					_data.writeInt(failed);
					this.remote.transact(TRANSACTION_Counters, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onMessageReceived(int msgType, boolean notify,
					int groupId, int offlineMsgCount, String fromUser)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(msgType);
					// Written as 1 or 0 to match the stub's nonzero test.
					_data.writeInt(notify ? 1 : 0);
					_data.writeInt(groupId);
					_data.writeInt(offlineMsgCount);
					_data.writeString(fromUser);
					this.remote.transact(TRANSACTION_onMsgReceived, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onTimestamp(int module, long timestamp)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeLong(timestamp);
					this.remote.transact(TRANSACTION_onTimestamp, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onScore(int module, double score)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeDouble(score);
					this.remote.transact(TRANSACTION_onScore, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onState(int state) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(state);
					this.remote.transact(TRANSACTION_onState, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onAck(int module, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(type);
					this.remote.transact(TRANSACTION_onAck, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onRetry(int module, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(type);
					this.remote.transact(TRANSACTION_onRetry, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onFileEvent(int module, int type, String file)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(type);
					_data.writeString(file);
					this.remote.transact(TRANSACTION_onFileEvent, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onTextEvent(int module, int type, String event)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeInt(type);
					_data.writeString(event);
					this.remote.transact(TRANSACTION_onTextEvent, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onNotice(int module, String notice)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(module);
					_data.writeString(notice);
					this.remote.transact(TRANSACTION_onNotice, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}

		/**
		 * These codes tie each proxy call to its stub case, so both processes must use the same
		 * numbering. Inserting or reordering a method shifts every later code. For example,
		 * onState is FIRST_CALL_TRANSACTION + 7, and adding a method before it would make a peer
		 * built with the old numbering dispatch it as a different callback.
		 */
		static final int TRANSACTION_onStatusText = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onStatusCode = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_inProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_Counters = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onMsgReceived = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onScore = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_onState = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_onAck = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_onRetry = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_onFileEvent = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_onTextEvent = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_onNotice = (IBinder.FIRST_CALL_TRANSACTION + 12);
	}
}
