/*
 * Carries chat-operation results and progress events from one process to another as one-way Binder
 * calls. ChatServiceCallbackStub.asInterface turns an IBinder into one of two things: the local
 * stub object, or a ChatServiceCallbackProxy. Each proxy method writes the interface token and its
 * arguments into a Parcel and sends it under a transaction code. On the receiving side, onTransact
 * matches that code, checks the token, reads the arguments back in the same order and calls the
 * abstract method a stub subclass implements. The proxy's write order, the stub's read order and
 * the TRANSACTION_ codes must stay in step on both sides.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method takes serialNumber first, and both proxy and stub marshal it as the first int after
 * the token. No method returns a value, because each proxy call is sent one-way with no reply
 * parcel.
 */
public interface ChatServiceCallback extends IInterface {

	void onSendMessageComplete(int serialNumber, int code, String remoteUrl)
			throws RemoteException;

	void onDownloadMessageComplete(int serialNumber, int code) throws RemoteException;

	void onSetSessionToTop(int serialNumber, int code) throws RemoteException;

	void onTransferProgress(int serialNumber, int totalByte, int progressByte) throws RemoteException;

	/**
	 * upload crosses the process boundary as an int, 1 or 0, because proxy and stub encode the
	 * boolean by hand.
	 */
	void onTransferComplete(int serialNumber, boolean upload, int fileSize,
			int code, String url) throws RemoteException;

	void onRecordingTimeOut(int serialNumber, long duration) throws RemoteException;

	void onRecordingAmplitude(int serialNumber, double amplitude) throws RemoteException;

	void onRecordingComplete(int serialNumber) throws RemoteException;

	void onChangeVoice(int serialNumber, int code) throws RemoteException;

	void onOperateMessage(int serialNumber, int code) throws RemoteException;

	void onGetSessionsOfTop(int serialNumber, int code, String json) throws RemoteException;

	void onQueryMessageReadStatus(int serialNumber, int code, String json) throws RemoteException;

	void onGetRedPacketToken(int serialNumber, String token) throws RemoteException;

	/**
	 * Subclass this in the process that should receive the callbacks. The constructor registers
	 * the object under the descriptor string, so queryLocalInterface on the same binder finds it
	 * and asInterface can skip the proxy.
	 */
	public static abstract class ChatServiceCallbackStub extends Binder
			implements ChatServiceCallback {

		public ChatServiceCallbackStub() {
			this.attachInterface(this,
					"com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
		}

		/**
		 * Returns null for a null binder. If the binder is this process's own stub,
		 * queryLocalInterface hands back that object and calls reach it without parceling.
		 * Otherwise the binder is wrapped in a new proxy whose calls travel by transact.
		 */
		public static ChatServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
			if (((iin != null) && (iin instanceof ChatServiceCallback))) {
				return ((ChatServiceCallback) iin);
			}
			return new ChatServiceCallbackProxy(obj);
		}

		/**
		 * The stub is itself the Binder, so it returns this; the proxy instead returns the remote
		 * binder it wraps.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Runs for each incoming call in the receiving process. Every case except
		 * INTERFACE_TRANSACTION first calls enforceInterface, which throws if the token the proxy
		 * wrote does not match the descriptor. It then reads fields in exactly the proxy's write
		 * order; reading out of order would shift every later value. Apart from
		 * INTERFACE_TRANSACTION no case writes to reply, which matches the one-way sends. Each
		 * handled case returns true.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers a descriptor query by writing the descriptor string into reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				return true;
			}
			case TRANSACTION_onSendMessageComplete: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				String remoteUrl = data.readString();
				this.onSendMessageComplete(serialNumber, resultCode, remoteUrl);
				return true;
			}
			case TRANSACTION_onDownloadMessageComplete: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				this.onDownloadMessageComplete(serialNumber, resultCode);
				return true;
			}
			case TRANSACTION_onSetSessionToTop: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				onSetSessionToTop(serialNumber, resultCode);
				return true;
			}
			case TRANSACTION_onTransferProgress: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int totalByte = data.readInt();
				int progressByte = data.readInt();
				onTransferProgress(serialNumber, totalByte, progressByte);
				return true;
			}
			case TRANSACTION_onTransferComplete: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				// Any nonzero int reads as true. The proxy writes 1 for true and 0 for false, so
				// upload=true arrives as 1 and yields true.
				boolean upload = 0 != data.readInt();
				int fileSize = data.readInt();
				int resultCode = data.readInt();
				String url = data.readString();
				onTransferComplete(serialNumber, upload, fileSize, resultCode,
						url);
				return true;
			}
			case TRANSACTION_onRecordingTimeOut: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				// duration is read with readLong to match the proxy's writeLong; the value types
				// on both sides must agree.
				long duration = data.readLong();
				onRecordingTimeOut(serialNumber, duration);
				return true;
			}
			case TRANSACTION_onRecordingAmplitude: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				// amplitude is read with readDouble to match the proxy's writeDouble.
				double amplitude = data.readDouble();
				onRecordingAmplitude(serialNumber, amplitude);
				return true;
			}
			case TRANSACTION_onRecordingComplete: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				// Only one int is sent, and it is passed as the serialNumber argument.
				int serialNumber = data.readInt();
				onRecordingComplete(serialNumber);
				return true;
			}
			case TRANSACTION_onChangeVoice: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				// The first int is the serialNumber argument, since the proxy writes serialNumber before code.
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				onChangeVoice(serialNumber, resultCode);
				return true;
			}
			case TRANSACTION_onOperateMessage: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				onOperateMessage(serialNumber, resultCode);
				return true;
			}
			case TRANSACTION_onGetSessionsOfTop: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				String json = data.readString();
				onGetSessionsOfTop(serialNumber, resultCode, json);
				return true;
			}
			case TRANSACTION_onQueryMessageReadStatus: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				int resultCode = data.readInt();
				String json = data.readString();
				onQueryMessageReadStatus(serialNumber, resultCode, json);
				return true;
			}
			case TRANSACTION_onGetRedPacketToken: {
				data.enforceInterface("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
				int serialNumber = data.readInt();
				String token = data.readString();
				onGetRedPacketToken(serialNumber, token);
				return true;
			}
			}
			// Codes not matched above go to Binder's own handling, which covers the platform's
			// built-in transactions.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Used in the sending process to forward each callback to the binder it wraps. Every
		 * method follows one pattern: obtain a Parcel, write the token and then the arguments in
		 * declaration order, and transact with FLAG_ONEWAY and a null reply. The parcel is
		 * recycled in finally, so it goes back to the pool even when transact throws
		 * RemoteException.
		 */
		private static final class ChatServiceCallbackProxy implements
				ChatServiceCallback {
			/**
			 * The binder of the receiving stub, set once by the constructor.
			 */
			private IBinder remote;

			ChatServiceCallbackProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void onSendMessageComplete(int serialNumber, int code, String remoteUrl)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					_data.writeString(remoteUrl);
					// With FLAG_ONEWAY, transact returns without waiting for the receiver to run
					// onSendMessageComplete. No result or exception from that method comes back
					// here, which is why the reply parcel is null.
					this.remote.transact(TRANSACTION_onSendMessageComplete, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onDownloadMessageComplete(int serialNumber, int code)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					this.remote.transact(TRANSACTION_onDownloadMessageComplete, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onSetSessionToTop(int serialNumber, int code)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					this.remote.transact(TRANSACTION_onSetSessionToTop, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onTransferProgress(int serialNumber, int totalByte, int progressByte)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(totalByte);
					_data.writeInt(progressByte);
					this.remote.transact(TRANSACTION_onTransferProgress, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onTransferComplete(int serialNumber, boolean upload,
					int fileSize, int code, String url)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					// The boolean is sent as an int because the stub reads it with readInt and
					// tests for nonzero.
					_data.writeInt(upload ? 1 : 0);
					_data.writeInt(fileSize);
					_data.writeInt(code);
					_data.writeString(url);
					this.remote.transact(TRANSACTION_onTransferComplete, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onRecordingTimeOut(int serialNumber, long duration)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeLong(duration);
					this.remote.transact(TRANSACTION_onRecordingTimeOut, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onRecordingAmplitude(int serialNumber, double amplitude)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeDouble(amplitude);
					this.remote.transact(TRANSACTION_onRecordingAmplitude, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onRecordingComplete(int serialNumber) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					this.remote.transact(TRANSACTION_onRecordingComplete, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onChangeVoice(int serialNumber, int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					this.remote.transact(TRANSACTION_onChangeVoice, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onOperateMessage(int serialNumber, int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					this.remote.transact(TRANSACTION_onOperateMessage, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onGetSessionsOfTop(int serialNumber, int code, String json)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					_data.writeString(json);
					this.remote.transact(TRANSACTION_onGetSessionsOfTop, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onQueryMessageReadStatus(int serialNumber, int code, String json)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					_data.writeInt(serialNumber);
					_data.writeInt(code);
					_data.writeString(json);
					this.remote.transact(TRANSACTION_onQueryMessageReadStatus, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public final void onGetRedPacketToken(int serialNumber, String token)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IChatServiceCallback");
					// serialNumber goes first and token second, the order in which the
					// TRANSACTION_onGetRedPacketToken case reads them.
					_data.writeInt(serialNumber);
					_data.writeString(token);
					this.remote.transact(TRANSACTION_onGetRedPacketToken, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}

		/**
		 * These codes tie each proxy call to its stub case, so both processes must use the same
		 * numbering. Inserting or reordering a method shifts every later code. For example,
		 * onRecordingComplete is FIRST_CALL_TRANSACTION + 7, and adding a method before it would make a peer
		 * built with the old numbering dispatch it as a different callback.
		 */
		static final int TRANSACTION_onSendMessageComplete = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onDownloadMessageComplete = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onSetSessionToTop = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onTransferProgress = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onTransferComplete = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onRecordingTimeOut = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onRecordingAmplitude = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_onRecordingComplete = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_onChangeVoice = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_onOperateMessage = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_onGetSessionsOfTop = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_onQueryMessageReadStatus = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_onGetRedPacketToken = (IBinder.FIRST_CALL_TRANSACTION + 12);
	}
}
