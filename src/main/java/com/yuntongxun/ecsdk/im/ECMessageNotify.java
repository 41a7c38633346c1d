/*
 * Base class of the delete, revoke and read notifications. Each subclass fixes its NotifyType
 * through the constructor. It then adds its own fields after the message id, session id and
 * creation time that this class writes and reads.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息通知(删除、撤回、已读)，由{@link com.yuntongxun.ecsdk.OnChatReceiveListener#onReceiveMessageNotify}收到
 */
public abstract class ECMessageNotify implements Parcelable {

	/**
	 * 通知类型。序号也是操作消息时交给底层的操作码：删除为 DELETE，撤回为 REVOKE，已读为 READ 加1
	 */
	public enum NotifyType {

		/**
		 * 删除消息
		 */
		DELETE,

		/**
		 * 撤回消息
		 */
		REVOKE,

		/**
		 * 消息已读
		 */
		READ
	}

	/**
	 * The type is final and never written to the parcel, so it depends on which subclass's CREATOR
	 * reads the data. By the enum ordinals, a read notification goes to native as 2 + 1 = 3.
	 */
	private final NotifyType notifyType;
	private String msgId;
	private String sessionId;
	/**
	 * Stays 0 until it is set or read from a parcel.
	 */
	private long dateCreated;

	protected ECMessageNotify(NotifyType notifyType, String msgId) {
		this.notifyType = notifyType;
		this.msgId = msgId;
	}

	/**
	 * Reads the fields writeToParcel writes; a subclass reads its own fields after them.
	 */
	protected ECMessageNotify(NotifyType notifyType, Parcel in) {
		this.notifyType = notifyType;
		msgId = in.readString();
		sessionId = in.readString();
		dateCreated = in.readLong();
	}

	public NotifyType getNotifyType() {
		return notifyType;
	}

	/**
	 * @return 被操作的消息ID
	 */
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * @return 所属会话ID
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return 通知产生时间
	 */
	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(sessionId);
		dest.writeLong(dateCreated);
	}
}
