/*
 * Receives result notifications for chat requests from the chat service and passes each one to the
 * listener that made the request, on the UI thread. Every handler takes a serial number and looks
 * up the CallbackManager entry that MessagingController filed under it. It then checks the
 * listener's type and posts a Runnable through ECHandlerHelper that carries copies of the listener
 * and the result values. A missing entry, or a listener of another type, is only logged. Result
 * codes become ECError objects through StringUtils.buildError, and the recording-complete path
 * reads and clears the controller's stopRecordingListener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager.OnChangeVoiceListener;
import com.yuntongxun.ecsdk.ECChatManager.OnDeleteMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnDownloadMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnGetRedPacketTokenListener;
import com.yuntongxun.ecsdk.ECChatManager.OnGetSessionsOfTopListener;
import com.yuntongxun.ecsdk.ECChatManager.OnProgressNotifyListener;
import com.yuntongxun.ecsdk.ECChatManager.OnQueryMessageReadStatusListener;
import com.yuntongxun.ecsdk.ECChatManager.OnReadMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnRecordTimeoutListener;
import com.yuntongxun.ecsdk.ECChatManager.OnRevokeMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnSendMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnSetContactToTopListener;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.util.JsonParser;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.ChatServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the service's callback stub, so the service calls these methods when requests finish.
 * MessagingController builds one in a field initializer and registers it in its constructor
 * through addListener.
 */
final class MessagingCallback extends ChatServiceCallback.ChatServiceCallbackStub {

    /**
     * Gives onRecordingComplete access to the controller's stopRecordingListener, which it reads
     * on the UI thread and then clears.
     */
    final MessagingController messagingController;
    MessagingCallback(MessagingController ctrl) {
        super();
        this.messagingController = ctrl;
    }

    @Override
    public final void onSendMessageComplete(int serialNumber, int cause, String remoteUrl) {

        // The result of cancelDelay is used twice: it goes to getCallback as the second argument,
        // and when it is false the posted Runnable calls scheduleTimeout for this serial number
        // after the listener has run.
        boolean del = CallbackManager.cancelDelay(serialNumber);
        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber, del);

        if(callbackEntry != null && callbackEntry.listener instanceof OnSendMessageListener) {
            final OnSendMessageListener sendListener = (OnSendMessageListener) callbackEntry.listener;
            final ECMessage msg = (ECMessage) callbackEntry.data;

            // For file messages remoteUrl is stored as the body's remote URL before the
            // listener sees the message.
            if (msg != null) {

                ECMessageBody body = msg.getBody();
                // instanceof is false for a null body, so messages without a file body keep their
                // body as it was.
                if (body instanceof ECFileMessageBody) {
                    ECFileMessageBody tmpBody = (ECFileMessageBody) body;
                    if (tmpBody != null) {
                        tmpBody.setRemoteUrl(remoteUrl);
                        msg.setBody(tmpBody);
                    }
                }
            }

            //        消息状态变更
            if (msg != null && cause == 200) {
                // Only cause 200 counts as success. Any other code, for example 170013, marks the
                // message FAILED, and a null message gets no status at all.
                msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            } else if (msg != null) {
                msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
            }

            // The Runnable copies the listener, code, message, flag and serial number into its own
            // final fields, so it delivers the values captured here even though it runs later on
            // the UI thread.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnSendMessageListener listener     = sendListener;
                final int                   resultCode   = cause;
                final ECMessage message = msg;
                final boolean delayed = del;
                final int serialNum = serialNumber;
                @Override
                public void run() {
                    // The listener gets the same ECMessage object whose status and remote URL were
                    // just updated, or null if the entry held no data.
                    listener.onSendMessageComplete(StringUtils.buildError(resultCode), message);
                    if (!delayed) {
                        CallbackManager.scheduleTimeout(serialNum);
                    }
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
            ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        }
    }

    @Override
    public final void onDownloadMessageComplete(int serialNumber, int cause) {

        // Uses the one-argument getCallback, unlike the send path, which passes the cancelDelay
        // result.
        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

        // Both a missing entry and an entry whose listener is not a download listener end in the
        // same error log, and nothing reaches the UI.
        if (callbackEntry != null && callbackEntry.listener instanceof OnDownloadMessageListener) {
            final OnDownloadMessageListener downloadListener = (OnDownloadMessageListener) callbackEntry.listener;
            final ECMessage msg = (ECMessage) callbackEntry.data;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnDownloadMessageListener listener   = downloadListener;
                final int                   resultCode = cause;
                final ECMessage message = msg;
                @Override
                public void run() {
                    listener.onDownloadMessageComplete(StringUtils.buildError(resultCode), message);
                }
            });
        	ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
        	ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        }
    }
    
    @Override
    public final void onOperateMessage(int serialNumber, int cause) {

//        1.处理删除消息回调
//        2.处理撤回消息回调


        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);
        // Delete, revoke and read all report through this one method. Entries without a listener
        // stop here, and the type checks below decide which of the three operations the serial
        // number belonged to.
        if (callbackEntry == null ||
                callbackEntry.listener == null) {
            ECLogger.error(MessagingController.TAG, "notify UI error callback null");
            return;
        }

        /*
        删除消息回调处理
         */
        if (callbackEntry.listener instanceof OnDeleteMessageListener) {
            // deleteMessage files the deleted ECMessage with this listener, and the entry's data
            // is cast back to ECMessage for the listener.
            final OnDeleteMessageListener deleteListener = (OnDeleteMessageListener) callbackEntry.listener;
            final ECMessage msg = (ECMessage) callbackEntry.data;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnDeleteMessageListener listener   = deleteListener;
                final int                   resultCode = cause;
                final ECMessage message = msg;
                @Override
                public void run() {
                    listener.onDeleteMessage(StringUtils.buildError(resultCode), message);
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI for deleteMessage success serialNum %d", serialNumber);

        /**
         * 撤回消息回调处理
         */
        } else if (callbackEntry.listener instanceof OnRevokeMessageListener) {
            final OnRevokeMessageListener revokeListener = (OnRevokeMessageListener) callbackEntry.listener;
            final ECMessage msg = (ECMessage) callbackEntry.data;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnRevokeMessageListener listener   = revokeListener;
                final int                   resultCode = cause;
                final ECMessage message = msg;
                @Override
                public void run() {
                    listener.onRevokeMessage(StringUtils.buildError(resultCode), message);
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI for revokeMessage success serialNum %d", serialNumber);

        /**
         * 消息已读回调处理
         */
        } else if (callbackEntry.listener instanceof OnReadMessageListener) {
            final OnReadMessageListener readListener = (OnReadMessageListener) callbackEntry.listener;
            final ECMessage msg = (ECMessage) callbackEntry.data;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnReadMessageListener listener   = readListener;
                final int                   resultCode = cause;
                final ECMessage message = msg;
                @Override
                public void run() {
                    listener.onReadMessageResult(StringUtils.buildError(resultCode), message);
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI for readMessage success serialNum %d", serialNumber);
        } else {
            // Reached when the listener is of none of the three types; the log message is the same
            // as for a missing entry.
            ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        }

    }

	@Override
	public final void onTransferProgress(int serialNumber, int size, int currentSize) {

		
		// Progress can be reported many times for one request; this lookup passes false, as
		// onRecordingAmplitude does.
		CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber, false);
		if(callbackEntry != null && callbackEntry.listener instanceof OnProgressNotifyListener) {
			final OnProgressNotifyListener progressListener = (OnProgressNotifyListener) callbackEntry.listener;
			final ECMessage msg = (ECMessage) callbackEntry.data;
			// The listener receives only the message ID, not the message, and a null entry data
			// gives a null ID. For example, size 1000 and currentSize 250 become onProgress(id,
			// 1000, 250).
			final String msgId = msg != null ? msg.getMsgId() : null;
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				final OnProgressNotifyListener listener   = progressListener;
				final String                   messageId = msgId;
				final int total = size;
				final int progress = currentSize;
				@Override
				public void run() {
					listener.onProgress(messageId, total, progress);
				}
			});
			ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
		} else {
			ECLogger.error(MessagingController.TAG, "notify UI error callback null");
		}
	
	}

    @Override
    public final void onTransferComplete(int serialNumber, boolean isSend, int fileSize, int code, String url) {

        // Routes by direction: outgoing results go to onSendMessageComplete and incoming ones to
        // onDownloadMessageComplete, each with the code; fileSize is not
        // used.
        if (isSend) {
            onSendMessageComplete(serialNumber, code, url);
        } else {
            onDownloadMessageComplete(serialNumber, code);
        }
    }

    /**
     * Shared lookup for the three recording callbacks. It returns the listener only when the entry
     * holds an OnRecordTimeoutListener; otherwise it logs and returns null, which callers treat as
     * nothing to notify. The del argument is passed straight to getCallback.
     */
    private static OnRecordTimeoutListener getRecordTimeoutListener(int serialNumber, boolean del) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber, del);

        if(callbackEntry != null && callbackEntry.listener instanceof OnRecordTimeoutListener) {
            return (OnRecordTimeoutListener) callbackEntry.listener;
        }
        
        ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        return null;
    }

	@Override
	public final void onRecordingTimeOut(int serialNumber, long duration) {

		ECLogger.debug(MessagingController.TAG, "onRecordingTimeOut[msgid %d ,duration %d ]", serialNumber, duration);
		// Passes true, as onRecordingComplete does. onRecordingAmplitude passes false for its repeated amplitude reports.
		final OnRecordTimeoutListener listener = getRecordTimeoutListener(serialNumber, true);
		if(listener == null) {
			return;
		}
		// The duration is copied into the Runnable and handed to the listener unchanged.
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			final OnRecordTimeoutListener timeoutListener = listener;
			final long milliSecond = duration;
			@Override
			public void run() {
				timeoutListener.onRecordingTimeOut(milliSecond);
			}
		});
		ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
	}

	@Override
	public final void onRecordingAmplitude(int serialNumber, double amplitude) {

		ECLogger.debug(MessagingController.TAG, "onRecordingAmplitude[msgid %d ,amplitude %f ]", serialNumber, amplitude);
		
		final OnRecordTimeoutListener listener = getRecordTimeoutListener(serialNumber, false);
		if(listener == null) {
			return;
		}
		
		// Each amplitude report posts its own Runnable, so a burst of reports reaches the listener
		// as a series of UI-thread calls in posting order.
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			final OnRecordTimeoutListener timeoutListener = listener;
	        final double value = amplitude;
			@Override
			public void run() {
				timeoutListener.onRecordingAmplitude(value);
			}
		});
	
		ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
	}

	@Override
	public final void onRecordingComplete(int serialNumber) {

		ECLogger.debug(MessagingController.TAG, "onRecordingComplete[msgid %d]", serialNumber);
		// Passes true as onRecordingTimeOut does. The returned listener is not consulted, because
		// completion goes to the controller's stopRecordingListener instead.
		getRecordTimeoutListener(serialNumber, true);
        // Skips posting when stopVoiceRecording stored no listener.
        if(messagingController.stopRecordingListener == null) {
		    ECLogger.error(MessagingController.TAG, "notify UI error callback null");
			return;
		}
		ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
			public void run() {
                // Checked again on the UI thread because the field can change between posting and
                // running; release, for one, sets it to null.
                if(messagingController.stopRecordingListener == null) return;

                messagingController.stopRecordingListener.onRecordingComplete();
                // Cleared after the call, so a later completion cannot reach the same listener
                // again.
                messagingController.stopRecordingListener = null;
			}
		});
		ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
	}

    @Override
    public final void onChangeVoice(int serialNumber, int cause) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

        if(callbackEntry != null && callbackEntry.listener instanceof OnChangeVoiceListener) {
        	final OnChangeVoiceListener changeListener = (OnChangeVoiceListener) callbackEntry.listener;
        	// The entry's data is cast to Parameters and handed to the listener together with the
        	// result.
        	final Parameters paramsters = (Parameters) callbackEntry.data;
        	ECHandlerHelper.postRunnOnUI(new Runnable() {
				final OnChangeVoiceListener listener = changeListener;
				final int resultCode = cause;
				final Parameters parameters = paramsters;
				@Override
				public void run() {
					listener.onChangeVoice(StringUtils.buildError(resultCode), parameters);
				}
			});
        	ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
        	ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        } 
    }

	@Override
	public void onSetSessionToTop(int serialNumber, int cause) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

		if(callbackEntry != null && callbackEntry.listener instanceof OnSetContactToTopListener) {
			final OnSetContactToTopListener topListener = (OnSetContactToTopListener) callbackEntry.listener;
			// The session ID comes from the entry's name field rather than from its data.
			final String topSessionId = callbackEntry.name;
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				final OnSetContactToTopListener listener = topListener;
				final int resultCode = cause;
				final String sessionId = topSessionId;
				@Override
				public void run() {
					listener.onSetContactResult(StringUtils.buildError(resultCode), sessionId);
				}
			});
			ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
		}else{
			ECLogger.error(MessagingController.TAG, "notify UI error callback null");
		}
	
	}
    

    @Override
    public void onGetSessionsOfTop(int serialNumber, int cause, final String data) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

        if(callbackEntry != null && callbackEntry.listener instanceof OnGetSessionsOfTopListener) {
            final OnGetSessionsOfTopListener topListener = (OnGetSessionsOfTopListener) callbackEntry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnGetSessionsOfTopListener listener   = topListener;
                final int resultCode = cause;
                final String topJson = data;
                @Override
                public void run() {
                    // The JSON is parsed inside run, so parseTopContacts runs on the UI thread.
                    // The listener always gets a non-null array, which may be empty, even when the
                    // code reports a failure.
                    listener.onGetSessionsOfTopResult(StringUtils.buildError(resultCode) , parseTopContacts(topJson));
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
            ECLogger.error(MessagingController.TAG, "notify UI error callback is null");
        }
    }

    /**
     * Returns the strings of the contacts array; for example, {"contacts":["a","b"]} gives [a, b].
     * Null or empty input, or a missing key, gives an empty array. On a JSONException the error is
     * logged and the strings collected so far are returned.
     */
    private static String[] parseTopContacts(String jsonStr) {

        ArrayList<String> contacts = new ArrayList<String>();

        try {
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("contacts")) {
                    JSONArray array = json.getJSONArray("contacts");
                    for (int i = 0; i < array.length(); i++) {
                        contacts.add(array.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            ECLogger.error(MessagingController.TAG, "onParseGetTopContacts found exception is " + e.getMessage());
        }

        return contacts.toArray(new String[contacts.size()]);
    }

    @Override
    public void onQueryMessageReadStatus(int serialNumber, int cause, String data) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

        if(callbackEntry != null && callbackEntry.listener instanceof OnQueryMessageReadStatusListener) {
            final OnQueryMessageReadStatusListener readStatusListener = (OnQueryMessageReadStatusListener) callbackEntry.listener;

            // Both lists stay null when data is empty, when a key is missing or when the JSON
            // cannot be parsed. Unlike the top-sessions path, parsing here happens before posting,
            // on the calling thread.
            ArrayList<ECReadMessageMember> haveReadList = null;
            ArrayList<ECReadMessageMember> unReadList = null;

            if(!StringUtils.isEmpty(data)) {

                try {
                    // The object is parsed only to check which keys exist; parseReadMembers
                    // receives the raw string together with the key.
                    JSONObject json = new JSONObject(data);

                    if (json.has("haveread")) {
                        haveReadList = JsonParser.parseReadMembers(data ,"haveread");
                    }

                    if (json.has("unread")) {
                        unReadList = JsonParser.parseReadMembers(data ,"unread");
                    }
                } catch (JSONException e) {
                    ECLogger.error(MessagingController.TAG, "onQueryMessageReceipt found exception is " + e.getMessage());
                }
            }

            final ArrayList<ECReadMessageMember> finalReadList = haveReadList;
            final ArrayList<ECReadMessageMember> finalUnreadList = unReadList;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnQueryMessageReadStatusListener listener   = readStatusListener;
                final int resultCode = cause;
                final ArrayList<ECReadMessageMember> readMembers = finalReadList;
                final ArrayList<ECReadMessageMember> unreadMembers = finalUnreadList;
                @Override
                public void run() {
                    listener.onQueryMessageReadStatusResult(StringUtils.buildError(resultCode) ,readMembers ,unreadMembers);
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
            ECLogger.error(MessagingController.TAG, "notify UI error callback is null");
        }
    }

    @Override
    public void onGetRedPacketToken(int serialNumber, String data) {

        CallbackManager.CallbackEntry callbackEntry = CallbackManager.getCallback(serialNumber);

        if(callbackEntry != null && callbackEntry.listener instanceof OnGetRedPacketTokenListener) {
            final OnGetRedPacketTokenListener tokenListener = (OnGetRedPacketTokenListener) callbackEntry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                final OnGetRedPacketTokenListener listener = tokenListener;
                final String token = data;
                @Override
                public void run() {
                    // The code is always 200 here, since this callback carries no cause. The token
                    // string is delivered as received, null included.
                    listener.onGetRedPacketToken(StringUtils.buildError(200) ,token);
                }
            });
            ECLogger.debug(MessagingController.TAG, "notify UI success serialNum %d", serialNumber);
        }else{
            ECLogger.error(MessagingController.TAG, "notify UI error callback null");
        }

    }
}
