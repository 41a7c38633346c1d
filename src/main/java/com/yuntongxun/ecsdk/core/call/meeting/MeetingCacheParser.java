/*
 * Parses a server list of meetings into ECMeeting objects and keeps the meeting store for that
 * meeting type in step with it. parseMeetingList first deletes the stored records of the type,
 * then parses each entry with parseMeeting. For multi voice and multi video types it also builds a
 * MeetingRecord per meeting through newCacheEntry and inserts them all in one call at the end.
 * cacheMeetingNo stores a single record the same way, and getCachedValue reads a value back from
 * the same store by key.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.CallParser.SipAccount;
import com.yuntongxun.ecsdk.core.storage.StorageManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.meeting.MeetingRecord;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingCacheParser {

	private static final String LOG_TAG = ECLogger.getTag(MeetingCacheParser.class);

	/**
	 * Never returns null: an empty json gives a blank ECMeeting, and a JSON error is printed while
	 * the fields set so far are kept. validate becomes true only for the integer 2. The meeting
	 * number is read under the lower-case key meetingid.
	 */
	private static ECMeeting parseMeeting(String json) {
		ECMeeting meeting = new ECMeeting();

		if(StringUtils.isEmpty(json)) {
			return meeting ;
		}
		try {
			JSONObject data = new JSONObject(json);

			if(data.has("meetingId".toLowerCase())) {
				meeting.setMeetingNo(data.getString("meetingId".toLowerCase()));
			}

			if(data.has("name")) {
				meeting.setMeetingName(data.getString("name"));
			}
			
			if(data.has("creator")) {
				SipAccount creator = CallParser.parseSipAccount(data.getString("creator"));				
				meeting.setCreator(creator.account);
			}

			if(data.has("square")) {
				meeting.setSquare(data.getInt("square"));
			}

			if(data.has("validate")) {
				meeting.setValidate(data.getInt("validate") == 2);
			}
			if(data.has("keywords")) {
				meeting.setKeywords(data.getString("keywords"));
			}
			if(data.has("joined")) {
				meeting.setJoined(data.getInt("joined"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return meeting;
	}

	public static List<ECMeeting> parseMeetingList(ECMeetingType meetingType , String json) {
		// The delete runs before the empty check, so an empty response still clears that type's
		// stored meetings and then returns null.
		long result = StorageManager.getAccountStorage().getMeetingStorage().deleteByType(meetingType.ordinal());
		
		ECLogger.debug(LOG_TAG, "del meeting cache meetingType %s  result %d", meetingType , result);
		if(TextUtils.isEmpty(json)) {
			return null ;
		}

		List<ECMeeting> meetingEntries = new ArrayList<ECMeeting>() ;
		List<MeetingRecord> cacheEntries = new ArrayList<MeetingRecord>() ;

		try {
			JSONObject data = new JSONObject(json);
			if(data.has("meetings")) {
				JSONArray meetings = data.getJSONArray("meetings");
				for(int i = 0 ; i < meetings.length() ; i++) {
					JSONObject temp = meetings.getJSONObject(i);
					ECMeeting meeting = parseMeeting(temp.toString());
					
					if(isMultiMeetingType(meetingType)) {
					    // The meeting's own number is replaced by the record's, which is cut to 30
					    // characters, so callers see the same number the store keeps.
					    MeetingRecord cache = newCacheEntry(meeting.getMeetingNo());
                        meeting.setMeetingNo(cache.meetingNo);
                        cache.meetingType = meetingType.ordinal();
                        // Each record stores the whole response json, not just this meeting's
                        // entry.
                        cache.content = json ;
                        
                        cacheEntries.add(cache);
					}
					meetingEntries.add(meeting);
				}

			}
		} catch (JSONException e) {
			// A bad entry stops the loop, but the meetings parsed before it are still cached and
			// returned.
			e.printStackTrace();
			ECLogger.error(LOG_TAG, "[getMeetings] parser meetings error : " + e.getMessage());
		}

        if(!cacheEntries.isEmpty()) {
            StorageManager.getAccountStorage().getMeetingStorage().insertRecords(cacheEntries);
        }
		return meetingEntries;
	}
	
	/**
	 * Example: a 35-character number keeps its first 30 characters as meetingNo and hands the last
	 * 5 to StringUtils.parseInt along with 11. A number that is empty or 30 characters or fewer
	 * passes through whole with index 11.
	 */
	private static MeetingRecord newCacheEntry(String meetingNo) {
	    MeetingRecord record = new MeetingRecord();
        record.rawMeetingNo = meetingNo;
        if(StringUtils.isEmpty(meetingNo)
                || meetingNo.length() <= 30) {
            record.meetingNo = meetingNo;
            record.index = 11;
            return record;
        }
        String trimmedNo = meetingNo.substring(0, 30);
        record.meetingNo = trimmedNo;
        String indexText = meetingNo.replace(trimmedNo, "");
        record.index = StringUtils.parseInt(indexText, 11);
        return record;
	}
	
	private static boolean isMultiMeetingType(ECMeetingType meetingType) {
        if(meetingType == ECMeetingType.MEETING_MULTI_VOICE
                || meetingType == ECMeetingType.MEETING_MULTI_VIDEO) {
            return true;
        }
        return false ;
    } 
	
	
	/**
	 * 根据key查询缓存的值
	 */
	public static String getCachedValue(String key) {
		return StorageManager.getAccountStorage().getMeetingStorage().queryValue(key);
	}
	
	 /**
     * 缓存多种会话类型会议号
     *
     * @param meetingType 会议类型
     * @param meetingNo   会议号
     */
    public static String cacheMeetingNo(ECMeetingType meetingType , String meetingNo) {
        // Other meeting types are returned as given and nothing is stored. For multi types the
        // caller gets back the number cut to 30 characters, with an empty content record saved.
        String result = meetingNo ;
        if(isMultiMeetingType(meetingType)) {
            MeetingRecord cache = newCacheEntry(meetingNo);
            cache.meetingType = meetingType.ordinal();
            cache.content = "";
            StorageManager.getAccountStorage().getMeetingStorage().insertRecord(cache);
            result = cache.meetingNo;
        }
        
        return result ;
    }
}
