/*
 * Parses each push through MessageConverter, then checks and advances the kept version under the
 * object's lock. Dispatch happens outside the lock: notices go straight to the listener, missed
 * messages are buffered until event 21, and live ones are offered to the listener and otherwise to
 * NotificationHelper. syncFrom, serverVersion and the buffer are guarded by this, while the
 * version itself lives in CoreState.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.content.Context;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.MessageConverter;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.PushMessage;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.connection.IServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the engine pushes into messages and notices for the client (IServiceCallback), and
 * keeps the account's message version.
 * <p>
 * Every stored message has a version, increasing per account. The last one received is kept
 * (CoreState.setNotifyVersion); a push at or below it is a repeat and is dropped. At login the
 * server's latest and oldest kept versions arrive (setVersion): the messages missed since the
 * last one received are counted to the app (onOfflineMessageCount), which may ask for only the
 * newest n of them (onGetOfflineMessage, -1 for all) unless all versions are to be pulled
 * (ECDevice.setReceiveAllOfflineMsgEnabled). The engine asks where to start (event 29,
 * getVersionInfo), pushes the missed messages (event 0), which are collected and handed over
 * together, and ends with event 21.
 * <p>
 * msgType, besides the message types of PushMessage.toMessageType: 9 group notice (its kind in
 * msgDomain), 13 group anonymity notice, 14 message deleted, 15 message revoked, 16 message read.
 */
public class PushMessageFilter implements ChatSession {

	private static final String TAG = ECLogger.getTag(PushMessageFilter.class);

	static final int TYPE_GROUP_NOTICE = 9;
	static final int TYPE_ANONYMITY_NOTICE = 13;
	static final int TYPE_DELETE_NOTIFY = 14;
	static final int TYPE_REVOKE_NOTIFY = 15;
	static final int TYPE_READ_NOTIFY = 16;

	private Context context;
	/** The server's latest version at login; pushes up to it are missed messages. */
	private int serverVersion;
	/** Where the sync of missed messages starts, -1 while none is under way. */
	private int syncFrom = -1;
	/**
	 * Missed messages collected between setVersion and onPushComplete.
	 */
	private final List<ECMessage> offlineMessages = new ArrayList<ECMessage>();

	public PushMessageFilter(Context context) {
		this.context = context;
	}

	private static int getLocalVersion() {
		return CoreState.getNotifyVersion(0);
	}

	@Override
	public synchronized void setVersion(int version, int historyVersion) {
		serverVersion = version;
		// The sync starts at the later of the last version received and the oldest version the
		// server kept. For example, local 40, history 50 and server 80 give start 50 and count 30.
		int start = Math.max(getLocalVersion(), historyVersion);
		int count = version - start;
		ECLogger.debug(TAG, "[setVersion] local %d , server %d , missed %d", getLocalVersion(), version, count);
		// When nothing is missed, including a local version ahead of the server, syncFrom is -1.
		// getVersionInfo then falls back to the local version and no push is buffered.
		if (count <= 0) {
			syncFrom = -1;
			return;
		}
		IServiceCallback listener = CoreState.getNotifyListener();
		if (listener != null) {
			try {
				listener.onOfflineMessageCount(count);
				int wanted = CoreState.isPullAllVersionRule() ? -1 : listener.onGetOfflineMessage();
				// Only a non-negative wish smaller than the count moves the start: server 80,
				// count 30 and wanted 10 give start 70. A failed remote call keeps the full range.
				if (wanted >= 0 && wanted < count) {
					start = version - wanted;
				}
			} catch (RemoteException e) {
				ECLogger.errorWithException(TAG, e, "get RemoteException on setVersion");
			}
		}
		syncFrom = start;
	}

	@Override
	public synchronized Object getVersionInfo() {
		// The engine receives the start as a decimal string.
		return String.valueOf(syncFrom >= 0 ? syncFrom : getLocalVersion());
	}

	@Override
	public void onPushMessage(int status, String json, int serialNumber) {
		PushMessage message = MessageConverter.parseMessage(json);
		if (message == null) {
			return;
		}
		boolean offline;
		synchronized (this) {
			// Versions of 0 or below are never checked or stored, so such pushes are never dropped
			// as repeats.
			if (message.version > 0) {
				if (message.version <= getLocalVersion()) {
					ECLogger.debug(TAG, "drop repeated message version %d", message.version);
					return;
				}
				// The version is advanced before dispatch, so a repeat that arrives during
				// dispatch is already dropped.
				CoreState.setNotifyVersion(message.version);
			}
			// A message is buffered only while a sync is under way and up to the server version
			// seen at login; newer ones are delivered live even during the sync. A push with
			// version 0 during a sync also counts as missed.
			offline = syncFrom >= 0 && message.version <= serverVersion;
		}
		dispatch(message, offline);
	}

	@Override
	public void onPushNoVersion(String json) {
		PushMessage message = MessageConverter.parseMessage(json);
		if (message != null) {
			dispatch(message, false);
		}
	}

	/**
	 * Hands the collected missed messages over, then tells that the sync is complete.
	 */
	@Override
	public void onPushComplete(int status, String data) {
		List<ECMessage> messages;
		synchronized (this) {
			// A completion with no sync under way, including a second one, is ignored.
			if (syncFrom < 0) {
				return;
			}
			syncFrom = -1;
			// The list is copied and cleared under the lock, so the remote calls below run without
			// holding it.
			messages = new ArrayList<ECMessage>(offlineMessages);
			offlineMessages.clear();
		}
		IServiceCallback listener = CoreState.getNotifyListener();
		if (listener == null) {
			return;
		}
		try {
			if (!messages.isEmpty()) {
				listener.onReceiveOfflineMessage(messages);
			}
			// Sent even when no message was collected.
			listener.onReceiveOfflineMessageCompletion();
		} catch (RemoteException e) {
			ECLogger.errorWithException(TAG, e, "get RemoteException on onPushComplete");
		}
	}

	/**
	 * A customer-service message, in the push format, goes to the desk listener.
	 */
	@Override
	public void onSessionEvent(int status, String json, int serialNumber) {
		PushMessage message = MessageConverter.parseMessage(json);
		IServiceCallback listener = CoreState.getNotifyListener();
		if (message == null || listener == null) {
			return;
		}
		try {
			// Desk messages skip the version check, the buffering and the status-bar fallback.
			listener.onReceiveDeskMessage(message.toECMessage());
		} catch (RemoteException e) {
			ECLogger.errorWithException(TAG, e, "get RemoteException on onSessionEvent");
		}
	}

	private void dispatch(PushMessage message, boolean offline) {
		// Notice types return here, so they are never buffered or shown in the status bar.
		switch (message.msgType) {
			case TYPE_GROUP_NOTICE:
				notifyGroupNotice(MessageConverter.toGroupNotice(message));
				return;
			case TYPE_ANONYMITY_NOTICE:
				notifyGroupNotice(MessageConverter.toAnonymityNotice(message));
				return;
			case TYPE_DELETE_NOTIFY:
				notifyMessageNotice(MessageConverter.toDeleteNotify(message));
				return;
			case TYPE_REVOKE_NOTIFY:
				notifyMessageNotice(MessageConverter.toRevokeNotify(message));
				return;
			case TYPE_READ_NOTIFY:
				notifyMessageNotice(MessageConverter.toReadNotify(message));
				return;
			default:
				break;
		}
		ECMessage msg = message.toECMessage();
		if (offline) {
			msg.markNotify(true);
			synchronized (this) {
				offlineMessages.add(msg);
			}
			return;
		}
		deliver(msg);
	}

	/**
	 * A message nobody takes is shown in the status bar when the app asked for that (notify
	 * mode).
	 */
	private void deliver(ECMessage msg) {
		boolean taken = false;
		IServiceCallback listener = CoreState.getNotifyListener();
		if (listener != null) {
			try {
				// The return value says whether the app took the message; a failed call counts as
				// not taken.
				taken = listener.onMessage(msg);
			} catch (RemoteException e) {
				ECLogger.errorWithException(TAG, e, "get RemoteException on onMessage");
			}
		}
		// After release the context is null, so refused messages are no longer shown.
		if (!taken && CoreState.isNotifyMode() && context != null) {
			NotificationHelper.getInstance().notifyMessage(context, msg);
		}
	}

	private static void notifyGroupNotice(ECGroupNoticeMessage notice) {
		IServiceCallback listener = CoreState.getNotifyListener();
		if (notice == null || listener == null) {
			return;
		}
		try {
			listener.onGroupNotice(newEntry(notice));
		} catch (RemoteException e) {
			ECLogger.errorWithException(TAG, e, "get RemoteException on onGroupNotice");
		}
	}

	private static void notifyMessageNotice(ECMessageNotify notice) {
		IServiceCallback listener = CoreState.getNotifyListener();
		if (notice == null || listener == null) {
			return;
		}
		try {
			listener.onMessageNotify(newEntry(notice));
		} catch (RemoteException e) {
			ECLogger.errorWithException(TAG, e, "get RemoteException on onMessageNotify");
		}
	}

	private static <T extends Parcelable> NoticeEntry<T> newEntry(T notice) {
		@SuppressWarnings("unchecked")
		Class<? extends T> type = (Class<? extends T>) notice.getClass();
		return new NoticeEntry<T>(type, notice);
	}

	/**
	 * Drops a sync under way; the kept version stays.
	 */
	@Override
	public synchronized void reset() {
		// Buffered messages are discarded rather than handed over, and a later event 21 is then
		// ignored.
		syncFrom = -1;
		serverVersion = 0;
		offlineMessages.clear();
	}

	@Override
	public synchronized void release() {
		reset();
		context = null;
	}
}
