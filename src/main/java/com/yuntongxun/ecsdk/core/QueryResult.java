/*
 * Parcelable list of meeting members tagged with the meeting type. create builds an empty result
 * that setMembers fills on the service side. writeToParcel writes the type name and then a typed
 * list, and the Parcel constructor reads the name back and picks the matching CREATOR. The writer
 * and the reader must therefore agree on which member class goes with which type.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMember;

import java.util.List;

/**
 * The members of one meeting, sent from the meeting service to the client. The meeting type
 * travels first and tells the reader which member class follows.
 */
public class QueryResult implements Parcelable {

	private final ECMeetingType meetingType;
	private List<? extends ECMeetingMember> items;

	private QueryResult(ECMeetingType meetingType) {
		this.meetingType = meetingType;
	}

	/**
	 * Returns null for a null type.
	 */
	public static QueryResult create(ECMeetingType meetingType) {
		if (meetingType == null) {
			return null;
		}
		return new QueryResult(meetingType);
	}

	protected QueryResult(Parcel in) {
		// valueOf throws IllegalArgumentException for a name this side's enum lacks, so both
		// processes need the same ECMeetingType constants.
		meetingType = ECMeetingType.valueOf(in.readString());
		if (meetingType == ECMeetingType.MEETING_INTERCOM) {
			items = in.createTypedArrayList(ECInterPhoneMeetingMember.CREATOR);
		} else if (meetingType == ECMeetingType.MEETING_MULTI_VIDEO) {
			items = in.createTypedArrayList(ECVideoMeetingMember.CREATOR);
		} else {
			// Every other type, e.g. a voice meeting, is read as voice members, and so would a new
			// meeting type be unless it gets its own branch.
			items = in.createTypedArrayList(ECVoiceMeetingMember.CREATOR);
		}
	}

	public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
		@Override
		public QueryResult createFromParcel(Parcel in) {
			return new QueryResult(in);
		}

		@Override
		public QueryResult[] newArray(int size) {
			return new QueryResult[size];
		}
	};

	/**
	 * The members must be of the class that belongs to this result's meeting type.
	 */
	public void setMembers(List<? extends ECMeetingMember> members) {
		// The list is kept rather than copied, so later changes to it show up in what is written.
		this.items = members;
	}

	/**
	 * May be null.
	 */
	public List<? extends ECMeetingMember> getItems() {
		return items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// meetingType is never null here: create refuses a null type, and the Parcel constructor
		// gets it from valueOf.
		dest.writeString(meetingType.name());
		// a null list is written as -1 and read back as null
		dest.writeTypedList(items);
	}
}
