/*
 * Sets up instant messaging and group support in a single static instance. init takes the context
 * from CoreState and builds a MessageManager wired both ways to a ChatServiceStub. It then builds
 * the group helper behind a GroupServiceStub, registers each stub with CoreState, and creates the
 * customer service over the chat stub's session. destroy tears down the message manager and drops
 * the instance, so init afterwards returns false.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.ChatServiceStub;
import com.yuntongxun.ecsdk.core.ipc.GroupServiceStub;
import com.yuntongxun.ecsdk.core.log.ECLogger;

/**
 * 即时消息与群组模块的初始化管理
 */
public class SdkCore {
	private static final String TAG = ECLogger.getTag(SdkCore.class);
	protected Context context;
	static SdkCore instance = new SdkCore();
	private MessageManager messageManager;
	private GroupNativeService groupHelper;
	
	/**
	 * 初始化即时消息与群组模块，并注册到 CoreState
	 */
	public static boolean init() {
		if (instance == null) {
			return false;
		}
		// Must run first, because both module setups below read the context it sets.
		instance.initSDKBase();
		
		// 即时消息初始化
		ChatServiceStub chatService = instance.initMessageSDK();
		
		// 群组功能
		instance.initGroupSDK();
		// Must come after initMessageSDK, because the customer service is built on the chat stub's
		// session.
		CoreState.setCustomerService(new CustomerServiceImpl(chatService.getSession()));
		
		return true;
	}
	
	private void initSDKBase() {
	    context = CoreState.getContext();
    }
	
	private ChatServiceStub initMessageSDK() {
		ChatServiceStub chatService = new ChatServiceStub();
		messageManager = MessageManager.create(context);
		// The ChatServiceStub doubles as the VoiceRecorder used for voice recording.
		messageManager.setRecordManager(chatService);
		// The stub gets the manager so it can call the manager's send and record methods.
		chatService.setChatManager(messageManager);
		// The stub reads the engine's IM events first (send results, controller replies).
		messageManager.setInterceptor(chatService);
	    CoreState.setChatService(chatService);
	    return chatService;
	}
	
	private void initGroupSDK() {
		final GroupServiceStub groupService = new GroupServiceStub();
		groupHelper = GroupNativeService.newInstance(context);
		groupService.bindGroupHelper(groupHelper);
		// Publishing the stub makes group calls route through the helper created just above.
		CoreState.setGroupService(groupService);
	}
	
	public static void destroy() {
		ECLogger.debug(TAG, "[destroy] release .");
		if (instance == null) {
			return;
		}
		if (instance.messageManager != null) {
			instance.messageManager.destroy();
			instance.messageManager = null;
		}
		instance = null;
	}
}
