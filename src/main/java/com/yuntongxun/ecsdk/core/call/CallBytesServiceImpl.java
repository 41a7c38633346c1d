/*
 * Registers an object with the native layer so native code can hand it byte buffers during a call.
 * Buffers of types 0x11 and 0x12 go to a VoipServiceCallback over IPC, and the bytes native code
 * should use are returned.
 */
package com.yuntongxun.ecsdk.core.call;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.ContextHolder;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;

public class CallBytesServiceImpl extends ContextHolder {
    private static final String TAG = ECLogger.getTag(CallBytesServiceImpl.class);

    private VoipServiceCallback callback;

    private CallBytesServiceImpl(Context context) {
        super(context);
    }

    /**
     * The callback is stored before native registration, so it is already set when native code
     * calls back. The descriptor string matches onBytesCallBack's (int, String, byte[], int)
     * returning Object.
     */
    public static CallBytesServiceImpl create(Context ctx, VoipServiceCallback callback) {
        CallBytesServiceImpl service = new CallBytesServiceImpl(ctx);
        service.callback = callback;
        ICallBytesNative.setBytesCallBackParams(service,
                "onBytesCallBack", "(ILjava/lang/String;[BI)Ljava/lang/Object;");
        return service;

    }

    /**
     * 类型 0x11、0x12 交给回调处理，其他类型返回 null
     */
    public Object onBytesCallBack(int type, String callId, byte[] buf, int length) {
        switch(type) {
            case 0x11:
            case 0x12:
                // Type 0x12 passes isSend true and 0x11 passes false.
                return dispatchBytes(type != 0x11, buf, length);
        }

        return null;
    }

    private Object dispatchBytes(boolean isSend, byte[] buf, int length) {
        // With no callback, the original buffer comes back untouched. Otherwise bytes.data is
        // returned, even when the remote call throws, because the exception is only printed.
        if(callback != null) {
            InnerCallBytes bytes = new InnerCallBytes(buf, length);
            try {
                callback.onBytesReceived(isSend, bytes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return bytes.data;
        }
        return buf;
    }
}
