/*
 * Builds PushMessage objects by hand, in the state a parsed push would be in, and runs them
 * through MessageConverter and PushMessage.toECMessage. The push helper puts the notice JSON in
 * msgDomain and fixes the sender and msgId, so every notice can be checked against the same sender
 * and id. The first test maps each notice type code to its ECGroupNoticeMessage subclass and
 * checks the fields all kinds share. The later tests check fields only some kinds read, and the
 * conversion of a plain text push.
 */
package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which notice kind a group notice push becomes, and what each kind takes from the record; and a
 * message push as a message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageConverterTest {

	@Test
	public void theNoticeTypeChoosesTheKind() {
		// The LinkedHashMap keeps the codes in order, so a failure names the first code whose kind
		// is wrong. Code 9 has no kind and is checked separately below to give null.
		Map<Integer, Class<?>> kinds = new LinkedHashMap<>();
		kinds.put(1, ECProposerMsg.class);
		kinds.put(2, ECInviterMsg.class);
		kinds.put(3, ECJoinGroupMsg.class);
		kinds.put(4, ECDismissGroupMsg.class);
		kinds.put(5, ECQuitGroupMsg.class);
		kinds.put(6, ECRemoveMemberMsg.class);
		kinds.put(7, ECReplyJoinGroupMsg.class);
		kinds.put(8, ECReplyInviteGroupMsg.class);
		kinds.put(10, ECModifyGroupMsg.class);
		kinds.put(11, ECModifyGroupMemberMsg.class);
		kinds.put(12, ECChangeAdminMsg.class);
		kinds.put(13, ECChangeMemberRoleMsg.class);
		// Only "type" changes between passes, so group id, name and the discuss flag must be read
		// the same way for every kind.
		for (Map.Entry<Integer, Class<?>> kind : kinds.entrySet()) {
			ECGroupNoticeMessage notice = MessageConverter.toGroupNotice(
					push("{\"type\":" + kind.getKey() + ",\"groupId\":\"g1\",\"groupName\":\"n\",\"isDiscuss\":1}"));
			assertEquals(kind.getValue(), notice.getClass());
			assertEquals("g1", notice.getGroupId());
			assertEquals("n", notice.getGroupName());
			assertTrue(notice.isDiscuss());
			// The sender and the message id come from the PushMessage fields, not from the notice
			// JSON.
			assertEquals("u1", notice.getSender());
			assertEquals("7|m1", notice.getMsgId());
		}
		// An unmapped type and an empty domain both yield null instead of throwing.
		assertNull(MessageConverter.toGroupNotice(push("{\"type\":9}")));
		assertNull(MessageConverter.toGroupNotice(push("")));
	}

	@Test
	public void eachKindReadsItsPeopleFromTheRecord() {
		// in an invitation and a dismissal the record's member is the one acting: the admin
		ECInviterMsg invite = (ECInviterMsg) MessageConverter.toGroupNotice(
				push("{\"type\":2,\"member\":\"boss\",\"confirm\":2,\"declared\":\"hi\"}"));
		// In a type 2 record, "member" is read as the admin, and confirm and declared are kept as
		// given.
		assertEquals("boss", invite.getAdmin());
		assertEquals(2, invite.getConfirm());
		assertEquals("hi", invite.getDeclared());
		assertEquals("boss", ((ECDismissGroupMsg) MessageConverter.toGroupNotice(
				push("{\"type\":4,\"member\":\"boss\"}"))).getAdmin());

		// an anonymity notice is about its sender
		ECAnonymityMsg anonymity = (ECAnonymityMsg) MessageConverter.toAnonymityNotice(
				push("{\"groupId\":\"g1\",\"anonymity\":1}"));
		// The JSON carries no member, so the member is the push's msgSender.
		assertEquals("u1", anonymity.getMember());
		assertEquals("g1", anonymity.getGroupId());
		assertTrue(anonymity.isAnonymity());
	}

	/** A one-to-one push without a sender becomes a received message. */
	@Test
	public void aPushWithoutASenderBecomesAReceivedMessage() {
		PushMessage push = new PushMessage();
		push.msgType = 1;
		push.msgContent = "hi";
		push.msgReceiver = "bob";
		// msgSender is never set, so the message comes out with direction RECEIVE and no session
		// id. msgType 1 yields a text body holding msgContent.
		ECMessage message = push.toECMessage();
		assertEquals(ECMessage.Direction.RECEIVE, message.getDirection());
		assertEquals("hi", ((ECTextMessageBody) message.getBody()).getMessage());
		assertNull(message.getSessionId());
	}

	/** A group notice push from u1 carrying domain, as PushMessage.parseFromJson leaves it. */
	private static PushMessage push(String domain) {
		PushMessage push = new PushMessage();
		// The domain is the notice JSON body; msgDateCreated is set too, as a parsed push would
		// have it.
		push.msgDomain = domain;
		push.msgSender = "u1";
		push.msgId = "7|m1";
		push.msgDateCreated = 7;
		return push;
	}
}
