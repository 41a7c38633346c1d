/*
 * Drives ECGroupManager end to end under Robolectric. Each request is made with a reflective proxy
 * listener, and call() idles the main looper through ServiceRule.await until that listener fires,
 * then returns its arguments: index 0 is the ECError and later indexes are the results. Before
 * each test the SDK is initialised and logged in as an account named after the test method, so
 * every own-group list a test sees holds only groups it made. Group notices from the chat listener
 * collect in notices, which each login clears. Logout runs after every test, and tests may also
 * call it midway to switch accounts.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECGroupManager.*;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.connection.IDispatcher;
import com.yuntongxun.ecsdk.core.ipc.GroupService;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.group.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The group jobs through ECDevice.getECGroupManager(), the bound service and the engine stand-in,
 * each test logged in as its own account.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GroupManagerTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();
	@Rule
	public TestName test = new TestName();

	/**
	 * Filled in arrival order by the chat listener that login installs; it only holds notices
	 * received since the latest login.
	 */
	private final List<ECGroupNoticeMessage> notices = new ArrayList<>();
	private String me;

	@Before
	public void login() throws Exception {
		sdk.initial();
		// The method name serves as the account, so the own-group lists asserted below contain
		// only this test's groups.
		me = test.getMethodName();
		login(me);
	}

	/** Logs in as account; the group notices it gets from then on are in notices. */
	private void login(String account) throws Exception {
		notices.clear();
		// A one-element array, because the proxy lambdas can only capture effectively final
		// locals.
		final boolean[] connected = new boolean[1];
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(account);
		params.setToken("token");
		params.setAppKey("appkey");
		// Every method of the connect listener lands here. onConnect has no arguments, so args is
		// null, and |= keeps the flag true once CONNECT_SUCCESS has arrived, even if later state
		// events come.
		params.setOnDeviceConnectListener(proxy(ECDevice.OnECDeviceConnectListener.class,
				args -> connected[0] |= args != null && args[0] == ECDevice.ECConnectState.CONNECT_SUCCESS));
		// Any chat callback whose first argument is a group notice is recorded; all other messages
		// are ignored.
		params.setOnChatReceiveListener(proxy(OnChatReceiveListener.class, args -> {
			if (args != null && args[0] instanceof ECGroupNoticeMessage) {
				notices.add((ECGroupNoticeMessage) args[0]);
			}
		}));
		ECDevice.login(params);
		// Idles the main looper until the connect callback has reported success, or fails after
		// five seconds.
		sdk.await(() -> connected[0]);
	}

	/** Ends the session, so that the next login connects afresh. */
	@After
	public void logout() throws Exception {
		final boolean[] out = new boolean[1];
		// Waiting for the callback makes the logout finish before the next login in the same test
		// or the rule's own cleanup.
		ECDevice.logout(() -> out[0] = true);
		sdk.await(() -> out[0]);
	}

	@Test
	public void lifecycle() throws Exception {
		ECGroup group = newGroup("hikers", ECGroup.Permission.NEED_AUTH);
		String id = group.getGroupId();
		group.setName("climbers");
		group.setDeclare("weekly");
		// modifyGroup sends the same ECGroup object that createGroup filled with its id, now with
		// a new name and declaration.
		assertOk(call(OnModifyGroupListener.class, l -> manager().modifyGroup(group, l)));
		ECGroup stored = detail(id);
		assertEquals("climbers", stored.getName());
		assertEquals("weekly", stored.getDeclare());
		assertEquals(me, stored.getOwner());
		assertEquals(ECGroup.Permission.NEED_AUTH, stored.getPermission());
		// A count of 1, because the owner is the only member of a new group.
		assertEquals(1, stored.getCount());

		// A name search matches a substring: "limb" is inside "climbers". An id search returns
		// exactly this one group.
		assertTrue(ids(search(ECGroupMatch.SearchType.GROUPNAME, "limb")).contains(id));
		assertEquals(List.of(id), ids(search(ECGroupMatch.SearchType.GROUPID, id)));
		assertEquals(List.of(id), ids(ownGroups()));

		// The delete listener's second argument is the id of the deleted group.
		Object[] deleted = call(OnDeleteGroupListener.class, l -> manager().deleteGroup(id, l));
		assertOk(deleted);
		assertEquals(id, deleted[1]);
		assertEquals(List.of(), ids(ownGroups()));
	}

	@Test
	public void membership() throws Exception {
		String id = newGroup("club", ECGroup.Permission.NEED_AUTH).getGroupId();
		// FORCE_PULL adds bob at once, and the listener reports the group id and the array of
		// invited accounts.
		Object[] invited = invite(id, "bob", InvitationMode.FORCE_PULL);
		assertEquals(id, invited[1]);
		assertArrayEquals(new String[] {"bob"}, (String[]) invited[2]);
		// A NEED_CONFIRM invitation does not add carol until she acknowledges it, so the member
		// list below shows only the owner and bob.
		invite(id, "carol", InvitationMode.NEED_CONFIRM);
		assertEquals(List.of(me, "bob"), accounts(id));
		assertOk(call(OnDeleteGroupMembersListener.class, l -> manager().deleteGroupMember(id, "bob", l)));
		// When the owner acknowledges an invitation that was addressed to carol, the request is
		// refused with 403.
		assertEquals(403, code(call(OnAckInviteJoinGroupRequestListener.class,
				l -> manager().ackInviteJoinGroupRequest(id, ECAckType.AGREE, "carol", l))));

		// carol was not logged in when invited: the invitation reaches her at her login.
		logout();
		login("carol");
		// The wait sees only notices delivered after carol's login, because login cleared the
		// list, so index 0 is the first one she got.
		sdk.await(() -> !notices.isEmpty());
		assertEquals(ECInviterMsg.class, notices.get(0).getClass());
		assertEquals(id, notices.get(0).getGroupId());
		// Made as carol, the same acknowledgement now succeeds, and with bob removed the members
		// are the owner and carol.
		assertOk(call(OnAckInviteJoinGroupRequestListener.class,
				l -> manager().ackInviteJoinGroupRequest(id, ECAckType.AGREE, "carol", l)));
		assertEquals(List.of(me, "carol"), accounts(id));
		assertOk(call(OnQuitGroupListener.class, l -> manager().quitGroup(id, l)));
		// Rejoining a NEED_AUTH group leaves a request declared as "back", which the owner answers
		// after the account switch.
		assertOk(call(OnJoinGroupListener.class, l -> manager().joinGroup(id, "back", l)));

		logout();
		login(me);
		// Back as the owner. The ack listener reports the member before the group id, the reverse
		// of the request's argument order.
		Object[] acked = call(OnAckJoinGroupRequestListener.class,
				l -> manager().ackJoinGroupRequest(id, "carol", ECAckType.AGREE, l));
		assertOk(acked);
		assertEquals("carol", acked[1]);
		assertEquals(id, acked[2]);
		assertEquals(List.of(me, "carol"), accounts(id));
	}

	@Test
	public void memberSettings() throws Exception {
		// An AUTO_JOIN group this time. The owner makes every setting below on bob, who is
		// force-pulled in.
		String id = newGroup("band", ECGroup.Permission.AUTO_JOIN).getGroupId();
		invite(id, "bob", InvitationMode.FORCE_PULL);
		ECGroupMember card = new ECGroupMember();
		card.setBelong(id);
		card.setVoipAccount("bob");
		card.setDisplayName("Bobby");
		card.setTel("123");
		assertOk(call(OnModifyMemberCardListener.class, l -> manager().modifyMemberCard(card, l)));
		// The forbid listener, like the join ack, reports the member first and then the group id.
		Object[] forbidden = call(OnForbidMemberSpeakStatusListener.class,
				l -> manager().forbidMemberSpeakStatus(id, "bob", ESpeakStatus.PROHIBIT_SPEAK, l));
		assertOk(forbidden);
		assertEquals("bob", forbidden[1]);
		assertEquals(id, forbidden[2]);
		// The role is set as ECGroupMemberRole but read back as ECGroupMember.Role.
		assertOk(call(OnSetGroupMemberRoleListener.class,
				l -> manager().setGroupMemberRole(id, "bob", ECGroupMemberRole.MANAGER, l)));
		// The card read back holds the fields set above, the ban that PROHIBIT_SPEAK set and the
		// MANAGER role.
		ECGroupMember stored = (ECGroupMember) call(OnQueryMemberCardListener.class,
				l -> manager().queryMemberCard(id, "bob", l))[1];
		assertEquals(id, stored.getBelong());
		assertEquals("bob", stored.getVoipAccount());
		assertEquals("Bobby", stored.getDisplayName());
		assertEquals("123", stored.getTel());
		assertTrue(stored.isBan());
		assertEquals(ECGroupMember.Role.MANAGER, stored.getRole());

		ECGroupOption option = new ECGroupOption();
		option.setGroupId(id);
		// The SILENCE rule shows up in the group detail as isNotice() false.
		option.setRule(ECGroupOption.Rule.SILENCE);
		assertOk(call(OnSetGroupMessageOptionListener.class, l -> manager().setGroupMessageOption(option, l)));
		Object[] anonymous = call(OnSetGroupIsAnonymityListener.class,
				l -> manager().setGroupIsAnonymity(id, true, l));
		assertOk(anonymous);
		assertEquals(id, anonymous[1]);
		ECGroup group = detail(id);
		assertFalse(group.isNotice());
		assertTrue(group.isAnonymity());
	}

	@Test
	public void noticesReachTheChatListener() throws Exception {
		// The owner takes every step here, and its own chat listener gets one notice per step, in
		// the order of the steps.
		ECGroup group = newGroup("news", ECGroup.Permission.AUTO_JOIN);
		String id = group.getGroupId();
		invite(id, "bob", InvitationMode.FORCE_PULL);
		assertOk(call(OnModifyGroupListener.class, l -> manager().modifyGroup(group, l)));
		call(OnSetGroupMemberRoleListener.class,
				l -> manager().setGroupMemberRole(id, "bob", ECGroupMemberRole.MANAGER, l));
		call(OnSetGroupIsAnonymityListener.class, l -> manager().setGroupIsAnonymity(id, true, l));
		call(OnDeleteGroupMembersListener.class, l -> manager().deleteGroupMember(id, "bob", l));
		call(OnDeleteGroupListener.class, l -> manager().deleteGroup(id, l));
		String other = newGroup("quiet", ECGroup.Permission.AUTO_JOIN).getGroupId();
		// The owner quits its second group and is then invited back with NEED_CONFIRM, which
		// yields the quit and inviter notices.
		call(OnQuitGroupListener.class, l -> manager().quitGroup(other, l));
		invite(other, me, InvitationMode.NEED_CONFIRM);
		List<Class<?>> kinds = List.of(ECJoinGroupMsg.class, ECModifyGroupMsg.class,
				ECChangeMemberRoleMsg.class, ECAnonymityMsg.class, ECRemoveMemberMsg.class,
				ECDismissGroupMsg.class, ECQuitGroupMsg.class, ECInviterMsg.class);
		// The wait ends at eight or more notices, but the equality below also fails if any extra
		// notice arrived.
		sdk.await(() -> notices.size() >= kinds.size());
		List<Class<?>> got = new ArrayList<>();
		for (ECGroupNoticeMessage notice : notices) {
			got.add(notice.getClass());
		}
		assertEquals(kinds, got);
		assertEquals("bob", ((ECJoinGroupMsg) notices.get(0)).getMember());
		// Index 5 is the dismiss notice, and it names the first group, not the second.
		assertEquals(id, notices.get(5).getGroupId());
		assertEquals(2, ((ECInviterMsg) notices.get(7)).getConfirm());
	}

	/** The service's own group calls do what they are named: a detail query keeps the group. */
	@Test
	public void theServiceQueriesADetailAndDismissesAGroup() throws Exception {
		String id = newGroup("kept", ECGroup.Permission.AUTO_JOIN).getGroupId();
		// Uses the bound service's AIDL interface directly instead of ECGroupManager. Its calls
		// return a string that RetValueResult parses.
		GroupService service = IDispatcher.Stub.asInterface(sdk.binder).getGroupService();
		assertTrue(RetValueResult.parse(service.queryGroupDetail(id)).isSuccess());
		assertEquals(List.of(id), ids(ownGroups()));
		assertTrue(RetValueResult.parse(service.dismissGroup(id)).isSuccess());
		assertEquals(List.of(), ids(ownGroups()));
	}

	/**
	 * Refusals of the service (the stand-in's codes: 590101 no such group, 590104 private group,
	 * 590105 nothing pending) and of the local checks reach the listener with their code.
	 */
	@Test
	public void failuresReachTheListener() throws Exception {
		// Failures arrive as the same ECError argument as successes, and the result slot is null.
		Object[] detail = call(OnGetGroupDetailListener.class, l -> manager().getGroupDetail("g0", l));
		assertEquals(590101, ((ECError) detail[0]).errorCode);
		assertNull(detail[1]);
		String id = newGroup("secret", ECGroup.Permission.PRIVATE).getGroupId();
		Object[] acked = call(OnAckJoinGroupRequestListener.class,
				l -> manager().ackJoinGroupRequest(id, "bob", ECAckType.AGREE, l));
		// A refused ack still reports the member and group id it was asked about.
		assertEquals(590105, code(acked));
		assertEquals("bob", acked[1]);
		assertEquals(id, acked[2]);
		// The owner quits the PRIVATE group, so that joining it afresh is refused.
		call(OnQuitGroupListener.class, l -> manager().quitGroup(id, l));
		assertEquals(590104, code(call(OnJoinGroupListener.class, l -> manager().joinGroup(id, "", l))));
		assertEquals(590101, code(call(OnSetGroupIsAnonymityListener.class,
				l -> manager().setGroupIsAnonymity("g0", true, l))));
		// An ECGroup with nothing set is rejected with 170012, and an invitation with an empty
		// member array with 170002.
		assertEquals(170012, code(call(OnCreateGroupListener.class,
				l -> manager().createGroup(new ECGroup(), l))));
		assertEquals(170002, code(call(OnInviteJoinGroupListener.class,
				l -> manager().inviteJoinGroup(id, "", new String[0], InvitationMode.FORCE_PULL, l))));
	}

	/**
	 * Whole lists come page by page (own groups 26, members 50 at a time) until a short page;
	 * the paged forms return one page, and a match without a search type searches by name.
	 */
	@Test
	public void listsAreLoadedPageByPage() throws Exception {
		// createGroup is fired 28 times without waiting. Each proxy listener bumps the counter, so
		// the wait ends once all have completed.
		final int[] made = new int[1];
		for (int i = 0; i < 28; i++) {
			ECGroup group = new ECGroup();
			group.setName("team" + i);
			// Only index 27 is a discussion, so the GROUP target yields 27 groups and DISCUSSION
			// yields that single one.
			group.setIsDiscuss(i == 27);
			manager().createGroup(group, proxy(OnCreateGroupListener.class, args -> made[0]++));
		}
		sdk.await(() -> made[0] == 28);
		// 28 is more than the 26 per page, so the whole-list query needs a second page of 2. The
		// subList checks rely on the list coming back in creation order.
		List<String> all = ids(ownGroups());
		assertEquals(28, all.size());
		assertEquals(27, ids(ownGroups(Target.GROUP)).size());
		assertEquals(all.subList(27, 28), ids(ownGroups(Target.DISCUSSION)));
		// The paged form starts after the given id: after all[3], a page of 2 is all[4] and
		// all[5].
		Object[] page = call(OnQueryOwnGroupsListener.class,
				l -> manager().queryOwnGroups(all.get(3), Target.ALL, 2, l));
		assertEquals(all.subList(4, 6), ids((List<ECGroup>) page[1]));

		String id = all.get(0);
		String[] members = new String[50];
		for (int i = 0; i < 50; i++) {
			members[i] = "m" + i;
		}
		call(OnInviteJoinGroupListener.class,
				l -> manager().inviteJoinGroup(id, "", members, InvitationMode.FORCE_PULL, l));
		List<String> accounts = accounts(id);
		// 50 invitees plus the owner make 51, one more than a page of 50, so the full first page
		// leads to a second request. The owner comes first, then invitation order, ending with
		// m49.
		assertEquals(51, accounts.size());
		assertEquals("m49", accounts.get(50));
		// Starting after m9 with a page of 2 gives m10 and m11.
		Object[] few = call(OnQueryGroupMembersListener.class, l -> manager().queryGroupMembers(id, "m9", 2, l));
		assertEquals("m11", ((List<ECGroupMember>) few[1]).get(1).getVoipAccount());

		ECGroupMatch match = new ECGroupMatch();
		match.setKeywords("team1");
		Object[] found = call(OnSearchPublicGroupsListener.class, l -> manager().searchPublicGroups(match, l));
		// With no search type the keywords match names by substring, so "team1" finds both team1
		// and team10.
		assertTrue(ids((List<ECGroup>) found[1]).containsAll(List.of(all.get(1), all.get(10))));
	}

	private ECGroupManager manager() {
		return ECDevice.getECGroupManager();
	}

	/**
	 * createGroup sets the new id on the ECGroup passed in, which is why the helper returns that
	 * same object.
	 */
	private ECGroup newGroup(String name, ECGroup.Permission permission) throws Exception {
		ECGroup group = new ECGroup();
		group.setName(name);
		group.setPermission(permission);
		Object[] created = call(OnCreateGroupListener.class, l -> manager().createGroup(group, l));
		assertOk(created);
		return group;
	}

	private ECGroup detail(String id) throws Exception {
		Object[] result = call(OnGetGroupDetailListener.class, l -> manager().getGroupDetail(id, l));
		assertOk(result);
		return (ECGroup) result[1];
	}

	private Object[] invite(String id, String member, InvitationMode mode) throws Exception {
		Object[] result = call(OnInviteJoinGroupListener.class,
				l -> manager().inviteJoinGroup(id, "join us", new String[] {member}, mode, l));
		assertOk(result);
		return result;
	}

	private List<ECGroup> search(ECGroupMatch.SearchType type, String keywords) throws Exception {
		ECGroupMatch match = new ECGroupMatch();
		match.setSearchType(type);
		match.setKeywords(keywords);
		Object[] result = call(OnSearchPublicGroupsListener.class, l -> manager().searchPublicGroups(match, l));
		assertOk(result);
		return (List<ECGroup>) result[1];
	}

	private List<ECGroup> ownGroups() throws Exception {
		return ownGroups(null);
	}

	/** The target's own groups, or all for null. */
	private List<ECGroup> ownGroups(Target target) throws Exception {
		// A null target picks the one-argument query, which covers all targets.
		Object[] result = call(OnQueryOwnGroupsListener.class, l -> {
			if (target == null) {
				manager().queryOwnGroups(l);
			} else {
				manager().queryOwnGroups(target, l);
			}
		});
		assertOk(result);
		return (List<ECGroup>) result[1];
	}

	private List<String> accounts(String id) throws Exception {
		Object[] result = call(OnQueryGroupMembersListener.class, l -> manager().queryGroupMembers(id, l));
		assertOk(result);
		List<String> accounts = new ArrayList<>();
		for (ECGroupMember member : (List<ECGroupMember>) result[1]) {
			assertEquals(id, member.getBelong());
			accounts.add(member.getVoipAccount());
		}
		return accounts;
	}

	private static List<String> ids(List<ECGroup> groups) {
		List<String> ids = new ArrayList<>();
		for (ECGroup group : groups) {
			ids.add(group.getGroupId());
		}
		return ids;
	}

	/**
	 * Every successful listener call in these tests carries code 200.
	 */
	private static void assertOk(Object[] result) {
		assertEquals(200, code(result));
	}

	private static int code(Object[] result) {
		return ((ECError) result[0]).errorCode;
	}

	/** Makes the request with a listener of type and returns the arguments it is called with. */
	private <T> Object[] call(Class<T> type, Consumer<T> request) throws Exception {
		final Object[][] result = new Object[1][];
		request.accept(proxy(type, args -> result[0] = args));
		sdk.await(() -> result[0] != null);
		return result[0];
	}

	/** A listener of type whose every method hands its arguments to onCall. */
	static <T> T proxy(Class<T> type, Consumer<Object[]> onCall) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(self, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? self == args[0]
								: method.getName().equals("hashCode") ? 0 : type.getName();
					}
					onCall.accept(args);
					// Listener methods returning int get -1, and all others get null, which suits
					// void callbacks.
					return method.getReturnType() == int.class ? -1 : null;
				}));
	}
}
