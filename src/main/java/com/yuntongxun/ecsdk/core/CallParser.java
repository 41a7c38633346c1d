/*
 * Turns JSON strings from the call layer into call, resolution and media-change objects, and
 * splits SIP account ids into a bare account plus a mobile flag. Each JSON parser returns null for
 * empty input, and also returns null after logging when the text is not valid JSON or a present
 * field has the wrong type. Absent keys simply leave the object's defaults. parseVideoRatio runs
 * its sipId through parseSipAccount, so the stored account never carries the part before the first
 * "$".
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CallParser {

	private static final String logTag = ECLogger.getTag(CallParser.class) ;
	
	/**
	 * Result of parseSipAccount: the constructor fills every field from the raw id, and the parser
	 * then narrows account and isMobile.
	 */
	public final static class SipAccount {
		
		public boolean isMobile = true ;
		public String account ;
		// the id as given, prefix included
		public String callId ;

		public SipAccount(String account) {
			super();
			this.account = account;
			this.callId = account;
			this.isMobile = true ;
		}
		
	}
	
	/**
	 * Text after the first "$" becomes the account, e.g. "a$b" gives "b", and isMobile is cleared. A
	 * plain account also clears isMobile but is kept as is. Only otherwise does isMobile stay true.
	 */
	public static SipAccount parseSipAccount(String account) {
		SipAccount result = new SipAccount(account);
		if(!StringUtils.isEmpty(account) && account.contains("$")) {
			result.isMobile = false ;
			// Only the first "$" splits the id, so "a$b$c" yields "b$c".
			result.account = account.substring(account.indexOf("$") + 1) ;
		} else if(StringUtils.isPlainAccount(account)) {
			result.isMobile = false ;
			result.account = account ;
		}
		return result ;
	}
	
	/**
	 * 解析分辨率数据
	 */
	public static VideoRatio parseVideoRatio(String content) {
		if(StringUtils.isEmpty(content))
			return null ;
		try {
			JSONObject jsonObject = null ;
			VideoRatio rt = new VideoRatio() ;
			// When both keys are present, isVideoMeetingType is read second and so overrides the 0
			// or 1 derived from isVideoConference.
			if((jsonObject = new JSONObject(content)).has("isVideoConference")) {
				rt.setType(jsonObject.getBoolean("isVideoConference") ? 1 : 0);
			}
			if(jsonObject.has("isVideoMeetingType")) {
				rt.setType(jsonObject.getInt("isVideoMeetingType"));
			}
			if(jsonObject.has("callid")) {
				rt.setCallId(jsonObject.getString("callid"));
			}
			if(jsonObject.has("sipId")) {
				// Any "$" prefix is stripped, e.g. sipId "x$1001" stores "1001".
				rt.setAccount(parseSipAccount(jsonObject.getString("sipId")).account);
			}
			if(jsonObject.has("width")) {
				rt.setWidth(jsonObject.getInt("width"));
			}
			if(jsonObject.has("height")) {
				rt.setHeight(jsonObject.getInt("height"));
			}
			if(jsonObject.has("ip")) {
				rt.setIp(jsonObject.getString("ip"));
			}
			if(jsonObject.has("port")) {
				rt.setPort(jsonObject.getInt("port"));
			}
			return rt ;
		} catch (JSONException e) {
			ECLogger.errorWithException(logTag, e, "get JSONException");
			e.printStackTrace();
			return null ;
		}
	}
	
	public static VoipMediaChangedInfo parseMediaChangedInfo(String content) {
		if(StringUtils.isEmpty(content))
			return null ;
		try {
			JSONObject jsonObject = null ;
			VoipMediaChangedInfo rt = new VoipMediaChangedInfo() ;
			if((jsonObject = new JSONObject(content)).has("ip")) {
				rt.setIp(jsonObject.getString("ip"));
			}
			if(jsonObject.has("port")) {
				rt.setPort(jsonObject.getInt("port"));
			}
			if(jsonObject.has("type")) {
				// Only type 0 maps to PASSBYSERVER; any other number, e.g. 2, maps to P2P.
				rt.setMediaChangeType((jsonObject.getInt("type") == 0) ? ECVoIPCallManager.MediaChangeType.PASSBYSERVER : ECVoIPCallManager.MediaChangeType.P2P);
			}
			if(jsonObject.has("mediaType")) {
				// The same rule holds for mediaType: 0 is voice and every other value is video.
				rt.setCallType((jsonObject.getInt("mediaType") == 0) ? ECVoIPCallManager.CallType.VOICE : ECVoIPCallManager.CallType.VIDEO);
			}
			return rt ;
		} catch (JSONException e) {
			ECLogger.errorWithException(logTag, e, "get JSONException");
			e.printStackTrace();
			return null ;
		}
	}

	
	public final static class CallInfo {
		
		public String caller ;
		public String callId ;
		public ECVoIPCallManager.CallType callType ;
	    public int confType;
	}
	
	/**
	 * Fields whose keys are missing keep Java defaults: null for the strings and callType, and 0
	 * for confType.
	 */
	public static CallInfo parseCallInfo(String content) {
		if(StringUtils.isEmpty(content)) {
			return null ;
		}
		try {
			JSONObject jsonObject = null ;
			CallInfo callInfo = new CallInfo() ;
			if((jsonObject = new JSONObject(content)).has("callId")) {
				callInfo.callId = jsonObject.getString("callId");
			}
			if(jsonObject.has("caller")) {
				callInfo.caller = jsonObject.getString("caller");
			}
            if(jsonObject.has("confType")) {
                callInfo.confType = jsonObject.getInt("confType");
            }
			if(jsonObject.has("callType")) {
				// 0 means voice and any other value means video; without the key, callType stays
				// null.
				callInfo.callType = (jsonObject.getInt("callType") == 0x00) ? ECVoIPCallManager.CallType.VOICE : ECVoIPCallManager.CallType.VIDEO ;
			}
			return callInfo ;
		} catch (JSONException e) {
			ECLogger.errorWithException(logTag, e, "get JSONException");
			e.printStackTrace();
			return null ;
		}
	}
}
