/*
 * Manages the SDK's connection to the cloud server and answers client calls through the
 * IDispatcher binder interface. login and autoConnect prepare the user agent and call doConnect,
 * which sends the native connect request; the server's answer comes back through onAuthEvent,
 * which calls onConnectSuccess or onConnectFailed to update the device state and notify the
 * registered listener. The autoConnecting flag is shared along this path: doConnect sets it, and
 * either outcome clears it. setNotifyMode and logout both use disconnectTask, a logout deferred on
 * the scheduler that logout cancels and release drops. Most other methods pass through to the
 * static CoreState, UserAgentManager, NativeInterface and SdkVersionConfig helpers.
 */
package com.yuntongxun.ecsdk.core.connection;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.booter.Alarm;
import com.yuntongxun.ecsdk.booter.CCPReceivers;
import com.yuntongxun.ecsdk.core.CoreController;
import com.yuntongxun.ecsdk.core.ECSdkCore;
import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.core.RedPacketGuard;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.util.CCPHandler;
import com.yuntongxun.ecsdk.core.util.NetUtil;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.CustomerService;
import com.yuntongxun.ecsdk.core.ipc.GroupService;
import com.yuntongxun.ecsdk.core.ipc.ChatService;
import com.yuntongxun.ecsdk.core.ipc.ICallService;
import com.yuntongxun.ecsdk.core.ipc.IMeetingService;
import com.yuntongxun.ecsdk.core.ipc.IVoIPService;
import com.yuntongxun.ecsdk.core.ipc.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.jni.ConnectorInfo;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.log.TraceUtil;
import com.yuntongxun.ecsdk.core.notify.NotificationHelper;
import com.yuntongxun.ecsdk.core.notify.NotifyDispatcher;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.setup.DeviceIdHelper;
import com.yuntongxun.ecsdk.core.setup.NotifyConfig;
import com.yuntongxun.ecsdk.core.setup.SdkVersionConfig;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.storage.StorageManager;
import com.yuntongxun.ecsdk.exception.ECClientException;

import java.util.Locale;

/**
 * Acts as the binder stub that clients call and as the ECSdkCore event listener that receives auth
 * and LVS results, so connection requests and their outcomes meet in one object.
 */
public class ConnectionManager extends IDispatcher.Stub implements ECSdkCore.EventListener {


    @Override
    public final boolean isOnline() {
        return CoreState.isOnline();
    }

    @Override
    public final void setPrivateCloudAddress(String host, String port) {
        // Does nothing until setCoreController has stored a controller, even though the address is
        // set through a static call.
        if (coreController == null) {
            ECLogger.debug(TAG, "core controller null");
            return;
        }

        CoreController.setPrivateCloudAddress(host, port);
    }

    @Override
    public final boolean isSupportMedia() {
        return SdkVersionConfig.isMediaSupported();
    }

    @Override
    public final boolean isSupportVideo() {
        // Video support is reported as whether every media type is enabled, not only whether media
        // is supported.
        return SdkVersionConfig.isAllMediaType();
    }

    @Override
    public final boolean isSupportMeeting() {
        return SdkVersionConfig.isMeetingSupported();
    }

    @Override
    public final boolean isConnected() {
        return CoreState.isConnected();
    }


    @Override
    public final void switchServerEnv(boolean sandbox) {
        if (coreController == null) {
            ECLogger.debug(TAG, "core controller null");
            return;
        }

        CoreController.switchServerEnv(sandbox);
    }

    @Override
    public final void setPullAllVersionRule(boolean enabled) {
        CoreState.setPullAllVersionRule(enabled);
    }

    @Override
    public final void setDeviceType(String deviceType) {
        CoreState.setDeviceType(deviceType);
    }

    /**
     * needsInit starts true so that the first doConnect clears the voip prefix, and any listener
     * left in CoreState is cleared.
     */
    public ConnectionManager(CCPHandler scheduler) {
        this.scheduler = scheduler;
        needsInit = true;
        CoreState.setNotifyListener(null);
    }

    public final void setCoreController(CoreController controller) {
        this.coreController = controller;
    }

    public final boolean hasCoreController() {
        return coreController != null;
    }

    @Override
    public final boolean isAvailable() {
        // False once setLastException has stored an exception or before a controller is set;
        // release clears both fields.
        return hasCoreController() && lastException == null;
    }


    @Override
    public final boolean login(YuntxAuthParameters yuntxAuthParameters) {
        // Drops a pending autoConnectTask so that a scheduled auto-connect does not start a second
        // connect after this explicit login.
        scheduler.cancel(autoConnectTask);
        CoreState.refreshNotifyState();
        try {

            // The listener's onInit calls initNativeServer to set the native SDK version and
            // server DNS for the chosen environment.
            UserAgentManager.init(yuntxAuthParameters, new UserAgentManager.InitListener() {
                @Override
                public void onInit() {
                    // 初始化 SDK 运行环境信息
                    initNativeServer();
                }
            });

            // Without a created user agent there are no credentials to send, so login fails before
            // any native call.
            if (!UserAgentManager.isCreated()) {
                return false;
            }

            NotificationHelper.getInstance().resetNotifyState();

            // login always leaves the SDK out of in-notify mode; only setNotifyMode turns it back
            // on.
            CoreState.setNotifyMode(false);

            ECLogger.debug(TAG, "Connect from userid %s", UserAgentManager.getAccountSid());

            // True means the request was sent or the SDK was already online, not that
            // authentication finished; the final result arrives through onAuthEvent.
            return doConnect();
        } catch (ECClientException e) {

            ECLogger.errorWithException(TAG, e, "get ECClientException on connect");
        }
        return false;
    }

    public final void scheduleAutoConnect() {
        // Retries the connection 3000 ms later on the scheduler thread; login cancels this task if
        // it runs first.
        scheduler.postDelayed(autoConnectTask, 3000L);
    }

    /**
     * Runs the deferred logout from setNotifyMode. Exceptions are caught so they do not escape into
     * the handler.
     */
    private final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                logout(true);
            } catch (Exception e) {
                ECLogger.errorWithException(TAG, e, "get Exception on disconnect.onLogout()");
            }
        }
    };

    public final Runnable autoConnectTask = new Runnable() {
        @Override
        public void run() {
            autoConnect();
        }
    };

    /**
     * Follows the same path as login but prepares the user agent through initAuto, and neither
     * cancels autoConnectTask nor resets notification state or notify mode.
     */
    public final boolean autoConnect() {
        try {

            CoreState.refreshNotifyState();
            UserAgentManager.initAuto(new UserAgentManager.InitListener() {
                @Override
                public void onInit() {
                    // 初始化 SDK 运行环境信息
                    ConnectionManager.initNativeServer();
                }
            });


            if (!UserAgentManager.isCreated()) {
                return false;
            }

            ECLogger.debug(TAG, "autoConnect userid %s", UserAgentManager.getAccountSid());
            return doConnect();
        } catch (ECClientException e) {

            ECLogger.errorWithException(TAG, e, "auto connect fail ");
        }

        return false;
    }

    /**
     * Refreshes the network type and notify preferences, stops early when already online or
     * connecting, then collects the credentials and device data and sends one native connect
     * request.
     */
    private boolean doConnect() {
        NetUtil.refreshNetworkType(CoreState.getContext());
        NotifyConfig.loadPreferences();
        // The ring player is opened only when media is supported.
        if (SdkVersionConfig.isMediaSupported()) {
            CoreState.getRingPlayer().open();
        }

        // When already online, the stored connector is replayed through onConnectSuccess, so the
        // listener gets onConnected again without a new request.
        if (CoreState.isOnline()) {
            ECLogger.verbose(TAG, "sdk isOnline ,then ignore connect request .");
            onConnectSuccess(connector);
            return true;
        }

        // Only one connect may be pending at a time: the flag set here is cleared by
        // onConnectSuccess or onConnectFailed, and a second call in between returns true without
        // contacting the server.
        if (autoConnecting) {
            ECLogger.debug(TAG, "is auto connecting");
            return true;

        } else {
            autoConnecting = true;
        }

        TraceUtil.enableTraceFromSettings();

        // True after construction and cleared by the first connect or by onAuthEvent, so the voip
        // prefix is reset only before the first connect.
        if (needsInit) {

            UserAgentManager.setVoipPrefix("");
            needsInit = false;
        }

        String userId = UserAgentManager.getAccountSid();
        String token = UserAgentManager.getAuthToken();
        String appKey = UserAgentManager.getAppKey();
        String authPassword = UserAgentManager.getAuthPassword();
        String deviceId = DeviceIdHelper.getDeviceId();
        int netType = NetUtil.getNetworkType(CoreState.getContext());
        int mode = UserAgentManager.getLoginMode();

        int authTypeValue = UserAgentManager.getLoginAuthType().getAuthTypeValue();
        // The package name and locale are encoded with StringUtils.encode before they are passed
        // to the native layer.
        String packageName = StringUtils.encode(CoreState.getPackageName());
        String location = StringUtils.encode(Locale.getDefault().toString());
        int deviceType = DeviceIdHelper.getDeviceTypeCode();
        ECLogger.debug(TAG, "connect to server by type = " + deviceType);
        String extra = StringUtils.getSystemInfo();
        // The native call returns a result string that RetValueResult parses; success here only
        // means the request was accepted.
        String retString = NativeInterface.connectToCCP(userId, token, appKey, deviceType, deviceId, netType, mode, authTypeValue, authPassword, packageName, location, extra);

        // the token is masked so that it never reaches the log
        ECLogger.debug(TAG, "[connectToCCP] Result : %s ,userId: %s , token %s , appKey %s , device_id %s , netType %d , mode %d , authTypeValue %d ,packageName %s",
                retString,
                userId,
                "***",
                appKey,
                deviceId,
                netType,
                mode,
                authTypeValue,
                packageName);
        RetValueResult result = RetValueResult.parse(retString);
        // A rejected request goes through onConnectFailed with an empty description, which clears
        // autoConnecting so that a later connect is not blocked.
        if (!result.isSuccess()) {
            onConnectFailed(result.getRetValue(), "");

            return false;
        }
        return true;
    }


    @Override
    public final void setNotifyMode(String modeName) {

        CoreState.setPendingIntent(null);
        NotificationHelper.getInstance().resetNotifyState();

        ECDevice.NotifyMode notifyMode = ECDevice.NotifyMode.valueOf(modeName);
        boolean inNotify = notifyMode == ECDevice.NotifyMode.IN_NOTIFY;
        CoreState.setNotifyMode(inNotify);
        // For any mode other than IN_NOTIFY the native link is dropped first; if that returns 0
        // and a scheduler exists, the full logout is deferred by disconnectTask instead of running
        // now.
        if (notifyMode != ECDevice.NotifyMode.IN_NOTIFY) {
            int retDis = NativeInterface.disConnectToCCP();
            if (scheduler != null && retDis == 0) {

                // 1000 * 60 = 60000 ms, so the account is released one minute after the native
                // disconnect.
                scheduler.postDelayed(disconnectTask, 1000 * 60);
                return;
            }
        }
        // Reached in IN_NOTIFY mode with false, which only tells the listener, or when the native
        // disconnect returned nonzero or there is no scheduler, with true, which releases the
        // account immediately.
        logout(!inNotify);
    }

    /**
     * Set through setLastException and cleared by release; getLastError and isAvailable read it.
     */
    protected Exception lastException;

    public final void setLastException(Exception exception) {
        this.lastException = exception;
    }

    @Override
    public final String getLastError() {
        if (lastException == null) {
            return null;
        }
        return lastException.getLocalizedMessage();
    }


    @Override
    public final ChatService getChatService() {
        return CoreState.getChatService();
    }

    @Override
    public final GroupService getGroupService() {
        return CoreState.getGroupService();
    }

    @Override
    public final IVoIPService getVoIPService() {
        return CoreState.getVoIPService();
    }

    @Override
    public final IVoIPSetupService getVoIPSetupService() {
        return CoreState.getVoIPSetupService();
    }

    @Override
    public final ICallService getCallService() {
        return CoreState.getCallService();
    }

    @Override
    public final CustomerService getCustomerService() {
        return CoreState.getCustomerService();
    }

    @Override
    public final IMeetingService getMeetingService() {
        return CoreState.getMeetingService();
    }


    @Override
    public final ICooperateService getCooperateService() {
        return CoreState.getCooperService();
    }

    @Override
    public final ILiveStreamService getLiveStreamService() {
        return CoreState.getLiveStreamService();
    }

    @Override
    public final void registerListener(IServiceCallback listener) {
        // CoreState holds a single listener slot, so registering replaces the previous listener.
        CoreState.setNotifyListener(listener);
    }

    @Override
    public final void unregisterListener(IServiceCallback listener) {
        // The slot is cleared whatever listener is passed in.
        CoreState.setNotifyListener(null);
    }

    @Override
    public final void reset() {

        // Reapplies the native SDK version and DNS settings for the current environment.
        initNativeServer();
    }

    @Override
    public final int setKeepAlive(boolean keepAlive) {

        // The flag is stored in ECSdkCore.alarmDisabled. true schedules and starts the alarm
        // receiver and runs Alarm.keepAlive, false cancels the alarm, and in both cases the native
        // result is returned.
        ECSdkCore.alarmDisabled = keepAlive;
        if (keepAlive) {
            CCPReceivers.AlarmReceiver.scheduleAlarm(CoreState.getContext());
            CCPReceivers.AlarmReceiver.startAlarm(CoreState.getContext());
            Alarm.keepAlive(CoreState.getContext());
        } else {
            CCPReceivers.AlarmReceiver.cancelAlarm(CoreState.getContext());
        }
        return NativeInterface.setCycleKeepAlive(keepAlive);
    }

    @Override
    public final boolean checkUserExist(String userId) {
        Boolean bool = RedPacketGuard.check(userId);
        // A null Boolean from the guard is treated as false.
        if (bool == null || !bool) {
            return false;
        }
        return true;
    }


    @Override
    public final String getDeviceId() {
        return RedPacketGuard.getGuardKey();
    }

    @Override
    public final String getAppKey() {
        // Returns an empty string, not null, while no user agent exists.
        if (!UserAgentManager.isCreated()) {
            return "";
        }
        return UserAgentManager.getAppKey();
    }

    /**
     * 查询某些用户的实时状态，例如：在线|离线
     */
    @Override
    public final String getUsersState(String[] phoneNumbers) {

        if (StringUtils.isEmptyArray(phoneNumbers)) {
            // An empty request is answered locally with the formatted code 170012 and does not
            // reach the native layer.
            return RetValueResult.formatRetValue(170012);
        }

        return NativeInterface.getUserState(phoneNumbers);
    }

    @Override
    public final String getOnlineMultiDevice() {
        return NativeInterface.getOnlineMultiDevice();
    }

    @Override
    public final String updatePersonInfo(PersonInfo info) {
        // authCallback is stored by onAuthEvent, so both person-info calls answer 170003 until the
        // first auth event.
        if (authCallback != null) {
            return ECSdkCore.formatPersonInfo(info);
        }

        return RetValueResult.formatRetValue(170003);
    }

    @Override
    public final String getPersonInfo(String phoneNumber) {
        if (authCallback != null) {
            // No callback is passed, so sendRequest registers a callback entry only when
            // CoreState.notifyEnabled is set.
            return sendRequest(phoneNumber, null);
        }

        return RetValueResult.formatRetValue(170003);
    }

    @Override
    public final void setNotifyOptions(ECNotifyOptions options) {
        // A null options object leaves the current notify configuration unchanged.
        if (options == null) {
            return;
        }
        ECLogger.debug(TAG, "init Notify options.");
        NotifyConfig.apply(options);
    }

    @Override
    public final String publishPresence(String presenceType) {
        ECLogger.debug(TAG, "setPresenceType %s ", presenceType);


        ECPresenceType type = ECPresenceType.valueOf(presenceType);
        // The native presence code counts from 1, so the first ECPresenceType constant is sent as
        // 1 and the third as 3.
        int ordinal = type.ordinal() + 1;
        return NativeInterface.publishPresence(1, ordinal, "");
    }

    /**
     * Fetches the info, parses the result and, when notifications are enabled or a callback is
     * given, registers an entry keyed by that result so the later answer can be delivered; the raw
     * result is returned in every case.
     */
    public static String sendRequest(String phoneNumber, ConnectionManager.AuthCallback callback) {
        String result = ECSdkCore.fetchPersonInfo(phoneNumber);
        RetValueResult retValueResult = RetValueResult.parse(result);

        if (CoreState.notifyEnabled || callback != null) {
            CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(phoneNumber, callback);
            CallbackManager.putCallback(retValueResult, entry);
        }

        return retValueResult.getRawResult();
    }


    /**
     * 设备登录成功之后 登录响应信息, 包括网络连接器信息等
     */
    protected ConnectorInfo connector;

    /**
     * Set true by the constructor and cleared by the first doConnect or by onAuthEvent.
     */
    protected boolean needsInit = false;
    protected ECSdkCore authCallback;

    /**
     * 设备状态注册事件回调
     *
     * @param regResultCode 注册结果
     * @param result        注册结果描述
     * @param callback      登录用户绑定回调
     */
    @Override
    public final ConnectorInfo onAuthEvent(int regResultCode, String result, ECSdkCore callback) {
        // Clearing needsInit here keeps a later doConnect from resetting the voip prefix once the
        // server has answered.
        needsInit = false;
        // Until this callback has stored a value, updatePersonInfo and getPersonInfo answer
        // 170003.
        authCallback = callback;
        // The registration result code is stored as it is in CoreState.sdkVersion.
        CoreState.sdkVersion = regResultCode;
        connector = ConnectorInfo.parse(result);
        // A parsed connector with status 1 is a failure whatever the result code: the listener
        // gets 175004 with the connector's message.
        if (connector != null && connector.status == 1) {
            onConnectFailed(175004, connector.message);
            return null;
        }

        if (regResultCode == 200) {
            // A 200 code without a parsable connector is still reported as a failure, using code
            // 559999.
            if (connector == null) {
                ECLogger.error(TAG, "[onAuthEvent] auth fail , connector null");
                onConnectFailed(559999, "");
                return null;
            }

            if (UserAgentManager.isCreated()) {

                // The login mode is reset only after a successful authentication and only while
                // the user agent exists.
                UserAgentManager.resetLoginMode();
            }

            onConnectSuccess(connector);
            return connector;
        }

        // Any code other than 200 goes to onConnectFailed with the raw result string as its
        // description.
        onConnectFailed(regResultCode, result);

        return null;
    }

    /**
     * 注销登录
     *
     * @param userLogout 是否主动注销
     */
    @Override
    public final void logout(boolean userLogout) {
        // Cancels a deferred logout from setNotifyMode so it cannot run a second time. The scheduler
        // may be null after release.
        if (scheduler != null) {
            scheduler.cancel(disconnectTask);
        }
        // Account state and storage are released only for a user logout with a created user agent.
        // The listener is told about the logout in every case.
        if (userLogout && UserAgentManager.isCreated()) {
            // Clears the voip prefix and marks the device offline before the user agent, storage
            // and stored account are released; the account id is logged while it still exists.
            ECLogger.debug(TAG, "isReady %b", UserAgentManager.isCreated());
            UserAgentManager.setVoipPrefix("");
            CoreState.setDeviceState(ECDevice.ECDeviceState.OFFLINE);
            ECLogger.info(TAG, "logout account : " + UserAgentManager.getAccountSid() + " , isOnline : " + CoreState.isOnline());
            UserAgentManager.release();
            StorageManager.release();

            AccountStorage.logoutAccount(CoreState.getContext(), true);
        }

        // A RemoteException from the listener is logged and not rethrown, so logout always
        // completes.
        if (CoreState.hasNotifyListener()) {
            try {
                CoreState.getNotifyListener().onLogout();
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException ");
            }
        }
    }

    @Override
    public final void onLvsResult(String hostName, int port, int retCode) {
        // LVS results that arrive without a user agent are dropped, since there is no account to
        // store the address on.
        if (!UserAgentManager.isCreated()) {
            ECLogger.error(TAG, "[onLVSResult] UserAgent not ready~");
            return;
        }
        ECLogger.debug(TAG, "[onLVSResult] ip :" + hostName + " ,port:" + port + ",type" + retCode);
        UserAgentManager.setServerAddress(hostName, port, retCode);
    }

    /**
     * 注册成功回调
     */
    private void onConnectSuccess(ConnectorInfo connector) {
        // Clearing autoConnecting lets the next doConnect send a request again.
        autoConnecting = false;
        ECLogger.debug(TAG, "[onConnect] connect success by userId : %s", UserAgentManager.getAccountSid());
        CoreState.setDeviceState(ECDevice.ECDeviceState.ONLINE);
        // notifyConnect runs only when a listener is present, and it is skipped if onConnected
        // throws a RemoteException.
        if (CoreState.hasNotifyListener()) {
            try {
                CoreState.getNotifyListener().onConnected();
                NotifyDispatcher.notifyConnect(connector);
            } catch (RemoteException e) {

                ECLogger.errorWithException(TAG, e, "get RemoteException on call notifyConnect");
            }
        }

        // The chat manager is reset after each successful connect, including the replay for an
        // already-online SDK.
        if (CoreState.getChatService() != null) {
            CoreState.getChatService().resetChatManager();
        }
    }


    /**
     * 注册失败回调
     */
    private void onConnectFailed(int errorCode, String result) {
        // Clearing autoConnecting lets a later login or autoConnect retry, and the device is
        // marked offline before listeners are told.
        autoConnecting = false;
        CoreState.setDeviceState(ECDevice.ECDeviceState.OFFLINE);

        // Code 100 means registration is still in progress, so it is logged at info level and not
        // as an error. Listeners still receive onConnectFailed.
        if (errorCode == 100) {
            ECLogger.info(TAG, "Registering cloud communications server [" + errorCode + "]");
        } else {
            ECLogger.error(TAG, "register error: " + errorCode);
        }

        if (CoreState.hasNotifyListener()) {
            try {
                // The listener is told for every code, including 100.
                CoreState.getNotifyListener().onConnectFailed(errorCode, result);
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on call notifyDisConnect");
            }
        }
    }

    /**
     * Cancels any deferred logout and drops every reference; afterwards isAvailable is false, and
     * setNotifyMode runs logout at once because there is no scheduler.
     */
    public final void release() {
        if (scheduler != null) {
            scheduler.cancel(disconnectTask);
        }
        authCallback = null;
        coreController = null;
        connector = null;
        lastException = null;
        scheduler = null;
    }

    protected CoreController coreController;
    /**
     * Set by doConnect and cleared by onConnectSuccess and onConnectFailed.
     */
    private boolean autoConnecting = false;
    private CCPHandler scheduler;
    private static final String TAG = ECLogger.getTag(ConnectionManager.class);

    /**
     * Chooses the sandbox environment when CoreState says so or when no user agent exists,
     * otherwise production, then sets the native SDK version and the internal DNS host for that
     * environment on port 8999.
     */
    public static void initNativeServer() {
        CoreController.Environment serverType = CoreController.Environment.PRODUCE;
        if (CoreState.isSandbox()) {
            serverType = CoreController.Environment.SANDBOX;
        } else {
            UserAgentManager.isTestMode();
            if (!UserAgentManager.isCreated()) {
                serverType = CoreController.Environment.SANDBOX;
            }
        }


        UserAgentManager.isTestMode();
        ECLogger.debug(TAG, "initNativeServer not inUserMode");
        StorageManager.getAccountStorage();

        NativeInterface.setSdkVersion(5003001);
        if (serverType == CoreController.Environment.PRODUCE) {
            NativeInterface.setInternalDNS(2, "lb.im-cloud.example", 8999);
        } else {
            NativeInterface.setInternalDNS(2, "sandbox.im-cloud.example", 8999);
        }

    }

    /**
     * Receives a person-info result as a JSON string; sendRequest stores it in a CallbackManager
     * entry with the phone number.
     */
    public static interface AuthCallback extends ResultListener {
        public void onResult(String jsonResult);
    }

}
