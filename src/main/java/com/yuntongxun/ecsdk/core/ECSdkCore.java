/*
 * Receives native SDK events through eventCallBack and routes each event code to the matching
 * consumer. Consumers include the EventListener set by the owner, the IPC notify listener from
 * CoreState, a permission-guarded broadcast, the device-info reporter, the stored trace policy and
 * the alarm scheduler. Instances must come from create, which also registers eventCallBack with
 * NativeInterface by name and JNI signature. A person-info sync event may first satisfy a pending
 * contact sync held in CallbackManager before reaching the notify listener. The static helpers
 * format or fetch person info through native calls and return the native result string.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.booter.Alarm;
import com.yuntongxun.ecsdk.core.connection.ContactSync;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.connection.IServiceCallback;
import com.yuntongxun.ecsdk.core.jni.ConnectorInfo;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.jni.PlatformComm;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.log.TraceUtil;
import com.yuntongxun.ecsdk.core.setup.DeviceIdHelper;
import com.yuntongxun.ecsdk.core.setup.DeviceInfoReporter;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.storage.PolicyConfig;
import com.yuntongxun.ecsdk.core.store.PropertySetter;
import com.yuntongxun.ecsdk.core.util.HashUtils;
import com.yuntongxun.ecsdk.core.util.JsonParser;
import com.yuntongxun.ecsdk.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ECSdkCore extends ContextHolder {
	/**
	 * 标记TAG
	 */
	private static final String TAG = ECLogger.getTag(ECSdkCore.class);
	/**
	 * 事件处理回调接口
	 */
	private EventListener eventListener;
	/**
	 * 设备信息上报者
	 */
	protected DeviceInfoReporter deviceInfoReporter;

	/**
	 * Created on the first alarm request and then reused, so it keeps the last trigger key across
	 * calls.
	 */
	private AlarmTask alarmTask;
	/**
	 * 为true时不处理闹钟调度事件
	 */
	public static boolean alarmDisabled = false;

	/**
	 * Private so instances come only from create, which also wires the native callback.
	 */
	private ECSdkCore(Context context) {
		super(context);
	}
	/**
	 * @Title create
	 * @param context
	 * @return ECSdkCore 
	 */
	public static ECSdkCore create(Context context) {
		// The name and descriptor passed next must match eventCallBack exactly:
		// (ILjava/lang/String;II)Ljava/lang/Object; means int, String, int, int returning Object.
		// Renaming that method or changing its parameters breaks native dispatch.
		ECSdkCore csCore = new ECSdkCore(context);
		// 设置回调方法签名
		NativeInterface.setCallBackParams(csCore, "eventCallBack",
				"(ILjava/lang/String;II)Ljava/lang/Object;");
		return csCore;
	}

	public final void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	/**
	 * 事件回调事件调用
	 * 
	 * @param event
	 *            事件类型
	 * @param message
	 *            事件消息内容
	 * @param retValue
	 *            失败事件的返回码
	 * @param requestId
	 *            对应命令的请求Id
	 * @return obj 返回对象
	 */
	@SuppressWarnings("unused")
	public Object eventCallBack(final int event, String message, int retValue,
			int requestId) {
		// Only the log and the events 26 and 27 use this null-safe copy; the other cases get the
		// raw message, which may be null.
		String msg = StringUtils.nullToEmpty(message);
		ECLogger.debug(TAG, "[eventCallBack]  event: "
				+ event + ", id: " + ", message: "
				+ msg + ", state: " + retValue
				+ " ,serialNumber: " + requestId);
		
	    // Every path returns null to native code. Exceptions are caught broadly only for events 26
	    // and 27 in the default branch, while RemoteException from the notify listener is caught
	    // per case.
	    switch (event) {
        case 1: // 注册sdk server结果
            notifyRegisterResult(message, retValue);
            break;
        case 19: // logout complete
            if (eventListener != null) {
                eventListener.logout(true);
            }
            break;
        case 22: // 个人信息
        case 23: // 个人信息
        {
            // Event 23 is the sync variant that parses a full PersonInfo; event 22 carries only a
            // version number in the message.
            boolean sync = event == 23;
            notifyPersonInfo(message, retValue, requestId, sync);
            break;
        }
        case 30: // 用户状态变更通知
        {
            boolean isInit = (0 == requestId);
            ECUserState[] states = JsonParser.parseUserStates(message, isInit);
            // Request id 0 with code 200 is an unsolicited push. It is broadcast to receivers
            // holding receiveMsgPermission with message type 22 and the parsed states, or a null
            // list. Any other pair answers a request and goes to the notify listener with its
            // request id.
            if (requestId == 0 && retValue == 200) {
                Intent intent = new Intent(ClientConstants.messageAction);
                intent.putExtra("sdk_notify_option_type", 2);
                intent.putExtra("sdk_notify_message_type", 22);
                if (states != null) {
                    intent.putParcelableArrayListExtra("sdk_im_message",
                            new ArrayList<ECUserState>(Arrays.asList(states)));
                } else {
                    intent.putParcelableArrayListExtra("sdk_im_message", null);
                }
                context.sendBroadcast(intent, ClientConstants.receiveMsgPermission);
                ECLogger.debug(TAG, "notify UserStateByBroadcast ok");
                break;
            }
            IServiceCallback serviceCallback = CoreState.getNotifyListener();
            if (serviceCallback == null) {
                ECLogger.error(TAG, "notify ui error");
                break;
            }
            try {
                serviceCallback.onUserStates(requestId, retValue, states);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;
        }
        case 32: // 设备信息上报状态
            // Only the instance's existence is checked; onReportResult itself is static.
            if (null != deviceInfoReporter) {
                DeviceInfoReporter.onReportResult(retValue);
            }
            break;
        case 34:
        {
            IServiceCallback serviceCallback = CoreState.getNotifyListener();
            if (serviceCallback == null) {
                ECLogger.error(TAG, "notify ui error");
                break;
            }
            try {
                serviceCallback.onSetPresence(requestId, retValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;
        }
        case 35: 
            // The flag is static, so it mutes event 35 for every instance. retValue becomes
            // reserveNumber and requestId becomes the trigger key.
            if(!alarmDisabled) {
                startAlarmMgr(retValue, requestId);
            }
            break;
        case 36: // 多端登录通知
        {
            List deviceStates = JsonParser.parseMultiDeviceStates(message);
            // Same split as event 30: a push with request id 0 and code 200 is broadcast with
            // message type 21, and any other result goes to the notify listener.
            if(requestId == 0 && retValue == 200) {
                Intent intent = new Intent(ClientConstants.messageAction);
                intent.putExtra("sdk_notify_option_type", 2);
                intent.putExtra("sdk_notify_message_type", 21);
                intent.putParcelableArrayListExtra("sdk_im_message", (ArrayList) deviceStates);
                context.sendBroadcast(intent, ClientConstants.receiveMsgPermission);
                ECLogger.debug(TAG, "notify MultiDeviceByBroadcast ok");
                break;
            }
            IServiceCallback serviceListener = CoreState.getNotifyListener();
            if(serviceListener == null) {
                ECLogger.error(TAG, "notify ui error");
                break;
            }
            try {
                serviceListener.onMultiDeviceStates(requestId, retValue, deviceStates);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;
        }
        case 544:
            RedPacketGuard.handleRedPacket(message);
            break;
        default:
            try {
                switch (event) {
                case 26:
                    // The policy's enable, policy, level and timeout are stored under keys 11, 12,
                    // 10 and 13, and only then is tracing re-read from those settings. Any
                    // exception on the way is logged by the catch below.
                    PolicyConfig config = PolicyConfig.parse(msg);
                    PropertySetter store = UserAgentManager.getStore();
                    store.set(11, Boolean.valueOf(config.enable));
                    store.set(12, Integer.valueOf(config.policy));
                    store.set(10, Integer.valueOf(config.level));
                    store.set(13, Integer.valueOf(config.timeout));
                    TraceUtil.enableTraceFromSettings();
                    break;
                case 27: // server address reached (host, port, type)
                    if (eventListener != null) {
                        // requestId fills the listener's port parameter and retValue its return
                        // code.
                        eventListener.onLvsResult(msg, requestId, retValue);
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                ECLogger.errorWithException(TAG, e, "get Exception on eventCallBack");
            }
            break;
	    }

        return null;
	}

	/**
	 * 处理注册结果，按需上报设备Token与设备信息
	 */
	private void notifyRegisterResult(String message, int retValue) {
		// Without a listener nothing follows, including no token or device-info report.
		if (eventListener == null) {
			ECLogger.error(TAG, "notify ui register result error , callback null");
			return;
		}
		// A null ConnectorInfo from the listener means no follow-up step runs: no token report, no
		// device-info report and no login-manager update.
		ConnectorInfo connectorInfo = eventListener.onAuthEvent(retValue, message, this);
		if (connectorInfo != null) {
			ECLogger.debug(TAG, "isneed = " + connectorInfo.needReportToken()
					+ "--" + connectorInfo.reportFlag);
		}
		if (connectorInfo != null && connectorInfo.needReportToken()) {
			ECLogger.debug(TAG, "begin report deviceToken");
			// A null device id, locale string or client info is sent as an empty string.
			NativeInterface.reportDeviceToken(StringUtils.nullToEmpty(DeviceIdHelper.getDeviceId()),
					StringUtils.nullToEmpty(Locale.getDefault().toString()),
					StringUtils.nullToEmpty(StringUtils.getClientInfo()));
		}
		if (connectorInfo != null) {
			ECLogger.debug(TAG, "register success then begin reportdeviceinfo");
			// The reporter is created once and kept; event 32 forwards report results only after
			// this point. isReported is static, so a report already made is not repeated.
			if (deviceInfoReporter == null) {
				deviceInfoReporter = new DeviceInfoReporter(context);
			}
			if (DeviceInfoReporter.isReported()) {
				ECLogger.verbose(TAG, "device info isReport");
			} else {
				deviceInfoReporter.report();
			}
			CoreState.getLoginManager().onRegisterSuccess(connectorInfo.account, connectorInfo.loginInfo);
		}
	}

	/**
	 * 个人信息通知，同步联系人时优先回调同步监听
	 */
	private static void notifyPersonInfo(String message, int retValue, int requestId, boolean sync) {
		// For event 23 the version falls back to 0 when parsing yields no PersonInfo, and the null
		// info is still passed on.
		if (sync) {
			PersonInfo personInfo = JsonParser.parsePersonInfo(message);
			int version = 0;
			if (personInfo != null) {
				version = personInfo.getVersion();
				if (notifySyncContact(personInfo, message, requestId)) {
					return;
				}
			}
			notifyPersonInfoResult(requestId, retValue, version, personInfo);
			return;
		}
		// Event 22 reads the message as a version number, with 0 as the fallback given to
		// parseInt, and sends no PersonInfo.
		notifyPersonInfoResult(requestId, retValue, StringUtils.parseInt(message, 0), null);
	}

	private static boolean notifySyncContact(PersonInfo personInfo, String message, int requestId) {
		// The entry is only read: the requester's own listener still waits for this result.
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(requestId, false);
		if (entry == null) {
			return false;
		}
		// The user id from the entry replaces whatever the parsed info held, and the contact is
		// stored under a digest of that id's bytes before the listener type is checked. So the
		// contact is saved even when false is returned and the notify listener also gets the
		// result.
		personInfo.setUserId(entry.name);
		MessageConverter.insertContact(personInfo, HashUtils.digest(StringUtils.nullToEmpty(personInfo.getUserId()).getBytes()));
		if (entry.listener instanceof ContactSync.Callback) {
			((ContactSync.Callback) entry.listener).onSyncComplete(personInfo.getUserId());
			ECLogger.debug(TAG, "notify sync contact complete , user %s", personInfo.getUserId());
			return true;
		}
		return false;
	}

	private static void notifyPersonInfoResult(int requestId, int retValue, int version, PersonInfo personInfo) {
        // With no notify listener registered, the result is dropped without a log.
        if(CoreState.hasNotifyListener()) {
            try {
                CoreState.getNotifyListener().onPersonInfo(requestId, retValue, version, personInfo);
            } catch (RemoteException e) {
                ECLogger.errorWithException(TAG, e, "get RemoteException on call notifyDisConnect");
            }
        }
	}

	/**
	 * 事件监听器
	 */
	public interface EventListener {

		ConnectorInfo onAuthEvent(int state, String response,
				ECSdkCore sdkCore);

		void logout(boolean userLogout);

		void onLvsResult(String hostName, int port, int retCode);

	}

	/**
	 * 个人信息格式化
	 * 
	 * @param personInfo
	 *            个人信息对象
	 * @return json string
	 */
	public static String formatPersonInfo(PersonInfo personInfo) {
		// A null info short-circuits with the formatted error 170002 instead of a native call.
		if (personInfo == null) {
			return RetValueResult.formatRetValue(170002);
		}
		String nickName = StringUtils.nullToEmpty(personInfo
				.getNickName());
		String birth = StringUtils.nullToEmpty(personInfo.getBirth());
		String sign = StringUtils.nullToEmpty(personInfo.getSign());

		PersonInfo.Sex se = personInfo.getSex();
		if (se == null) {
			se = PersonInfo.Sex.MALE;
		}
		// A missing sex counts as MALE. The value sent is the enum ordinal plus one, so the first
		// Sex constant becomes 1 and the second 2.
		int sex = se.ordinal() + 1;
		return NativeInterface.setPersonInfo(nickName, sex, birth, sign);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param username
	 *            账号
	 * @return json string.
	 */
	public static String fetchPersonInfo(String username) {
		// An empty or null name gets error 170002 without a native call.
		if(StringUtils.isEmpty(username)) {
            ECLogger.error(TAG, "get person info error username null");
            return RetValueResult.formatRetValue(170002);
        }
		return NativeInterface.getPersonInfo(StringUtils.nullToEmpty(username));
	}
	/**
	 * 开启闹钟管理
	 * @param reserveNumber
	 * @param triggerKey
	 */
	private void startAlarmMgr(int reserveNumber, int triggerKey) {
		if(alarmTask == null) {
			alarmTask = new AlarmTask();
		}
		// 周期与上一次不同时需要重置闹钟
		boolean trigger = alarmTask.triggerKey != -1 && alarmTask.triggerKey != triggerKey;
		alarmTask.triggerKey = triggerKey;
		ECLogger.debug(TAG, "startAlarmMgr mAlarmInit %b , triggerKey %d , mTrigger %b "
				,CoreState.debugEnabled , reserveNumber , trigger);
		// The old alarm is cancelled only when CoreState.debugEnabled is set, and then only on a
		// key change or a reserveNumber other than 3, the value scheduleAlarm passes.
		// reserveNumber 0 returns after this step, so a cancel can happen without a new start.
		if(CoreState.debugEnabled && (trigger || reserveNumber != 3)) {
			PlatformComm.cancelAlarm();
		}
		if(reserveNumber == 0) {
			// 不用开启闹钟
			return ;
		}
		PlatformComm.startAlarm(triggerKey, alarmTask);
	}
	
	/**
	 * Reschedules with reserveNumber 3, so an unchanged key does not cancel the running alarm;
	 * always returns true.
	 */
	final boolean scheduleAlarm(int startAlarmImin) {
		startAlarmMgr(3, startAlarmImin);
		return true;
	}
	
	private final class AlarmTask implements Alarm.AlarmListener {
		int triggerKey = -1;
		@Override
		public final boolean onAlarm(final long timeElapsed) {
		    // A red-packet token is requested from native code only when RedPacketGuard accepts
		    // the current time; otherwise only a log line is written.
		    if (RedPacketGuard.isValidAt(System.currentTimeMillis())) {
                NativeInterface.getRedpacketToken();
                ECLogger.debug(TAG, " onRedPackageRequest");
            } else {
                ECLogger.info(TAG, " red package not Invalid");
            }
		    // Only this exact elapsed value reschedules, using the last stored trigger key;
		    // onAlarm returns true in either case.
		    if(timeElapsed == 1304L) {
		        scheduleAlarm(triggerKey);
            }
			return true;
		}
	}
}
