/*
 * Round-trips ECMessage through an Android Parcel under Robolectric. marshall writes a message and
 * takes the raw bytes. unmarshall loads the bytes into a fresh parcel, rewinds it and rebuilds the
 * message through CREATOR. Comparing the bytes written by a message with those written by its copy
 * checks every field in one assertion, including fields written after the body.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECMessageParcelTest {

	/**
	 * The bytes are taken before the parcel is recycled, because a recycled parcel must not be
	 * read again.
	 */
	private static byte[] marshall(ECMessage message) {
		Parcel parcel = Parcel.obtain();
		message.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	private static ECMessage unmarshall(byte[] bytes) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so without rewinding
		// createFromParcel would read nothing.
		parcel.setDataPosition(0);
		ECMessage message = ECMessage.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return message;
	}

	/**
	 * Sets the fields common to file bodies and returns the same object, typed as its own
	 * subclass, so subclass setters can follow.
	 */
	private static <T extends ECFileMessageBody> T file(T body) {
		body.setFileName("a.bin");
		body.setLocalUrl("/sdcard/a.bin");
		body.setLength(12);
		body.setDownloaded(true);
		body.setIsCompress(false);
		body.setOriginFileLength(34);
		return body;
	}

	/**
	 * Each body kind comes back as the same class, and every field, the message's after the body
	 * included, reads back as written: writing the copy gives the same bytes.
	 */
	@Test
	public void everyBodyKindSurvivesAParcelRoundTrip() {
		ECTextMessageBody text = new ECTextMessageBody("hi");
		text.setAtMembers("bob");
		text.setIsAt(true);
		ECLocationMessageBody location = new ECLocationMessageBody(39.9, 116.4);
		location.setTitle("here");
		ECCallMessageBody call = new ECCallMessageBody("missed");
		call.setCallType(ECCallMessageBody.CallType.VIDEO);
		ECCmdMessageBody cmd = new ECCmdMessageBody("cmd");
		cmd.setIsSyncMsg(true);
		ECImageMessageBody image = file(new ECImageMessageBody());
		image.setWidth(640);
		image.setThumbnailFileUrl("thumb");
		ECVideoMessageBody video = file(new ECVideoMessageBody());
		video.setHeight(480);
		video.setThumbnailUrl("vthumb");
		ECPreviewMessageBody preview = file(new ECPreviewMessageBody());
		preview.setTitle("t");
		preview.setUrl("http://h/p");
		// Ten body kinds go into messages that are all of type TXT, so a matching class after the
		// read shows that the body's class is restored from the parcel, not from the message type.
		ECMessageBody[] bodies = {text, location, call, cmd, new ECUserStateMessageBody("typing"),
				file(new ECFileMessageBody()), image, file(new ECVoiceMessageBody("http://h/v.amr")), video, preview};

		for (ECMessageBody body : bodies) {
			ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
			message.setBody(body);
			message.setMsgId("m1");
			message.setTo("bob");
			message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
			message.setIsRead(true);
			byte[] bytes = marshall(message);
			ECMessage copy = unmarshall(bytes);
			assertEquals(body.getClass(), copy.getBody().getClass());
			// The simple class name is the failure message, which names the body kind whose bytes
			// differ.
			assertArrayEquals(body.getClass().getSimpleName(), bytes, marshall(copy));
		}
	}

	@Test
	public void theVersionSurvivesAParcelRoundTrip() {
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setVersion(42);
		assertEquals(42, unmarshall(marshall(message)).getVersion());
	}

	@Test
	public void missingEnumsAndStringsComeBackAsTheirDefaults() {
		// A null type and no other fields: the copy comes back as TXT, SEND and SENDING, with an
		// empty message id and a null body.
		ECMessage message = ECMessage.createECMessage(null);
		ECMessage copy = unmarshall(marshall(message));
		assertEquals(ECMessage.Type.TXT, copy.getType());
		assertEquals(ECMessage.Direction.SEND, copy.getDirection());
		assertEquals(ECMessage.MessageStatus.SENDING, copy.getMsgStatus());
		assertEquals("", copy.getMsgId());
		assertNull(copy.getBody());
	}
}
