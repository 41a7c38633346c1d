/*
 * Forwards customer-service (desk) requests to a remote CustomerService over IPC and turns the
 * answers into listener callbacks on the UI thread. Each request method calls the service and
 * parses the returned string with RetValueResult. On success it parks the listener in
 * CallbackManager under that result. Later the service calls serviceCallback.notifyCustomerEvent
 * with a serial number, which looks the entry up and dispatches on the listener's type. If the
 * call fails or throws RemoteException, the error is posted to the listener after 500 ms instead.
 * The constructor registers serviceCallback and release unregisters it, so release belongs after
 * the last request.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.ipc.CustomerService;
import com.yuntongxun.ecsdk.core.ipc.CustomerServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * 客服创建功能
 */
public class DeskManagerImpl implements ECDeskManager {
    
    private static final String TAG = ECLogger.getTag(DeskManagerImpl.class);

    /**
     * Non-null from construction until a successful release, which sets it to null.
     */
    private CustomerService customerService;

    /**
     * serviceCallback is an instance field initializer, so it already holds its stub when this
     * constructor body runs and registers it.
     */
    public DeskManagerImpl(CustomerService customerService) {
        this.customerService = customerService;
        
        // Null is rejected before any registration, so a constructed instance always starts with a
        // service.
        if(this.customerService == null) {
            throw new IllegalArgumentException("ICustomerService null");
        }
        
        try {
            this.customerService.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            // A failed registration is only logged; construction still succeeds.
            ECLogger.errorWithException(TAG, e, "get RemoteException setCallback ");
        }
        
    }

    public static void init() {
        
    }

    /**
     * Desk messages reach the app through ClientCore's receive listener, so a new one needs no
     * change here.
     */
    public static void onReceiveListenerChanged() {
    }
    
    /**
     * The field is nulled only after unregisterCallback returns. If that throws RemoteException,
     * the reference stays and release can be called again. A call after a successful release does
     * nothing.
     */
    public final void release() {
        if(customerService != null) {
            try {
                customerService.unregisterCallback(serviceCallback);
                customerService = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public void startConsultation(final String sessionId, ECDeskManager.OnStartConsultationListener listener) {
        // Shorthand: the session id is passed as the agent, with queue type 0 and no user data or
        // access id.
        startConsultation(sessionId, 0, null, null, listener);
    }

    @Override
    public void startConsultation(String agent, int queueType,
            String userData, String accessId,
            final ECDeskManager.OnStartConsultationListener listener) {
        
        int status;
        final RetValueResult retValueResult;
        try {
            // The synchronous answer only tells whether the request was accepted; the outcome for
            // an accepted request arrives later through notifyCustomerEvent.
            final String result = customerService.requestCustomerSession(agent, queueType, userData, accessId);
            retValueResult = RetValueResult.parse(result);
            if(retValueResult.isSuccess()) {
                CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(agent, listener);
                // Keyed by the parsed result so notifyCustomerEvent can find the entry by serial
                // number. Returning here means the listener is not called now.
                CallbackManager.putCallback(retValueResult, entry);
                return;
            } else {
                status = retValueResult.getRetValue();
            }
        } catch (RemoteException e) {
            // A failed IPC call is reported with the fixed code 170013, turned into an ECError the
            // same way as any status the service returns.
            status = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on startConsultation");
        }
        
        // 连接过程中有任何的错误都通知错误回调
        if(listener != null) {
            final ECError result = StringUtils.buildError(status);
            // Failures reach the listener on the UI thread 500 ms later rather than on the calling
            // thread.
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onStartConsultation(result, agent);
                }
            }, 500);
            ECLogger.error(TAG, "notify ui success");
        }
    }

    @Override
    public void finishConsultation(String agent, final ECDeskManager.OnFinishConsultationListener listener) {
        int status;
        final RetValueResult retValueResult;
        try {
            // This uses finishConsultation and follows the same park-or-fail pattern as
            // startConsultation.
            final String result = customerService.finishConsultation(agent);
            retValueResult = RetValueResult.parse(result);
            if(retValueResult.isSuccess()) {
                CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(agent, listener);
                CallbackManager.putCallback(retValueResult, entry);
                return;
            } else {
                status = retValueResult.getRetValue();
            }
        } catch (RemoteException e) {
            status = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on finishConsultation");
        }
        // 连接过程中有任何的错误都通知错误回调
        if(listener != null) {
            final ECError result = StringUtils.buildError(status);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onFinishConsultation(result, agent);
                }
            }, 500);
            ECLogger.error(TAG, "notify ui success");
        }
    }

    @Override
    public void sendtoDeskMessage(final ECMessage message, final ECDeskManager.OnSendDeskMessageListener listener) {
        // Checked before any IPC. A null message or receiver throws to the caller instead of
        // reaching the listener, unlike the other failures in this method.
        if(message == null || message.getTo() == null) {
            ECLogger.error(TAG, "[sendToDeskMessage]send ECMessage is " + message);
            throw new IllegalArgumentException("ECMessage is null or msg receiver null");
        }
        int status;
        final RetValueResult retValueResult;
        try {
            final String result = customerService.sendCustomerMessage(message);
            retValueResult = RetValueResult.parse(result);
            if(retValueResult.isSuccess()) {
                // This entry carries the message itself rather than a name. notifyCustomerEvent
                // reads it back as entry.data to set its status.
                CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(message, listener);
                CallbackManager.putCallback(retValueResult, entry);
                return;
            } else {
                status = retValueResult.getRetValue();
            }
        } catch (RemoteException e) {
            status = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on sendMessage");
        }
        
        // 连接过程中有任何的错误都通知错误回调
        message.setMsgId(MessageBuilder.formatMsgId(status+ StringUtils.nextId()));
        if(listener != null) {
            final ECError result = StringUtils.buildError(status);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(result, message);
                }
            }, 500);
        }
    }

    @Override
    public void submitSatisfaction(final String evaluate, ECDeskManager.OnSubmitSatisfactionListener listener) {
        // Empty or null input is answered at once with error 170002 on the caller's thread,
        // without the 500 ms UI-thread delay the other failure paths use.
        if(StringUtils.isEmpty(evaluate)) {
            ECLogger.error(TAG, "[submitSatisfaction] submitSatisfaction is null or empty");
            if(listener != null) {
                listener.onSubmitSatisfaction(StringUtils.buildError(170002), evaluate);
            }
            return;
        }
        int status;
        final RetValueResult retValueResult;
        try {
            final String result = customerService.submitSatisfaction(evaluate);
            retValueResult = RetValueResult.parse(result);
            if(retValueResult.isSuccess()) {
                CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(evaluate, listener);
                CallbackManager.putCallback(retValueResult, entry);
                return;
            } else {
                status = retValueResult.getRetValue();
            }
        } catch (RemoteException e) {
            status = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on submitSatisfaction");
        }
        
        // 连接过程中有任何的错误都通知错误回调
        if(listener != null) {
            final ECError result = StringUtils.buildError(status);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSubmitSatisfaction(result, evaluate);
                }
            }, 500);
        }
    }
    
    /**
     * Runs when the service reports a result for a parked request; serialNumber is the key a
     * request method stored. An unknown serial number is logged and dropped. An entry whose
     * listener matches none of the four checked types is dropped without a log.
     */
    protected final CustomerServiceCallback serviceCallback = new CustomerServiceCallback.CustomerServiceCallbackStub() {
        @Override
        public void notifyCustomerEvent(int serialNumber, int status) {
            CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
            if(entry == null) {
                ECLogger.error(TAG, "notify UI error callback null");
                return;
            }
            // Each branch copies the listener and name into finals before posting, and builds the
            // ECError from the reported status inside the UI-thread runnable.
            if(entry.listener instanceof OnStartConsultationListener) {
                final OnStartConsultationListener listener 
                        = (OnStartConsultationListener) entry.listener;
                final String name = entry.name;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStartConsultation(
                                StringUtils.buildError(status), name);
                        ECLogger.debug(TAG, "notify UI success");
                    }
                    
                });
            } else if(entry.listener instanceof OnFinishConsultationListener) {
                final OnFinishConsultationListener listener 
                = (OnFinishConsultationListener) entry.listener;
                final String name = entry.name;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishConsultation(
                                StringUtils.buildError(status), name);
                    }
                    
                });
            } else if(entry.listener instanceof OnSubmitSatisfactionListener) {
                final OnSubmitSatisfactionListener listener 
                = (OnSubmitSatisfactionListener) entry.listener;
                final String name = entry.name;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSubmitSatisfaction(
                                StringUtils.buildError(status), name);
                    }
                    
                });
            } else if(entry.listener instanceof ECChatManager.OnSendMessageListener) {
                final ECChatManager.OnSendMessageListener listener 
                = (ECChatManager.OnSendMessageListener) entry.listener;
                
                // The status is set on the message before the UI post: 200 marks it SUCCESS and
                // any other value, say 500, marks it FAILED. A null entry.data skips this and is
                // passed to the listener as null.
                final ECMessage message = (ECMessage) entry.data;
                if(message != null) {
                    message.setMsgStatus(status == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
                }
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendMessageComplete(
                                StringUtils.buildError(status), message);
                        ECLogger.debug(TAG, "notify UI success");
                    }
                    
                });
            }
            
        }
    };
    
}
