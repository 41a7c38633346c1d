/*
 * Drives the SDK through one round trip in strict order: onCreate starts initialisation,
 * onInitialized logs in with the fixed credentials and registers this activity and receiver as
 * listeners, and only a CONNECT_SUCCESS state sends the text message. Every callback reports
 * through show, which logs a line and appends it to the TextView, and records its outcome in the
 * sent, received and failed flags. isDone and getResults expose those flags and the shown text, so
 * a host can poll progress from outside.
 */
package com.yuntongxun.ecsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * What an app does with the SDK: initialise it, log in, send a text message to its own account,
 * and print and show each result.
 */
public class ExampleActivity extends Activity implements ECDevice.InitListener,
		ECDevice.OnECDeviceConnectListener, ECChatManager.OnSendMessageListener {

	private static final String TAG = "ECSDK-Example";
	/** The app's credentials and account, as its own server would hand them out. */
	private static final String APP_KEY = "example-app-key";
	private static final String TOKEN = "example-token";
	private static final String USER = "example-user";

	private TextView results;
	/**
	 * Set only by the callbacks and never reset, so one activity instance runs the sequence once;
	 * isDone reads them.
	 */
	private boolean sent;
	private boolean received;
	private boolean failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		results = new TextView(this);
		setContentView(results);
		// The activity is both the context and the InitListener, so login has to wait for
		// onInitialized.
		ECDevice.initial(this, this);
	}

	@Override
	public void onInitialized() {
		show("initialised");
		ECInitParams params = ECInitParams.createParams();
		params.setAppKey(APP_KEY);
		params.setToken(TOKEN);
		params.setUserid(USER);
		params.setOnDeviceConnectListener(this);
		// receiver is an instance field initializer, which runs at construction, so it is already
		// set when this runs.
		params.setOnChatReceiveListener(receiver);
		ECDevice.login(params);
	}

	@Override
	public void onError(Exception exception) {
		failed = true;
		show("initialise failed: " + exception);
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onDisconnect(ECError error) {
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		show("login: " + state + " (" + error.errorCode + ")");
		// Addressing the message to USER makes the same login both sender and receiver, so
		// OnReceivedMessage can fire and complete the sent-and-received condition.
		if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
			message.setTo(USER);
			message.setBody(new ECTextMessageBody("Hello from the example"));
			ECDevice.getECChatManager().sendMessage(message, this);
		} else if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			// Other states only add a line; only CONNECT_FAILED ends the wait through isDone.
			failed = true;
		}
	}

	@Override
	public void onSendMessageComplete(ECError error, ECMessage message) {
		sent = true;
		// Any code other than 200 marks failure, yet sent is still set, so isDone becomes true
		// either way.
		failed |= error.errorCode != 200;
		show("send text message: " + error.errorCode);
	}

	@Override
	public void onProgress(String msgId, int totalByte, int progressByte) {
	}

	/** Receives the message sent to the own account. */
	private final OnChatReceiveListener receiver = new OnChatReceiveListener() {
		@Override
		public void OnReceivedMessage(ECMessage msg) {
			received = true;
			// Non-text bodies are shown through String.valueOf, which gives "null" for a missing
			// body.
			String text = msg.getBody() instanceof ECTextMessageBody
					? ((ECTextMessageBody) msg.getBody()).getMessage() : String.valueOf(msg.getBody());
			show("received from " + msg.getForm() + ": " + text);
		}

		@Override
		public void onReceiveMessageNotify(ECMessageNotify notify) {
		}

		@Override
		public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
		}

		@Override
		public void onOfflineMessageCount(int count) {
		}

		@Override
		public int onGetOfflineMessage() {
			return ECDevice.SYNC_OFFLINE_MSG_ALL;
		}

		@Override
		public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		}

		@Override
		public void onReceiveOfflineMessageCompletion() {
		}

		@Override
		public void onServicePersonVersion(int version) {
		}

		@Override
		public void onReceiveDeskMessage(ECMessage msg) {
		}
	};

	/** True once the example has got all it waits for, or a failure ended it. */
	public boolean isDone() {
		// For example, sent true and received false gives false until the message arrives or a
		// failure is recorded.
		return failed || (sent && received);
	}

	/** What the example shows, one result a line. */
	public CharSequence getResults() {
		return results.getText();
	}

	private void show(String line) {
		Log.i(TAG, line);
		results.append(line + "\n");
	}
}
