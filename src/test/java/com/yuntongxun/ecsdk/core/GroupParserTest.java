/*
 * Feeds JSON strings straight to GroupParser's static methods and checks the ECGroup and
 * ECGroupMember objects they produce, including how numbers outside the expected range map onto
 * enum values and flags. The group test also covers the list form, which returns null on empty
 * input and writes the "total" field into the static GroupParser.totalCount as it parses. The
 * member test covers role and ban mapping and the belong field that getGroupMembers sets on each
 * member it parses.
 */
package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How the engine's group and member JSON becomes ECGroup and ECGroupMember. */
@RunWith(RobolectricTestRunner.class)
public class GroupParserTest {

	@Test
	public void groupsTakeClampedEnumsAndDecodedDomain() throws Exception {
		// Permission 7 and scope -2 are both out of range, and the asserts pin where they land.
		// isNotice 2 reads as false, while anonymity 1 reads as true.
		ECGroup group = GroupParser.parseGroup("{\"groupId\":\"g1\",\"permission\":7,\"scope\":-2,"
				+ "\"remark\":\"ZG9t\",\"isNotice\":2,\"isDiscuss\":true,\"anonymity\":1,\"numbers\":3}");
		assertEquals("g1", group.getGroupId());
		assertEquals(ECGroup.Permission.PRIVATE, group.getPermission());
		assertEquals(ECGroup.Scope.NONE, group.getScope());
		// The remark is carried encoded and decoded into the group domain, so "ZG9t" must come
		// back as "dom".
		assertEquals("dom", group.getGroupDomain());
		assertFalse(group.isNotice());
		assertTrue(group.isDiscuss());
		assertTrue(group.isAnonymity());
		assertEquals(3, group.getCount());

		// Empty input gives null rather than an empty list, so callers must check for null.
		assertNull(GroupParser.getGroups(""));
		List<ECGroup> groups = GroupParser.getGroups("{\"groups\":[{\"groupId\":\"g1\"},{\"groupId\":\"g2\"}],\"total\":9}");
		assertEquals("g2", groups.get(1).getGroupId());
		// totalCount is static state written by getGroups, so each later list parse overwrites it.
		assertEquals(9, GroupParser.totalCount);
	}

	@Test
	public void membersTakeRoleBanAndNickName() throws Exception {
		ECGroupMember member = GroupParser.parseGroupMember("{\"member\":\"u1\",\"display\":\"a\","
				+ "\"nickName\":\"b\",\"role\":5,\"speakState\":2,\"phone\":\"1\",\"mail\":\"m\"}");
		assertEquals("u1", member.getVoipAccount());
		assertEquals("b", member.getDisplayName());
		// Role 5 maps to MEMBER and role 0 to OWNER. The display name comes from nickName, not
		// display, and speakState 2 counts as banned while 1 does not.
		assertEquals(ECGroupMember.Role.MEMBER, member.getRole());
		assertTrue(member.isBan());
		assertEquals(ECGroupMember.Role.OWNER, GroupParser.parseGroupMember("{\"role\":0}").getRole());
		assertFalse(GroupParser.parseGroupMember("{\"speakState\":1}").isBan());

		String members = "{\"members\":[{\"member\":\"u1\"}]}";
		assertEquals("g1", GroupParser.getGroupMembers("g1", members).get(0).getBelong());
		// An empty group id leaves belong null on every member.
		assertNull(GroupParser.getGroupMembers("", members).get(0).getBelong());
	}
}
