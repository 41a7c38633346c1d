/*
 * Keeps the SDK's process-wide state in one lazily created CoreState instance that is reached only
 * through static methods. That state covers the Android context and package name, the handler, the
 * connection and login managers, the chat, group, call, meeting and other service objects, and
 * video renderers keyed by call id. Notification settings live in SharedPreferences whose file
 * name is built from the stored login account, and several flags are numbered SettingsManager
 * entries. Callers must set the context and package name first, because the preference, metadata
 * and notify-state methods read them. release() tears the services down and clears most
 * references, and the setters can fill the instance again afterwards.
 */
package com.yuntongxun.ecsdk.core.connection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.CoreController;
import com.yuntongxun.ecsdk.core.CustomerServiceImpl;
import com.yuntongxun.ecsdk.core.audio.record.RecordManager;
import com.yuntongxun.ecsdk.core.util.CCPHandler;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.CallApiImpl;
import com.yuntongxun.ecsdk.core.ipc.CallBridge;
import com.yuntongxun.ecsdk.core.ipc.ChatServiceStub;
import com.yuntongxun.ecsdk.core.ipc.GroupServiceStub;
import com.yuntongxun.ecsdk.core.ipc.MeetingStub;
import com.yuntongxun.ecsdk.core.ipc.VideoCaptureStub;
import com.yuntongxun.ecsdk.core.ringtone.RingPlayer;
import com.yuntongxun.ecsdk.core.service.CooperServiceStub;
import com.yuntongxun.ecsdk.core.service.LiveStreamServiceStub;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.store.SettingsManager;
import com.yuntongxun.ecsdk.core.voip.ViESurfaceRenderer;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.util.HashMap;

/**
 * Desc: ECSDK 内部状态描述类
 */
public class CoreState {

    private static final String TAG = ECLogger.getTag(CoreState.class);

    /**
     * ECSDK 是否已经初始化标志
     */
    private static boolean initialized = false;
    /**
     * These are static switches shared by the whole process rather than held on the instance, so
     * release() leaves them unchanged; notifyEnabled is recomputed by refreshNotifyState.
     */
    public static boolean debugEnabled = false;
    public static int sdkVersion = 0;
    public static boolean notifyEnabled = true;


    /**
     * Setting 32 holds the name of an Environment constant. An empty or missing value means not
     * sandbox. A non-empty value that names no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static boolean isSandbox() {
        String value = (String) SettingsManager.getInstance().get(32);
        if(StringUtils.isEmpty(value)) {
            return false;
        }
        return CoreController.Environment.valueOf(value)
                == CoreController.Environment.SANDBOX;
    }

    /**
     * 设备状态{@link ECDevice.ECDeviceState}
     */
    private ECDevice.ECDeviceState deviceState = ECDevice.ECDeviceState.OFFLINE;
    private ChatServiceStub chatService;
    private GroupServiceStub groupService;
    private CallBridge voipService;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 包名
     */
    private String packageName;
    private ConnectionManager connectionManager;
    private CCPHandler handler;
    private IServiceCallback notifyListener;

    private CallApiImpl voipSetupService;
    /**
     * 视频通话VIEW
     */
    private HashMap<String, ViESurfaceRenderer> renderers = new HashMap<String, ViESurfaceRenderer>();

    private VideoCaptureStub callService;

    private RecordManager recordManager;
    private MeetingStub meetingService;
    private CustomerServiceImpl customerService;

    private LoginManager loginManager;
    private PendingIntent pendingIntent;
    private RingPlayer ringPlayer;


    /**
     * The single instance is created on the first getInstance call; release() empties its fields
     * but never sets this reference back to null.
     */
    private static CoreState instance;

    private CoreState() {
        deviceState = ECDevice.ECDeviceState.OFFLINE;
    }

    /**
     * Recomputes notifyEnabled from StringUtils.hasProcessPrefix with the package name followed by
     * a colon, for example "com.example.app:"; with no context set, the previous value is kept.
     */
    public static void refreshNotifyState() {
        if(getInstance().context == null) {
            return;
        }
        notifyEnabled = StringUtils.hasProcessPrefix(
                getInstance().context, getInstance().packageName + ":");
    }

    /**
     * Every static accessor goes through here, so the first call of any of them creates the
     * instance with an OFFLINE device state.
     */
    private static CoreState getInstance() {
        if(instance == null) {
            instance = new CoreState();
        }
        return instance;
    }

    /**
     * Needs a context from setContext. This account-independent file holds the last login user
     * name, which selects the per-account notification file.
     */
    private static SharedPreferences getNoAccountPrefs() {
        return getInstance()
                .context.getSharedPreferences("notify_key_pref_no_account", AccountStorage.getPrefsMode());
    }

    /**
     * Picks the notification preference file for the current account: the name stored under
     * "login_sdk_username" or, when that is empty and a user agent exists, the user agent's
     * account sid. For user name "u1" the file is "notify_key_prefu1". The name is rebuilt on each
     * call, so the setters and getters below act on the file of whichever account is current.
     */
    public static SharedPreferences getNotifyPrefs() {
        String username = getNoAccountPrefs().getString("login_sdk_username", "");
        if(StringUtils.isEmpty(username) && UserAgentManager.isCreated()) {
            // fall back to the account of the created user agent
            username = UserAgentManager.getAccountSid();
            if(!StringUtils.isEmpty(username)) {
                getNoAccountPrefs().edit().putString("login_sdk_username", username);
            }
        }
        String prefsName = "notify_key_pref" + username;
        return getInstance().context.getSharedPreferences(prefsName, AccountStorage.getPrefsMode());
    }

    public static void setNotifyMode(boolean isInNotifyMode) {
        // commit() writes synchronously, so the value is on disk before this method returns.
        getNotifyPrefs().edit().putBoolean("is_in_notify_mode", isInNotifyMode).commit();
    }

    public static boolean isNotifyMode() {
        // Defaults to true when this account has never stored a mode.
        return getNotifyPrefs().getBoolean("is_in_notify_mode", true);
    }

    public static void setNotifyVersion(int version) {
        getNotifyPrefs().edit().putInt("is_in_notify_version", version).commit();
    }

    public static int getNotifyVersion(int dftVersion) {
        // Returns dftVersion when the account file holds no version yet.
        return getNotifyPrefs().getInt("is_in_notify_version", dftVersion);
    }

    /**
     * The listener is a plain holder and is dropped by release().
     */
    public static void setNotifyListener(IServiceCallback notifyListener) {
        getInstance().notifyListener = notifyListener;
    }

    public static IServiceCallback getNotifyListener() {
        return getInstance().notifyListener;
    }

    public static boolean hasNotifyListener() {
        return getInstance().notifyListener != null;
    }

    public static void setConnectionManager(ConnectionManager connectionManager) {
        getInstance().connectionManager = connectionManager;
    }

    public static ConnectionManager getConnectionManager() {
        return getInstance().connectionManager;
    }

    /**
     * setContext and setPackageName must run before the preference and metadata methods, which
     * dereference these values.
     */
    public static void setContext(Context context) {
        getInstance().context = context;
    }

    public static void setPackageName(String packageName) {
        getInstance().packageName = packageName;
    }

    public static void setHandler(CCPHandler handler) {
        getInstance().handler = handler;
    }

    public static CCPHandler getHandler() {
        return getInstance().handler;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static String getPackageName() {
        return getInstance().packageName;
    }

    public static void setDeviceState(ECDevice.ECDeviceState deviceState) {
        getInstance().deviceState = deviceState;
    }

    /**
     * After release() the state is null, which also reads as not online.
     */
    public static boolean isOnline() {
        return getInstance().deviceState == ECDevice.ECDeviceState.ONLINE;
    }

    /**
     * Reads a boolean from the application's manifest meta-data. A missing key, a missing
     * meta-data bundle, an unset context or an unknown package name all yield false, because
     * Bundle.getBoolean returns false for absent keys.
     */
    public static boolean hasMetaDataFlag(String keyName) {
        if(getInstance().context == null) {
            return false;
        }
        Context context = getInstance().context;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    getInstance().packageName, PackageManager.GET_META_DATA);
            if(applicationInfo == null || applicationInfo.metaData == null
                    || !applicationInfo.metaData.getBoolean(keyName)) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does the same lookup for an int. Bundle.getInt returns 0 for an absent key, so a missing key
     * and a stored zero look alike. Parsing the number's own text gives back the same value.
     */
    public static int getMetaDataInt(String keyName) {
        if(getInstance().context == null) {
            return 0;
        }
        Context context = getInstance().context;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    getInstance().packageName, PackageManager.GET_META_DATA);
            if(applicationInfo == null || applicationInfo.metaData == null) {
                return 0;
            }
            int data = Integer.parseInt(applicationInfo.metaData.getInt(keyName) + "");
            return data;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static ChatServiceStub getChatService() {
        return getInstance().chatService;
    }

    public static void setChatService(ChatServiceStub chatService) {
        getInstance().chatService = chatService;
    }

    public static GroupServiceStub getGroupService() {
        return getInstance().groupService;
    }

    public static void setGroupService(GroupServiceStub groupService) {
        getInstance().groupService = groupService;
    }

    public static CallBridge getVoIPService() {
        return getInstance().voipService;
    }

    public static void setVoIPService(CallBridge voipService) {
        getInstance().voipService = voipService;
    }

    public static CallApiImpl getVoIPSetupService() {
        return getInstance().voipSetupService;
    }

    public static void setVoIPSetupService(CallApiImpl voipSetupService) {
        getInstance().voipSetupService = voipSetupService;
    }

    /**
     * Returns null for an unknown call id, or after release() has dropped the map.
     */
    public static ViESurfaceRenderer getRenderer(String callId) {
        if(getInstance().renderers == null) {
            return null;
        }
        return getInstance().renderers.get(callId);
    }

    public static void putRenderer(String callId, ViESurfaceRenderer renderer) {
        if(getInstance().renderers == null) {
            getInstance().renderers = new HashMap<String, ViESurfaceRenderer>();
        }
        getInstance().renderers.put(callId, renderer);
    }

    /**
     * Calls release() on the renderer but leaves its entry in the map. getRenderer keeps returning
     * that object until releaseAllRenderers or release() clears the map.
     */
    public static void releaseRenderer(String callId) {
        if(getInstance().renderers == null) {
            return;
        }
        if(!getInstance().renderers.containsKey(callId)) {
            return;
        }
        ViESurfaceRenderer renderer = getInstance().renderers.get(callId);
        if(renderer != null) {
            renderer.release();
        }
    }

    /**
     * Releases each non-null renderer, then empties the map so later lookups return null.
     */
    public static void releaseAllRenderers() {
        if(getInstance().renderers == null) {
            return;
        }
        for (ViESurfaceRenderer renderer : getInstance().renderers.values()) {
            if(renderer != null) {
                renderer.release();
            }
        }
        getInstance().renderers.clear();
    }

    public static VideoCaptureStub getCallService() {
        return getInstance().callService;
    }

    public static void setCallService(VideoCaptureStub callService) {
        getInstance().callService = callService;
    }

    public static RecordManager getRecordManager() {
        return getInstance().recordManager;
    }

    public static void setRecordManager(RecordManager recordManager) {
        getInstance().recordManager = recordManager;
    }


    public static MeetingStub getMeetingService() {
        return getInstance().meetingService;
    }

    public static void setMeetingService(MeetingStub meetingService) {
        getInstance().meetingService = meetingService;
    }

    public static CustomerServiceImpl getCustomerService() {
        return getInstance().customerService;
    }

    public static void setCustomerService(CustomerServiceImpl customerService) {
        getInstance().customerService = customerService;
    }

    public static PendingIntent getPendingIntent() {
        return getInstance().pendingIntent;
    }

    public static void setPendingIntent(PendingIntent pendingIntent) {
        getInstance().pendingIntent = pendingIntent;
    }

    /**
     * The LoginManager is built on first use with the context held at that moment. release() does
     * not reset it, so later calls return that same object.
     */
    public static LoginManager getLoginManager() {
        if(instance.loginManager == null) {
            instance.loginManager = new LoginManager(getInstance().context);
        }
        return getInstance().loginManager;
    }


    /**
     * Created lazily with the current context; setRingPlayer can replace it.
     */
    public static RingPlayer getRingPlayer() {
        if(getInstance().ringPlayer == null) {
            getInstance().ringPlayer = new RingPlayer(getInstance().context);
        }
        return getInstance().ringPlayer;
    }

    public static void setRingPlayer(RingPlayer player) {
        getInstance().ringPlayer = player;
    }

    public static void doNothing() {

    }

    /**
     * 释放所有状态依赖对象
     */
    public static void release() {
        // This branch is taken only when no accessor has ever run, since the instance is never set
        // back to null.
        if(instance == null) {
            ECLogger.error(TAG, "Push Core already released.");
            return;
        }

        initialized = false;

        instance.context = null;
        instance.packageName = null;
        instance.connectionManager = null;
        instance.handler = null;
        instance.notifyListener = null;
        // Set to null rather than OFFLINE, so isOnline returns false until setDeviceState is
        // called again.
        instance.deviceState = null;

        if(instance.chatService != null) {
            instance.chatService.destroy();
            instance.chatService = null;
        }

        if(instance.groupService != null) {
            instance.groupService.release();
            instance.groupService = null;
        }

        if(instance.voipService != null) {
            instance.voipService.release();
            instance.voipService = null;
        }

        // voipSetupService, callService and recordManager are only dereferenced here, not released.
        instance.voipSetupService = null;
        // releaseAllRenderers releases and clears the renderers first, and then the map itself is
        // dropped.
        if(instance.renderers != null) {
            releaseAllRenderers();
            instance.renderers = null;
        }
        instance.callService = null;
        instance.recordManager = null;

        if(instance.meetingService != null) {
            instance.meetingService.release();
            instance.meetingService = null;
        }

        if(instance.customerService != null) {
            instance.customerService.release();
            instance.customerService = null;
        }

        if(instance.cooperService != null) {
            instance.cooperService.destroy();
            instance.cooperService = null;
        }

        if(instance.liveStreamService != null) {
            instance.liveStreamService.destroy();
            instance.liveStreamService = null;
        }

        // loginManager, ringPlayer, pendingIntent and connected keep their values across
        // release.
        ECLogger.debug(TAG, "Push Core release.");
    }

    /**
     * Read by isConnected; this class itself never assigns it.
     */
    protected boolean connected = false;

    /**
     * There is no setter for this field in this class; release() destroys and clears it, and does
     * the same for liveStreamService.
     */
    protected CooperServiceStub cooperService;

    /**
     * 直播服务
     */
    protected LiveStreamServiceStub liveStreamService;

    public static CooperServiceStub getCooperService() {
        return getInstance().cooperService;
    }

    public static LiveStreamServiceStub getLiveStreamService() {
        return getInstance().liveStreamService;
    }

    public static boolean isConnected() {
        return getInstance().connected;
    }

    /**
     * Stored as setting 33 through SettingsManager.
     */
    public static void setPullAllVersionRule(boolean enabled) {
        SettingsManager.getInstance().set(33, Boolean.valueOf(enabled));
    }

    /**
     * Returns true only when setting 33 holds Boolean.TRUE; null or false gives false. The cast
     * throws ClassCastException if a non-Boolean value was stored.
     */
    public static boolean isPullAllVersionRule() {
        Object value = SettingsManager.getInstance().get(33);
        Boolean storeFlag;
        if(value != null && ((storeFlag = (Boolean)value))) {
            return storeFlag;
        }
        return false;
    }

    public static void setDeviceType(String value) {
        SettingsManager.getInstance().set(35, value);
    }

    /**
     * Setting 35 stores the device type as text. An absent or empty value gives 1 and "3" gives 3,
     * while non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public static int getDeviceType() {
        Object val = SettingsManager.getInstance().get(35);
        if(val == null || StringUtils.isEmpty((String)val)) {
            return 1;
        }
        String value = val.toString();
        int storeValue = Integer.parseInt(value);
        return storeValue;
    }
}
