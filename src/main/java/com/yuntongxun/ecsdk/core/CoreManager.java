/*
 * Brings up the SDK by binding to ECClientService, wrapping the returned binder in a ClientCore
 * dispatcher, and then forwarding login, logout, settings and manager lookups to that dispatcher.
 * initialize must be called first, and its result arrives later through the InitListener once
 * onServiceConnected runs. The initializing and initialized flags reject a repeated initialize,
 * and they are reset by a disconnect, a failed bind or unInitialize. Most other methods return
 * null, false, OFFLINE or an empty string, or report an error, while no dispatcher exists. A
 * server environment chosen before the service connects is remembered and applied on connection.
 * unInitialize drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.yuntongxun.ecsdk.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECCooperateManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.connection.IDispatcher;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.util.AppContext;
import com.yuntongxun.ecsdk.core.util.PermissionUtils;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.exception.ECClientException;

/**
 * SDK初始化及核心服务连接管理
 */
public class CoreManager {


	private static final String logTag = ECLogger.getTag(CoreManager.class);
	/**
	 * Marked volatile so that the double-checked locking in getInstance publishes a fully built
	 * object to other threads.
	 */
	private static volatile CoreManager instance;
	
	/**
	 * Holds the application context from initialize, re-read from AppContext on connection and
	 * cleared when binding fails or on unInitialize.
	 */
	protected Context context;
	/**用于推送状态控制**/
	private ECDevice.NotifyMode notifyMode = ECDevice.NotifyMode.NOT_NOTIFY;
	/**
	 * Both flags are false before initialize. initializing is true only while permissions are
	 * checked and the bind is pending, and initialized becomes true only after dispatcher.init
	 * succeeds.
	 */
	private boolean initializing;
	private boolean initialized;
	/**
	 * Assigned in onServiceConnected. release() is called on it, but the field itself is never set
	 * back to null here.
	 */
	private ClientCore dispatcher;
	/**
	 * Together with envChanged, records an environment switch requested through switchServerEnv so
	 * onServiceConnected can apply it to a dispatcher created later.
	 */
	private boolean isTestEnv = false;
	private boolean envChanged = false;
	/**
	 * Kept so unInitialize can unbind the same connection object that initialize bound.
	 */
	private ServiceConnection serviceConnection;
	private boolean serviceBound = false;

	/**
	 * unInitialize sets instance to null, so a call after it creates a new manager whose flags and
	 * fields start from their defaults.
	 */
	public static CoreManager getInstance() {
		if (instance == null) {
			synchronized(CoreManager.class) {
				if (instance == null) {
					instance = new CoreManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Rejects a second call, whether the first finished or is still binding, and rejects API
	 * levels below 8. With a listener each rejection goes to onError and the method returns;
	 * without one a RuntimeException is thrown. A normal return only means binding has started,
	 * and success is reported later through onInitialized.
	 */
	public final void initialize(final Context context, final ECDevice.InitListener listener) {
		if (initialized) {
			if (listener != null) {
				listener.onError(new RuntimeException(ECDevice.class.getSimpleName() + ".initialize() already called"));
				return;
			}
			throw new RuntimeException(ECDevice.class.getSimpleName() + ".initialize() already called");
		}
			if (initializing) {
			if (listener != null) {
				listener.onError(new RuntimeException(ECDevice.class.getSimpleName() + ".initialize() already called"));
				return;
			}
			throw new RuntimeException(ECDevice.class.getSimpleName() + ".initialize() already called");
		}
		final int sdkVersion = Build.VERSION.SDK_INT;
		// Android 2.2 (API 8) 以前版本不支持
		if (sdkVersion < Build.VERSION_CODES.FROYO) {
			if (listener != null) {
				listener.onError(new RuntimeException("ECSDK supports the minimum version 8, the current version : " + sdkVersion));
				return;
			}
			throw new RuntimeException("ECSDK supports the minimum version 8, the current version : " + sdkVersion);
		}
		// Set before any asynchronous step so that a call made while the bind is pending is
		// rejected by the check above.
		initializing = true;
		try {
			PermissionUtils.requestPermissions(context);
			PermissionUtils.checkPermissions(context);
		} catch (Exception e) {
			ECLogger.errorWithException(logTag, e, "get Exception on request Permission");
			// A permission failure resets both flags and leaves context unset, so initialize can
			// be tried again.
			initializing = false;
			initialized = false;
			if (listener != null) {
				listener.onError(e);
			}
			return;
		}
		// Storing the application context keeps the service binding independent of the caller's
		// Activity lifetime.
		this.context = context.getApplicationContext();
		AppContext.setContext(this.context);
		ECLogger.setLogLevel(AppContext.isDebugMode() ? 0 : 4);
		final Intent intent = new Intent(CoreManager.this.context, ECClientService.class);
		// This same intent is reused in onServiceConnected for startService, so the extra travels
		// with both the bind and the start.
		intent.putExtra("is_in_notify_mode", false);
		serviceConnection = new ServiceConnection() {

			@Override
			public final void onServiceDisconnected(ComponentName name) {
				serviceBound = false;
				initializing = false;
				initialized = false;
				if (dispatcher != null) {
					dispatcher.release();
				}
				ECLogger.debug(logTag, "onServiceDisconnected %s", name);
			}

			@Override
			public final void onServiceConnected(ComponentName name, IBinder service) {

				ECLogger.debug(logTag, "onServiceConnected");
				serviceBound = true;
				initializing = false;
				CoreManager.this.context = AppContext.getContext();
				// If AppContext no longer holds a context, the listener gets a "context null"
				// error and nothing else is set up.
				if (CoreManager.this.context == null) {
					ECLogger.error(logTag, "onServiceConnected error , context null");
					if (listener != null) {
						listener.onError(new ECClientException("context null"));
					}
					return;
				}
				// Starting the service as well as binding it means the service also runs as a
				// started service. unInitialize later stops it unless notify mode is IN_NOTIFY.
				CoreManager.this.context.startService(intent);

				dispatcher = ClientCore.getInstance(CoreManager.this.context);
				dispatcher.registerDispatcher(IDispatcher.Stub.asInterface(service));
				// An unavailable dispatcher reports its last error as the error text. The
				// disconnect handler is called by hand so that it resets the flags and releases
				// the dispatcher.
				if (!dispatcher.isAvailable()) {
					initialized = false;
					ECLogger.error(logTag, "[onServiceDisconnected] mDispatcher: null");
					String errorTips = dispatcher.getLastError();
					// Unbinding happens before the manual disconnect call so that the service is
					// released before the flags are reset.
					CoreManager.this.context.unbindService(this);
					onServiceDisconnected(name);
					if (listener != null) {
						listener.onError(new ECClientException(errorTips));
					}
					return;
				}
				// 应用初始化前设置的服务器环境
				if (dispatcher == null) {
					ECLogger.error(logTag, "switchServerEvn error , SDK not init.");
				} else {
					if (envChanged) {
						// envChanged is cleared before the switch so that a pending request is
						// applied once per connection.
						envChanged = false;
						dispatcher.switchServerEnv(isTestEnv);
					}
				}
				dispatcher.init();
				ECLogger.debug(logTag, "ECSDK initialize ok.");
				// initialized becomes true before initThirdPlugin and onInitialized, so the
				// listener already sees isInitialized() return true.
				initialized = true;
				dispatcher.initThirdPlugin();
				if (listener != null) {
					listener.onInitialized();
				}
			}
		};
		// When bindService returns false, the context and the initializing flag are cleared. No
		// exception is thrown here even when there is no listener.
		if (this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			ECLogger.debug(logTag, "prepare dispatcher / bind core service");
		} else {
			this.context = null;
			initializing = false;
			if (listener != null) {
				listener.onError(new RuntimeException("Failed to start ECClientService.  Please ensure it is declared in AndroidManifest.xml"));
			}
		}
	}

	/**
	 * Acts only after a successful initialize; otherwise it logs a warning and returns. Teardown
	 * releases the dispatcher, unbinds, and stops the service unless notify mode is IN_NOTIFY. Any
	 * exception in that part is logged, and the state reset below still runs.
	 */
	public final void unInitialize() {
		if (!initialized) {
			if (initializing) {
				ECLogger.warn(logTag, "ECSDK.unInitial() called before ECSDK.initialize()");
			} else {
				ECLogger.warn(logTag, "ECSDK.unInitial() called before ECSDK.initialize() has finished");
			}
			return;
		}
		try {
			dispatcher.release();
			if(context != null){
				try{
					context.unbindService(serviceConnection);
				}catch(IllegalArgumentException ignored){
				}
				serviceBound = false;
				// notifyMode is whatever the last logout stored, and NOT_NOTIFY if logout was
				// never called.
				boolean isInNotifyMode = notifyMode == ECDevice.NotifyMode.IN_NOTIFY;
				if (!isInNotifyMode) {
					context.stopService(new Intent(context, ECClientService.class));
				}
			}
		} catch (Exception e) {
			ECLogger.errorWithException(logTag, e, "get Exception");
		}

		serviceConnection = null;
		initializing = false;
		initialized = false;
		context = null;
		AppContext.setContext(null);
		instance = null;
	}

	/**
	 * Requires a finished initialize and an available dispatcher; otherwise reasonCode is 170000.
	 * Failed validation or a false dispatcher.login gives 170012, and only a true login gives 200.
	 * Any code other than 200 sends CONNECT_FAILED and then onDisconnect(null) to the connect
	 * listener, if one is registered.
	 */
	public final void login(ECInitParams params) {
		int reasonCode;

		if ((initialized) && (dispatcher.isAvailable())) {
			// 验证参数是否有效
			if (!params.validate()) {
				reasonCode = 170012;
				ECLogger.error(logTag, "init params validate false");
			} else {
				if (params != null) {
					// Listeners and the call intent from params are registered before login so
					// that callbacks raised by the login reach them.
					if (params.getOnChatReceiveListener() != null) {
						dispatcher.setChatReceiveListener(params.getOnChatReceiveListener());
					}
					if (params.getOnDeviceConnectListener() != null) {
						dispatcher.setConnectListener(params.getOnDeviceConnectListener());
					}
					if (params.getCallPendingIntent() != null) {
						dispatcher.setPendingIntent(params.getCallPendingIntent());
					}
				}
				dispatcher.initThirdPluginOnUI(params.getAppKey());
				if (dispatcher.login(params.toAuthParameters())) {
					reasonCode = 200;
				} else {
					reasonCode = 170012;
				}
			}
		} else {
			reasonCode = 170000;
			ECLogger.error(logTag, "ECDevice.login() called without a successful call to ECDevice.initial()");
		}
		if (reasonCode != 200) {
			ECDevice.OnECDeviceConnectListener connectListener;
			if (dispatcher != null) {
				connectListener = dispatcher.getConnectListener();
			}
			else {
				connectListener = null;
			}
			if (connectListener != null) {
				connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, StringUtils.buildError(reasonCode, "init params validate false"));
				connectListener.onDisconnect(null);
			}
		}
		// When a dispatcher exists but is unavailable, ECClientService is started again, carrying
		// the stored auth parameters under the DEVICES_INFO extra when the dispatcher has them.
		if ((context != null) && (dispatcher != null) && (!dispatcher.isAvailable())) {
			Intent internalIntent = new Intent(context, ECClientService.class);
			if (dispatcher.hasAuthParameters()) {
				internalIntent.putExtra("com.yuntongxun.client.impl.ECDevice.DEVICES_INFO", dispatcher.getAuthParameters());
			}
			context.startService(internalIntent);
		}
	}

	/**
	 * With no dispatcher the listener is told onLogout at once and notifyMode is left unchanged. A
	 * null mode is stored as NOT_NOTIFY but is passed to the dispatcher as null. The stored mode
	 * decides whether unInitialize stops the service.
	 */
	public final void logout(ECDevice.NotifyMode mode, ECDevice.OnLogoutListener listener) {

		if (dispatcher == null) {
			if (listener != null) {
				listener.onLogout();
			}
			return;
		}

		if (mode == null) {
			notifyMode = ECDevice.NotifyMode.NOT_NOTIFY;
		}
		else {
			notifyMode = mode;
		}

		dispatcher.setNotifyMode(mode, listener);

	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final ECChatManager getChatManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getChatManager();
	}

	public final ECGroupManager getGroupManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getGroupManager();
	}

	public final ECDeskManager getDeskManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getDeskManager();
	}

	public final ECVoIPCallManager getVoIPCallManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getVoIPCallManager();
	}

	public final ECVoIPSetupManager getVoIPSetupManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getVoIPSetupManager();
	}

	public final ECMeetingManager getMeetingManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getMeetingManager();
	}

	public final ECCooperateManager getCooperateManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getCooperateManager();
	}

	public final ECLiveStreamManager getLiveStreamManager() {
		if (dispatcher == null) {
			return null;
		}
		return dispatcher.getLiveStreamManager();
	}

	/**
	 * Returns ONLINE only when a dispatcher exists and reports itself online.
	 */
	public final ECDevice.ECDeviceState getDeviceState() {
		if ((dispatcher != null) && (dispatcher.isOnline())) {
			return ECDevice.ECDeviceState.ONLINE;
		} else {
			return ECDevice.ECDeviceState.OFFLINE;
		}
	}


	/**
	 * 设置私有云服务器地址
	 *
	 * @param url
	 * @param port
	 */
	public final void setPrivateCloud(String url, String port) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "setPrivateCloud error , SDK not init.");
			return;
        }
		dispatcher.setPrivateCloudAddress(url, port);
	}

	/**
	 * 切换开发测试环境
	 *
	 * @param pIsTestServer
	 */
	public final void switchServerEnv(boolean pIsTestServer) {
		// The request is recorded even without a dispatcher, so onServiceConnected can apply it.
		// envChanged stays true after a direct apply, so the next connection applies the value
		// again.
		isTestEnv = pIsTestServer;
		envChanged = true;
		if (dispatcher == null) {
            ECLogger.error(logTag, "switchServerEvn error , SDK not init.");
			return;
        }
		dispatcher.switchServerEnv(pIsTestServer);
	}

	/**
	 * @param enabled
	 */
	public final void setPullAllVersionRule(boolean enabled) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "enabled error , SDK not init.");
			return;
        }
		dispatcher.setPullAllVersionRule(enabled);
	}

	/**
	 * 设置设备类型
	 *
	 * @param type
	 */
	public final void setAndroidDeviceType(ECDevice.AndroidDeviceType type) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "enabled error , SDK not init.");
			return;
        }
		dispatcher.setDeviceType(type);
	}

	/**
	 * 判断是否支持多媒体功能
	 */
	public final boolean isSupportMedia() {
		if (dispatcher == null) {
			ECLogger.error(logTag, "isSupportMedia error , SDK not init.");
			return false;
		}
		return dispatcher.isSupportMedia();
	}

	/**
	 * 获取用户列表在线状态列表
	 *
	 * @param users
	 * @param listener
	 */
	public final void getUsersState(String[] users, ECDevice.OnGetUsersStateListener listener) {
		// Like the other listener-based methods below, it reports error code 170000 to the
		// listener when no dispatcher exists, and otherwise forwards the call unchanged.
		if (dispatcher == null) {
			if (listener != null) {
				listener.onGetUsersState(StringUtils.buildError(170000));
			}
			ECLogger.error(logTag, "getUserState error , SDK not init.");
			return;
		}
		dispatcher.getUsersState(users, listener);
	}

	/**
	 * 设置个人信息
	 *
	 * @param info
	 * @param listener
	 */
	public final void setPersonInfo(PersonInfo info, ECDevice.OnSetPersonInfoListener listener) {
		if (dispatcher == null) {
			if (listener != null) {
				// The second argument is 0 on this error path. getPersonInfo passes null in the
				// matching position.
				listener.onSetPersonInfoComplete(StringUtils.buildError(170000), 0);
			}
			ECLogger.error(logTag, "setPersonInfo error , SDK not init.");
			return;
		}
		dispatcher.setPersonInfo(info, listener);
	}

	/**
	 * 获取用户个人信息
	 *
	 * @param account
	 * @param listener
	 */
	public final void getPersonInfo(String account, ECDevice.OnGetPersonInfoListener listener) {
		if (dispatcher == null) {
			if (listener != null) {
				listener.onGetPersonInfoComplete(StringUtils.buildError(170000), null);
			}
			ECLogger.error(logTag, "getPersonInfo error , SDK not init.");
			return;
		}
		dispatcher.getPersonInfo(account, listener);
	}

	/**
	 * 设置通知栏提示
	 *
	 * @param options
	 */
	public final void setNotificationOptions(ECNotifyOptions options) {
		if (dispatcher == null) {
			ECLogger.error(logTag, "setNotificationBuilder error , SDK not init.");
			return;
		}
		dispatcher.setNotifyOptions(options);
	}

	/**
	 * 发布在线状态
	 *
	 * @param state
	 * @param listener
	 */
	public final void publishPresence(ECPresenceType state, ECDevice.OnSetPresenceListener listener) {
		if (dispatcher == null) {
			if (listener != null) {
				listener.onSetPresence(StringUtils.buildError(170000));
			}
			ECLogger.error(logTag, "publishPresence error , SDK not init.");
			return;
		}
		dispatcher.setPresence(state, listener);
	}

	/**
	 * 获取当前账户在其它在线端信息
	 *
	 * @param listener
	 */
	public final void getOnlineMultiDevice(ECDevice.OnGetOnlineMultiDeviceListener listener) {
		if (dispatcher == null) {
			if (listener != null) {
				listener.onGetOnlineMultiDevice(StringUtils.buildError(170000));
			}
			ECLogger.error(logTag, "publishPresence error , SDK not init.");
			return;
		}
		dispatcher.getOnlineMultiDevice(listener);
	}

	/**
	 * 设置连接监听器
	 *
	 * @param listener
	 */
	public final void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "setOnDeviceConnectListener error , SDK not init.");
			return;
        }
		dispatcher.setConnectListener(listener);
	}

	/**
	 * 设置消息接收监听器
	 *
	 * @param listener
	 */
	public final void setOnChatReceiveListener(OnChatReceiveListener listener) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "setOnChatReceiveListener error , SDK not init.");
			return;
        }
		dispatcher.setChatReceiveListener(listener);
	}

	/**
	 * 设置消息意图
	 *
	 * @param pendingIntent
	 */
	public final void setPendingIntent(PendingIntent pendingIntent) {
		if (dispatcher == null) {
            ECLogger.error(logTag, "setPendingIntent error , SDK not init.");
			return;
        }
		dispatcher.setPendingIntent(pendingIntent);
	}

	/**
	 * Returns an empty string rather than null while no dispatcher exists.
	 */
	public final String getDeviceId() {
		if (dispatcher != null) {
			return dispatcher.getDeviceId();
		}
		return "";
	}

}
