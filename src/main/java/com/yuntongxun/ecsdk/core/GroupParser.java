/*
 * Builds group and group-member objects from server JSON. getGroups and getGroupMembers walk the
 * "groups" or "members" array, re-serialise each element, and pass it to parseGroup or
 * parseGroupMember. Those two copy only the keys that are present and clamp enum indexes into
 * range. The single-object parsers let JSONException propagate, while the list readers catch it
 * and return whatever they collected before the failure.
 */
package com.yuntongxun.ecsdk.core;

import android.text.TextUtils;
import android.util.Base64;

import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser {

	private static final String logTag = ECLogger.getTag(GroupParser.class);
	
	/**
	 * 群组总数
	 */
	public static int totalCount = 0 ;
	
	/**
	 * 解析群组
	 */
	public static List<ECGroup> getGroups(String groups) {
		if(TextUtils.isEmpty(groups)) {
			return null ;
		}
		List<ECGroup> data = new ArrayList<ECGroup>();
		// Null comes back only for empty input; malformed JSON instead yields an empty or partly
		// filled list.
		try {
			JSONObject json = new JSONObject(groups) ;
			if(json.has("groups")) {
				JSONArray jsonArray = json.getJSONArray("groups");
				for(int i = 0 ; i < jsonArray.length() ; i++) {
					// Each element is turned back into text because parseGroup takes a string. A
					// JSONObject's text is never empty, so parseGroup does not return null here.
					ECGroup group = parseGroup(jsonArray.getJSONObject(i).toString());
					data.add(group) ;
				}
			}
			if(json.has("total")) {
				totalCount = json.getInt("total");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ECLogger.error(logTag ,"[getGroups] parser groups error : " + e.getMessage());
		}
		return data;
	}
	
	/**
	 * 解析群组成员
	 */
	public static List<ECGroupMember> getGroupMembers(String groupId, String members) {
	    
		if(TextUtils.isEmpty(members)) {
			return null ;
		}
		List<ECGroupMember> data = new ArrayList<ECGroupMember>();
		try {
			JSONObject json = new JSONObject(members) ;
			if(json.has("members")) {
				JSONArray jsonArray = json.getJSONArray("members");
				for(int i = 0 ; i < jsonArray.length() ; i++) {
					ECGroupMember member = parseGroupMember(jsonArray.getJSONObject(i).toString());
					// Each member is tagged with the caller's group id unless that id is empty, in
					// which case belong keeps its initial value.
					if(!StringUtils.isEmpty(groupId)) {
					    member.setBelong(groupId);
					}
					data.add(member) ;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ECLogger.error(logTag ,"[getGroupMembers] parser groupmember error : " + e.getMessage());
		}
		return data;
	}
	
	@SuppressWarnings("deprecation")
	public static ECGroup parseGroup(String strGroup) throws JSONException {
		if(StringUtils.isEmpty(strGroup))
			return null ;
		JSONObject jsonObject = null ;
		ECGroup rt = new ECGroup() ;
		if((jsonObject = new JSONObject(strGroup)).has("groupId")) {
			rt.setGroupId(jsonObject.getString("groupId"));
		}
		if(jsonObject.has("name")) {
			rt.setName(jsonObject.getString("name"));
		}
		if(jsonObject.has("city")) {
			rt.setCity(jsonObject.getString("city"));
		}
		if(jsonObject.has("province")) {
			rt.setProvince(jsonObject.getString("province"));
		}
		if(jsonObject.has("owner")) {
			rt.setOwner(jsonObject.getString("owner"));
		}
		if(jsonObject.has("remark")) {
		    String remark = jsonObject.getString("remark") ;
		    if (!StringUtils.isEmpty(remark)) {
		        // The remark arrives Base64-encoded; it is decoded with the platform default
		        // charset and stored as the group domain.
		        byte[] bytes  = Base64.decode(remark.getBytes(), Base64.DEFAULT) ;
	            remark = new String(bytes);
            }
			rt.setGroupDomain(remark);
		}
		if(jsonObject.has("permission")) {
		    // Permission is clamped to 0..3 before it indexes the enum, e.g. 7 becomes 3 and -2
		    // becomes 0, so Permission needs at least four constants.
		    int value = ( jsonObject.getInt("permission") > 3 ) ? 3 : jsonObject.getInt("permission");
		    if (value < 0) {
		        value = 0 ;
		    }
			rt.setPermission(ECGroup.Permission.values()[value]);
		}
		if(jsonObject.has("declared")) {
			rt.setDeclare(jsonObject.getString("declared"));
		}
		if(jsonObject.has("scope")) {
		    // Scope gets the same clamp into 0..5, which requires at least six Scope constants.
		    int value = (jsonObject.getInt("scope") > 5) ? 5 : jsonObject.getInt("scope");
		    if (value < 0) {
		        value = 0 ;
		    }
			rt.setScope(ECGroup.Scope.values()[value]);
		}
		if(jsonObject.has("type")) {
			rt.setGroupType(jsonObject.getInt("type"));
		}
		if(jsonObject.has("numbers")) {
			rt.setCount(jsonObject.getInt("numbers"));
		}
		if(jsonObject.has("createdate")) {
		    rt.setDateCreated(jsonObject.getString("createdate"));
		}
		if(jsonObject.has("isNotice")) {
			// Only the value 1 counts as true; 0, 2 or any other number gives false.
			rt.setIsNotice(jsonObject.getInt("isNotice") == 1 ? true : false);
		}
		if(jsonObject.has("isDiscuss")) {
			// This key is read as a JSON boolean rather than the 1/0 form used by isNotice and
			// anonymity, so a numeric value here throws JSONException.
			rt.setIsDiscuss(jsonObject.getBoolean("isDiscuss"));
		}
		if(jsonObject.has("anonymity")) {
			rt.setAnonymity(jsonObject.getInt("anonymity") == 1 ? true : false);
		}
		return rt ;
	}
	
	@SuppressWarnings("deprecation")
	public static ECGroupMember parseGroupMember(String strGroupMember) throws JSONException {
		if(StringUtils.isEmpty(strGroupMember)) {
			return null ;
		}
		JSONObject jsonObject = null ;
		ECGroupMember rt = new ECGroupMember() ;
		if((jsonObject = new JSONObject(strGroupMember)).has("member")) {
			rt.setVoipAccount(jsonObject.getString("member"));
		}
		if(jsonObject.has("phone")) {
			rt.setTel(jsonObject.getString("phone"));
		}
		if(jsonObject.has("remark")) {
			rt.setRemark(jsonObject.getString("remark"));
		}
		if(jsonObject.has("display")) {
			rt.setDisplayName(jsonObject.getString("display"));
		}
		// When both keys exist, nickName is read after display and replaces it.
		if(jsonObject.has("nickName")) {
            rt.setDisplayName(jsonObject.getString("nickName")); 
        }
		
		if(jsonObject.has("speakState")) {
		    rt.setBan(StringUtils.isBanned(jsonObject.getInt("speakState")));
        }
		if(jsonObject.has("role")) {
            int role = jsonObject.getInt("role") ;
            // Role is clamped to 1..3 and then shifted to a zero-based index, e.g. 0 becomes index
            // 0 and 5 becomes index 2.
            if (role <= 0) {
                role  = 1 ;
            }
            if (role > 3) {
                role = 3 ;
            }
			rt.setRole(ECGroupMember.Role.values()[role -1]);
		}
		if(jsonObject.has("sex")) {
			rt.setSex(jsonObject.getInt("sex"));
		}
		if(jsonObject.has("mail")) {
			rt.setEmail(jsonObject.getString("mail"));
		}
		return rt ;
	}
	
}
