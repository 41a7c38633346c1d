/*
 * Takes each call event and delivers it to every client in CallBridge's listener list. Each event
 * method captures its arguments in an anonymous CallBridge.ListenerAction and passes it to
 * broadcast. broadcast reads the list through the static CallBridge.instance, so events are
 * dropped while no bridge exists. usesOpenGlRender is the only method that returns a value. A
 * listener that throws is logged and skipped, so the listeners after it are still served.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.CallEvents;

/**
 * Local implementation of the callback interface. Each call fans out to every listener in
 * CallBridge.instance.listeners, and usesOpenGlRender asks them one by one.
 */
final class ListenerProxy extends VoipServiceCallback.Stub {
  // Answers with the first listener that replies without an exception.
  @Override
  public final synchronized boolean usesOpenGlRender(String user)
  {
    // Copying instance to a local means a concurrent release that clears the field cannot turn it
    // null halfway through this method.
    CallBridge callBridge = CallBridge.instance;
    RemoteCallbackList remoteCallbackList = null;
    if (callBridge != null) {
      remoteCallbackList = callBridge.listeners;
    }
    if (remoteCallbackList != null) {
      int count = remoteCallbackList.beginBroadcast();
      try {
        for (int j = 0; j < count; j++) {
          try {
            // Returning here still runs the finally block, so finishBroadcast is never skipped;
            // with three listeners where the first throws, the answer comes from the second.
            return ((VoipServiceCallback)remoteCallbackList.getBroadcastItem(j)).usesOpenGlRender(user);
          } catch (RemoteException e) {
            ECLogger.errorWithException(CallBridge.TAG, e, "Caught RemoteException in broadcast");
          } catch (RuntimeException e) {
            ECLogger.errorWithException(CallBridge.TAG, e, "Caught RuntimeException in broadcast");
          }
        }
        // Reached when the list is empty or every listener failed.
        return false;
      } finally {
        remoteCallbackList.finishBroadcast();
      }
    }

    return false;
  }
  
  @Override
  public final void onDtmf(final String callId, final char dtmf)
  {
    // callId and dtmf are final so the anonymous action can capture them for every listener it is
    // applied to.
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException
      {
          listener.onDtmf(callId, dtmf);
      }
    });
  }

  @Override
  public final void onCallEvent(final CallEvents event)
  {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onCallEvent(event);
      }
    });
  }

  @Override
  public final void onVideoRatioChanged(final VideoRatio ratio)
  {
    broadcast(new CallBridge.ListenerAction()
    {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException
      {
          listener.onVideoRatioChanged(ratio);
      }
    });
  }

  @Override
  public final void onMediaChanged(final VoipMediaChangedInfo info) {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onMediaChanged(info);
      }
    });
  }

  @Override
  public final void onMediaTypeSwitchRequested(final String callId, final String callType)
  {
    broadcast(new CallBridge.ListenerAction()
    {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException
      {
          listener.onMediaTypeSwitchRequested(callId, callType);
      }
    });
  }

  @Override
  public final void onMediaTypeSwitchResponded(final String callId, final String callType)
  {
    broadcast(new CallBridge.ListenerAction()
    {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException
      {
          listener.onMediaTypeSwitchResponded(callId, callType);
      }
    });
  }

  @Override
  public final void onMakeCallBackResult(final int serialNum, final int result)
  {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        // serialNum and result pass through unchanged from CallBridge.onMakeCallBackResult.
        listener.onMakeCallBackResult (serialNum,result);
      }

    });
  }

  @Override
  public final void onCreateRender(final String user) {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        // The render lifecycle events here come from CallBridge's static notify* methods, not from
        // the call handler.
        listener.onCreateRender(user);
      }

    });
  }

  @Override
  public final void onVideoFrame(final String callId, final Bitmap bitmap, final Rect rect) {
      
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onVideoFrame(callId, bitmap, rect);
      }

    });
  }

  @Override
  public final void onVideoRegion(final String callId,
                                  final float left,
                                  final float top,
                                  final float right,
                                  final float bottom) {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onVideoRegion(callId, left,top,right,bottom);
      }

    });
  }

  @Override
  public final void onRemoveRender(final String user) {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onRemoveRender(user);
      }

    });
  }

  @Override
  public final void onVideoReset() {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        listener.onVideoReset();
      }

    });
  }

  @Override
  public final void onBytesReceived(final boolean isVideo, final InnerCallBytes bytes) {
    broadcast(new CallBridge.ListenerAction() {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
        // No CallBridge method calls this; the proxy's other route out of CallBridge is
        // CallBytesServiceImpl.create in its constructor.
        listener.onBytesReceived(isVideo, bytes);
      }

    });
  }

  @Override
  public final void onDataReceived(final String callId,
                                   final int width,
                                   final int height,
                                   final byte[] frameData,
                                   final int length,
                                   final boolean keyFrame)
  {
    broadcast(new CallBridge.ListenerAction()
    {
      @Override
      public void dispatch(VoipServiceCallback listener) throws RemoteException {
          // Runs once per listener for every frame, and concatenating a byte[] prints the array's
          // identity, not its bytes.
          Logger.i(CallBridge.TAG, "franeData = " + frameData + ";" + "----------length=" + length);
        // keyFrame arrives already computed from the length by CallBridge.notifyFrameData.
        listener.onDataReceived(callId,
                width,
                height,
                frameData,
         length,
          keyFrame
         );


      }
    });
  }
  
  /**
   * Synchronized together with usesOpenGlRender. RemoteCallbackList permits only one active broadcast,
   * and a second beginBroadcast throws IllegalStateException. Events from different threads are
   * therefore delivered one at a time.
   */
  private synchronized void broadcast(CallBridge.ListenerAction action) {
    // Same local snapshot of instance as in usesOpenGlRender.
    CallBridge callBridge = CallBridge.instance;
    RemoteCallbackList remoteCallbackList = null;
    if (callBridge != null) {
      remoteCallbackList = callBridge.listeners;
    }
    if (remoteCallbackList != null) {
      // count freezes the set of listeners for this pass; one registered while the loop runs first
      // hears the next event.
      int count = remoteCallbackList.beginBroadcast();
      try {
        for (int j = 0; j < count; j++) {
          try {
            action.dispatch((VoipServiceCallback)remoteCallbackList.getBroadcastItem(j));
          } catch (RemoteException e) {
            ECLogger.errorWithException(CallBridge.TAG, e, "Caught RemoteException in broadcast");
          } catch (RuntimeException e) {
            ECLogger.errorWithException(CallBridge.TAG, e, "Caught RuntimeException in broadcast");
          }
        }
        return;
      } finally {
        // Finishing in finally matters because an uncaught Error would otherwise leave the
        // broadcast open, and the next beginBroadcast would throw IllegalStateException.
        remoteCallbackList.finishBroadcast();
      }
    }

  }
}
