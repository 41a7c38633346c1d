/*
 * Drives the chat manager end to end under Robolectric. Each test logs in, sends or operates on
 * messages, then waits in sdk.await for the listener callbacks that the lists and flags below
 * collect. Results from asynchronous callbacks land in one-element arrays so that lambdas can set
 * them. A message sent to one's own account or to a group comes back through OnReceivedMessage.
 * Code 200 means success; refusals are checked by their codes.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecsdk.core.MessageManager;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The chat jobs through ECDevice.getECChatManager(), the bound service and the engine stand-in.
 * Each test logs in its own account: the stand-in's mailboxes outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();

	/**
	 * Live messages in arrival order. Tests index into this list, so they rely on delivery in send
	 * order.
	 */
	final List<ECMessage> received = new ArrayList<>();
	final List<ECMessageNotify> notices = new ArrayList<>();
	final List<ECMessage> offline = new ArrayList<>();
	/**
	 * Every count passed to onOfflineMessageCount; a repeated count on a second login would show
	 * up as a second entry.
	 */
	final List<Integer> offlineCounts = new ArrayList<>();
	/**
	 * Returned from onGetOfflineMessage. It stays -1 unless a test sets it, as the missed-message
	 * test sets 2 to take two of three.
	 */
	int offlineWanted = -1;
	boolean offlineComplete;
	boolean connected;

	final OnChatReceiveListener chat = new OnChatReceiveListener() {
		public void OnReceivedMessage(ECMessage msg) { received.add(msg); }
		public void onReceiveMessageNotify(ECMessageNotify notify) { notices.add(notify); }
		public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) { }
		public void onOfflineMessageCount(int count) { offlineCounts.add(count); }
		public int onGetOfflineMessage() { return offlineWanted; }
		public void onReceiveOfflineMessage(List<ECMessage> msgs) { offline.addAll(msgs); }
		public void onReceiveOfflineMessageCompletion() { offlineComplete = true; }
		public void onServicePersonVersion(int version) { }
		public void onReceiveDeskMessage(ECMessage msg) { }
	};

	/**
	 * Initializes the SDK only when ECDevice reports that it is not initialized yet, so a second
	 * login in the same test reuses it.
	 */
	void login(String user, OnChatReceiveListener listener) throws Exception {
		if (!ECDevice.isInitialized()) {
			sdk.initial();
		}
		ECInitParams params = ECInitParams.createParams();
		params.setAppKey("appkey");
		params.setToken("token");
		params.setUserid(user);
		params.setOnChatReceiveListener(listener);
		params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
			public void onConnect() { }
			public void onDisconnect(ECError error) { }
			public void onConnectState(ECDevice.ECConnectState state, ECError error) {
				connected = state == ECDevice.ECConnectState.CONNECT_SUCCESS;
			}
		});
		// Reset before login so the wait below cannot pass on a true left over from an earlier
		// login in the same test.
		connected = false;
		ECDevice.login(params);
		sdk.await(() -> connected);
	}

	void logout(ECDevice.NotifyMode mode) throws Exception {
		final boolean[] done = new boolean[1];
		// Waits for the logout callback, so the next login starts after the logout has finished.
		ECDevice.logout(mode, () -> done[0] = true);
		sdk.await(() -> done[0]);
	}

	void logout() throws Exception {
		logout(ECDevice.NotifyMode.NOT_NOTIFY);
	}

	static ECChatManager chat() {
		return ECDevice.getECChatManager();
	}

	static ECMessage message(ECMessage.Type type, String to, ECMessageBody body) {
		ECMessage msg = ECMessage.createECMessage(type);
		msg.setTo(to);
		msg.setBody(body);
		return msg;
	}

	static ECMessage text(String to, String text) {
		return message(ECMessage.Type.TXT, to, new ECTextMessageBody(text));
	}

	/** Sends msg and waits for the result; the progress reported goes to progress. */
	ECError send(ECMessage msg, final List<Integer> progress) throws Exception {
		final ECError[] result = new ECError[1];
		chat().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
			public void onSendMessageComplete(ECError error, ECMessage message) { result[0] = error; }
			// Each call appends done and then total. The last two entries are the final pair, for
			// example 20000, 20000 for a fully sent file of 20000 bytes.
			public void onProgress(String msgId, int total, int done) { progress.add(done); progress.add(total); }
		});
		// A non-null ECError is the completion signal; success is also reported as an error
		// object, with code 200.
		sdk.await(() -> result[0] != null);
		return result[0];
	}

	ECError send(ECMessage msg) throws Exception {
		return send(msg, new ArrayList<>());
	}

	/**
	 * Waits until some notice of this type has arrived, then returns the first one of that type.
	 */
	ECMessageNotify awaitNotice(final ECMessageNotify.NotifyType type) throws Exception {
		sdk.await(() -> notices.stream().anyMatch(n -> n.getNotifyType() == type));
		return notices.stream().filter(n -> n.getNotifyType() == type).findFirst().get();
	}

	@Test
	public void textLocationCommandAndStateReachTheOwnAccount() throws Exception {
		// Sending to its own account makes each message also arrive in received, in the order
		// sent.
		login("im7", chat);
		ECMessage txt = text("im7", "hello");
		txt.setUserData("ud");
		ECLocationMessageBody place = new ECLocationMessageBody(30.5, 114.25);
		place.setTitle("home");
		List<ECMessage> sent = Arrays.asList(txt, message(ECMessage.Type.LOCATION, "im7", place),
				message(ECMessage.Type.CMD, "im7", new ECCmdMessageBody("go")),
				message(ECMessage.Type.STATE, "im7", new ECUserStateMessageBody("typing")));
		for (ECMessage msg : sent) {
			assertEquals(200, send(msg).errorCode);
			assertEquals(ECMessage.MessageStatus.SUCCESS, msg.getMsgStatus());
		}
		sdk.await(() -> received.size() == 4);
		assertEquals("hello", ((ECTextMessageBody) received.get(0).getBody()).getMessage());
		assertEquals("ud", received.get(0).getUserData());
		assertEquals("im7", received.get(0).getForm());
		ECLocationMessageBody got = (ECLocationMessageBody) received.get(1).getBody();
		// A delta of 0 demands the exact double back; 114.25 is exact in binary, so no rounding
		// can hide a change.
		assertEquals(114.25, got.getLongitude(), 0);
		assertEquals("home", got.getTitle());
		assertEquals("go", ((ECCmdMessageBody) received.get(2).getBody()).getMessage());
		assertEquals("typing", ((ECUserStateMessageBody) received.get(3).getBody()).getMessage());
	}

	@Test
	public void mediaMessagesUploadWithProgressAndDownloadTheSameBytes() throws Exception {
		login("im8", chat);
		// 20000 bytes from a seeded Random, so the content is the same on every run.
		byte[] bytes = new byte[20000];
		new Random(8).nextBytes(bytes);
		File local = new File(sdk.app.getCacheDir(), "media.bin");
		Files.write(local.toPath(), bytes);
		// All five bodies point at the same local file, and bodies and types are paired by index.
		List<ECFileMessageBody> bodies = Arrays.asList(new ECImageMessageBody(),
				new ECFileMessageBody(), new ECVoiceMessageBody(null), new ECVideoMessageBody(),
				new ECPreviewMessageBody());
		List<ECMessage.Type> types = Arrays.asList(ECMessage.Type.IMAGE, ECMessage.Type.FILE,
				ECMessage.Type.VOICE, ECMessage.Type.VIDEO, ECMessage.Type.RICH_TEXT);
		for (int i = 0; i < bodies.size(); i++) {
			bodies.get(i).setLocalUrl(local.getPath());
			List<Integer> progress = new ArrayList<>();
			assertEquals(200, send(message(types.get(i), "im8", bodies.get(i)), progress).errorCode);
			assertEquals(Arrays.asList(20000, 20000), progress.subList(progress.size() - 2, progress.size()));
			assertFalse(bodies.get(i).getRemoteUrl().isEmpty());
		}
		sdk.await(() -> received.size() == 5);
		for (int i = 0; i < 5; i++) {
			ECMessage msg = received.get(i);
			assertEquals(types.get(i), msg.getType());
			// Each received copy is downloaded to its own file, in0 to in4, and has to match the
			// source bytes exactly.
			assertArrayEquals(bytes, download(msg, "in" + i, false));
		}
		// The image's thumbnail download is expected to give back the same 20000 bytes.
		assertArrayEquals(bytes, download(received.get(0), "thumb", true));
	}

	byte[] download(ECMessage msg, String name, boolean thumbnail) throws Exception {
		// Pointing the received body's local URL at target is what tells the download where to
		// write.
		File target = new File(sdk.app.getCacheDir(), "down/" + name);
		((ECFileMessageBody) msg.getBody()).setLocalUrl(target.getPath());
		final ECError[] result = new ECError[1];
		ECChatManager.OnDownloadMessageListener listener = new ECChatManager.OnDownloadMessageListener() {
			public void onDownloadMessageComplete(ECError error, ECMessage message) { result[0] = error; }
			public void onProgress(String msgId, int total, int progress) { }
		};
		if (thumbnail) {
			chat().downloadThumbnailMessage(msg, listener);
		} else {
			chat().downloadMediaMessage(msg, listener);
		}
		sdk.await(() -> result[0] != null);
		assertEquals(200, result[0].errorCode);
		return Files.readAllBytes(target.toPath());
	}

	/** A tone, read as a microphone gives it: 100 ms of sound every few milliseconds. */
	static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			// A sine with amplitude 1000 and a period of about 25 samples (2π times 4). i restarts
			// at 0 on every read, so each buffer begins at the same phase.
			for (int i = 0; i < size; i++) {
				data[offset + i] = (short) (1000 * Math.sin(i / 4.0));
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	};

	@Test
	public void voiceIsRecordedAndChanged() throws Exception {
		login("im9", chat);
		File voice = new File(sdk.app.getCacheDir(), "voice.wav");
		ECVoiceMessageBody body = new ECVoiceMessageBody(null);
		body.setLocalUrl(voice.getPath());
		final List<Double> amplitudes = new ArrayList<>();
		final boolean[] complete = new boolean[1];
		// The tone is installed before recording starts and cleared in finally, so a failed wait
		// does not leave it feeding later tests.
		ShadowAudioRecord.setSource(TONE);
		try {
			chat().startVoiceRecording(body, new ECChatManager.OnRecordTimeoutListener() {
				public void onRecordingTimeOut(long ms) { }
				public void onRecordingAmplitude(double amplitude) { amplitudes.add(amplitude); }
			});
			sdk.await(() -> amplitudes.size() >= 3);
			chat().stopVoiceRecording(() -> complete[0] = true);
			sdk.await(() -> complete[0]);
		} finally {
			ShadowAudioRecord.clearSource();
		}
		assertTrue(amplitudes.get(0) > 50);
		byte[] recorded = Files.readAllBytes(voice.toPath());
		// 44 bytes of WAV header plus three chunks of 1600 bytes each. 1600 is a tenth of the
		// 16000 bytes per second that the sixty-second test expects.
		assertTrue(recorded.length >= 44 + 3 * 1600);
		assertEquals("RIFF", new String(recorded, 0, 4));

		Parameters params = new Parameters();
		params.inFileName = voice.getPath();
		params.outFileName = new File(sdk.app.getCacheDir(), "changed/voice.wav").getPath();
		final ECError[] result = new ECError[1];
		chat().changeVoice(params, (error, parameters) -> result[0] = error);
		sdk.await(() -> result[0] != null);
		assertEquals(200, result[0].errorCode);
		byte[] changed = Files.readAllBytes(new File(params.outFileName).toPath());
		assertEquals("RIFF", new String(changed, 0, 4));
		assertNotEquals(recorded.length, changed.length);
	}

	@Test
	public void messageOperationsAnswerAndTheirNoticesArrive() throws Exception {
		login("im10", chat);
		// g10 is used as a group, the kind of session queryMessageReadStatus accepts. The sender's
		// own copy still arrives in received.
		ECMessage sent = text("g10", "hi");
		assertEquals(200, send(sent).errorCode);
		sdk.await(() -> received.size() == 1);
		ECMessage copy = received.get(0);
		// Slots for the read, read status, delete and revoke results, all checked for 200 at the
		// end.
		final ECError[] result = new ECError[4];
		final List<ECReadMessageMember> readers = new ArrayList<>();

		chat().readMessage(copy, (error, message) -> result[0] = error);
		ECMessageNotify read = awaitNotice(ECMessageNotify.NotifyType.READ);
		assertEquals(copy.getMsgId(), read.getMsgId());
		assertEquals("g10", read.getSessionId());
		chat().queryMessageReadStatus(sent, (error, have, unread) -> {
			result[1] = error;
			readers.addAll(have);
		});
		// Delete targets the received copy and revoke the original sent message. The REVOKE notice
		// still names the copy's id, so the two share one message id.
		chat().deleteMessage(copy, (error, message) -> result[2] = error);
		assertEquals(copy.getMsgId(), awaitNotice(ECMessageNotify.NotifyType.DELETE).getMsgId());
		chat().revokeMessage(sent, (error, message) -> result[3] = error);
		ECMessageNotify revoke = awaitNotice(ECMessageNotify.NotifyType.REVOKE);
		assertEquals(copy.getMsgId(), revoke.getMsgId());
		// Only result[3] is awaited, yet the loop below reads all four, so the earlier callbacks
		// have to have arrived by then.
		sdk.await(() -> result[3] != null);
		for (ECError error : result) {
			assertEquals(200, error.errorCode);
		}
		assertEquals("im10", readers.get(0).getAccount());
	}

	@Test
	public void deletingASentMessageRemovesThatMessageAndNoOther() throws Exception {
		login("imd", chat);
		ECMessage first = text("imd", "one");
		send(first);
		send(text("imd", "two"));
		sdk.await(() -> received.size() == 2);
		final List<Integer> codes = new ArrayList<>();
		// Deleting the sender's own object has to remove its received copy, as the DELETE notice
		// naming received.get(0) shows.
		chat().deleteMessage(first, (error, message) -> codes.add(error.errorCode));
		assertEquals(received.get(0).getMsgId(), awaitNotice(ECMessageNotify.NotifyType.DELETE).getMsgId());
		chat().deleteMessage(received.get(1), (error, message) -> codes.add(error.errorCode));
		sdk.await(() -> codes.size() == 2);
		assertEquals(Arrays.asList(200, 200), codes);
	}

	@Test
	public void sessionsSetOnTopAreReturned() throws Exception {
		login("im11", chat);
		final List<String> set = new ArrayList<>();
		// Each callback appends code plus contact, so the list records both outcome and order: a
		// on, b on, a off, leaving only b on top.
		chat().setSessionToTop("a", true, (error, contact) -> set.add(error.errorCode + contact));
		chat().setSessionToTop("b", true, (error, contact) -> set.add(error.errorCode + contact));
		chat().setSessionToTop("a", false, (error, contact) -> set.add(error.errorCode + contact));
		final String[][] tops = new String[1][];
		chat().getSessionsOfTop((error, sessions) -> tops[0] = sessions);
		sdk.await(() -> tops[0] != null);
		assertEquals(Arrays.asList("200a", "200b", "200a"), set);
		assertArrayEquals(new String[] {"b"}, tops[0]);
	}

	@Test
	public void redPacketTokenIsTheAccounts() throws Exception {
		login("im12", chat);
		final String[] token = new String[1];
		chat().getRedpacketToken((error, t) -> token[0] = error.errorCode + " " + t);
		sdk.await(() -> token[0] != null);
		// substring(4) drops the four characters of the "200 " prefix, leaving the token, which
		// parses as JSON.
		JSONObject json = new JSONObject(token[0].substring(4));
		assertTrue(token[0].startsWith("200 "));
		assertEquals("im12", json.getString("account"));
	}

	@Test
	public void missedMessagesComeAfterLoginOnlyOnce() throws Exception {
		login("im13a", chat);
		// Sent while im13b is not logged in, so all three wait for its next login.
		for (String s : new String[] {"1", "2", "3"}) {
			assertEquals(200, send(text("im13b", s)).errorCode);
		}
		logout();
		// Set before the login, so onGetOfflineMessage answers 2 when the three waiting messages
		// are offered.
		offlineWanted = 2;
		login("im13b", chat);
		sdk.await(() -> offlineComplete);
		// The count reports all three waiting, but only two are delivered, the last of them "3".
		// None of them come through the live path.
		assertEquals(Arrays.asList(3), offlineCounts);
		assertEquals(2, offline.size());
		assertEquals("3", ((ECTextMessageBody) offline.get(1).getBody()).getMessage());
		assertTrue(received.isEmpty());

		logout();
		// A second login of the same account leaves the count list and the offline list unchanged,
		// so the missed messages were handed over once, while a new message still arrives live.
		login("im13b", chat);
		assertEquals(200, send(text("im13b", "live")).errorCode);
		sdk.await(() -> received.size() == 1);
		assertEquals(Arrays.asList(3), offlineCounts);
		assertEquals(2, offline.size());
	}

	/** The engine's end of a sync can still come after the service dropped its push filter. */
	@Test
	public void theEndOfASyncAfterDestroyIsTaken() {
		// Works on a MessageManager directly, without a login. The callback after destroy has to
		// return null, and the filter has to still be there.
		MessageManager manager = MessageManager.create(sdk.app);
		manager.destroy();
		assertNull(manager.onIMServiceCallBack(21, "", 200, 0, "ims"));
		assertNotNull(manager.getFilter());
	}

	@Test
	public void messageNobodyTakesIsNotifiedInNotifyMode() throws Exception {
		// No chat listener is set, and the logout uses IN_NOTIFY, so a received message has
		// nowhere to go but a system notification.
		login("im13n", null);
		logout(ECDevice.NotifyMode.IN_NOTIFY);
		assertEquals(200, send(text("im13n", "ping")).errorCode);
		final NotificationManager manager = (NotificationManager) sdk.app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		sdk.await(() -> shadowOf(manager).size() == 1);
		// "android.text" is the notification's main text extra; it reads the sender, a colon, then
		// the message text.
		assertEquals("im13n: ping", shadowOf(manager).getAllNotifications().get(0).extras
				.getCharSequence("android.text").toString());
	}

	@Test
	public void blankAndOverlongTextAreRefused() throws Exception {
		login("imt", chat);
		// 2049 characters for the overlong text; the state message instead carries the first 1024
		// of them as user data.
		char[] longText = new char[2049];
		Arrays.fill(longText, 'x');
		ECMessage state = message(ECMessage.Type.STATE, "imt", new ECUserStateMessageBody("s"));
		state.setUserData(new String(longText, 0, 1024));
		ECMessage[] refused = {text("imt", "  "), text("imt", new String(longText)), state};
		// Expected codes by index: blank text 170002, 2049-character text 170001, state message
		// with 1024 characters of user data 170001. Each refused message also ends up FAILED.
		int[] codes = {170002, 170001, 170001};
		for (int i = 0; i < refused.length; i++) {
			assertEquals(codes[i], send(refused[i]).errorCode);
			assertEquals(ECMessage.MessageStatus.FAILED, refused[i].getMsgStatus());
		}
	}

	@Test
	public void groupTextWithAtMembersArrivesMarked() throws Exception {
		login("ima", chat);
		// Only this first message marks b as an at-member, so only it has to arrive with isAt
		// true.
		ECMessage at = text("g1", "@b hi");
		((ECTextMessageBody) at.getBody()).setAtMembers("b");
		send(at);
		send(text("g1", "hi"));
		sdk.await(() -> received.size() == 2);
		assertTrue(((ECTextMessageBody) received.get(0).getBody()).isAt());
		assertFalse(((ECTextMessageBody) received.get(1).getBody()).isAt());
		assertEquals("g1", received.get(0).getSessionId());
	}

	@Test
	public void operationsNeedASentMessageAndReadStatusAGroup() throws Exception {
		login("imo", chat);
		ECMessage unsent = text("imo", "x");
		// A made-up id on a message that was never sent; revoke and read have to refuse it.
		unsent.setMsgId("a|1");
		final List<Integer> codes = new ArrayList<>();
		chat().revokeMessage(unsent, (error, message) -> codes.add(error.errorCode));
		chat().readMessage(unsent, (error, message) -> codes.add(error.errorCode));
		ECMessage single = text("imo", "y");
		send(single);
		chat().queryMessageReadStatus(single, (error, have, unread) -> codes.add(error.errorCode));
		// Asserted without a wait after queryMessageReadStatus, so its refusal for a one-to-one
		// message has to come back within the call.
		assertEquals(Arrays.asList(170012, 170012, 170012), codes);
	}

	@Test
	public void recordingEndsAtSixtySecondsAndAStopWithoutRecordingCompletes() throws Exception {
		login("imr", chat);
		final boolean[] complete = new boolean[1];
		// A stop with nothing recording still has to complete; the flag is checked right after
		// sdk.idle and is not awaited.
		chat().stopVoiceRecording(() -> complete[0] = true);
		sdk.idle();
		assertTrue(complete[0]);

		ECVoiceMessageBody body = new ECVoiceMessageBody(null);
		body.setLocalUrl(new File(sdk.app.getCacheDir(), "long.wav").getPath());
		final long[] timeout = new long[1];
		chat().startVoiceRecording(body, new ECChatManager.OnRecordTimeoutListener() {
			public void onRecordingTimeOut(long ms) { timeout[0] = ms; }
			public void onRecordingAmplitude(double amplitude) { }
		});
		sdk.await(() -> timeout[0] != 0);
		// The timeout is reported at 60000 ms, and the file holds 44 header bytes plus 60 seconds
		// at 16000 bytes each, 960044 bytes in all.
		assertEquals(60000, timeout[0]);
		assertEquals(44 + 60 * 16000, new File(body.getLocalUrl()).length());
	}
}
