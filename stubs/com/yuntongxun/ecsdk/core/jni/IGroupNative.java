// Stands in for the native engine's group interface. It answers in memory, as the engine and its
// service would for one device.
package com.yuntongxun.ecsdk.core.jni;

/**
 * Group requests. Their answers reach the method registered by setGroupCallBackParams,
 * GroupNativeService.onGroupServiceCallback(int cmdId, String result, int code, int serialNumber);
 * the cmdId of each request is the one its listener is reached through.
 */
public class IGroupNative {

	public static void setGroupCallBackParams(Object target, String methodName, String signature) {
		Engine.group = Engine.register(target, methodName, signature);
	}

	/** cmd 0, the new group id, read as onGroupNotice. */
	public static String createGroup(String name, int type, String province, String city,
			int scope, String declare, int permission, int confirm, String domain,
			boolean isDiscuss) {
		return Engine.request(Engine.group, 0);
	}

	/** cmd 19, read as onGroupInvalid. */
	public static String modifyGroup(String groupId, String name, int type, String province,
			String city, int scope, String declare, int permission, String domain) {
		return Engine.request(Engine.group, 19);
	}

	/** cmd 18, read as onGroupRemoved. */
	public static String dismissGroup(String groupId) {
		return Engine.request(Engine.group, 18);
	}

	/** cmd 8, the group JSON read by GroupParser.parseGroup. */
	public static String queryGroupDetail(String groupId) {
		return Engine.request(Engine.group, 8);
	}

	/** cmd 10, the groups JSON read by GroupParser.getGroups. */
	public static String searchPubliGroups(int searchType, String keywords, int pageNo,
			int pageSize) {
		return Engine.request(Engine.group, 10);
	}

	/** cmd 7, the groups JSON read by GroupParser.getGroups or a query-all worker. */
	public static String queryOwnGroup(String groupId, int count, int target) {
		return Engine.request(Engine.group, 7);
	}

	/** cmd 12, the members JSON read by GroupParser.getGroupMembers or a query-all worker. */
	public static String queryGroupMember(String groupId, String version, int count) {
		return Engine.request(Engine.group, 12);
	}

	/** cmd 4, read as onGroupDismissed. */
	public static String joinGroup(String groupId, String declare) {
		return Engine.request(Engine.group, 4);
	}

	/** cmd 3, read as onGroupQuit. */
	public static String inviteJoinGroup(String groupId, String declare, String[] members,
			int confirm) {
		return Engine.request(Engine.group, 3);
	}

	/** cmd 6, read as onGroupJoined. */
	public static String deleteGroupMember(String groupId, String members) {
		return Engine.request(Engine.group, 6);
	}

	/** cmd 16, read as onGroupKicked. */
	public static String quitGroup(String groupId) {
		return Engine.request(Engine.group, 16);
	}

	/** cmd 9, read as onGroupInvited. */
	public static String modifyMemberCard(String groupId, String member, String display,
			String tel, String mail, String remark) {
		return Engine.request(Engine.group, 9);
	}

	/** cmd 15, the member card JSON read by GroupParser.parseGroupMember. */
	public static String queryGroupMemberCard(String groupId, String member) {
		return Engine.request(Engine.group, 15);
	}

	/** cmd 1, read as onMemberAdded. */
	public static String forbidMemberSpeak(String groupId, String member, int status) {
		return Engine.request(Engine.group, 1);
	}

	/** cmd 2, read as onMemberRemoved. */
	public static String replyRequestJoinGroup(String groupId, String member, int ack) {
		return Engine.request(Engine.group, 2);
	}

	/** cmd 17, read as onMemberApproved. */
	public static String replyInviteJoinGroup(String groupId, String member, int ack) {
		return Engine.request(Engine.group, 17);
	}

	/** cmd 14, read as onMemberRejected. */
	public static String setGroupMessageRule(String groupId, int rule, int push) {
		return Engine.request(Engine.group, 14);
	}

	/** cmd 5, read as onGroupCreated. */
	public static String setGroupMemberRole(String groupId, String member, int role) {
		return Engine.request(Engine.group, 5);
	}
}
