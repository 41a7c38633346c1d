/*
 * A plain data holder with public fields and no behaviour; whatever fills it must keep meetingNo
 * within 30 characters.
 */
package com.yuntongxun.ecsdk.core.meeting;

/**
 * A cached meeting number. Numbers longer than 30 characters are cut to 30, and the rest is kept
 * as the index.
 */
public class MeetingRecord {

	/** The number as received. */
	public String rawMeetingNo;

	/** The number at most 30 characters long. */
	public String meetingNo;

	public int index;

	/** ECMeetingType ordinal. */
	public int meetingType;

	/** The meeting list json the record came from, or empty. */
	public String content;
}
