/*
 * Abstract base for group notices. It holds the message id, sender, group id and name, creation
 * time and discussion-group flag, and it defines the parcel layout every subclass starts with. A
 * subclass constructor calls super(in) first, and its writeToParcel calls super.writeToParcel
 * first; each then appends its own fields in matching order.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组通知消息的基类，每种通知一个子类。Crosses the service binder inside a NoticeEntry, so every
 * subclass writes its own fields after these.
 */
public abstract class ECGroupNoticeMessage implements Parcelable {

	private String msgId;
	private String sender;
	private String groupId;
	private String groupName;
	/**
	 * Stored as a long exactly as it was set; the code gives it no unit.
	 */
	private long dateCreated;
	/** 是否讨论组 */
	private boolean discuss;

	protected ECGroupNoticeMessage() {
	}

	/**
	 * Must match writeToParcel exactly: four strings, a long, then the discussion flag as an int.
	 * Any shift here corrupts every subclass field that follows.
	 */
	protected ECGroupNoticeMessage(Parcel in) {
		msgId = in.readString();
		sender = in.readString();
		groupId = in.readString();
		groupName = in.readString();
		dateCreated = in.readLong();
		// Any nonzero int reads as true, while the writer only ever emits 1 or 0.
		discuss = in.readInt() != 0;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public boolean isDiscuss() {
		return discuss;
	}

	public void setIsDiscuss(boolean discuss) {
		this.discuss = discuss;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(sender);
		dest.writeString(groupId);
		dest.writeString(groupName);
		dest.writeLong(dateCreated);
		dest.writeInt(discuss ? 1 : 0);
	}
}
