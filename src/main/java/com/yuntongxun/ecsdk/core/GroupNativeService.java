/*
 * Passes group-management requests from Java to the native layer and sends the native results back
 * to a registered callback. Most static methods turn null strings into empty ones and enums into
 * ordinals, then return the native call's result string. newInstance tells the native layer to
 * report results through this instance's onGroupServiceCallback. That method is found by name and
 * by the JNI signature (int, String, int, int) returning void, and its switch maps each command id
 * to one method on the stub set through setCallback. Requests to fetch all groups or all members
 * run on a GroupServiceImpl kept in groupServiceCache. Results for commands 7 and 12 go first to
 * the cached service whose serial number matches.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.GroupServiceCallback;
import com.yuntongxun.ecsdk.core.jni.IGroupNative;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.group.GroupService;
import com.yuntongxun.ecsdk.core.group.GroupServiceImpl;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class GroupNativeService extends ContextHolder {

    private static final String logTag = ECLogger.getTag(GroupNativeService.class);
    /**
     * Holds the services for "query all" requests that are still running. queryOwnGroups and
     * queryGroupMembers add them, removeListener removes them, and release clears the list. It is
     * copy-on-write, so dispatchToService can iterate it while a service removes itself, with no
     * ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<GroupService> groupServiceCache = new CopyOnWriteArrayList<GroupService>();

    /**
     * Shared by every GroupServiceImpl that createService builds; release quits its looper and
     * sets it to null.
     */
    private ECHandlerHelper handlerHelper;

    /**
     * A service calls this when its workflow ends. The service is released before it leaves the
     * cache. If it was already gone, remove returns false and nothing is logged.
     */
    private GroupService.ReleaseListener removeListener = new GroupService.ReleaseListener() {

        @Override
        public final void onRelease(GroupService groupService) {
            if (groupService != null) {
                groupService.release();
            }
            if (groupServiceCache != null) {
                if (groupServiceCache.remove(groupService)) {
                    ECLogger.debug(logTag, "remove group service cache . size %d ",
                            groupServiceCache.size());
                }
            }
        }
    };

    /**
     * Private, so instances come only from newInstance, which also registers the native callback.
     */
    private GroupNativeService(Context context) {
        super(context);
        if(handlerHelper == null) {
            this.handlerHelper = new ECHandlerHelper();
        }
    }

    /**
     * 用于监听回调返回结果
     */
    protected GroupServiceCallback.Stub callback;

    /**
     * Results that arrive while no callback is set are dropped without notice.
     */
    public final void setCallback(GroupServiceCallback.Stub callback) {
        this.callback = callback;
    }

    public static GroupNativeService newInstance(Context context) {
        GroupNativeService service = new GroupNativeService(context);
        // Hands this instance to the native layer, with the method name and JNI descriptor (int,
        // String, int, int) returning void. The native side uses them to call
        // onGroupServiceCallback, so renaming or changing that method's parameters breaks every
        // result delivery.
        IGroupNative.setGroupCallBackParams(
                service,
                "onGroupServiceCallback",
                "(ILjava/lang/String;II)V");
        return service;
    }

    /**
     * Each service gets this holder, the shared handler helper and the listener that later removes
     * it from groupServiceCache.
     */
    private GroupService createService(GroupService.ReleaseListener removeListener) {
        return new GroupServiceImpl(this, handlerHelper, removeListener);
    }

    /**
     * Called from native code with a command id, a result payload, a native error code and the
     * serial number of the request. Each case calls a callback method; those that carry data parse
     * the payload with GroupParser first. A RemoteException is printed and then dropped, so a dead
     * remote callback never stops the native thread. Ids not listed, 13 among them, are ignored.
     */
    public void onGroupServiceCallback(int cmdId, String result,
                                       int nativeErrorCode, int serialNumber) {

        ECLogger.debug(logTag, "[onGroupServiceCallback] event:" + cmdId + " ,state:" + nativeErrorCode +
                " ,serialNumber:" + serialNumber + " , message:" + result);
        switch(cmdId) {

            case 0:
                if (callback != null) {
                    try {
                        // The creation result goes through as the raw string, unparsed.
                        callback.onCreateGroupResult(serialNumber, nativeErrorCode, result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (callback != null) {
                    try {
                        callback.onSetMemberSpeakStatusResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (callback != null) {
                    try {
                        callback.onAckJoinRequestResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (callback != null) {
                    try {
                        callback.onInviteMembersResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                if (callback != null) {
                    try {
                        callback.onJoinGroupResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                if (callback != null) {
                    try {
                        callback.onSetGroupMemberRoleResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                if (callback != null) {
                    try {
                        callback.onDeleteGroupMembersResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                // a pending "query all" workflow takes the result first
                if (!dispatchToService(true, serialNumber, nativeErrorCode, result)) {
                    ECLogger.debug(logTag, "isQueryAllCommand false.");
                    // No cached service claimed this serial number, so the payload is treated as
                    // an ordinary group list and reported through onGroupListLoaded.
                    notifyGroupsQueried(nativeErrorCode, serialNumber,
                            GroupParser.getGroups(result));
                } else {
                    ECLogger.debug(logTag, "isQueryAllCommand true.");
                }

                break;
            case 8: {
                ECGroup group = null;
                try {
                    // If parsing fails, group stays null and the callback still runs, with a null
                    // detail and the native error code.
                    group = GroupParser.parseGroup(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    try {
                        callback.onQueryGroupDetailResult(serialNumber, nativeErrorCode, group);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 9:
                if (callback != null) {
                    try {
                        callback.onModifyMemberResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10:
                // The payload is parsed even when no callback is set.
                List<ECGroup> groups = GroupParser.getGroups(result);
                if (callback != null) {
                    try {
                        callback.onSearchGroupsResult(serialNumber, nativeErrorCode, groups);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                List<ECGroup> ecGroups = GroupParser.getGroups(result);
                if (callback != null) {
                    try {
                        callback.onGroupListUpdated(serialNumber, nativeErrorCode, ecGroups);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12:
                // a pending "query all members" workflow takes the result first
                if (!dispatchToService(false, serialNumber, nativeErrorCode, result)) {
                    // Members are parsed with an empty group id, because this payload carries no
                    // group context.
                    notifyGroupMembers(nativeErrorCode, serialNumber,
                            GroupParser.getGroupMembers("", result));
                }
                break;
            case 14:
                if (callback != null) {
                    try {
                        callback.onSetGroupOptionResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 15: {
                ECGroupMember member = null;
                try {
                    // Same as case 8: a parse failure sends a null member card to the callback.
                    member = GroupParser.parseGroupMember(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    try {
                        callback.onQueryMemberCardResult(serialNumber, nativeErrorCode, member);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 16:
                if (callback != null) {
                    try {
                        callback.onQuitGroupResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 17:
                if (callback != null) {
                    try {
                        callback.onAckInviteRequestResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 18:
                if (callback != null) {
                    try {
                        callback.onGroupRemoved(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 19:
                if (callback != null) {
                    try {
                        callback.onModifyGroupResult(serialNumber, nativeErrorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Unknown command ids are ignored on purpose and produce no callback.
            default:
                break;
        }
    }

    /**
     * Both the plain path of case 7 and the query-all callback in queryOwnGroups end here, so the
     * client sees one onGroupListLoaded call either way.
     */
    private void notifyGroupsQueried(int state, int serialNumber, List<ECGroup> groups) {
        if (callback != null) {
            try {
                callback.onGroupListLoaded(serialNumber, state, groups);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the cache in order. The first service whose handles(serialNumber) is true gets the
     * result, and the method returns true. The groups flag picks the handleResult overload: two
     * arguments for groups, or three with an empty string in the middle for members. For example,
     * with cache [A, B] where only B handles serial 42, A is skipped, B gets the result and the
     * method returns true. With an empty cache it logs the cache and returns false.
     */
    private boolean dispatchToService(boolean groups,
            int serialNumber, int nativeErrorCode, String result) {
        if (groupServiceCache != null && !groupServiceCache.isEmpty()) {
            for (GroupService gs : groupServiceCache) {
                // A null entry ends the scan and returns false, and later entries are not checked.
                if (gs == null) {
                    return false;
                }
                if (gs.handles(serialNumber)) {
                    if (groups) {
                        gs.handleResult(nativeErrorCode, result);
                    } else {
                        gs.handleResult(nativeErrorCode, "", result);
                    }
                    return true;
                }
            }
        }
        ECLogger.debug(logTag, "mGroupServiceCache %s ", groupServiceCache);
        return false;
    }

    /**
     * The member counterpart of notifyGroupsQueried: it serves both case 12 and the query-all
     * member callback.
     */
    protected final void notifyGroupMembers(int state, int serialNumber, List<ECGroupMember> members) {
        if (callback != null) {
            try {
                callback.onMemberListLoaded(serialNumber, state, members);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills in defaults before the native call. A group type of 0 becomes 1, scope NONE becomes
     * TEMP and permission NONE becomes AUTO_JOIN. Scope and permission are passed as enum
     * ordinals, so reordering those enum constants changes the values the native layer receives.
     * info must not be null.
     */
    public static String createGroup(ECGroup info) {
        String name = StringUtils.nullToEmpty(info.getName());
        int groupType = info.getGroupType() == 0 ? 1 : info.getGroupType();
        String province = StringUtils.nullToEmpty(info.getProvince());
        String city = StringUtils.nullToEmpty(info.getCity());
        String declare = StringUtils.nullToEmpty(info.getDeclare());
        String groupDomain = StringUtils.nullToEmpty(info
                .getGroupDomain());

        ECGroup.Scope scope = info.getScope() == ECGroup.Scope.NONE ? ECGroup.Scope.TEMP : info.getScope();
        ECGroup.Permission permission = info.getPermission() == ECGroup.Permission.NONE ? ECGroup.Permission.AUTO_JOIN
                : info.getPermission();

        // The confirm flag is 2 when isDismiss is true and 1 otherwise.
        int confirm = info.isDismiss() ? 2 : 1;
        int scopeValue = scope.ordinal();
        int auth = permission.ordinal();

        String result = IGroupNative.createGroup(name, groupType, province,
                city, scopeValue, declare, auth, confirm, groupDomain,
                info.isDiscuss());
        return result;
    }

    /**
     * Has two paths. The query-all path makes a serial number locally, starts a GroupService and
     * at once returns "retvalue:0, serialNum:N". The full list comes later through
     * onGroupListLoaded with that same N. The other path sends one paged native query and returns
     * the native result string.
     */
    public final String queryOwnGroups(String groupId, int count, ECGroupManager.Target target) {
        String result;
        ECLogger.debug(logTag, "queryOwnGroups [%s , %d , %s ]",
                groupId, count, target);
        if (isQueryAllCommand(groupId, count)) {
            final int serialNumber = NativeInterface.getSerialNumber();
            final GroupService gs = createService(removeListener);
            // Added to the cache before queryGroups runs, so dispatchToService can already find it
            // when native results carry its serial number.
            groupServiceCache.add(gs);
            gs.queryGroups(26, null, target, new GroupService.GroupListCallback() {
                @Override
                public final void onResult(int errCode, List<ECGroup> ecGroups) {
                    ECLogger.debug(logTag, "start Query All groups end , ret %d ",
                            serialNumber);
                    // The list is copied into a new ArrayList before it is passed to the callback.
                    notifyGroupsQueried(errCode, serialNumber, new ArrayList<ECGroup>(ecGroups));
                }

            });
            result = RetValueResult.formatSerialNumber(serialNumber);
            ECLogger.debug(logTag, "start Query All groups ret %d .", serialNumber);
        } else {
            // Target ALL maps to 125; any other target maps to its ordinal plus one, so the first
            // constant becomes 1.
            int type = target == ECGroupManager.Target.ALL ? 125
                    : target.ordinal() + 1;
            result = IGroupNative.queryOwnGroup(StringUtils.nullToEmpty(groupId), count, type);
            ECLogger.debug(logTag, "[queryOwnGroups] start id %s , target %s ",
                    groupId, target);
        }
        return result;
    }

    /**
     * Both conditions must hold. ("Yuntx_All", Integer.MAX_VALUE) picks the query-all path, while
     * ("Yuntx_All", 50) still makes an ordinary native query. queryGroupMembers passes
     * lastMemberVersion as the first argument.
     */
    private static boolean isQueryAllCommand(String groupId, int count) {
        return Integer.MAX_VALUE == count && "Yuntx_All".equals(groupId);
    }

    public static String searchPublicGroups(ECGroupMatch match) {
        // Search type GROUPID is sent as 1; any other search type is sent as 2.
        String result = IGroupNative
                .searchPubliGroups(
                        match.getSearchType() == ECGroupMatch.SearchType.GROUPID ? 1
                                : 2, StringUtils.nullToEmpty(match.getKeywords()),
                        match.getPageNo(), match.getPageSize());
        ECLogger.debug(logTag,
                "[searchPublicGroups] match keyword: " + match.getKeywords()
                        + " ,searchType:" + match.getSearchType()
                        + " , result :" + result + "pageSize is "
                        + match.getPageSize() + "pageNo =" + match.getPageNo());

        return result;
    }

    /**
     * A query-all request is marked by putting the sentinel in lastMemberVersion with count
     * Integer.MAX_VALUE. It then follows the same pattern as queryOwnGroups: a local serial number
     * is returned at once and the members arrive later through onMemberListLoaded.
     */
    public final String queryGroupMembers(String groupId, String lastMemberVersion,
            int count) {
        if (isQueryAllCommand(lastMemberVersion, count)) {
            final int serialNumber = NativeInterface.getSerialNumber();
            GroupService gs = createService(removeListener);
            groupServiceCache.add(gs);
            gs.queryMembers(groupId, new GroupService.MemberListCallback() {
                @Override
                public final void onResult(int errCode, List<ECGroupMember> ecGroupMembers) {
                    // The callback's list is copied before it is passed to the client.
                    notifyGroupMembers(errCode, serialNumber, new ArrayList<ECGroupMember>(
                            ecGroupMembers));
                }
            });
            ECLogger.debug(logTag, "start Query All group members ret %d .",
                    serialNumber);
            return RetValueResult.formatSerialNumber(serialNumber);
        }
        String version = StringUtils.nullToEmpty(lastMemberVersion);
        String result = IGroupNative.queryGroupMember(
                StringUtils.nullToEmpty(groupId),
                version, count);
        ECLogger.debug(logTag,
                "[queryGroupMembers] groupId: " + groupId + " , result :"
                        + result);
        return result;
    }

    public static String joinGroup(String groupId, String declared) {
        String result = IGroupNative.joinGroup(StringUtils.nullToEmpty(groupId),
                StringUtils.nullToEmpty(declared));
        ECLogger.debug(logTag,
                "[joinGroup] groupId: " + groupId + " , declare :" + declared
                        + " , result :" + result);
        return result;
    }

    /**
     * Unlike createGroup, no defaults are applied: group type, scope and permission ordinals are
     * sent as they are. A null group domain is sent as ClientConstants.nullMarker, not as an empty
     * string. Scope and permission must not be null, because their ordinals are read.
     */
    public static String modifyGroup(ECGroup info) {
        String groupId = StringUtils.nullToEmpty(info.getGroupId());
        String name = StringUtils.nullToEmpty(info.getName());
        String province = StringUtils.nullToEmpty(info.getProvince());
        String city = StringUtils.nullToEmpty(info.getCity());
        String declare = StringUtils.nullToEmpty((info.getDeclare()));
        String groupDomain = info.getGroupDomain() != null ? info
                .getGroupDomain() : ClientConstants.nullMarker;
        String result = IGroupNative.modifyGroup(groupId, name,
                info.getGroupType(), province, city, info.getScope().ordinal(),
                declare, info.getPermission().ordinal(), groupDomain);
        ECLogger.debug(logTag,
                "[modifyGroup] info: " + info.toString() + " , result :"
                        + result);
        return result;
    }

    public static String deleteGroup(String groupId) {
        String result = IGroupNative.dismissGroup(StringUtils
                .nullToEmpty(groupId));
        ECLogger.debug(logTag,
                "[deleteGroup] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public static String getGroupDetail(String groupId) {
        String result = IGroupNative.queryGroupDetail(StringUtils
                .nullToEmpty(groupId));
        ECLogger.debug(logTag,
                "[getGroupDetail] groupId: " + groupId + ", result :" + result);
        return result;
    }

    public static String inviteJoinGroup(String groupId, String declare,
            String[] members, ECGroupManager.InvitationMode confirm) {
        // The members array is joined with commas only for the log; the native call gets the array
        // itself.
        String logMembers = StringUtils.join(members, ",");
        String declared = StringUtils.nullToEmpty(declare);
        // A null invitation mode falls back to FORCE_PULL before its ordinal is read.
        if (confirm == null) {
            confirm = ECGroupManager.InvitationMode.FORCE_PULL;
        }
        // The mode is the ordinal plus one, passed to StringUtils.clampIndex along with the number
        // of InvitationMode constants.
        int mode = StringUtils.clampIndex(ECGroupManager.InvitationMode.values().length, confirm.ordinal() + 1);
        String result = IGroupNative.inviteJoinGroup(
                StringUtils.nullToEmpty(groupId), declared, members,
                mode);
        ECLogger.debug(logTag,
                "[inviteJoinGroup] groupId: " + groupId + " ,members: "
                        + logMembers + " ,declared: " + declared + " ,confirm: "
                        + confirm + " , result :" + result);
        return result;
    }

    /**
     * Members go to the native layer as one string, with null turned into empty.
     */
    public static String deleteGroupMembers(String groupId, String members) {
        String logMembers = StringUtils.nullToEmpty(members);
        String result = IGroupNative.deleteGroupMember(
                StringUtils.nullToEmpty(groupId), logMembers);
        ECLogger.debug(logTag, "[deleteGroupMembers] groupId: " + groupId
                + " ,members: " + logMembers + " , result :" + result);
        return result;
    }

    public static String quitGroup(String groupId) {
        String result = IGroupNative
                .quitGroup(StringUtils.nullToEmpty(groupId));
        ECLogger.debug(logTag,
                "[quitGroup] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public static String modifyMemberCard(ECGroupMember info) {
        // A null member, or an empty group (belong) or VoIP account, returns a formatted 170002
        // result without calling the native layer.
        if (info == null || StringUtils.isEmpty(info.getBelong()) || StringUtils.isEmpty(info.getVoipAccount())) {
            ECLogger.error(logTag, "[modifyMemberCard] params error");
            return RetValueResult.formatRetValue(170002);
        }
        String groupId = StringUtils.nullToEmpty(info.getBelong());
        String result = IGroupNative.modifyMemberCard(
                groupId,
                StringUtils.nullToEmpty(info
                        .getVoipAccount()),
                StringUtils.nullToEmpty(info.getDisplayName()),
                StringUtils.nullToEmpty(info.getTel()),
                StringUtils.nullToEmpty(info.getEmail()),
                StringUtils.nullToEmpty(info.getRemark()));
        ECLogger.debug(logTag,
                "[modifyMemberCard] groupId: " + groupId + " , result :"
                        + result);
        return result;
    }

    public static String queryMemberCard(String member, String groupId) {
        String group = StringUtils.nullToEmpty(groupId);
        String memberId = StringUtils.nullToEmpty(member);
        String result = IGroupNative.queryGroupMemberCard(group,
                memberId);
        ECLogger.debug(logTag,
                "[queryMemberCard] groupId: " + group + " ,member: " + memberId
                        + " , result :" + result);
        return result;
    }

    public static String forbidMemberSpeak(String groupId, String member,
            ECGroupManager.ESpeakStatus status) {
        // The speak status is sent as its ordinal plus one.
        String result = IGroupNative.forbidMemberSpeak(
                StringUtils.nullToEmpty(groupId), StringUtils.nullToEmpty(member),
                status.ordinal() + 1);
        ECLogger.debug(logTag,
                "[forbidMemberSpeakStatus] groupId: " + groupId
                        + " ,member: " + member + " ,SpeakStatus:" + status
                        + " , result :" + result);
        return result;
    }

    public static String replyRequestJoinGroup(String groupId, String member,
            ECAckType ackType) {
        // The ack type is sent as its plain ordinal, with no plus one, unlike the speak status and
        // the member role.
        String result = IGroupNative.replyRequestJoinGroup(
                StringUtils.nullToEmpty(groupId), StringUtils.nullToEmpty(member),
                ackType.ordinal());
        ECLogger.debug(logTag,
                "[ackJoinGroupRequest] groupId: " + groupId + " ,member: "
                        + member + " , result :" + result);
        return result;
    }

    public static String replyInviteJoinGroup(String groupId, ECAckType ackType,
            String member) {
        // The parameter order (groupId, ackType, member) differs from the native call's order
        // (groupId, member, ackType).
        String result = IGroupNative.replyInviteJoinGroup(
                StringUtils.nullToEmpty(groupId), member,
                ackType.ordinal());
        ECLogger.debug(logTag,
                "[ackJoinGroupRequest] groupId: " + groupId + " , result :"
                        + result);
        return result;
    }

    public static String setGroupMessageOption(ECGroupOption option) {
        // A null option returns a formatted 170002 result without calling the native layer.
        if (option == null) {
            return RetValueResult.formatRetValue(170002);
        }
        String groupId = StringUtils.nullToEmpty(option.getGroupId());
        // The message rule and push setting are sent as their enum ordinals.
        String result = IGroupNative.setGroupMessageRule(groupId,
                option.getRule().ordinal(), option.getPush().ordinal());
        ECLogger.debug(logTag,
                "[setGroupMessageOption] groupId: " + groupId + " , result :"
                        + result);
        return result;
    }

    public static String setGroupMemberRole(String groupId, String member,
            ECGroupManager.ECGroupMemberRole role) {
        ECLogger.debug(logTag, "[setGroupMemberRole] groupId %s , member %s ,role %s",
                groupId, member, role);
        // The role is sent as its ordinal plus one; groupId and member are passed without
        // null-to-empty conversion.
        String result = IGroupNative.setGroupMemberRole(groupId, member,
                role.ordinal() + 1);
        return result;
    }

    public static RetValueResult setGroupAnonymity(String groupId, boolean anonymity) {
        // Unlike its neighbours, this returns a parsed RetValueResult, built by MessageBuilder.
        return MessageBuilder.setGroupAnonymity(groupId, anonymity);
    }

    /**
     * Quits the shared handler's looper and drops the helper. The cache is cleared directly, not
     * through removeListener, so GroupService.release is not called here for the remaining
     * services.
     */
    public final void release() {
        if (handlerHelper != null && handlerHelper.getLooper() != null) {
            handlerHelper.getLooper().quit();
        }
        handlerHelper = null;

        if (groupServiceCache != null) {
            groupServiceCache.clear();
        }
    }

}
