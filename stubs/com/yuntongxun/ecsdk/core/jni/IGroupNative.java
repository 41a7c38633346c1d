// Stands in for the native engine's group interface. It answers in memory, as the engine and its
// service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Group requests. Their answers reach the method registered by setGroupCallBackParams,
 * GroupNativeService.onGroupServiceCallback(int cmdId, String result, int code, int serialNumber);
 * the cmdId of each request is the one its listener is reached through.
 * <p>
 * The service keeps groups, members (with their cards, roles and speaking bans), pending join
 * requests and invitations, each account's message rule and the anonymity flag. A change it
 * announces is filed in the IM mailbox of each account told (msgType 9, or 13 for anonymity, whose
 * msgDomain holds the notice that GroupNoticeRecord reads): the logged-in account gets it as a
 * push (event 0), the others at their next login. Members learn of changes in their group, the
 * operator included (its other devices learn of them so); a new member learns of its joining
 * through the invitation or answer.
 * <p>
 * With no account logged in a request is refused. Dismissing and modifying a group, removing
 * members, setting roles and bans and answering join requests are refused (Engine.FORBIDDEN) to an
 * account that is not the group's owner or a manager; an invitation is answered by its invitee.
 */
public class IGroupNative {

	/** No group has the id. */
	private static final int GROUP_NOT_FOUND = 590101;
	/** The account is not a member of the group. */
	private static final int NOT_A_MEMBER = 590102;
	/** The account already is a member. */
	private static final int ALREADY_MEMBER = 590103;
	/** A private group is joined only by invitation. */
	private static final int JOIN_REFUSED = 590104;
	/** No join request or invitation of the account is pending. */
	private static final int NO_REQUEST = 590105;

	/** Roles and speak states as the Java side numbers them (1-based). */
	private static final int OWNER = 1;
	private static final int MEMBER = 3;
	private static final int SPEAK = 1;
	/** Permissions by ordinal of ECGroup.Permission. */
	private static final int NEED_AUTH = 2;
	private static final int PRIVATE = 3;
	/** ECGroupOption.Rule.NORMAL: the member is reminded of group messages. */
	private static final int RULE_NORMAL = 0;
	/** The answers of ECAckType by ordinal. */
	private static final int AGREE = 1;
	/** Invitation modes: FORCE_PULL joins at once, NEED_CONFIRM waits for the answer. */
	private static final int FORCE_PULL = 1;

	/** What the Java side sends for a value it leaves unset (ClientConstants.nullMarker). */
	private static final String NULL_MARKER = "CCP_NULL";

	/** Own groups queried by target: discussions, plain groups or all. */
	private static final int TARGET_DISCUSSION = 1;
	private static final int TARGET_GROUP = 2;

	private static final Map<String, Group> groups = new LinkedHashMap<>();
	private static int lastGroup;

	public static void setGroupCallBackParams(Object target, String methodName, String signature) {
		Engine.group = Engine.register(target, methodName, signature);
	}

	/** cmd 0, the new group id, read as onCreateGroupResult. The creator is owner and member. */
	public static synchronized String createGroup(String name, int type, String province,
			String city, int scope, String declare, int permission, int confirm, String domain,
			boolean isDiscuss) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = new Group("g" + (80000 + ++lastGroup), name, type, isDiscuss);
		group.province = province;
		group.city = city;
		group.scope = scope;
		group.declare = declare;
		group.permission = permission;
		group.domain = domain;
		group.owner = Engine.account;
		group.members.put(Engine.account, new Member(Engine.account, OWNER));
		groups.put(group.id, group);
		return answer(0, Engine.OK, group.id);
	}

	/**
	 * cmd 19, read as onModifyGroupResult. Empty strings, 0 and the null marker leave a value as it
	 * was; members are told what changed (notice 10).
	 */
	public static synchronized String modifyGroup(String groupId, String name, int type,
			String province, String city, int scope, String declare, int permission,
			String domain) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(19, GROUP_NOT_FOUND, "");
		}
		if (!group.isAdmin(Engine.account)) {
			return answer(19, Engine.FORBIDDEN, "");
		}
		JSONObject doc = new JSONObject();
		group.name = change(doc, "name", group.name, name);
		group.province = change(doc, "province", group.province, province);
		group.city = change(doc, "city", group.city, city);
		group.declare = change(doc, "declared", group.declare, declare);
		group.domain = NULL_MARKER.equals(domain) ? group.domain : change(doc, "remark", group.domain, domain);
		group.type = type != 0 ? type : group.type;
		group.scope = scope != 0 ? scope : group.scope;
		group.permission = permission != 0 ? permission : group.permission;
		String result = answer(19, Engine.OK, "");
		notice(group, group.members.keySet(), 10, Engine.account, "modifyDoc", doc.toString());
		return result;
	}

	/** cmd 18, read as onGroupRemoved; the members are told (notice 4). */
	public static synchronized String dismissGroup(String groupId) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(18, GROUP_NOT_FOUND, "");
		}
		if (!group.isAdmin(Engine.account)) {
			return answer(18, Engine.FORBIDDEN, "");
		}
		groups.remove(groupId);
		String result = answer(18, Engine.OK, "");
		notice(group, group.members.keySet(), 4, Engine.account);
		return result;
	}

	/** cmd 8, the group JSON read by GroupParser.parseGroup. */
	public static synchronized String queryGroupDetail(String groupId) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(8, GROUP_NOT_FOUND, "");
		}
		return answer(8, Engine.OK, group.toJson().toString());
	}

	/**
	 * cmd 10, the groups JSON read by GroupParser.getGroups: the public groups (neither private
	 * nor discussions) whose id is the keywords (searchType 1) or whose name holds them, a page of
	 * pageSize (all when 0) from pageNo on (counted from 1), with the total number found.
	 */
	public static synchronized String searchPubliGroups(int searchType, String keywords,
			int pageNo, int pageSize) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		List<Group> found = new ArrayList<>();
		for (Group group : groups.values()) {
			boolean match = searchType == 1 ? group.id.equals(keywords)
					: group.name.contains(keywords);
			if (match && !group.isDiscuss && group.permission != PRIVATE) {
				found.add(group);
			}
		}
		int from = pageSize > 0 ? Math.max(pageNo - 1, 0) * pageSize : 0;
		int to = pageSize > 0 ? Math.min(from + pageSize, found.size()) : found.size();
		JSONObject json = groupsJson(found.subList(Math.min(from, to), to));
		Engine.put(json, "total", found.size());
		return answer(10, Engine.OK, json.toString());
	}

	/**
	 * cmd 7, the groups JSON read by GroupParser.getGroups or a query-all worker: the account's
	 * groups of the target (1 discussions, 2 plain groups, else all) in the order they were made,
	 * count of them after the group groupId (from the first when empty).
	 */
	public static synchronized String queryOwnGroup(String groupId, int count, int target) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		List<Group> own = new ArrayList<>();
		for (Group group : groups.values()) {
			if (group.members.containsKey(Engine.account)
					&& (target == TARGET_DISCUSSION ? group.isDiscuss
					: target != TARGET_GROUP || !group.isDiscuss)) {
				own.add(group);
			}
		}
		return answer(7, Engine.OK, groupsJson(page(own, groups.get(groupId), count)).toString());
	}

	/**
	 * cmd 12, the members JSON read by GroupParser.getGroupMembers or a query-all worker: count
	 * members after the member version names (from the first when empty), in the order they
	 * joined.
	 */
	public static synchronized String queryGroupMember(String groupId, String version, int count) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(12, GROUP_NOT_FOUND, "");
		}
		List<Member> members = page(new ArrayList<>(group.members.values()),
				group.members.get(version), count);
		JSONArray array = new JSONArray();
		for (Member member : members) {
			array.put(member.toJson());
		}
		JSONObject json = new JSONObject();
		Engine.put(json, "members", array);
		return answer(12, Engine.OK, json.toString());
	}

	/**
	 * cmd 4, read as onJoinGroupResult. An open group takes the account at once (members are told,
	 * notice 3); one that needs approval keeps the request, and its owner and managers are told
	 * (notice 1); a private one refuses.
	 */
	public static synchronized String joinGroup(String groupId, String declare) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(4, GROUP_NOT_FOUND, "");
		}
		String account = Engine.account;
		if (group.members.containsKey(account)) {
			return answer(4, ALREADY_MEMBER, "");
		}
		if (group.permission == PRIVATE) {
			return answer(4, JOIN_REFUSED, "");
		}
		String result = answer(4, Engine.OK, "");
		if (group.permission == NEED_AUTH) {
			group.joinRequests.put(account, declare);
			notice(group, group.admins(), 1, account, "declared", declare);
		} else {
			join(group, account, declare);
		}
		return result;
	}

	/**
	 * cmd 3, read as onInviteMembersResult. Each invitee not yet a member is told (notice 2 with the mode
	 * as confirm); with mode 1 it joins at once, otherwise the invitation waits for its answer.
	 */
	public static synchronized String inviteJoinGroup(String groupId, String declare,
			String[] members, int confirm) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(3, GROUP_NOT_FOUND, "");
		}
		String result = answer(3, Engine.OK, "");
		String inviter = Engine.account;
		for (String member : members) {
			if (group.members.containsKey(member)) {
				continue;
			}
			notice(group, Collections.singleton(member), 2, inviter, "confirm", confirm,
					"declared", declare);
			if (confirm == FORCE_PULL) {
				join(group, member, declare);
			} else {
				group.invitations.put(member, inviter);
			}
		}
		return result;
	}

	/** cmd 6, read as onDeleteGroupMembersResult; the members, the removed one too, are told (notice 6). */
	public static synchronized String deleteGroupMember(String groupId, String members) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group != null && !group.isAdmin(Engine.account)) {
			return answer(6, Engine.FORBIDDEN, "");
		}
		return leave(6, groupId, members, 6);
	}

	/** cmd 16, read as onQuitGroupResult; the members, the account too, are told (notice 5). */
	public static synchronized String quitGroup(String groupId) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		return leave(16, groupId, Engine.account, 5);
	}

	/** cmd 9, read as onModifyMemberResult. Empty fields stay; members are told (notice 11). */
	public static synchronized String modifyMemberCard(String groupId, String member,
			String display, String tel, String mail, String remark) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		Member card = group == null ? null : group.members.get(member);
		if (card == null) {
			return answer(9, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		JSONObject doc = new JSONObject();
		card.display = change(doc, "display", card.display, display);
		card.tel = change(doc, "phone", card.tel, tel);
		card.mail = change(doc, "mail", card.mail, mail);
		card.remark = change(doc, "remark", card.remark, remark);
		String result = answer(9, Engine.OK, "");
		notice(group, group.members.keySet(), 11, member, "modifyDoc", doc.toString());
		return result;
	}

	/** cmd 15, the member card JSON read by GroupParser.parseGroupMember. */
	public static synchronized String queryGroupMemberCard(String groupId, String member) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		Member card = group == null ? null : group.members.get(member);
		if (card == null) {
			return answer(15, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		return answer(15, Engine.OK, card.toJson().toString());
	}

	/** cmd 1, read as onSetMemberSpeakStatusResult: status 1 lets the member speak, 2 forbids it. */
	public static synchronized String forbidMemberSpeak(String groupId, String member, int status) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		Member card = group == null ? null : group.members.get(member);
		if (card == null) {
			return answer(1, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		if (!group.isAdmin(Engine.account)) {
			return answer(1, Engine.FORBIDDEN, "");
		}
		card.speakState = status;
		return answer(1, Engine.OK, "");
	}

	/**
	 * cmd 2, read as onAckJoinRequestResult: answers the member's pending join request (ack 1 agrees).
	 * The applicant is told (notice 7); on agreement it joins.
	 */
	public static synchronized String replyRequestJoinGroup(String groupId, String member, int ack) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(2, GROUP_NOT_FOUND, "");
		}
		if (!group.isAdmin(Engine.account)) {
			return answer(2, Engine.FORBIDDEN, "");
		}
		if (!group.joinRequests.containsKey(member)) {
			return answer(2, NO_REQUEST, "");
		}
		String declare = group.joinRequests.remove(member);
		String result = answer(2, Engine.OK, "");
		notice(group, Collections.singleton(member), 7, member, "admin", Engine.account,
				"confirm", ack);
		if (ack == AGREE) {
			join(group, member, declare);
		}
		return result;
	}

	/**
	 * cmd 17, read as onAckInviteRequestResult: answers the pending invitation of member (ack 1 agrees).
	 * The inviter is told (notice 8); on agreement the member joins.
	 */
	public static synchronized String replyInviteJoinGroup(String groupId, String member, int ack) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null) {
			return answer(17, GROUP_NOT_FOUND, "");
		}
		if (!Engine.account.equals(member)) {
			return answer(17, Engine.FORBIDDEN, "");
		}
		if (!group.invitations.containsKey(member)) {
			return answer(17, NO_REQUEST, "");
		}
		String inviter = group.invitations.remove(member);
		String result = answer(17, Engine.OK, "");
		notice(group, Collections.singleton(inviter), 8, member, "admin", inviter,
				"confirm", ack);
		if (ack == AGREE) {
			join(group, member, "");
		}
		return result;
	}

	/**
	 * cmd 14, read as onSetGroupOptionResult: the account's rule (0 reminds, shown as isNotice) and
	 * push option for the group.
	 */
	public static synchronized String setGroupMessageRule(String groupId, int rule, int push) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		if (group == null || !group.members.containsKey(Engine.account)) {
			return answer(14, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		group.rules.put(Engine.account, rule);
		return answer(14, Engine.OK, "");
	}

	/**
	 * cmd 5, read as onSetGroupMemberRoleResult. Role 1 hands the group over (the old owner becomes a member;
	 * notice 12), 2 and 3 make the member a manager or a plain member (notice 13).
	 */
	public static synchronized String setGroupMemberRole(String groupId, String member, int role) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		Member card = group == null ? null : group.members.get(member);
		if (card == null) {
			return answer(5, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		if (!group.isAdmin(Engine.account)) {
			return answer(5, Engine.FORBIDDEN, "");
		}
		if (role == OWNER) {
			Member owner = group.members.get(group.owner);
			if (owner != null) {
				owner.role = MEMBER;
			}
			group.owner = member;
		}
		card.role = role;
		String result = answer(5, Engine.OK, "");
		if (role == OWNER) {
			notice(group, group.members.keySet(), 12, member);
		} else {
			notice(group, group.members.keySet(), 13, member, "modifyDoc",
					Engine.put(new JSONObject(), "role", role).toString());
		}
		return result;
	}

	/**
	 * IMNativeInterface.setGroupAnonymity: answered by IM event 7 (ChatServiceStub's controller
	 * callback); the members are told by an anonymity push (msgType 13).
	 */
	static synchronized String setGroupAnonymity(String groupId, boolean anonymity) {
		if (Engine.account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Group group = groups.get(groupId);
		String result = Engine.request(Engine.im, 7, "",
				group == null ? GROUP_NOT_FOUND : Engine.OK);
		if (group != null) {
			group.anonymity = anonymity;
			IMNativeInterface.push(13, group.members.keySet(),
					Engine.put(group.noticeJson(), "anonymity", anonymity ? 1 : 0));
		}
		return result;
	}

	/** Answers a request: its serial number now, the result on cmd after. */
	private static String answer(int cmd, int code, String data) {
		return Engine.request(Engine.group, cmd, data, code);
	}

	/** Adds member; the members before it are told (notice 3). */
	private static void join(Group group, String member, String declare) {
		List<String> before = new ArrayList<>(group.members.keySet());
		group.members.put(member, new Member(member, MEMBER));
		notice(group, before, 3, member, "declared", declare);
	}

	/** Takes member out of the group; the members before are told (notice type). */
	private static String leave(int cmd, String groupId, String member, int type) {
		Group group = groups.get(groupId);
		if (group == null || !group.members.containsKey(member)) {
			return answer(cmd, group == null ? GROUP_NOT_FOUND : NOT_A_MEMBER, "");
		}
		List<String> before = new ArrayList<>(group.members.keySet());
		String nickName = group.members.remove(member).display;
		String result = answer(cmd, Engine.OK, "");
		notice(group, before, type, member, "nickName", nickName);
		return result;
	}

	/**
	 * Files a group notice about member for each account of to (IMNativeInterface.push). The
	 * extra key/value pairs complete the notice.
	 */
	private static void notice(Group group, Collection<String> to, int type, String member,
			Object... extra) {
		JSONObject json = Engine.put(group.noticeJson(), "type", type);
		Engine.put(json, "member", member);
		Member card = group.members.get(member);
		if (card != null && !card.display.isEmpty()) {
			Engine.put(json, "nickName", card.display);
		}
		for (int i = 0; i + 1 < extra.length; i += 2) {
			Engine.put(json, (String) extra[i], extra[i + 1]);
		}
		IMNativeInterface.push(9, to, json);
	}

	/** count items after start (from the first when start is null); all when count is 0 or less. */
	private static <T> List<T> page(List<T> items, T start, int count) {
		int from = start == null ? 0 : items.indexOf(start) + 1;
		int to = count > 0 ? Math.min(items.size(), from + count) : items.size();
		return items.subList(from, Math.max(from, to));
	}

	private static JSONObject groupsJson(List<Group> list) {
		JSONArray array = new JSONArray();
		for (Group group : list) {
			array.put(group.toJson());
		}
		return Engine.put(new JSONObject(), "groups", array);
	}

	/** The new value when it is given, noting it in doc; else the old one. */
	private static String change(JSONObject doc, String key, String old, String value) {
		if (Engine.isEmpty(value)) {
			return old;
		}
		Engine.put(doc, key, value);
		return value;
	}

	private static final class Group {
		final String id;
		String name;
		int type;
		final boolean isDiscuss;
		String province;
		String city;
		int scope;
		String declare;
		int permission;
		String domain;
		String owner;
		boolean anonymity;
		final String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date());
		final Map<String, Member> members = new LinkedHashMap<>();
		/** Pending join requests: applicant and declaration. */
		final Map<String, String> joinRequests = new HashMap<>();
		/** Pending invitations: invitee and inviter. */
		final Map<String, String> invitations = new HashMap<>();
		/** Message rule of each member that set one. */
		final Map<String, Integer> rules = new HashMap<>();

		Group(String id, String name, int type, boolean isDiscuss) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.isDiscuss = isDiscuss;
		}

		/** Whether account is the group's owner or a manager. */
		boolean isAdmin(String account) {
			Member member = members.get(account);
			return member != null && member.role < MEMBER;
		}

		List<String> admins() {
			List<String> admins = new ArrayList<>();
			for (Member member : members.values()) {
				if (member.role < MEMBER) {
					admins.add(member.account);
				}
			}
			return admins;
		}

		/** The group as GroupParser.parseGroup reads it, seen by the logged-in account. */
		JSONObject toJson() {
			JSONObject json = new JSONObject();
			Engine.put(json, "groupId", id);
			Engine.put(json, "name", name);
			Engine.put(json, "owner", owner);
			Engine.put(json, "province", province);
			Engine.put(json, "city", city);
			Engine.put(json, "remark", Engine.base64(domain));
			Engine.put(json, "permission", permission);
			Engine.put(json, "declared", declare);
			Engine.put(json, "scope", scope);
			Engine.put(json, "type", type);
			Engine.put(json, "numbers", members.size());
			Engine.put(json, "createdate", created);
			Integer rule = rules.get(Engine.account);
			Engine.put(json, "isNotice", rule == null || rule == RULE_NORMAL ? 1 : 0);
			Engine.put(json, "isDiscuss", isDiscuss);
			Engine.put(json, "anonymity", anonymity ? 1 : 0);
			return json;
		}

		/** What every notice of the group carries. */
		JSONObject noticeJson() {
			JSONObject json = new JSONObject();
			Engine.put(json, "groupId", id);
			Engine.put(json, "groupName", name);
			Engine.put(json, "isDiscuss", isDiscuss ? 1 : 0);
			return json;
		}
	}

	private static final class Member {
		final String account;
		int role;
		int speakState = SPEAK;
		String display = "";
		String tel = "";
		String mail = "";
		String remark = "";

		Member(String account, int role) {
			this.account = account;
			this.role = role;
		}

		/** The member as GroupParser.parseGroupMember reads it. */
		JSONObject toJson() {
			JSONObject json = new JSONObject();
			Engine.put(json, "member", account);
			Engine.put(json, "display", display);
			Engine.put(json, "phone", tel);
			Engine.put(json, "mail", mail);
			Engine.put(json, "remark", remark);
			Engine.put(json, "role", role);
			Engine.put(json, "speakState", speakState);
			return json;
		}
	}
}
