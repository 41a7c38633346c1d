package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;

import com.yuntongxun.ecsdk.core.CoreManager;
import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.core.setup.SetupPrefs;

/**
 * SDK 提供的SDK接口
 * <p>
 * 1.提供了SDK初始化、登录、参数设置等功能。 2.提供Device上下线的状态回调。
 * </p>
 */
public class ECDevice {

    /**
     * These key strings are public constants, so changing one breaks any code that reads values
     * under the old key.
     */
    public static final String CALLTYPE = "com.ccp.phone.call_type";// 呼叫类型
    public static final String CALLID = "com.ccp.phone.callId";// 呼叫ID
    public static final String CALLER = "com.ccp.phone.caller";// 主叫号码
    public static final String REMOTE = "com.ccp.phone.remote";// 被叫号码
    public static final String MEETING_NO = "com.ccp.phone.meeting_no";// 会议号码
    /**
     * 同步所有离线消息
     *
     */
    public static final int SYNC_OFFLINE_MSG_ALL = -1;
    /**
     * 注销通知模式
     *
     */
    public enum NotifyMode {

        NOT_NOTIFY,     // 不通知
        IN_NOTIFY   ;    // 通知
    }

    /**
     * 网络连接状态
     *
     */
    public enum ECConnectState {

        /**
         * 连接成功
         */
        CONNECT_SUCCESS,
        /**
         * 正在连接
         */
        CONNECTING,
        /**
         * 连接失败
         */
        CONNECT_FAILED;
    }

    /**
     * 登陆设备状态
     *
     */
    public enum ECDeviceState {

        /**
         * 设备在线
         */
        ONLINE,
        /**
         * 设备不在线
         */
        OFFLINE;
    }

    /**
     * SDK是否开启离线消息
     */
    public static boolean isOpenOfflineSwitch = false;

    /**
     * The constructor is private because every member is static and no instance is ever built
     * here.
     */
    private ECDevice() {
    }

    /**
     * <p>
     * 初始化SDK,SDK初始化成功以后或者初始化失败都会回调监听
     * </p>
     *
     *
     * @param onInitListener
     *            初始化SDK监听
     */
    public static void initial(Context ctx, InitListener onInitListener) {
        // Both arguments are checked before CoreManager is touched, so a null argument throws at
        // once and never reaches the core.
        if (ctx == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (onInitListener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        // Success and failure are reported only through onInitListener, so this call returns
        // before that result is known.
        CoreManager.getInstance().initialize(ctx, onInitListener);

    }

    /**
     * <p>
     * SDK登录
     * </p>
     *
     * @param params 登录相关参数的实例
     */
    public static void login(ECInitParams params) {
        // A null params object throws here. Validating its content is left to the core.
        if (params == null) {
            throw new IllegalArgumentException("inInitParams cannot be null");
        }
        CoreManager.getInstance().login(params);
    }

    /**
     * SDK注销，不通知
     *
     * @param onLogoutListener
     *            注销监听
     */
    public static void logout(OnLogoutListener onLogoutListener) {
        // This overload is the same as logout(NotifyMode.NOT_NOTIFY, listener).
        logout(NotifyMode.NOT_NOTIFY, onLogoutListener);
    }

    /**
     * SDK注销
     *
     * @param notifyMode
     *            注销的通知
     * @param onLogoutListener
     *            注销监听
     */
    public static void logout(NotifyMode notifyMode, OnLogoutListener onLogoutListener) {
        CoreManager.getInstance().logout(notifyMode, onLogoutListener);
    }

    /**
     * <p>
     * SDK反初始化
     * </p>
     */
    public static void unInitial() {
        CoreManager.getInstance().unInitialize();
    }


    /**
     * <p>
     * 判断SDK是否已初始化
     * </p>
     *
     * @return ture=已初始化，false=未初始化
     */
    public static boolean isInitialized() {
        return CoreManager.getInstance().isInitialized();
    }


    /**
     * <p>
     * 设置私有云地址
     * </p>
     * @param masterIp Master 服务器地址
     * @param masterPort Master服务器访问端口
     */

    public static void setPrivateCloud(String masterIp, String masterPort) {
        CoreManager.getInstance().setPrivateCloud(masterIp, masterPort);
    }

    /**
     * 不执行任何设置
     *
     * @return 始终返回false
     */
    public static boolean initServer(Context cxt, String isDebugServier) {
        return false;
    }

    /**
     * 不执行任何设置
     *
     * @return 始终返回false
     */
    public static boolean initServerFromLocal(Context cxt, String serverObj) {
        return false;
    }

    /**
     * 重置本地服务器配置
     * @param cxt
     */
    public static void resetServer(Context cxt) {
        SetupPrefs.resetServerConfig(cxt);
    }

    /**
     * <p>
     * 判断SDK是否支持音视频功能
     * </p>
     *
     * @return ture=支持音视频功能，false=不支持音视频功能
     */
    public static boolean isSupportMedia() {
        return CoreManager.getInstance().isSupportMedia();
    }

    /**
     * 设置测试和正式环境<br>
     *
     * @param isRelease
     *            true ：表示切换到正式环境；false：表示切换到测试环境<br>
     */
    public static void switchServerEvn(boolean isRelease) {
        // CoreManager takes whether the test server is wanted.
        CoreManager.getInstance().switchServerEnv(!isRelease);
    }

    /**
     * <p>
     * 设置是否接收所有离线消息
     * </p>
     * @param isReceive
     *            true 同步时同步所有离线消息 false 同步时不同步离线消息
     */
    public static void setReceiveAllOfflineMsgEnabled(boolean isReceive) {
        // This sends the flag to CoreManager. It is separate from isOpenOfflineSwitch, which this
        // call never touches.
        CoreManager.getInstance().setPullAllVersionRule(isReceive);
    }

    /**
     * <p>
     * 设置当前设备类型
     * </p>
     */
    public static void setCurrentDeviceType(AndroidDeviceType deviceType) {
        CoreManager.getInstance().setAndroidDeviceType(deviceType);
    }

    /**
     * <p>
     * 获取消息处理实例对象
     * </p>
     *
     * @return 消息处理实例对象
     */
    public static ECChatManager getECChatManager() {
        return CoreManager.getInstance().getChatManager();
    }

    /**
     * <p>
     * 获取群组相关操作实例对象
     * </p>
     *
     * @return 群组相关操作实例对象
     */
    public static ECGroupManager getECGroupManager() {
        return CoreManager.getInstance().getGroupManager();
    }

    /**
     * <p>
     * 获取Desk请求实例对象
     * </p>
     *
     * @return Desk请求实例对象
     */
    public static ECDeskManager getECDeskManager() {
        return CoreManager.getInstance().getDeskManager();
    }

    /**
     * <p>
     * 获取VoIP呼叫相关实例对象
     * </p>
     *
     * @return VoIP呼叫相关实例对象
     */
    public static ECVoIPCallManager getECVoIPCallManager() {
        return CoreManager.getInstance().getVoIPCallManager();
    }

    /**
     * 获取VoIP设置相关实例对象
     */
    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return CoreManager.getInstance().getVoIPSetupManager();
    }

    /**
     * <p>
     * 获取会议请求实例对象
     * </p>
     *
     * @return 会议请求实例对象
     */
    public static ECMeetingManager getECMeetingManager() {
        return CoreManager.getInstance().getMeetingManager();
    }

    /**
     * 获取协同管理实例对象
     *
     */
    public static ECCooperateManager getCooperateManager() {
        return CoreManager.getInstance().getCooperateManager();
    }

    /**
     * 获取直播实例对象
     *
     */
    public static ECLiveStreamManager getLiveStreamManager() {
        return CoreManager.getInstance().getLiveStreamManager();
    }

    /**
     * <p>
     * 获取Device 当前设备的在线状态
     * @return 设备在线的状态 {@link ECDeviceState}
     */
    public static ECDeviceState getECDeviceOnlineState() {
        return CoreManager.getInstance().getDeviceState();
    }

    /**
     * <p>
     * 获取用户状态
     * </p>
     *
     * @param uid
     *            用户账号
     * @param listener
     *            获取用户状态回调通知
     */
    public static void getUserState(final String uid, final OnGetUserStateListener listener) {
        // The single uid is wrapped in a one-element array. A null uid becomes an array holding
        // null, not a null array.
        getUsersState(new String[] { uid }, new OnGetUsersStateListener() {
            @Override
            public void onGetUsersState(ECError error, ECUserState... report) {
                // Only the first entry is passed on. A null or empty report gives null, so callers
                // must handle a null state as well as the error.
                listener.onGetUserState(error, report != null && report.length > 0 ? report[0]
                        : null);
            }
        });
    }

    /**
     * <p>
     * 获取用户在线状态
     * </p>
     *
     * @param uids
     *            用户列表
     * @param listener
     *            获取用户列表状态回调通知
     */
    public static void getUsersState(final String[] uids, final OnGetUsersStateListener listener) {
        CoreManager.getInstance().getUsersState(uids, listener);
    }

    /**
     * <p>
     * 设置个人信息
     * </p>
     *
     * @param personInfo
     *            个人信息
     * @param listener
     *            设置个人信息回调通知
     */
    public static void setPersonInfo(PersonInfo personInfo, OnSetPersonInfoListener listener) {
        CoreManager.getInstance().setPersonInfo(personInfo, listener);
    }

    /**
     * <p>
     * 获取个人信息
     * </p>
     *
     * @param uid
     *            用户账号
     * @param listener
     *            获取个人信息回调通知
     */
    public static void getPersonInfo(final String uid, final OnGetPersonInfoListener listener) {
        CoreManager.getInstance().getPersonInfo(uid, listener);
    }

    /**
     * <p>
     * 设置通知选项
     * </p>
     *
     * @param options
     */
    public static void setNotifyOptions(ECNotifyOptions options) {
        CoreManager.getInstance().setNotificationOptions(options);
    }

    /**
     * <p>
     * 发布当前用户的presence
     * </p>
     *
     * @param state
     *            用户状态
     * @param listener
     *            发布当前用户的presence回调通知
     */
    public static void publishPresence(ECPresenceType state, OnSetPresenceListener listener) {
        CoreManager.getInstance().publishPresence(state, listener);
    }

    /**
     * The device id is returned as it is.
     */
    protected String getDeviceId() {
        return CoreManager.getInstance().getDeviceId();
    }

    /**
     * <p>
     * 获取在线多设备状态
     * </p>
     *
     *
     * @param listener
     *            获取在线多设备状态 回调通知
     */
    public static void getOnlineMultiDevice(OnGetOnlineMultiDeviceListener listener) {
        CoreManager.getInstance().getOnlineMultiDevice(listener);
    }


    /**
     * This sets the connect listener directly on CoreManager. ECInitParams also carries one, so
     * two setup paths exist.
     */
    public static void setOnDeviceConnectListener(OnECDeviceConnectListener connectListener) {
        CoreManager.getInstance().setOnDeviceConnectListener(connectListener);
    }

    /**
     * This registers the chat listener directly on CoreManager, alongside the one that
     * ECInitParams can carry.
     */
    public static void setOnChatReceiveListener(OnChatReceiveListener chatReceiveListener) {
        CoreManager.getInstance().setOnChatReceiveListener(chatReceiveListener);
    }

    /**
     * 设置呼叫事件PendingIntent
     * 
     * @param pendingIntent
     */
    public static void setPendingIntent(PendingIntent pendingIntent) {
        // This sets the call PendingIntent directly on CoreManager, alongside
        // ECInitParams.setPendingIntent.
        CoreManager.getInstance().setPendingIntent(pendingIntent);
    }

    /**
     * 返回是否开启离线消息开关
     * 
     * @return true 开启离线消息；false 关闭离线消息
     */
    public static boolean isOpenOfflineSwitch() {
        // The flag lives only in the public static field and is reset to false when the class
        // loads. Neither accessor calls CoreManager.
        return isOpenOfflineSwitch;
    }

    /**
     * 设置是否开启离线消息开关
     * 
     * @param isOpenOfflineSwitch
     *            设置true 开启离线消息；false 关闭离线消息
     */
    public static void setIsOpenOfflineSwitch(boolean isOpenOfflineSwitch) {
        // The parameter shadows the static field, so the class-qualified name is needed here. A
        // bare name would assign the parameter to itself.
        ECDevice.isOpenOfflineSwitch = isOpenOfflineSwitch;
    }

    /**
     * 该方法不执行任何操作
     * @param isBqmm
     */
    public static void setInitBqmm(boolean isBqmm) {
    }
    
    // 该方法不执行任何操作
    public static void setInitRedPacket(boolean isRedPacket) {
    }

    /**
     * <p>
     * 初始化SDK的监听
     * </p>
     *
     *
     */
    public interface InitListener {

        /**
         * SDK初始化完成回调接口
         */
        void onInitialized();

        /**
         * SDK初始化错误回调接口
         * @param exception
         */
        void onError(Exception exception);
    }

    /**
     * 注销回调
     *
     */
    public interface OnLogoutListener {

        /**
         * Unlike the result listeners, this interface does not extend ResultListener.
         */
        void onLogout();
    }

    /**
     * 获取用户状态回调接口
     *
     */
    public interface OnGetUserStateListener extends ResultListener{

        public void onGetUserState(ECError error, ECUserState report);
    }

    /**
     * 获取用户（批量）状态回调接口
     *
     */
    public interface OnGetUsersStateListener extends ResultListener{

        /**
         * Because report is varargs, it may arrive empty or null. getUserState guards against
         * both.
         */
        void onGetUsersState(ECError error, ECUserState... report);
    }

    /**
     * 设置用户信息回调接口
     *
     */
    public interface OnSetPersonInfoListener  extends ResultListener{

        void onSetPersonInfoComplete(ECError error, int retCode);
    }

    /**
     * 获取用户信息回调接口
     *
     */
    public interface OnGetPersonInfoListener  extends ResultListener{

        void onGetPersonInfoComplete(ECError error, PersonInfo obj);
    }

    /**
     * <p>
     * SDK Device连接状态回调
     * </p>
     *
     */
    public interface OnECDeviceConnectListener {

        /**
         * <p>
         * SDK Device 网络连接成功
         * </p>
         */
        public void onConnect();

        /**
         * <p>
         * SDK Device 网络连接断开
         * </p>
         *
         * @param error
         *            错误码{@link ECError#errorCode}
         */
        public void onDisconnect(ECError error);

        /**
         * <p>
         * 连接状态
         * </p>
         *
         * @param state 连接状态
         * @param error 错误信息
         */
        void onConnectState(ECConnectState state, ECError error);
    }

    /**
     * <p>
     * 获取多设备在线状态接口
     * </p>
     *
     *
     */
    public interface OnGetOnlineMultiDeviceListener extends ResultListener{

        /**
         * The varargs state array may be empty when no other device is online.
         */
        public void onGetOnlineMultiDevice(ECError error, ECMultiDeviceState... ecMultiDeviceStates);
    }

    /**
     * <p>
     * 设置presence回调接口
     * </p>
     *
     *
     */
    public interface OnSetPresenceListener extends ResultListener{

        public void onSetPresence(ECError error);
    }

    /**
     * Android设备类型
     */
    public enum AndroidDeviceType {

        /**
         * Android手机
         */
        ANDROID_PHONE,

        /**
         * Android平板
         */
        ANDROID_PAD,

        /**
         * Android 座机
         */
        ANDROID_LINE;
    }

}
