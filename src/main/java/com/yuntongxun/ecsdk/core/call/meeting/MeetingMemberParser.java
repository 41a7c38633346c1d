/*
 * Converts a JSON member-list payload into meeting member objects whose concrete class follows the
 * meeting type, and applies any account prefix carried in the same payload. parseMembers reads the
 * root object and hands the optional prefix to setVoipPrefix. It then re-serializes each entry of
 * the "members" array and passes that string to the intercom, voice or video member parser, each
 * of which finishes with parseMemberType. Every method is static and keeps no state of its own;
 * the only lasting effects are the native prefix call and the value written to SettingsManager.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.CallParser.SipAccount;
import com.yuntongxun.ecsdk.core.jni.IMeetingNativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.store.SettingsManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMemberParser {

    private static final String TAG = ECLogger.getTag(MeetingMemberParser.class);

    /**
     * Returns null for empty content, for a payload without "members", or on any JSONException,
     * and otherwise a list that may be empty. Entries whose parser returns null are dropped, and a
     * type other than the three handled leaves every entry null, so the list comes back empty.
     */
    public static List<ECMeetingMember> parseMembers(ECMeetingType type, String content) {
        List<ECMeetingMember> members = null;
        if(StringUtils.isEmpty(content)) {
            return members;
        }
        try {
            JSONObject root = new JSONObject(content);
            // The key is lowercased before lookup, so the JSON must use "voipprefix". The prefix
            // is applied before the "members" check, so it takes effect even when the method
            // returns null.
            if(root.has("voipPrefix".toLowerCase())) {
                String voipPrefix = root.getString("voipPrefix".toLowerCase());
                setVoipPrefix(voipPrefix);
            }
            
            
            if(!root.has("members")) {
                return null;
            }
            JSONArray jsonArray = root.getJSONArray("members");
            members = new ArrayList<ECMeetingMember>();
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject jMember = jsonArray.getJSONObject(i);
                ECMeetingMember member = null;
                if(ECMeetingType.MEETING_INTERCOM == type) {
                    // Each entry is turned back into a string and parsed again by the per-type
                    // method, which catches its own JSONException and returns null instead of
                    // aborting the whole list.
                    member = parseInterPhoneMember(jMember.toString());
                } else if(ECMeetingType.MEETING_MULTI_VOICE == type) {
                    member = parseVoiceMember(jMember.toString());
                } else if(ECMeetingType.MEETING_MULTI_VIDEO == type) {
                    member = parseVideoMember(jMember.toString());
                }
                if(member == null) {
                    continue;
                }
                members.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return members;
    }



    private static ECInterPhoneMeetingMember parseInterPhoneMember(String content) {
        ECInterPhoneMeetingMember member = null;
        try {
            // Starts from an empty-string constructor argument; the account is set only when
            // "member" is present.
            member = new ECInterPhoneMeetingMember("");
            JSONObject root = new JSONObject(content);

            if(root.has("member")) {
                SipAccount sipAccount = CallParser.parseSipAccount(root.getString("member"));
                member.setMember(sipAccount.account);
            }

            if(root.has("mic")) {
                int mic = root.getInt("mic");
                // The JSON value is 1-based: a value n, after clampIndex against the enum size,
                // selects values()[n - 1], so 1 maps to the first Mic constant.
                mic = StringUtils.clampIndex(ECInterPhoneMeetingMember.Mic.values().length, mic);
                member.setMic(ECInterPhoneMeetingMember.Mic.values()[mic - 1]);
            }

            if(root.has("online")) {
                int online = root.getInt("online");
                online = StringUtils.clampIndex(ECInterPhoneMeetingMember.Online.values().length, online);
                member.setOnline(ECInterPhoneMeetingMember.Online.values()[online - 1]);
            }

            parseMemberType(member, root);
            return member;
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
    }

    private static ECVoiceMeetingMember parseVoiceMember(String content) {
        try {
            ECVoiceMeetingMember member = new ECVoiceMeetingMember();
            JSONObject root = new JSONObject(content);
            if(root.has("member")) {
                SipAccount sipAccount = CallParser.parseSipAccount(root.getString("member"));
                member.setNumber(sipAccount.account);
                member.setIsMobile(sipAccount.isMobile);
            }

            ECMeetingMsg.ForbidOptions forbid = new ECMeetingMsg.ForbidOptions();
            if(root.has("forbid")) {
                // Two decimal digits are packed into one number: "12" gives inListen 1 (12 / 10)
                // and inSpeak 2 (12 % 10), and "3" gives inListen 0 and inSpeak 3.
                int forbidOpInt = Integer.parseInt(root.getString("forbid"));
                int inListen = forbidOpInt / 10;
                int inSpeak = forbidOpInt % 10;

                forbid.inListen = inListen;
                forbid.inSpeak = inSpeak;
            }

            // Set even without a "forbid" key, so the member always carries a ForbidOptions,
            // freshly constructed in that case.
            member.setForbid(forbid);

            parseMemberType(member, root);

            return member;
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
    }

    /**
     * Same account and forbid handling as parseVoiceMember, plus the member's publish state and
     * video source address.
     */
    private static ECVideoMeetingMember parseVideoMember(String content) {
        try {
            ECVideoMeetingMember member = new ECVideoMeetingMember();
            JSONObject root = new JSONObject(content);
            if(root.has("member")) {
                SipAccount sipAccount = CallParser.parseSipAccount(root.getString("member"));
                member.setNumber(sipAccount.account);
                member.setIsMobile(sipAccount.isMobile);
            }

            ECMeetingMsg.ForbidOptions forbid = new ECMeetingMsg.ForbidOptions();
            if(root.has("forbid")) {
                int forbidOpInt = Integer.parseInt(root.getString("forbid"));
                int inListen = forbidOpInt / 10;
                int inSpeak = forbidOpInt % 10;

                forbid.inListen = inListen;
                forbid.inSpeak = inSpeak;
            }

            member.setForbid(forbid);

            if(root.has("videoState".toLowerCase())) {
                String videoState = root.getString("videoState".toLowerCase());
                // Only the exact string "1" marks the member as publishing; any other value sets
                // false.
                member.setIsPublish("1".equals(videoState));
            }

            if(root.has("videoSource".toLowerCase())) {
                String videoSource = root.getString("videoSource".toLowerCase());
                if(!StringUtils.isEmpty(videoSource)) {
                    String[] addrs = StringUtils.split(videoSource, ":");
                    if(addrs != null) {
                        if(addrs.length > 0) {
                            member.setIp(addrs[0]);
                        }
                        if(addrs.length > 1) {
                            int port = StringUtils.parseInt(addrs[1], 0);
                            member.setPort(port);
                        }
                    }
                }
            }


            parseMemberType(member, root);

            return member;
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
        }
        return null;
    }

    /**
     * Shared by all three member parsers; a JSONException propagates to the caller's catch, which
     * then returns null for that member. A "type" value n is 1-based and selects
     * ECMeetingMember.Type.values()[n - 1] after clampIndex.
     */
    private static void parseMemberType(ECMeetingMember member, JSONObject root) throws JSONException {
        if(root.has("type")) {
            int type = root.getInt("type");
            type = StringUtils.clampIndex(ECMeetingMember.Type.values().length, type);
            member.setType(ECMeetingMember.Type.values()[type - 1]);
        }
    }
    
    
    /**
     * A null prefix becomes an empty string first. When the current account SID is not prefixed,
     * the native layer receives the prefix followed by "$", e.g. "abc" becomes "abc$"; when it is
     * prefixed, the native prefix is set to an empty string. The raw prefix, without "$", is saved
     * in both cases.
     */
    public static void setVoipPrefix(String voipPrefix) {
        voipPrefix = StringUtils.nullToEmpty(voipPrefix);
        if(!StringUtils.isPrefixedAccount(UserAgentManager.getAccountSid())) {
            
            int setRet =  IMeetingNativeInterface.setVideoConferenceLocalNamePrefix(voipPrefix + "$");
            ECLogger.debug(TAG, "set app prefix %s , ret %d", voipPrefix, setRet);
        } else {
            IMeetingNativeInterface.setVideoConferenceLocalNamePrefix("");
            ECLogger.debug(TAG, "no need set self app prefix");
        }
        
        
        // 保存账号前缀
        SettingsManager.getInstance().set(25, voipPrefix);
        
    }



}
