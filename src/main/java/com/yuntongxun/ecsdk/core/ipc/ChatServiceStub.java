/*
 * Bridges the native messaging layer and remote clients over AIDL. Requests such as send, delete,
 * download, pin and read-status queries are forwarded to static MessageManager calls, and their
 * results come back through intercept, which maps numeric event codes onto the static
 * callbackStub. That stub broadcasts each result to the ChatServiceCallback sinks registered on
 * the current instance, which it reaches through the static instance field that the constructor
 * sets and destroy clears. Voice recording and voice changing also run here: the serialNumber
 * field marks a recording in progress, and recordCallback reports recorder events through the same
 * broadcast path. setChatManager must run before getSession, setVersion, resetChatManager and the
 * recording calls, since they dereference chatManager.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.MessageManager;
import com.yuntongxun.ecsdk.core.ProgressParser;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.audio.record.RecordManager;
import com.yuntongxun.ecsdk.core.audio.record.VoiceRecorder;
import com.yuntongxun.ecsdk.core.global.GlobalHolder;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.notify.ChatSession;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

public class ChatServiceStub extends ChatService.Stub implements MessageManager.MessageInterceptor,
        VoiceRecorder {

    /**
     * Remote sinks that receive every broadcast; callbackStub reads this list through the static
     * instance, not through an outer-class reference.
     */
    final RemoteCallbackList<ChatServiceCallback> listeners = new RemoteCallbackList<ChatServiceCallback>();

    /**
     * Set by the constructor and cleared by destroy; while it is null, dispatchToListeners drops
     * every broadcast. If a second stub is constructed, broadcasts go only to that newer stub's
     * listeners.
     */
    static ChatServiceStub instance;
    static final String TAG = ECLogger.getTag(ChatServiceStub.class);

    /**
     * One broadcast step, so that dispatchToListeners can share the begin/iterate/finish loop
     * across every callback type.
     */
    interface ListenerAction {
        /**
         * Invoked for each registered callback during a broadcast.
         *
         * @param listener the registered callback
         */
        void notifyListener(ChatServiceCallback listener) throws RemoteException;
    }

    // 消息监听
    private MessageManager chatManager;

    /**
     * Optional hook that can consume event 7 in intercept before it reaches the listeners.
     */
    private ControllerCallback controllerCallback;

    /**
     * Registers this object as the target of the static callbackStub.
     */
    public ChatServiceStub() {
        instance = this;
        ECLogger.debug(TAG, "ChatServiceStub init");

    }

    /**
     * Throws if setChatManager has not run, because chatManager is dereferenced without a check.
     */
    public final ChatSession getSession() {
        return this.chatManager.getFilter();
    }

    /**
     * Needs to be called before the other chatManager-backed calls. startVoiceRecording also hands
     * the shared RecordManager to this manager.
     */
    public final void setChatManager(MessageManager chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * version and historyVersion are passed unchanged to MessageManager.setVersion.
     */
    public final void setVersion(int version , int historyVersion) {
        this.chatManager.setVersion(version, historyVersion);
    }

    /**
     * Delegates to MessageManager.reset and needs chatManager to be set.
     */
    public final void resetChatManager() {
        this.chatManager.reset();
    }

    /**
     * A null argument turns off the event 7 hook, so every event 7 is broadcast.
     */
    public final void setControllerCallback(final ControllerCallback controllerCallback) {
        this.controllerCallback = controllerCallback;
    }

    /**
     * Returning false (default branch) leaves the event for other handling. Every listed event
     * returns true, even when a RemoteException is only logged.
     */
    @Override
    public final boolean intercept(int event, String status, int code, int serialNumber,
                                   String data) {
        try {
            switch (event) {

                case 20:
                case 28:
                    // event 20 is reported as upload = true and 28 as upload = false.
                    boolean upload = event == 20;
                    // A code of 0 and a code of 200 are both reported as 200; any other code
                    // passes through, so 0 becomes 200 and 171 stays 171.
                    int retCode = (code == 0 || code == 200) ? 200 : code;
                    int version = 0;
                    // Only the text after the first colon is parsed. For example, status "a:1024"
                    // gives 1024, while "a", "a:x" or an empty status gives 0.
                    if (!StringUtils.isEmpty(status)) {
                        String[] progressStr = status.split(":");
                        if (progressStr.length > 1) {
                            version = StringUtils.parseInt(progressStr[1], 0);
                        }
                    }
                    // Argument order matters: version lands in the fileSize slot and retCode in
                    // the progress slot of onTransferComplete.
                    instance.callbackStub.onTransferComplete(serialNumber, upload,
                            version, retCode, data);
                    ECLogger.debug(TAG, "[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b ",
                            serialNumber, code, status, upload);
                    return true;
                // Events 257, 258, 260, 33 and 544 are forwarded as they arrive and then fall
                // through to the return true after the switch.
                case 257:
                    instance.callbackStub.onOperateMessage(serialNumber, code);
                    break;
                case 258:
                    instance.callbackStub.onGetSessionsOfTop(serialNumber, code, status);
                    break;
                case 260:
                    instance.callbackStub.onQueryMessageReadStatus(serialNumber, code, status);
                    break;
                case 33:
                    instance.callbackStub.onSetSessionToTop(serialNumber, code);
                    break;

                case 544:
                    instance.callbackStub.onGetRedPacketToken(serialNumber, status);
                    break;
                // Byte counts come from ProgressParser and are handed straight to the listeners.
                case 25:
                    ProgressParser parser = ProgressParser.parse(status);
                    final int totalByte = parser.totalByte;
                    final int progressByte = parser.progressByte;
                    ECLogger.debug(TAG, "[notifyByteProgress] msgId :" + serialNumber + " , totalByte:" + totalByte + " ,progressByte:" + progressByte);
                    instance.callbackStub.onTransferProgress(serialNumber, totalByte, progressByte);
                    break;


                case 7:
                    // A true result from the controller stops the broadcast; a null controller is
                    // skipped.
                    if (controllerCallback != null && controllerCallback.onControl(serialNumber, code)) {
                        ECLogger.debug(TAG, "onController command callback .");
                        return true;
                    }
                    // When the controller does not consume the event, listeners get onSendMessageComplete
                    // with an empty status.
                    instance.callbackStub.onSendMessageComplete(serialNumber, code, "");
                    return true;
                default:
                    return false;
            }
            // Reached by every case that ends with break.
            return true;
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on message send report");
        }
        return true;
    }

    /**
     * Forwards the message and returns the string produced by MessageManager.sendMessage.
     */
    @Override
    public String sendMessage(ECMessage msg) {
        return MessageManager.sendMessage(msg);
    }

    @Override
    public String deleteMessage(String id) {
        return MessageManager.deleteMessage(id);
    }

    @Override
    public String operateMessageById(String id, int type) {
        return MessageManager.operateMessageById(id, type);
    }

    /**
     * Turns recorder events into broadcasts tagged with the current recording serial. The complete
     * and timeout events reset serialNumber to -1 so isRecording turns false; amplitude events
     * leave it set.
     */
    private final RecordManager.RecordCallback recordCallback = new RecordManager
            .RecordCallback() {
        @Override
        public void onRecordingComplete() {
            try {
                ChatServiceStub.this.callbackStub.onRecordingComplete(serialNumber);
                // The reset runs only after the broadcast returns without a RemoteException, so
                // after a failed broadcast the stub still counts as recording.
                serialNumber = -1;
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.errorWithException(TAG, e, "get RemoteException onRecordingComplete");
            }
        }

        // Fires repeatedly during a recording and leaves serialNumber unchanged.
        @Override
        public void onRecordingAmplitude(double decibel) {
            try {
                ChatServiceStub.this.callbackStub.onRecordingAmplitude(serialNumber, decibel);
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.errorWithException(TAG, e, "get RemoteException onRecordingAmplitude");
            }
        }

        @Override
        public void onRecordingTimeOut() {
            try {
                // A timeout is reported as a fixed 60000 in onRecordingTimeOut's second argument.
                ChatServiceStub.this.callbackStub.onRecordingTimeOut(serialNumber, 60000);
                serialNumber = -1;
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.errorWithException(TAG, e, "get RemoteException onRecordingTimeOut");
            }
        }
    };
    /**
     * Created on the first changeVoice call, reused by later calls and released by destroy.
     */
    private ISoundTouch voiceTouch;

    /**
     * Returns an error string 170022 while a previous change is still pending, 170011 when the
     * output directory cannot be created, and otherwise the serial number from
     * ISoundTouch.changeVoice. Completion comes later through onChangeVoice.
     */
    @Override
    public String changeVoice(Parameters params) {
        // The callback broadcasts through the static callbackStub, so results reach the listeners
        // of whichever instance is current.
        if(voiceTouch == null) {
            voiceTouch = new ISoundTouch(new ISoundTouch.Callback() {
                @Override
                public void onVoiceChanged(int serialNumber, int code) {
                    try {
                        callbackStub.onChangeVoice(serialNumber, code);
                    } catch (RemoteException e) {
                        ECLogger.errorWithException(TAG, e, "get RemoteException on changeVoice ");
                    }

                }
            });

        }

        // A pending serial other than -1 means an earlier change has not finished, so only one
        // change runs at a time.
        if(voiceTouch.getPendingSerialNumber() != -1) {
            return RetValueResult.formatRetValue(170022);
        }
        File file = new File(params.outFileName);
        // A bare file name such as "out.wav" has no parent, so the directory step is skipped.
        if(file.getParentFile() != null && !file.getParentFile().exists()) {
            if(!file.getParentFile().mkdirs()) {
                ECLogger.error(TAG, "mkdirs fail.");
                return RetValueResult.formatRetValue(170011);
            }
        }
        return RetValueResult.formatSerialNumber(this.voiceTouch.changeVoice(params));
    }

    /**
     * Serial of the active recording: a value above 0 means recording, while the initial 0 and the
     * -1 reset both mean idle.
     */
    private int serialNumber;

    /**
     * Returns a serial number on success, 170005 when a recording is already running, and 170010
     * when the start fails or throws ECRecordException.
     */
    @Override
    public String startVoiceRecording(String filePath) {
        try {
            // The shared RecordManager is created once and stored in GlobalHolder. The callback is
            // reattached on every start so recorder events go to this stub.
            if (this.chatManager != null) {
                RecordManager recordManager = GlobalHolder.getRecordManager();
                if (recordManager == null) {
                    recordManager = RecordManager.getInstance();
                    GlobalHolder.setRecordManager(recordManager);
                }
                recordManager.setRecordCallback(recordCallback);
                this.chatManager.setRecordManager(recordManager);
            }

            // The busy check comes before a new serial is taken, so a second start cannot
            // overwrite the serial of the running recording.
            if (this.isRecording()) {
                ECLogger.error(TAG, "SDK is recording now.");
                return RetValueResult.formatRetValue(170005);
            }
            // The serial is stored before the start so that recorder callbacks fired during
            // startup already carry it.
            serialNumber = NativeInterface.getSerialNumber();
            boolean isStart = chatManager.startVoiceRecording(serialNumber, filePath);
            if(isStart) {
                return RetValueResult.formatSerialNumber(serialNumber);
            }
            // A start that returns false leaves no recording running, so the serial is cleared and
            // isRecording reports false.
            serialNumber = -1;
        } catch (ECRecordException recordException) {
            ECLogger.errorWithException(TAG, recordException, "get ECRecordException on startVoiceRecording");
        }
        return RetValueResult.formatRetValue(170010);
    }

    /**
     * As the VoiceRecorder that SdkCore gives MessageManager, the stub records with the shared
     * recorder (startVoiceRecording then gives MessageManager that recorder itself).
     */
    @Override
    public void startRecording(String msgId, String filePath) {
        RecordManager.getInstance().startRecording(msgId, filePath);
    }

    @Override
    public void stopRecording() {
        RecordManager.getInstance().stopRecording();
    }

    /**
     * Going only by serialNumber, this turns false after recordCallback reports completion or
     * timeout, or after a failed start.
     */
    @Override
    public boolean isRecording() {
        return serialNumber > 0;
    }

    /**
     * Synchronized so that concurrent stop calls read isRecording and call chatManager one at a
     * time.
     */
    @Override
    public synchronized void stopVoiceRecording() throws RemoteException {
        boolean isRecording = isRecording();
        if (isRecording) {
            boolean stopResult = chatManager.stopVoiceRecording();
            // When a stop succeeds, nothing is broadcast here.
            if(stopResult) {
                return;
            }
            ECLogger.info(TAG, "stopVoiceRecording stopResult %b", stopResult);
        }
        ECLogger.info(TAG, "stopVoiceRecording fail ,isRecording %b", isRecording);
        // When nothing was recording or the stop failed, listeners still get onRecordingComplete
        // so they can leave the recording state. The serial sent may be 0 or -1 when no recording
        // was active.
        this.callbackStub.onRecordingComplete(serialNumber);
    }

    /**
     * RemoteCallbackList tracks each sink's binder and drops it when its process dies, so callers
     * need not unregister after a crash.
     */
    @Override
    public void addListener(final ChatServiceCallback sink) {
        listeners.register(sink);
    }

    /**
     * Delegates to RemoteCallbackList.unregister, which matches the sink by its binder.
     */
    @Override
    public void removeListener(final ChatServiceCallback sink) {
        listeners.unregister(sink);
    }

    /**
     * These AIDL entry points forward unchanged to the MessageManager static call shown in each
     * body.
     */
    @Override
    public String queryMessageReadStatus(String msgId, String version) {
        return MessageManager.queryMessageReadStatus(msgId, version);
    }

    @Override
    public String operateMessage(String version, String msgId, int type) {
        return MessageManager.operateMessage(version, msgId, type);
    }

    @Override
    public String setSessionToTop(String sessionId, boolean top) {
        return MessageManager.setContactToTop(sessionId, top);
    }

    @Override
    public String getSessionsOfTop() {
        return MessageManager.getTopContact();
    }

    @Override
    public void cancelSendMessage(int serialNumber) {
        MessageManager.cancelSendMessage(serialNumber);
    }

    @Override
    public String getRedpacketToken() {
        return MessageManager.getRedpacketToken();
    }

    @Override
    public String downloadMessage(boolean thumbnail, ECMessage msg) {
        return MessageManager.downloadMessage(thumbnail, msg);
    }

    /**
     * Releases this stub's resources. After it runs, broadcasts from the static callbackStub stop
     * because instance is null.
     */
    public void destroy() {
        // kill unregisters every sink and blocks later registrations on this list.
        if (listeners != null) {
            listeners.kill();
        }
        if (this.chatManager != null) {
            this.chatManager.destroy();
        }
        // The reference is cleared as well, so a later changeVoice would create a fresh
        // ISoundTouch.
        if(voiceTouch != null) {
            voiceTouch.release();
        }
        voiceTouch = null;
        instance = null;
        ECLogger.debug(TAG, "ChatServiceStub destroy");
    }

    /**
     * Returning true from onControl consumes event 7 so it is not broadcast.
     */
    public interface ControllerCallback {
        boolean onControl(int serialNumber, int result);
    }

    /**
     * Static, so intercept, recordCallback and the voice-change callback all share one dispatcher
     * that finds its listeners through instance at call time.
     */
    private final static ChatServiceCallback.ChatServiceCallbackStub callbackStub = new ChatServiceCallback.ChatServiceCallbackStub() {

        // Synchronized on the shared stub because RemoteCallbackList does not allow a second
        // beginBroadcast before finishBroadcast, and broadcasts can arrive from several threads.
        private synchronized void dispatchToListeners(ListenerAction action) {
            // Events that arrive before construction or after destroy are dropped silently.
            if (instance == null) {
                return;
            }
            RemoteCallbackList<ChatServiceCallback> listeners = instance.listeners;
            if (listeners == null) {
                return;
            }
            // beginBroadcast takes a snapshot of the registered sinks, so register and unregister
            // calls during the loop do not change this pass.
            int size = listeners.beginBroadcast();
            try {
                // A failure in one sink is caught inside the loop, so the remaining sinks still
                // get the event.
                for (int i = 0; i < size; ++i) {
                    try {
                        action.notifyListener(listeners.getBroadcastItem(i));
                    } catch (android.os.RemoteException e) {
                        // The RemoteCallbackList will take care of
                        // removing
                        // the dead listeners.
                    } catch (RuntimeException e) {
                        ECLogger.error(TAG, "Caught RuntimeException in broadcast",
                                e);
                    }
                }
            } finally {
                // Must run even when an action throws; otherwise every later beginBroadcast would
                // fail.
                listeners.finishBroadcast();
            }
        }

        // In intercept's event 7 path, remoteUrl is always an empty string.
        @Override
        public void onSendMessageComplete(final int serialNumber, final int code, final String remoteUrl)
                throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onSendMessageComplete(serialNumber, code, remoteUrl);
                }
            });
        }

        @Override
        public void onDownloadMessageComplete(final int serialNumber, final int code) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onDownloadMessageComplete(serialNumber, code);
                }
            });
        }

        @Override
        public void onSetSessionToTop(final int serialNumber, final int code)
                throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onSetSessionToTop(serialNumber, code);
                }
            });
        }

        // Logs the byte counts once per event and then broadcasts them to each sink unchanged.
        @Override
        public void onTransferProgress(final int serialNumber, final int totalByte, final int progressByte) throws RemoteException {
            ECLogger.debug(TAG, "[notifyByteProgress] serialNumber :" + serialNumber + " , totalByte:" + totalByte + " ,progressByte:" + progressByte);
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onTransferProgress(serialNumber, totalByte, progressByte);
                }
            });
        }

        // In intercept, fileSize carries the number parsed from the status and code carries the
        // normalized result code.
        @Override
        public void onTransferComplete(final int serialNumber, final boolean upload,
                                      final int fileSize, final int code, final String url)
                throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    // A copy is used so that the prefix is applied per listener without changing
                    // the captured url.
                    String fileUrl = url;
                    // Relative paths get the server address in front, so "/f/a.amr" becomes
                    // getServerUrl() + "/f/a.amr". Empty values and values that already start with
                    // "http" pass through unchanged.
                    if (!StringUtils.isEmpty(fileUrl) && !fileUrl.startsWith("http")) {
                        fileUrl = UserAgentManager.getServerUrl() + fileUrl;
                    }
                    listener.onTransferComplete(serialNumber, upload, fileSize, code, fileUrl);
                }
            });
        }

        // recordCallback always sends 60000 as the duration here.
        @Override
        public void onRecordingTimeOut(final int serialNumber, final long duration) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onRecordingTimeOut(serialNumber, duration);
                }
            });
        }

        @Override
        public void onRecordingAmplitude(final int serialNumber, final double amplitude) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onRecordingAmplitude(serialNumber, amplitude);
                }
            });
        }

        // Called both when the recorder finishes and when stopVoiceRecording cannot stop a
        // recording.
        @Override
        public void onRecordingComplete(final int serialNumber) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onRecordingComplete(serialNumber);
                }
            });

        }

        // Carries the serial that ISoundTouch passes for the finished change, not the recording
        // serialNumber field.
        @Override
        public void onChangeVoice(final int serialNumber, final int code) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onChangeVoice(serialNumber, code);
                }
            });
        }

        @Override
        public void onOperateMessage(final int serialNumber, final int code) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onOperateMessage(serialNumber, code);
                }
            });
        }

        @Override
        public void onGetSessionsOfTop(final int serialNumber, final int code, final String json) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onGetSessionsOfTop(serialNumber, code, json);
                }
            });
        }

        @Override
        public void onQueryMessageReadStatus(final int serialNumber, final int code, final String json) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onQueryMessageReadStatus(serialNumber, code, json);
                }
            });
        }

        // Broadcasts the status text of event 544 as the token.
        @Override
        public void onGetRedPacketToken(final int serialNumber, final String token) throws RemoteException {
            dispatchToListeners(new ListenerAction() {
                @Override
                public void notifyListener(ChatServiceCallback listener) throws RemoteException {
                    listener.onGetRedPacketToken(serialNumber, token);
                }
            });
        }
    };
}
