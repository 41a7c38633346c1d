/*
 * Service-side stub for customer-service IPC. The four request methods go straight to
 * ConsultationManager's static calls and return their string results, whether or not a callback is
 * registered. registerCallback creates the ConsultationManager instance bound to the client
 * callback and the service context, and wires the chat session in as its state listener.
 * unregisterCallback only drops that reference, while release also releases the manager.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.CustomerService;
import com.yuntongxun.ecsdk.core.ipc.CustomerServiceCallback;
import com.yuntongxun.ecsdk.core.notify.ChatSession;

/**
 * 客服服务：把客户端的客服请求交给 ConsultationManager，客服消息交给消息会话
 */
public class CustomerServiceImpl extends CustomerService.CustomerServiceStub {

	private final ChatSession session;
	private ConsultationManager manager;

	public CustomerServiceImpl(ChatSession session) {
		this.session = session;
	}

	@Override
	public String requestCustomerSession(String agent, int queueType, String userData, String accessId) {
		return ConsultationManager.startConsultation(agent, queueType, userData, accessId);
	}

	@Override
	public String finishConsultation(String agent) {
		return ConsultationManager.finishConsultation(agent);
	}

	@Override
	public String submitSatisfaction(String evaluate) {
		return ConsultationManager.submitSatisfaction(evaluate);
	}

	@Override
	public String sendCustomerMessage(ECMessage message) {
		return ConsultationManager.sendMessage(message);
	}

	@Override
	public void registerCallback(CustomerServiceCallback callback) {
		manager = ConsultationManager.create(CoreState.getContext(), callback);
		manager.setStateListener(session);
	}

	@Override
	public void unregisterCallback(CustomerServiceCallback callback) {
		// The message session outlives the client's callback, so it is not released here.
		manager = null;
	}

	/**
	 * A second call does nothing, because manager is cleared after the first release.
	 */
	public final void release() {
		if (manager != null) {
			manager.release();
			manager = null;
		}
	}
}
