/*
 * Acts as the binder service clients call to place, answer, reject and end calls, and sends call
 * events back to the clients that registered. Incoming requests go to the bound VoipCallHandler,
 * to static CallControl methods or to the native layer. Outgoing events come from the handler's
 * listener callbacks and from the static notify* methods. Both go through one shared
 * ListenerProxy, which fans them out over the listeners list of whichever CallBridge is in the
 * static instance field. Construct first, then call bindControllers before any call-handling
 * request, and call release last.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.call.CallBytesServiceImpl;
import com.yuntongxun.ecsdk.core.call.CallControl;
import com.yuntongxun.ecsdk.core.call.VoipCallHandler;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;
import com.yuntongxun.ecsdk.core.voip.ViESurfaceRenderer;

public class CallBridge extends IVoIPService.Stub implements VoipCallHandler.CallEventListener {
  static final String TAG = ECLogger.getTag(CallBridge.class);
  
  /**
   * Clients join this list through registerListener, and ListenerProxy walks it on every event;
   * RemoteCallbackList drops a client whose process dies.
   */
  final RemoteCallbackList<VoipServiceCallback> listeners = new RemoteCallbackList();
  
  /**
   * The constructor sets this and release clears it, so events reach only the listeners of the
   * most recently constructed bridge still alive.
   */
  static CallBridge instance;
  /**
   * One static proxy serves every instance and is also handed to CallBytesServiceImpl.create, so
   * all outgoing events share its synchronized broadcast.
   */
  private static final VoipServiceCallback listenerProxy = new ListenerProxy();
  private VoipCallHandler callManager;
  private CallBytesServiceImpl bytesService;
  private CallControl callController;
  
  /**
   * Killing the list ends delivery to current clients. Clearing instance makes later notify* and
   * usesOpenGlRender calls no-ops, and usesOpenGlRender then returns false.
   */
  public final void release() {
    if(this.listeners != null) {
      this.listeners.kill();
    }
    if(this.callManager != null) {
      this.callManager.reset();
    }
    instance = null;
  }
  
  /**
   * Returns null before bindControllers has run.
   */
  public final OnPermissionCallback getPermissionCallback() {
    return this.callManager;
  }
  /**
   * Asks the registered listeners through the proxy; false on a remote error.
   */
  public static boolean usesOpenGlRender(String user) {
    try {
      return listenerProxy.usesOpenGlRender(user);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The static type VoipServiceCallback declares RemoteException, so the compiler needs this
   * catch, though ListenerProxy already catches failures per listener; the six callbacks below
   * follow the same pattern.
   */
  @Override
  public final void onDtmfReceived(String callid, char dtmf)
  {
    try {
      listenerProxy.onDtmf(callid, dtmf);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onCallEvent(CallEvents event)
  {
    try {
      listenerProxy.onCallEvent(event);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onVideoRatioChanged(VideoRatio ratio)
  {
    try {
      listenerProxy.onVideoRatioChanged(ratio);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onMediaTypeSwitchRequested(String sessionId, String mediaType){
    try {
      listenerProxy.onMediaTypeSwitchRequested(sessionId, mediaType);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onMediaTypeSwitchResponded(String sessionId, String response)
  {
    try
    {
      listenerProxy.onMediaTypeSwitchResponded(sessionId, response);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onMakeCallBackResult(int serialNum, int result)
  {
    try {
      listenerProxy.onMakeCallBackResult(serialNum, result);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onMediaChanged(VoipMediaChangedInfo info){
    try {
      listenerProxy.onMediaChanged(info);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
  
  public CallBridge()
  {

    // Set before the native service is created, so a link failure below still leaves a usable
    // bridge for calls and events.
    instance = this;
    try {
      this.bytesService = CallBytesServiceImpl.create(CoreState.getContext(), listenerProxy);
    } catch (UnsatisfiedLinkError e) {
      ECLogger.errorWithException(TAG, e, "get UnsatisfiedLinkError on CallBytesServiceImpl init");
    }
  }

  /**
   * callManager stays null until this runs. Until then, callService, rejectCall, releaseCall, acceptCall and
   * getRemoteUser throw NullPointerException.
   */
  public final void bindControllers(VoipCallHandler callHandler, CallControl callControl)
  {
    this.callManager = callHandler;
    this.callController = callControl;
  }

  @Override
  public final void setPendingIntent(PendingIntent pendingIntent)
  {
    ECLogger.debug(TAG, "set IncomingCall Intent");
    CoreState.setPendingIntent(pendingIntent);
  }

  @Override
  public final String callService(String callType, String called)
  {
    // callType must also be the exact name of a CallType constant, or valueOf throws
    // IllegalArgumentException as well.
    if ((StringUtils.isEmpty(callType)) || (StringUtils.isEmpty(called))) {
      throw new IllegalArgumentException("call params error callType " + callType + " called " + called);
    }
    return this.callManager.makeCall(ECVoIPCallManager.CallType.valueOf(callType), called);
  }

  @Override
  public final String submitCallBack(InnerCallBackEntity callBackEntity)
  {
    // Unlike callService, bad input is answered with a formatted error result instead of an
    // exception.
    if ((callBackEntity == null) || (StringUtils.isEmpty(callBackEntity.getCalled()))) {
      ECLogger.error(TAG, "call params error callBackEntity " + callBackEntity);
      return RetValueResult.formatRetValue(170012);
    }
    return VoipCallHandler.makeCallBack(callBackEntity);
  }

  @Override
  public final void setMediaEnabled(String callid, boolean localMediaStatus, boolean remoteMediaStatus)
  {
    // callid is not used; the native switch takes only the two flags, and its return code is just
    // logged.
    int setProcessDataEnabled = ICallBytesNative.setProcessDataEnabled(localMediaStatus, remoteMediaStatus);
    ECLogger.debug(TAG, "setProcessDataEnabled ret %d ", setProcessDataEnabled);
  }

  @Override
  public final void rejectCall(String callId, int reason)
  {
    this.callManager.rejectCall(callId, reason);
  }

  @Override
  public final void releaseCall(String callId)
  {
    this.callManager.releaseCall(callId);
  }

  @Override
  public final void acceptCall(String callId)
  {
    this.callManager.acceptCall(callId);
  }

  @Override
  public final void sendDtmf(String callId, char dtmf)
  {
      // Uses static CallControl methods, not the callController field, so this works whether or
      // not bindControllers has run.
      CallControl.sendDtmf(callId,dtmf);
  }

  @Override
  public final void requestSwitchCallMediaType(String callId, String callType)
  {
      // callType must be the exact name of a CallType constant; anything else makes valueOf throw
      // IllegalArgumentException.
      CallControl.switchCallMediaType(callId, ECVoIPCallManager.CallType.valueOf(callType));
  }

  @Override
  public final void responseSwitchCallMediaType(String callId, String action)
  {
      // Same rule as requestSwitchCallMediaType: action must be the exact name of a SwitchMediaTypeAction
      // constant.
      CallControl.responseSwitchCallMediaType(callId, ECVoIPCallManager.SwitchMediaTypeAction.valueOf(action));
  }

  @Override
  public final void setVideoRect(String callId, Rect rect)
  {
    // A null rect, or a callId with no registered renderer, is ignored without error.
    if (rect == null) {
      return;
    }
    ViESurfaceRenderer renderer = CoreState.getRenderer(callId);
    if (renderer == null) {
      return;
    }
    renderer.setVideoRect(rect);
  }

  @Override
  public final int getStatus(String callId)
  {
    // The same constant is returned for every callId.
    return 999999;
  }

  @Override
  public final String getRemoteUser(){
      return this.callManager.getRemoteUser();
    }

  /**
   * The static notify* methods let code without a CallBridge reference push rendering events to
   * clients through the shared proxy.
   */
  public static void notifyRegion(String callId, float left, float top, float right, float bottom)
  {
    try {
      listenerProxy.onVideoRegion(callId, left, top, right, bottom);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static void notifyCreateRender(String user)
  {
    try {
      listenerProxy.onCreateRender(user);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static void notifyFrame(String callId, Bitmap bitmap, Rect rect)
  {
    try {
      listenerProxy.onVideoFrame(callId, bitmap, rect);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static void notifyStopped(String user)
  {
    try {
      listenerProxy.onRemoveRender(user);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static void notifyReset()
  {
    try {
      listenerProxy.onVideoReset();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static void notifyFrameData(String callid, int width, int height, byte[] data ,int length)
  {
    try {
      // keyFrame is derived from size alone: a length of 1048576 (1024 * 1024) gives true and
      // 1048575 gives false.
      listenerProxy.onDataReceived(callid,width,height,data,length,length >= 1024 * 1024);
    }
    catch (RemoteException ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public final void registerListener(VoipServiceCallback voipServiceCallback)
  {
    // Entries are keyed by the callback's binder, so registering the same client twice still
    // yields one delivery; once release has killed the list, register refuses and the result is
    // ignored here.
    this.listeners.register(voipServiceCallback);
  }

  @Override
  public final void unregisterListener(VoipServiceCallback voipServiceCallback)
  {
    this.listeners.unregister(voipServiceCallback);
  }

  /**
   * Wraps one callback invocation so that broadcast can apply the same call to each listener under
   * a single begin/finish pair.
   */
  interface ListenerAction
  {
    void dispatch(VoipServiceCallback voipServiceCallback) throws RemoteException;
  }
}
