/*
 * Turns JSON text into SDK objects: a person card, arrays of user presence states, lists of
 * per-device online states and lists of message read members. It also maps a person card to
 * ContentValues for storage. Each list parser reads a top-level array, turns every element back
 * into text and hands it to a private per-item parser. Empty input, a missing top-level key or a
 * JSONException yields null instead of a partial result. A field absent from an item leaves that
 * setter uncalled.
 */
package com.yuntongxun.ecsdk.core.util;

import android.content.ContentValues;

import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.DeviceIdHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 解析Json格式消息
 *
 */
public class JsonParser {

    private static final String TAG = ECLogger.getTag(JsonParser.class);

    public static boolean hasKey(JSONObject jsonObject, String key) {
        return jsonObject.has(key);
    }

    /**
     * 解析名片信息
     */
    public static PersonInfo parsePersonInfo(String data) {
        PersonInfo personInfo;
        try {
            if (StringUtils.isEmpty(data)) {
                return null;
            }
            personInfo = new PersonInfo();
            JSONObject jobject = new JSONObject(data);
            // Each field is optional. A field present with the wrong type makes getInt or
            // getString throw, and the whole card is then returned as null.
            if(jobject.has("version")) {
                personInfo.setVersion(jobject.getInt("version"));
            }
            if (jobject.has("sex")) {
                int sexIndex = jobject.getInt("sex");
                // clampIndex bounds the raw value against the number of Sex constants, and the
                // minus one treats it as 1-based: a clamped 1 selects values()[0].
                sexIndex = StringUtils.clampIndex(PersonInfo.Sex.values().length, sexIndex);
                personInfo.setSex(PersonInfo.Sex.values()[sexIndex - 1]);
            }

            if (jobject.has("nickname")) {
                String nickname = jobject.getString("nickname");
                personInfo.setNickName(nickname);
            }

            if (jobject.has("birth")) {
                String birthday = jobject.getString("birth");
                personInfo.setBirth(birthday);
            }

            if (jobject.has("sign")) {
                String sign = jobject.getString("sign");
                personInfo.setSign(sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
        return personInfo;
    }

    /**
     * Builds the row for a person card keyed by user id, and returns null when there is no card or
     * no user id. A null nickname, birth or sign becomes an empty string.
     */
    public static ContentValues toContentValues(PersonInfo personinfo, String person) {
        if (personinfo == null || StringUtils.isEmpty(personinfo.getUserId())) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put("userid",
                personinfo.getUserId());
        values.put("nickname",
                StringUtils.nullToEmpty(personinfo.getNickName()));
        values.put("birth",
                StringUtils.nullToEmpty(personinfo.getBirth()));
        values.put("sign",
                StringUtils.nullToEmpty(personinfo.getSign()));
        // A missing sex is set to MALE on the caller's object itself, not only in the row; the row
        // stores the enum ordinal.
        if(personinfo.getSex() == null) {
            personinfo.setSex(PersonInfo.Sex.MALE);
        }
        values.put("sex", personinfo.getSex().ordinal());
        values.put("version", personinfo.getVersion());
        // The caller's raw person text is stored unchanged alongside the parsed fields.
        values.put("providerContent", person);
        return values;
    }

    /**
     * friends selects the array: "friends" when true, "users" otherwise. The presence check accepts
     * either key. If only the other one exists, getJSONArray throws and the result is null.
     */
    public static ECUserState[] parseUserStates(String data, boolean friends) {
        ECUserState[] userStates = null;
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);

            if (!(jsonObject.has("users") || jsonObject.has("friends"))) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(
                    friends ? "friends" : "users");

            // The array keeps one slot per element, and a slot holds null when that element fails
            // in parseUserState. Nulls are not filtered out here, unlike in the device and member
            // lists.
            userStates = new ECUserState[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Each element is turned back into text and parsed again by parseUserState.
                userStates[i] = parseUserState(object.toString());
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
        return userStates;
    }

    private static ECUserState parseUserState(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        ECUserState state = null;
        try {
            state = new ECUserState();
            JSONObject object = new JSONObject(data);
            if (object.has("useracc")) {
                state.setUserId((object.getString("useracc")));
            }
            if (object.has("network")) {
                state.setNetworkType(NetUtil.toNetworkType(object.getInt("network")));
            }
            if (object.has("state")) {
                // Only state 1 counts as online; any other number marks the user offline.
                state.setIsOnline(object.getInt("state") == 1);
            }
            if (object.has("device")) {
                int deviceType = object.getInt("device");
                state.setDeviceType(DeviceIdHelper.toDeviceType(deviceType));
            }
            if (object.has("nickName")) {
                String nickName = object.getString("nickName");
                state.setNickName(nickName);
            }
            if (object.has("timestamp")) {
                state.setTimestamp(object.getString("timestamp"));
            }
            if (object.has("userdata")) {
                state.setUserData(object.getString("userdata"));
            }
            if (object.has("subType")) {
                int subType = object.getInt("subType");
                // Uses the same 1-based mapping as the sex field: the clamped value minus one
                // indexes ECPresenceType.values().
                subType = StringUtils.clampIndex(ECPresenceType.values().length, subType);
                state.setPresenceType(ECPresenceType.values()[subType - 1]);
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
        return state;
    }

    public static List<ECMultiDeviceState> parseMultiDeviceStates(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        List<ECMultiDeviceState> deviceStates = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.has("devices")) {
                return null;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("devices");
            // An empty "devices" array gives an empty list, not null, and elements that fail to
            // parse are skipped.
            deviceStates = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ECMultiDeviceState deviceState = parseMultiDeviceState(object.toString());
                if (deviceState != null) {
                    deviceStates.add(deviceState);
                }
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
            return null;
        }
        return deviceStates;
    }

    /**
     * The caller names the array key, such as the read or unread member list of a message. A
     * missing key returns null, an empty array gives an empty list, and members that fail to parse
     * are left out.
     */
    public static ArrayList<ECReadMessageMember> parseReadMembers(String data, String key) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        ArrayList<ECReadMessageMember> members = null;
        try {

            JSONObject jsonObject = new JSONObject(data);

            if (!jsonObject.has(key)) {
                return null;
            }

            JSONArray jsonArray = jsonObject.getJSONArray(key);
            members = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ECReadMessageMember member = parseReadMember(object.toString());
                if (member != null) {
                    members.add(member);
                }
            }
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException on parse message read or unread member");
            return null;
        }
        return members;
    }

    private static ECReadMessageMember parseReadMember(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        try {
            ECReadMessageMember member = new ECReadMessageMember();
            JSONObject object = new JSONObject(data);

            if (object.has("useracc")) {
                member.setAccount(object.getString("useracc"));
            }

            if (object.has("time")) {
                member.setTimestamp(object.getString("time"));
            }
            // A missing "useracc" or "time" leaves that field unset, but the member is still
            // returned.
            return member;
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException on toMessageFeedBack");
        }
        return null;
    }

    /**
     * Maps the device type code through DeviceIdHelper.toDeviceType; state 1 means online and any
     * other number offline.
     */
    private static ECMultiDeviceState parseMultiDeviceState(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        try {
            ECMultiDeviceState state = new ECMultiDeviceState();
            JSONObject object = new JSONObject(data);

            if (object.has("deviceType")) {
                int deviceType = object.getInt("deviceType");
                state.setDeviceType(DeviceIdHelper.toDeviceType(deviceType));
            }
            if (object.has("state")) {
                state.setIsOnline(object.getInt("state") == 1);
            }
            return state;
        } catch (JSONException e) {
            ECLogger.errorWithException(TAG, e, "get JSONException");
        }
        return null;
    }
}
