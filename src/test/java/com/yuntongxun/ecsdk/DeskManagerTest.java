/*
 * Runs the desk manager end to end against the service set up by the ServiceRule. The first test
 * logs in, starts a consultation with an agent and sends it a text and a file message. It then
 * checks the send results and the agent's messages arriving at onReceiveDeskMessage, and finally
 * finishes, rates, and finishes a consultation that was never started. The second test sends
 * malformed requests and checks the error code each listener gets. Every listener writes into the
 * shared got map under its own label, so await conditions and assertions look results up by that
 * label.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DeskManagerTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** What the listeners got, by name. */
	private final Map<String, Object> got = new ConcurrentHashMap<>();
	/**
	 * Messages delivered to onReceiveDeskMessage, in arrival order; the first test expects the
	 * text reply at index 0 and the file reply at index 1.
	 */
	private final List<ECMessage> desk = new ArrayList<>();

	/**
	 * The listener stores only the completion's error code under key and ignores progress, so a
	 * test sees just the final outcome. Because each send uses its own key, the size of got counts
	 * the completed sends.
	 */
	private ECDeskManager.OnSendDeskMessageListener sent(final String key) {
		return new ECDeskManager.OnSendDeskMessageListener() {
			public void onSendMessageComplete(ECError error, ECMessage message) { got.put(key, error.errorCode); }
			public void onProgress(String msgId, int totalByte, int progressByte) { }
		};
	}

	/**
	 * Always builds a TXT message with a text body, the shape the desk accepts for plain text.
	 */
	private static ECMessage text(String to, String text) {
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setTo(to);
		message.setBody(new ECTextMessageBody(text));
		return message;
	}

	@Test
	public void consultationThroughTheDeskReachesTheListenersAndTheAgentAnswers() throws Exception {
		// The SDK must be initialised before the listeners are registered and login is called.
		sdk.initial();
		ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
			public void onConnect() { }
			public void onDisconnect(ECError error) { }
			public void onConnectState(ECDevice.ECConnectState state, ECError error) { got.put("login", state); }
		});
		// Only desk messages are recorded; every other callback is a no-op so it cannot add
		// entries to got or desk.
		ECDevice.setOnChatReceiveListener(new OnChatReceiveListener() {
			public void OnReceivedMessage(ECMessage msg) { }
			public void onReceiveMessageNotify(ECMessageNotify notify) { }
			public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) { }
			public void onOfflineMessageCount(int count) { }
			public int onGetOfflineMessage() { return 0; }
			public void onReceiveOfflineMessage(List<ECMessage> msgs) { }
			public void onReceiveOfflineMessageCompletion() { }
			public void onServicePersonVersion(int version) { }
			public void onReceiveDeskMessage(ECMessage msg) { desk.add(msg); }
		});
		ECDevice.login(ECInitParams.createParams().setUserid("u1").setAppKey("key").setToken("tok"));
		// The consultation calls below are made only after the connect listener has reported
		// CONNECT_SUCCESS.
		sdk.await(() -> got.get("login") == ECDevice.ECConnectState.CONNECT_SUCCESS);

		ECDeskManager manager = ECDevice.getECDeskManager();
		// The callback concatenates the code and the agent id, so one string checks both: 200
		// followed by agent7 gives 200agent7.
		manager.startConsultation("agent7", (error, agent) -> got.put("start", error.errorCode + agent));
		sdk.await(() -> got.containsKey("start"));
		assertEquals("200agent7", got.get("start"));

		ECMessage question = text("agent7", "hello desk");
		manager.sendtoDeskMessage(question, sent("text"));
		File file = folder.newFile("photo.jpg");
		ECMessage image = ECMessage.createECMessage(ECMessage.Type.FILE);
		image.setTo("agent7");
		ECFileMessageBody body = new ECFileMessageBody();
		body.setLocalUrl(file.getAbsolutePath());
		image.setBody(body);
		manager.sendtoDeskMessage(image, sent("file"));
		// Both sends must complete and both incoming messages must arrive before anything is
		// asserted, because the results come back asynchronously.
		sdk.await(() -> got.containsKey("text") && got.containsKey("file") && desk.size() == 2);
		assertEquals(200, got.get("text"));
		assertEquals(200, got.get("file"));
		// The send also updates the status of the message object passed in, not only the value
		// reported to the callback.
		assertEquals(ECMessage.MessageStatus.SUCCESS, question.getMsgStatus());
		assertEquals("agent7", desk.get(0).getForm());
		assertEquals("u1", desk.get(0).getTo());
		assertEquals("hello desk", ((ECTextMessageBody) desk.get(0).getBody()).getMessage());
		assertEquals("photo.jpg", ((ECTextMessageBody) desk.get(1).getBody()).getMessage());

		// The three requests are issued without waiting in between, and one await covers all of
		// their results.
		manager.finishConsultation("agent7", (error, agent) -> got.put("finish", error.errorCode + agent));
		manager.submitSatisfaction("5 stars", (error, evaluate) -> got.put("rate", error.errorCode + evaluate));
		// Finishing a consultation that was never started is answered with 404 rather than 200.
		manager.finishConsultation("agent8", (error, agent) -> got.put("unstarted", error.errorCode + agent));
		sdk.await(() -> got.containsKey("finish") && got.containsKey("rate") && got.containsKey("unstarted"));
		assertEquals("200agent7", got.get("finish"));
		// The evaluation text follows the code, so 200 plus 5 stars reads 2005 stars.
		assertEquals("2005 stars", got.get("rate"));
		assertEquals("a consultation never started", "404agent8", got.get("unstarted"));
	}

	@Test
	public void badRequestsAreAnsweredWithTheirCodes() throws Exception {
		sdk.initial();
		ECDeskManager manager = ECDevice.getECDeskManager();
		// An empty evaluation is rejected with 170002 before any await, so this listener runs on
		// the calling thread.
		manager.submitSatisfaction("", (error, evaluate) -> got.put("rate", error.errorCode));
		assertEquals("answered on the caller's thread", 170002, got.get("rate"));

		// The rejections below are expected in this order: whitespace-only text gets 170002 and an
		// over-long text gets 170001. A TXT message carrying a file body, or a LOCATION message,
		// gets 170012.
		manager.sendtoDeskMessage(text("agent7", "  "), sent("blank"));
		// new char[2049] holds 2049 NUL characters; replacing each with x yields a 2049-character
		// text.
		manager.sendtoDeskMessage(text("agent7", new String(new char[2049]).replace('\0', 'x')), sent("long"));
		ECMessage fileInText = ECMessage.createECMessage(ECMessage.Type.TXT);
		fileInText.setTo("agent7");
		fileInText.setBody(new ECFileMessageBody());
		manager.sendtoDeskMessage(fileInText, sent("body"));
		ECMessage location = ECMessage.createECMessage(ECMessage.Type.LOCATION);
		location.setTo("agent7");
		manager.sendtoDeskMessage(location, sent("type"));
		// Five entries means the rating result plus all four send results.
		sdk.await(() -> got.size() == 5);
		assertEquals(170002, got.get("blank"));
		assertEquals(170001, got.get("long"));
		assertEquals(170012, got.get("body"));
		assertEquals(170012, got.get("type"));

		// A message with no receiver set throws IllegalArgumentException instead of reporting
		// through the listener.
		try {
			manager.sendtoDeskMessage(ECMessage.createECMessage(ECMessage.Type.TXT), sent("thrown"));
			fail("no receiver must throw");
		} catch (IllegalArgumentException expected) {
		}
	}
}
