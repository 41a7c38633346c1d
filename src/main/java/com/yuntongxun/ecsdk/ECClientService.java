/*
 * Hosts the SDK core in an Android service. onCreate fills the shared CoreState with the context,
 * package name, handler and connection manager before it creates the event core and the call and
 * meeting modules, and onDestroy releases them again. onBind hands every client that same
 * connection manager as its binder.
 */
package com.yuntongxun.ecsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yuntongxun.ecsdk.core.CallSdkManager;
import com.yuntongxun.ecsdk.core.CoreController;
import com.yuntongxun.ecsdk.core.ECSdkCore;
import com.yuntongxun.ecsdk.core.MeetingSdkManager;
import com.yuntongxun.ecsdk.core.SdkCore;
import com.yuntongxun.ecsdk.core.connection.ConnectionManager;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.core.util.CCPHandler;

/**
 * SDK 核心服务：创建服务端的各个模块（事件中心、连接管理、即时消息、群组、客服、通话与会议），
 * 并把连接管理器作为 IDispatcher 交给绑定它的应用
 */
public class ECClientService extends Service {

    private static final String TAG = ECLogger.getTag(ECClientService.class);

    private ConnectionManager dispatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        CoreState.setContext(context);
        CoreState.setPackageName(context.getPackageName());
        // One handler is shared by CoreState and the connection manager.
        CCPHandler handler = new CCPHandler();
        CoreState.setHandler(handler);

        dispatcher = new ConnectionManager(handler);
        dispatcher.setCoreController(new CoreController());
        CoreState.setConnectionManager(dispatcher);
        // Events from the core go to the connection manager.
        ECSdkCore.create(context).setEventListener(dispatcher);

        SdkCore.init();
        CallSdkManager.init();
        // Must follow CallSdkManager.init, whose call service it takes.
        MeetingSdkManager.init(CallSdkManager.getCallService());
        ECLogger.debug(TAG, "ECClientService created");
    }

    /**
     * The app starts the service with its notify mode, and with the stored login parameters when
     * the dispatcher was unavailable at login.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and then nothing is changed.
        if (intent != null) {
            // Notify mode changes only when the extra is present; otherwise the earlier value
            // stays.
            if (intent.hasExtra("is_in_notify_mode")) {
                CoreState.setNotifyMode(intent.getBooleanExtra("is_in_notify_mode", false));
            }
            YuntxAuthParameters parameters = intent.getParcelableExtra("com.yuntongxun.client.impl.ECDevice.DEVICES_INFO");
            if (parameters != null) {
                dispatcher.login(parameters);
            }
        }
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return dispatcher;
    }

    @Override
    public void onDestroy() {
        dispatcher.release();
        SdkCore.destroy();
        CallSdkManager.destroy();
        MeetingSdkManager.destroy();
        CoreState.release();
        super.onDestroy();
    }
}
