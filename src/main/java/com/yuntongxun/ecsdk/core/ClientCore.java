/*
 * Connects the public SDK to an IDispatcher, a remote interface whose calls can throw
 * RemoteException, and builds the feature managers from its services. A caller gets the shared
 * core with getInstance, hands over a dispatcher with registerDispatcher, runs init, and can then
 * log in and use the manager getters; release undoes all of it. Request methods send a query, file
 * the listener in CallbackManager under the serial that RetValueResult reports, and
 * dispatcherCallback answers it later. The chat, connect and logout listeners are plain fields
 * that dispatcherCallback reads whenever an event arrives.
 */
package com.yuntongxun.ecsdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECCooperateManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.call.VoIPCallManagerImpl;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingManagerImpl;
import com.yuntongxun.ecsdk.core.connection.IDispatcher;
import com.yuntongxun.ecsdk.core.connection.IServiceCallback;
import com.yuntongxun.ecsdk.core.util.AppContext;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.ChatService;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.setup.SetupPrefs;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.storage.CallbackManager.CallbackEntry;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * 底层操作的功能类
 */
public class ClientCore {

    /**
     * Single shared instance. release() sets it back to null, so the next getInstance() builds a
     * fresh core from the context passed at that time.
     */
    private static ClientCore instance = null;
    static final String TAG = ECLogger.getTag(ClientCore.class);
    /**
     * Set through setChatReceiveListener. dispatcherCallback reads it when an event arrives and
     * again inside each posted runnable. While it is null, chat events are dropped and onMessage
     * returns false.
     */
    OnChatReceiveListener chatReceiveListener;
    /**
     * Set only by setNotifyMode, and onLogout reports through it.
     */
    ECDevice.OnLogoutListener logoutListener;
    /**
     * Set by setConnectListener. onConnected and onConnectFailed report through it, and
     * getConnectListener hands it back.
     */
    ECDevice.OnECDeviceConnectListener connectListener;
    /**
     * Taken from the application context so it outlives any Activity passed in. release() clears
     * only the raw context, never this one.
     */
    private final Context appContext;
    /**
     * The context passed to the first getInstance after creation. init hands it to the chat and
     * group managers, and release sets it to null.
     */
    private Context context;
    /**
     * Held until login passes it to the VoIP manager. It stays null unless setPendingIntent ran
     * first.
     */
    private PendingIntent pendingIntent;
    /**
     * Set by login before the remote call, and read through hasAuthParameters and
     * getAuthParameters.
     */
    private YuntxAuthParameters authParameters;
    /**
     * Null until registerDispatcher is called. Many methods below test it and return a neutral
     * value when it is missing.
     */
    private IDispatcher dispatcher;
    /**
     * Each manager below is reached through a getter that returns null while the field is unset.
     */
    private MessagingController chatManager;
    private GroupManagerImpl groupManager;
    private DeskManagerImpl deskManager;
    private VideoController videoManager;
    /**
     * One object serves both ECVoIPCallManager and ECVoIPSetupManager. It is protected, so other
     * classes in this package can read it.
     */
    protected VoIPCallManagerImpl voipCallManager;
    private MeetingManagerImpl meetingManager;
    private CooperateController cooperateController;
    private LiveStreamController liveStreamController;

    /**
     * Only getInstance calls this. context must be non-null, because getApplicationContext is
     * called on it at once.
     */
    private ClientCore(Context context) {
        this.appContext = context.getApplicationContext();
        this.context = context;
    }

    /**
     * SDK组件初始化
     */
    public final void init() {
        // Must run after registerDispatcher(), because every manager is built from this
        // dispatcher's services and the feature checks below all read it. A RemoteException from
        // any service lookup ends setup at that point, and the managers not yet built stay null.
        IDispatcher dispatcher = this.dispatcher;
        try {
            // Chat is built first, so a RemoteException from this lookup leaves every manager
            // null.
            ChatService chatService = dispatcher.getChatService();
            chatManager = MessagingController.getInstance(context, chatService, this);
            groupManager = GroupManagerImpl.getInstance(context, dispatcher.getGroupService(), this);
            // A new DeskManagerImpl is built on every init, while the chat and group managers come
            // from their getInstance methods.
            deskManager = new DeskManagerImpl(dispatcher.getCustomerService());
            // The VoIP manager exists only when media is supported, and the video controller is
            // created only under that branch, so video is never set up without VoIP.
            if (isSupportMedia()) {
                // The VoIP manager takes two services, one for calls and one for setup, matching
                // the two interfaces it serves.
                voipCallManager = VoIPCallManagerImpl.getInstance(dispatcher.getVoIPService(), dispatcher.getVoIPSetupService());
                if (isSupportVideo()) {
                    // Built from the call service. It is then injected into the VoIP manager only
                    // when that manager is non-null.
                    videoManager = new VideoController(dispatcher.getCallService());
                    if (voipCallManager != null) {
                        // 注入音视频相关参数
                        voipCallManager.setVideoController(videoManager);
                    }
                } else {
                    ECLogger.debug(TAG, "SDK not support video.");
                }
            } else {
                ECLogger.debug(TAG, "SDK not support media.");
            }

            // Meeting support is checked separately from media, so a meeting manager can exist
            // while the VoIP manager is null.
            if (isSupportMeeting()) {
                meetingManager = new MeetingManagerImpl(this, dispatcher.getMeetingService());
            } else {
                ECLogger.debug(TAG, "SDK not support meeting.");
            }
            // The cooperate controller is optional. It is built only while the dispatcher is
            // running and the service is present. A NoClassDefFoundError is swallowed so the rest
            // of init still completes, with cooperateController left null.
            if (dispatcher.isConnected()) {
                try {
                    ICooperateService cooperateService = dispatcher.getCooperateService();
                    if (cooperateService != null) {
                        cooperateController = new CooperateController(cooperateService);
                    }
                } catch (NoClassDefFoundError ignored) {
                }
            }
        } catch (RemoteException e) {
            // Only logged, so init returns normally. Callers find the gap through getters that
            // return null.
            ECLogger.errorWithException(TAG, e, "get RemoteException");
        }
    }

    /**
     * Lazily creates the singleton under the class lock. The context argument is used only on the
     * first call after creation or after release(), and is ignored afterwards.
     */
    public static synchronized ClientCore getInstance(final Context context) {
        // Synchronized on the class, so threads racing on first use still share one core.
        if (instance == null) {
            instance = new ClientCore(context);
        }
        return instance;
    }

    /**
     * A null dispatcher is ignored, and any previously registered one stays in place. Each call
     * registers dispatcherCallback again on the new dispatcher.
     */
    public final void registerDispatcher(IDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        this.dispatcher = dispatcher;
        // this.dispatcher is assigned first because initCallbackMethod registers on the field, not
        // on the argument.
        initCallbackMethod();
    }

    /**
     * Returns the dispatcher's app key, or an empty string when no dispatcher is registered or
     * the remote call fails.
     */
    public final String getAppKey() {
        try {
            if (dispatcher == null) {
                return "";
            }
            return dispatcher.getAppKey();
        } catch (RemoteException e) {
            // Printed to standard error rather than through ECLogger, after which the empty string
            // below is returned.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * false both when no dispatcher is registered and when the remote call throws.
     */
    public final boolean isAvailable() {
        try {
            // The null test comes first in the condition, so a missing dispatcher never triggers
            // the remote call.
            if (dispatcher != null && dispatcher.isAvailable()) {
                return true;
            }
            return false;
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on isAvailable for mDispatcher");
            return false;
        }
    }

    /**
     * If registration fails, the dispatcher stays set. Requests can still be sent, but no result
     * or event comes back through dispatcherCallback.
     */
    private void initCallbackMethod() {
        if (this.dispatcher != null) {
            try {
                // dispatcherCallback is this core's single Stub, so every dispatcher it registers
                // with reports to the same handlers.
                this.dispatcher.registerListener(dispatcherCallback);
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on initCallbackMethod");
            }
        }
    }

    /**
     * Receives request results and events from the dispatcher. Request methods below store a
     * listener under a serial number, and each result is matched back to that listener here. Every
     * listener call is posted to the UI thread instead of running on the calling thread.
     */
    private final IServiceCallback dispatcherCallback = new IServiceCallback.Stub() {

        @Override
        public final void onUserStates(final int serialNum, final int result, final ECUserState[] states) {
            // A missing entry, or one holding a different listener type, is only logged, and no
            // listener is told.
            final CallbackEntry requestCallback = CallbackManager.getCallback(serialNum);
            // The type is checked as well as null, because entries for every request kind share
            // one CallbackManager.
            if (requestCallback == null
                    || !(requestCallback.listener instanceof ECDevice.OnGetUsersStateListener)) {
                ECLogger.error(TAG, "notify UI error callback null");
                return;
            }
            // The instanceof test above guarantees this cast succeeds.
            final ECDevice.OnGetUsersStateListener listener = (ECDevice.OnGetUsersStateListener) requestCallback.listener;
            // result and states are captured as finals so the runnable can use them after this
            // method has returned.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onGetUsersState(
                            StringUtils.buildError(result),
                            states);
                }
            });
            // Logged as soon as the task is posted, before the listener has run.
            ECLogger.debug(TAG, "notify UI success serialNum %d", serialNum);
        }

        @Override
        public void onPersonInfo(final int serialNum, final int result, final int version, final PersonInfo info) {
            // Set and get person-info results share this callback, so the stored listener type
            // decides which one is answered. Set listeners get the version, and get listeners get
            // the info.
            final CallbackEntry requestCallback = CallbackManager.getCallback(serialNum);
            // The set type is tested before the get type. A listener that implements both
            // interfaces is therefore always answered as a set request, with the version.
            if (requestCallback != null
                    && requestCallback.listener instanceof ECDevice.OnSetPersonInfoListener) {
                final ECDevice.OnSetPersonInfoListener listener = (ECDevice.OnSetPersonInfoListener) requestCallback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetPersonInfoComplete(StringUtils.buildError(result),
                                version);
                    }
                });
                ECLogger.debug(TAG, "notify UI success serialNum %d", serialNum);
                return;
            }
            // A get request receives the info object, and version is not passed to it.
            if (requestCallback != null && requestCallback.listener instanceof ECDevice.OnGetPersonInfoListener) {
                final ECDevice.OnGetPersonInfoListener listener = (ECDevice.OnGetPersonInfoListener) requestCallback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetPersonInfoComplete(StringUtils.buildError(result), info);
                    }
                });
                ECLogger.debug(TAG, "notify UI success serialNum %d", serialNum);
                return;
            }
            // Reached when no entry exists for the serial or its listener is neither type.
            ECLogger.error(TAG, "notify UI error callback null");
        }

        @Override
        public void onSetPresence(final int serialNum, final int result) {
            // Filtered like onUserStates. A presence result carries nothing beyond the error built
            // from result.
            final CallbackManager.CallbackEntry requestCallback = CallbackManager.getCallback(serialNum);
            if (requestCallback == null
                    || !(requestCallback.listener instanceof ECDevice.OnSetPresenceListener)) {
                ECLogger.error(TAG, "notify UI error callback null");
                return;
            }
            final ECDevice.OnSetPresenceListener listener = (ECDevice.OnSetPresenceListener) requestCallback.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSetPresence(StringUtils.buildError(result));
                }
            });
            ECLogger.debug(TAG, "notify UI success serialNum %d", serialNum);
        }

        @Override
        public void onMultiDeviceStates(final int serialNum, final int result, final List<ECMultiDeviceState> deviceStates) {
            final CallbackManager.CallbackEntry requestCallback = CallbackManager.getCallback(serialNum);
            // Filtered the same way as onUserStates, so a missing or mismatched entry is only
            // logged.
            if (requestCallback == null
                    || !(requestCallback.listener instanceof ECDevice.OnGetOnlineMultiDeviceListener)) {
                ECLogger.error(TAG, "notify UI error callback null");
                return;
            }
            final ECDevice.OnGetOnlineMultiDeviceListener listener = (ECDevice.OnGetOnlineMultiDeviceListener) requestCallback.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // A null list reaches the listener as an empty array, never as null.
                    listener.onGetOnlineMultiDevice(StringUtils.buildError(result),
                            deviceStates != null ? deviceStates.toArray(new ECMultiDeviceState[deviceStates.size()]) : new ECMultiDeviceState[0]);
                }
            });
            ECLogger.debug(TAG, "notify UI success serialNum %d", serialNum);
        }

        @Override
        public boolean onMessage(final ECMessage message) {
            // false tells the dispatcher no receiver is set. true means delivery was posted, not
            // that it has already happened.
            if (null == chatReceiveListener) {
                return false;
            }
            if (chatReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the runnable because release() or a new setter may
                        // clear the listener before the posted task runs. The same holds for the
                        // other handlers below.
                        if (chatReceiveListener != null) {
                            chatReceiveListener.OnReceivedMessage(message);
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public void onMessageNotify(final NoticeEntry entry) {
            // Three conditions must hold: a listener, an entry, and data of type ECMessageNotify.
            // Otherwise the notify is dropped without a log.
            if (chatReceiveListener != null && entry != null
                    && entry.getData() instanceof ECMessageNotify) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.onReceiveMessageNotify(
                                    (ECMessageNotify) entry.getData());
                        }
                    }
                });
            }
        }

        @Override
        public void onGroupNotice(final NoticeEntry entry) {
            if (chatReceiveListener != null) {
                // Resolved before posting, so a null entry or data of another type still reaches
                // the listener, as a null notice.
                final ECGroupNoticeMessage notice = (entry != null
                        && entry.getData() instanceof ECGroupNoticeMessage)
                        ? (ECGroupNoticeMessage) entry.getData()
                        : null;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.OnReceiveGroupNoticeMessage(notice);
                        }
                    }
                });
            }
        }

        @Override
        public void onOfflineMessageCount(final int count) {
            // count is passed on unchanged, and 0 is delivered like any other value.
            if (chatReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.onOfflineMessageCount(count);
                        }
                    }
                });
            }
        }

        // 无监听时返回 -1
        @Override
        public int onGetOfflineMessage() {
            // Unlike the other handlers, this runs the listener on the calling thread and returns
            // its value directly.
            if (chatReceiveListener != null) {
                // The listener's answer goes straight back to the dispatcher, where
                // ECDevice.SYNC_OFFLINE_MSG_ALL asks for all offline messages.
                return chatReceiveListener.onGetOfflineMessage();
            }
            return -1;
        }

        @Override
        public void onReceiveOfflineMessage(final List<ECMessage> messages) {
            if (chatReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.onReceiveOfflineMessage(messages);
                        }
                    }
                });
            }
        }

        @Override
        public void onReceiveOfflineMessageCompletion() {
            if (chatReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.onReceiveOfflineMessageCompletion();
                        }
                    }
                });
            }
        }

        @Override
        public void onServicePersonVersion(final int version) {
            // version is forwarded as received. No stored PersonInfo is compared or updated here.
            if (null != chatReceiveListener) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (null != chatReceiveListener) {
                            chatReceiveListener.onServicePersonVersion(version);
                        }
                    }
                });
            }
        }

        @Override
        public void onConnected() {
            // Nothing is posted if no connect listener is set when the event arrives. A listener
            // set later never hears about this connection.
            if (connectListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListener != null) {
                            // onConnect always runs before onConnectState for the same event.
                            connectListener.onConnect();
                            // 200 is passed as the success code alongside CONNECT_SUCCESS.
                            connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS, StringUtils.buildError(200));
                        }
                    }
                });
            }
        }

        @Override
        public void onConnectFailed(final int error, final String message) {
            if (connectListener != null) {
                // The error and the state are fixed before posting, so a later event cannot change
                // what this runnable reports.
                final ECError neterror = StringUtils.buildError(error, message);
                final ECDevice.ECConnectState state;
                // Error 100 is reported as CONNECTING and any other code as CONNECT_FAILED.
                // onDisconnect is called in both cases.
                if (error == 100) {
                    state = ECDevice.ECConnectState.CONNECTING;
                } else {
                    state = ECDevice.ECConnectState.CONNECT_FAILED;
                }
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListener != null) {
                            // onDisconnect comes first, then onConnectState with the same ECError
                            // object.
                            connectListener.onDisconnect(neterror);
                            connectListener.onConnectState(
                                    state,
                                    neterror
                            );
                        }
                    }
                });
            }
        }

        @Override
        public void onLogout() {
            // This path posts onLogout to the UI thread. setNotifyMode without a dispatcher
            // instead calls it directly on the caller's thread.
            if (logoutListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (logoutListener != null) {
                            logoutListener.onLogout();
                        }
                    }
                });
            }
        }

        @Override
        public boolean onReceiveDeskMessage(final ECMessage messageRecord) {
            // Same contract as onMessage: false when no receiver is set, true once the desk
            // message is posted.
            if (chatReceiveListener == null) {
                return false;
            }
            if (chatReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (chatReceiveListener != null) {
                            chatReceiveListener.onReceiveDeskMessage(messageRecord);
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public void onFlagsChanged(boolean isRedPacketPluginEnabled, boolean isRedPacketPluginInited) {
            // No plugin is set up without an application context.
            Context context = AppContext.getContext();
            // Uses AppContext.getContext, not this core's appContext, so plugin setup depends on
            // that global being set.
            if (context == null) {
                return;
            }
            // The BQMM plugin is posted at once with the app key. The red packet plugin is
            // posted only when enabled, and it runs at least 2000 ms later.
            ECHandlerHelper.postRunnOnUI(new CallbackTask(new BqmmPlugin(context), getAppKey()));
            if (isRedPacketPluginEnabled) {
                ECLogger.debug(TAG, "begin post init redpacket runnable");
                // The red packet task receives an empty string as its app key.
                ECHandlerHelper.postDelayedRunnOnUI(new CallbackTask(new RedPacketPlugin(context), ""), 2000);
            }
        }
    };

    public final boolean hasAuthParameters() {
        // true once login() has been called, whatever its result. release() clears it.
        return (authParameters != null) ? true : false;
    }

    /**
     * May be null before login and after release.
     */
    public final YuntxAuthParameters getAuthParameters() {
        return authParameters;
    }

    public final String getLastError() {
        // "(unknown error)" is returned when no dispatcher is registered or the remote call fails.
        if (dispatcher != null) {
            try {
                return dispatcher.getLastError();
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException");
            }
        }
        return "(unknown error)";
    }

    /**
     * The order matters. Pending request listeners are dropped first, then each manager is
     * released and nulled, then the dispatcher listener is unregistered, and finally the remaining
     * fields and the singleton are cleared.
     */
    public final void release() {
        //清理Dispatcher接口回调
        CallbackManager.clear();
        //清理所有管理类
        if (chatManager != null) {
            // This runs after CallbackManager.clear(), so any result arriving during teardown
            // finds no listener and is only logged.
            chatManager.release();
            chatManager = null;
        }
        if (groupManager != null) {
            // The group, VoIP, desk and meeting managers follow the same release-then-null
            // pattern, and each is skipped when init never built it.
            groupManager.release();
            groupManager = null;
        }
        if (voipCallManager != null) {
            voipCallManager.release();
            voipCallManager = null;
        }
        if (deskManager != null) {
            deskManager.release();
            deskManager = null;
        }
        if (meetingManager != null) {
            meetingManager.release();
            meetingManager = null;
        }
        if (liveStreamController != null) {
            // The live stream controller is torn down with destroy rather than release.
            liveStreamController.destroy();
            liveStreamController = null;
        }
        //注销回调
        if (dispatcher != null) {
            try {
                // dispatcher is cleared only after unregisterListener returns normally.
                dispatcher.unregisterListener(null);
                dispatcher = null;
            } catch (RemoteException e) {
                // On failure the field keeps its dispatcher reference, but instance is still
                // cleared below.
                ECLogger.errorWithException(TAG, e, "get RemoteException on unregisterCallback ");
            }
        }
        // The video controller is only dereferenced here; no release call is made on it.
        videoManager = null;
        logoutListener = null;
        pendingIntent = null;
        chatReceiveListener = null;
        connectListener = null;
        authParameters = null;
        context = null;
        // Clearing the instance means the next getInstance() creates a new core, which needs
        // registerDispatcher() and init() again.
        instance = null;
    }

    /**
     * 登陆处理
     */
    public final boolean login(YuntxAuthParameters mAuthParams) {
        // Requires a registered dispatcher. Only RemoteException is caught, so any other exception
        // from the call reaches the caller.
        try {
            // Stored before the remote call, so hasAuthParameters() reports true even if login
            // then fails.
            this.authParameters = mAuthParams;
            // pendingIntent may be null here and is passed along as it is.
            if (voipCallManager != null) {
                voipCallManager.setPendingIntent(pendingIntent);
            }
            // Returns the dispatcher's own boolean. false is also returned when the remote call
            // throws.
            return dispatcher.login(authParameters);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException");
        }
        return false;
    }

    /**
     * 设置通知方式
     */
    public final void setNotifyMode(final ECDevice.NotifyMode mode, ECDevice.OnLogoutListener logoutListener) {
        // The logout listener is stored even without a dispatcher, and onLogout later
        // reports logout through it.
        this.logoutListener = logoutListener;
        if (dispatcher != null) {
            try {
                // A null mode is sent as NOT_NOTIFY.
                if (mode == null) {
                    dispatcher.setNotifyMode(ECDevice.NotifyMode.NOT_NOTIFY.name());
                } else {
                    // The mode crosses to the dispatcher as its enum name, for example
                    // "NOT_NOTIFY".
                    dispatcher.setNotifyMode(mode.name());
                }
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException");
            }
        } else if (logoutListener != null) {
            // With no dispatcher registered, the logout is reported at once on the calling thread
            // rather than posted to the UI thread.
            logoutListener.onLogout();
        }
    }


    /**
     * 获取IM消息实例
     * <p>Other：相关操作错误码请参照ECError类</p>
     *
     * @return 返回IM消息接口实例
     */
    public final ECChatManager getChatManager() {
        // Null until init() has run, and again after release().
        if (chatManager == null) {
            // Logged as not ready, and null is returned, so callers must check the result.
            ECLogger.error(TAG, "ECSDK not ready ECChatManager null");
            return null;
        }
        return chatManager;
    }

    /**
     * 获取群组功能实例
     * <p>Other：相关操作错误码请参照ECError类</p>
     *
     * @return 返回群组管理接口实例
     */

    public final ECGroupManager getGroupManager() {
        // Only the dispatcher is checked, so this still returns null when init() has not run.
        if (dispatcher == null) {
            ECLogger.error(TAG, "ECSDK not ready ECGroupManager null");
            return null;
        }
        return groupManager;
    }

    /**
     * 获取客服功能实例
     * <p>Other：相关操作错误码请参照ECError类</p>
     *
     * @return 客服接口实例
     */
    public final ECDeskManager getDeskManager() {
        if (dispatcher == null) {
            ECLogger.error(TAG, "ECSDK not ready ECDeskManager null");
            return null;
        }
        return deskManager;
    }

    /**
     * 获取VoIP语音通话接口实例
     *
     * @return 返回语音通话接口实例
     */
    public final ECVoIPCallManager getVoIPCallManager() {
        // Null when media was not supported at init() time.
        if (voipCallManager == null) {
            // Logged as not supported, because media support decided at init time, not readiness,
            // determines whether this manager exists.
            ECLogger.error(TAG, "ECSDK not support ECVoIPCallManager null");
            return null;
        }
        return voipCallManager;
    }

    /**
     * 获取VoIP语音通话设置接口实例
     * <p>可以设置语音通话相关参数</p>
     *
     * @return 返回语音通话设置接口实例
     */
    public final ECVoIPSetupManager getVoIPSetupManager() {
        if (voipCallManager == null) {
            ECLogger.error(TAG, "ECSDK not support ECVoIPSetupManager null");
            return null;
        }
        // Same object as getVoIPCallManager(), since one instance serves both interfaces.
        return voipCallManager;
    }

    /**
     * 获取多方会议功能实例
     * <p>Other：相关操作错误码请参照ECError类</p>
     *
     * @return 返回多方会议接口实例
     */
    public final ECMeetingManager getMeetingManager() {
        if (dispatcher == null) {
            ECLogger.error(TAG, "ECSDK not ready ECMeetingManager null");
            return null;
        }
        return meetingManager;
    }

    /**
     * 获取协同操作接口实例
     * <p>协同操作作为附加功能提供服务</p>
     *
     * @return 返回协同操作接口实例
     */
    public final ECCooperateManager getCooperateManager() {
        // Also null when init() skipped cooperate setup.
        if (dispatcher == null) {
            // Returns null without any log, unlike the getters above.
            return null;
        }
        return cooperateController;
    }


    public final ECLiveStreamManager getLiveStreamManager() {
        // Same dispatcher test as the other getters, and also silent when it fails.
        if (dispatcher == null) {
            return null;
        }
        return liveStreamController;
    }

    /**
     * 设置私有云
     */
    public final void setPrivateCloudAddress(String host, String port) {
        if (dispatcher == null) {
            ECLogger.error(TAG, " setPrivateCloud error , dispatcher null");
            return;
        }
        // Host and port go to the dispatcher as given. A RemoteException is only logged, and the
        // caller gets no result either way.
        try {
            dispatcher.setPrivateCloudAddress(host, port);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setPrivateCloud");
        }
    }

    /**
     * 设置私有云开关
     */
    public final void switchServerEnv(boolean enabled) {
        if (dispatcher == null) {
            ECLogger.error(TAG, " setPrivateCloud error , dispatcher null");
            return;
        }
        try {
            // Stored server configuration is reset before the flag is passed to the dispatcher,
            // whichever value the flag has.
            SetupPrefs.resetServerConfig(appContext);
            dispatcher.switchServerEnv(enabled);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setPrivateCloud");
        }
    }

    /**
     * 设置云全局拉取所有版本规则
     */
    public final void setPullAllVersionRule(boolean enabled) {
        if (dispatcher == null) {
            ECLogger.error(TAG, " setPullAllVersionRule error , dispatcher null");
            return;
        }
        // The flag is forwarded as it is, and the caller never learns of a RemoteException, which
        // is only logged.
        try {
            dispatcher.setPullAllVersionRule(enabled);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setPrivateCloud");
        }
    }

    /**
     * 设置连接设备类型
     */
    public final void setDeviceType(ECDevice.AndroidDeviceType androidDeviceType) {
        // Phone maps to 1, pad to 11 and line to 30, and null or any other type falls back to 1.
        // The number is sent as a decimal string, e.g. "11" for a pad.
        int deviceType = 1;
        if (androidDeviceType == ECDevice.AndroidDeviceType.ANDROID_PHONE) {
            deviceType = 1;
        } else if (androidDeviceType == ECDevice.AndroidDeviceType.ANDROID_PAD) {
            deviceType = 11;
        } else if (androidDeviceType == ECDevice.AndroidDeviceType.ANDROID_LINE) {
            deviceType = 30;
        }
        // Checked after the mapping, so a missing dispatcher only logs.
        if (dispatcher == null) {
            ECLogger.error(TAG, " setPullAllVersionRule error , dispatcher null");
            return;
        }
        try {
            dispatcher.setDeviceType(String.valueOf(deviceType));
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setPrivateCloud");
        }
    }

    /**
     * protected final, so it is visible in this package and to subclasses and cannot be
     * overridden. The task is only posted, so this returns before the plugin runs.
     */
    protected final void initThirdPluginOnUI(String appKey) {
        // Read from AppContext rather than appContext, so a missing global context skips the
        // plugin even on a live core.
        Context context = AppContext.getContext();
        //初始化第三方插件
        if (context != null && dispatcher != null) {
            // Only the BQMM plugin is started here, with the caller's app key instead of the
            // dispatcher's. The red packet plugin is not touched.
            ECHandlerHelper.postRunnOnUI(new CallbackTask(
                    new BqmmPlugin(context), appKey));
        } else {
            // Also reached when the dispatcher is null, though the message names only the context.
            ECLogger.debug(TAG, "initialThirdPlugin failed found context is null");
        }
    }

    /**
     * 是否支持媒体功能
     */
    public final boolean isSupportMedia() {
        try {
            if (dispatcher != null) {
                // Media, video and meeting support all report false when no dispatcher is
                // registered or the remote call fails, so init() then skips those managers.
                return dispatcher.isSupportMedia();
            } else {
                ECLogger.error(TAG, " isSupportMedia error , dispatcher null");
            }
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on isSupportMedia");
        }
        return false;
    }

    /**
     * A private helper for init, with the same null and RemoteException handling as
     * isSupportMedia.
     */
    private boolean isSupportVideo() {
        try {
            if (dispatcher != null) {
                return dispatcher.isSupportVideo();
            } else {
                ECLogger.error(TAG, " isSupportVideo error , dispatcher null");
            }
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on isSupportVideo");
        }
        return false;
    }

    private boolean isSupportMeeting() {
        try {
            if (dispatcher != null) {
                return dispatcher.isSupportMeeting();
            } else {
                ECLogger.error(TAG, " isSupportMeeting error , dispatcher null");
            }
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on isSupportMeeting");
        }
        return false;
    }

    /**
     * 查询多个用户的状态
     */
    public final void getUsersState(final String[] userIds, final ECDevice.OnGetUsersStateListener listener) {
        // Empty input is answered at once with 170002, on the calling thread rather than the UI
        // thread.
        if (StringUtils.isEmptyArray(userIds)) {
            ECLogger.error(TAG, "query user state error userid null");
            if (listener != null) {
                // The one-argument onGetUsersState carries only the error and no state array.
                listener.onGetUsersState(StringUtils.buildError(170002));
            }
            return;
        }

        // 170013 is reported when the remote call throws, and a non-success result reports its own
        // return value instead. On success the listener is stored under the result and answered
        // later through dispatcherCallback on the UI thread. A null listener is stored too, and
        // its result is then only logged.
        int code = 170013;
        try {
            // Requires a registered dispatcher. isSuccess on the parsed result decides whether it
            // is a serial to wait on or an error code to report now.
            RetValueResult result = RetValueResult.parse(dispatcher.getUsersState(userIds));
            if (result.isSuccess()) {
                // The entry keeps userIds with the listener, and onUserStates later finds it by
                // the serial the dispatcher reports.
                CallbackManager.putCallback(result, new CallbackEntry(userIds, listener));
                return;
            }
            code = result.getRetValue();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on getUserState");
        }
        if (listener != null) {
            // Failures reach the listener on the calling thread, not through the UI handler.
            listener.onGetUsersState(StringUtils.buildError(code));
        }
    }

    /**
     * 请求更新个人信息
     */
    public final void setPersonInfo(final PersonInfo info, final ECDevice.OnSetPersonInfoListener listener) {
        // A null info gets 170002 at once. An info with empty fields is sent as it is.
        if (info == null) {
            ECLogger.error(TAG, "set user info error info null");
            if (listener != null) {
                // Version 0 accompanies every failure reported here.
                listener.onSetPersonInfoComplete(StringUtils.buildError(170002), 0);
            }
            return;
        }
        int code = 170013;
        try {
            // The whole PersonInfo goes to the dispatcher. onPersonInfo answers it as a set
            // request because the stored listener is an OnSetPersonInfoListener.
            RetValueResult result = RetValueResult.parse(dispatcher.updatePersonInfo(info));
            if (result.isSuccess()) {
                CallbackManager.putCallback(result, new CallbackEntry(info, listener));
                return;
            }
            code = result.getRetValue();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on getUserState");
        }
        if (listener != null) {
            listener.onSetPersonInfoComplete(StringUtils.buildError(code), 0);
        }
    }

    /**
     * 获取用户信息
     */
    public final void getPersonInfo(final String userId, final ECDevice.OnGetPersonInfoListener listener) {
        if (StringUtils.isEmpty(userId)) {
            ECLogger.error(TAG, "get user info error info null");
            if (listener != null) {
                listener.onGetPersonInfoComplete(StringUtils.buildError(170002), null);
            }
            return;
        }
        int code = 170013;
        try {
            RetValueResult result = RetValueResult.parse(dispatcher.getPersonInfo(userId));
            if (result.isSuccess()) {
                // Stored under the serial so that onPersonInfo answers it as a get request, with
                // the info.
                CallbackManager.putCallback(result, new CallbackEntry(userId, listener));
                return;
            }
            code = result.getRetValue();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on getUserState");
        }
        if (listener != null) {
            listener.onGetPersonInfoComplete(StringUtils.buildError(code), null);
        }
    }

    /**
     * 设置在线模式通知方式
     */
    public final void setNotifyOptions(ECNotifyOptions options) {
        // A null options object is only logged, and nothing is sent.
        if (options == null) {
            ECLogger.error(TAG, "init notify options fail");
            return;
        }
        try {
            // Requires a registered dispatcher, since only RemoteException is caught here.
            dispatcher.setNotifyOptions(options);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on getUserState");
        }
    }

    /**
     * 发布在线状态
     */
    public final void setPresence(ECPresenceType presenceType, final ECDevice.OnSetPresenceListener listener) {
        if (presenceType == null) {
            ECLogger.error(TAG, "set presence type fail , ECPresenceType null");
            if (listener != null) {
                listener.onSetPresence(StringUtils.buildError(170002));
            }
            return;
        }

        int code = 170013;
        try {
            // The presence type crosses to the dispatcher as its enum name.
            RetValueResult result = RetValueResult.parse(dispatcher.publishPresence(presenceType.name()));
            if (result.isSuccess()) {
                // No request data is kept with the entry, because onStatus needs only the
                // listener.
                CallbackManager.putCallback(result, new CallbackEntry(null, listener));
                return;
            }
            code = result.getRetValue();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on publishPresence");
        }
        if (listener != null) {
            listener.onSetPresence(StringUtils.buildError(code));
        }
    }

    public final ECDevice.OnECDeviceConnectListener getConnectListener() {
        return connectListener;
    }

    /**
     * 查询在线多终端状态
     */
    public final void getOnlineMultiDevice(final ECDevice.OnGetOnlineMultiDeviceListener listener) {
        // There is no input to check, so the only failures are a remote error (170013) or a
        // non-success return value.
        int code = 170013;
        try {
            // Requires a registered dispatcher, like the other request methods.
            RetValueResult result = RetValueResult.parse(dispatcher.getOnlineMultiDevice());
            if (result.isSuccess()) {
                CallbackManager.putCallback(result, new CallbackEntry(null, listener));
                return;
            }
            code = result.getRetValue();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on publishPresence");
        }
        if (listener != null) {
            // Failures use the one-argument form. On success, onMultiDeviceStates later supplies
            // the device array.
            listener.onGetOnlineMultiDevice(StringUtils.buildError(code));
        }
    }

    /**
     * 判断是否在线
     */
    public final boolean isOnline() {
        // Requires a registered dispatcher. false comes back when the dispatcher reports offline
        // or the remote call throws.
        try {
            return dispatcher.isOnline();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on isOnline");
        }
        return false;
    }

    public final void setConnectListener(ECDevice.OnECDeviceConnectListener mListener) {
        // Runnables already posted read the field when they run, so they report to the new
        // listener, or to none if null was set.
        this.connectListener = mListener;
    }

    /**
     * 初始化三方插件
     */
    public final void initThirdPlugin() {
        // Unlike onFlagsChanged, this posts the red packet task without any flag, 2000 ms after
        // the other task.
        Context context = AppContext.getContext();
        //初始化第三方插件
        if (context != null && dispatcher != null) {
            ECLogger.debug(TAG, "init bqmm");
            // The dispatcher's app key is fetched now, on the calling thread, before the task is
            // posted.
            ECHandlerHelper.postRunnOnUI(new CallbackTask(
                    new BqmmPlugin(context), getAppKey()));
            ECLogger.debug(TAG, "init redpacketplugin");
            ECHandlerHelper.postDelayedRunnOnUI(new CallbackTask(
                            new RedPacketPlugin(context), ""),
                    2000);

        } else {
            // Also reached when the dispatcher is null, though the message names only the context.
            ECLogger.debug(TAG, "initialThirdPlugin failed found context is null");
        }
    }

    public final String getDeviceId() {
        // An empty string is returned when no dispatcher is registered or the remote call fails.
        if (dispatcher != null) {
            try {
                return dispatcher.getDeviceId();
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on getDeviceId");
            }
        }
        return "";
    }

    public final void setChatReceiveListener(OnChatReceiveListener chatReceiveListener) {
        // Also affects chat events already posted, because each runnable reads the field again
        // when it runs.
        this.chatReceiveListener = chatReceiveListener;
        // The desk manager is told only once init() has created it. Before that, only the field
        // changes.
        if (deskManager != null) {
            DeskManagerImpl.onReceiveListenerChanged();
        }
    }

    public final void setPendingIntent(PendingIntent pendingIntent) {
        // Kept for login(), which hands it to the VoIP manager before logging in.
        this.pendingIntent = pendingIntent;
    }
}
