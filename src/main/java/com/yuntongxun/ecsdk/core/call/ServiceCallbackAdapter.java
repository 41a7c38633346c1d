/*
 * Relays callbacks from the VoIP service binder into the owning VoIPCallManagerImpl. The event
 * callbacks (DTMF, call events, video ratio, media changes, media type switches) check the owner's
 * voipListener, post a Runnable to the UI thread through ECHandlerHelper, and check the listener
 * again there. The render callbacks read and change the owner's renderMap and viewMap, which are
 * plain HashMaps shared with the manager. onMakeCallBackResult completes what makeCallBack started
 * by fetching the CallbackManager entry stored for the serial number. onBytesReceived returns the
 * app's answer by writing it into the passed InnerCallBytes.
 */
package com.yuntongxun.ecsdk.core.call;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.video.CaptureRender;
import com.yuntongxun.ecsdk.core.video.VideoRenderer;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

final class ServiceCallbackAdapter extends VoipServiceCallback.Stub {

    private int pendingCount = 0;

    /**
     * Every listener, map and flag this adapter touches is read from or written to this manager,
     * so changes made by the manager's setters and by release are seen here on the next callback.
     */
    final VoIPCallManagerImpl owner;

    ServiceCallbackAdapter(VoIPCallManagerImpl manager) {
        this.owner = manager;
    }

    @Override
    public final void onDtmf(final String call, final char dtmf) {
        // This first check skips posting a Runnable when nothing could receive the event.
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                // The listener is checked again on the UI thread because release or
                // setOnVoIPCallListener(null) can clear it between posting and running.
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                owner.voipListener.onDtmfReceived(call, dtmf);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onCallEvent(final CallEvents callEvents) {
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                // A null event reaches the listener as null instead of being dropped.
                owner.voipListener.onCallEvents(callEvents != null ? callEvents.toVoIPCall() : null);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onVideoRatioChanged(final VideoRatio videoRatio) {
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                owner.voipListener.onVideoRatioChanged(videoRatio);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onMediaChanged(final VoipMediaChangedInfo info) {
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                owner.voipListener.onMediaDestinationChanged(info);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onMediaTypeSwitchRequested(final String callId, final String callType) {
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                // callType must be a CallType constant name, or valueOf throws inside the posted
                // runnable.
                owner.voipListener.onSwitchCallMediaTypeRequest(callId, callType != null ? ECVoIPCallManager.CallType.valueOf(callType) : null);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onMediaTypeSwitchResponded(final String callId, final String callType) {
        if(owner.voipListener == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify ui error ,callback null");
            return ;
        }

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if(owner.voipListener == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "notify ui fail , cb null");
                    return ;
                }
                // The response path converts the name with the same valueOf rule as the request
                // path above.
                owner.voipListener.onSwitchCallMediaTypeResponse(callId, callType != null ? ECVoIPCallManager.CallType.valueOf(callType) : null);
                ECLogger.debug(VoIPCallManagerImpl.tag, "notify ui success");
            }
        });
    }

    @Override
    public final void onMakeCallBackResult(final int serialNum, final int result) {
        // makeCallBack stores the entry under the submission result, so an unknown serial number
        // finds nothing here.
        CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNum);
        // A missing entry, or a listener of another type, is only logged, and the app hears
        // nothing for this serial number.
        if (entry != null && entry.listener instanceof ECVoIPCallManager.OnMakeCallBackListener) {
            final ECVoIPCallManager.OnMakeCallBackListener listener = (ECVoIPCallManager.OnMakeCallBackListener) entry.listener;
            // The entry data is expected to be the CallBackEntity stored by makeCallBack, and
            // caller and called are taken from it before the post. A null entity gives null for
            // both.
            ECVoIPCallManager.CallBackEntity callBackEntity = (ECVoIPCallManager.CallBackEntity) entry.data;
            final String caller = callBackEntity != null ? callBackEntity.caller : null;
            final String called = callBackEntity != null ? callBackEntity.called : null;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // The numeric result is turned into an error object by StringUtils.buildError
                    // and delivered on the UI thread.
                    listener.onMakeCallback(StringUtils.buildError(result), caller, called);
                    ECLogger.debug(VoIPCallManagerImpl.tag, "notify UI success serialNum %d", serialNum);
                }
            });
        } else {
            ECLogger.error(VoIPCallManagerImpl.tag, "notify UI error callback null");
        }
    }

    @Override
    public final void onCreateRender(String user) {
        // The count is the size of renderMap after the insert and is used only for the log line.
        int count = createCaptureRender(user);
        ECLogger.debug(VoIPCallManagerImpl.tag, "onInitSurfaceView capture account %s , size %d", user, count);
    }

    /**
     * Maps a non-empty user to the manager's current remoteView, then builds a CaptureRender bound
     * to the view mapped for that user and to the shared surfaceCallback. The new render replaces
     * any earlier render for the user. For example, with the self GL render already mapped and one
     * remote user added, this returns 2. For an empty or null user the view map is left alone, so
     * the render binds to whatever is already mapped under that key, or to null.
     */
    private synchronized int createCaptureRender(String user) {

        if(StringUtils.isNotEmpty(user)) {
            owner.viewMap.put(user , owner.remoteView);
        }
        CaptureRender captureRender = new CaptureRender(user, owner);
        captureRender.bindSurface(owner.viewMap.get(user) , owner.surfaceCallback);

        owner.renderMap.put(user, captureRender);

        return owner.renderMap.size();
    }

    @Override
    public final synchronized void onVideoFrame(String user , final Bitmap bmp, final Rect rect) {
        VideoRenderer render = owner.renderMap.get(user);
        if (render == null) {
            return;
        }
        // Only CaptureRender entries are drawn here; GL renders receive raw frames through
        // onDataReceived.
        if (render instanceof CaptureRender) {
            final CaptureRender captureRender = (CaptureRender) render;
            if (!owner.surfaceReady) {
                return;
            }

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    captureRender.drawFrame(bmp, rect);
                }
            });

        }
    }

    @Override
    public final void onVideoRegion(String user, float left, float top, float right, float bottom) {
        // Unlike onVideoFrame, this runs without the adapter's lock. Regions for users whose
        // render is not a CaptureRender are ignored.
        VideoRenderer render = owner.renderMap.get(user);
        if(render == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "on SetCoordinates error , iRender null by %s", user);
            return ;
        }
        if (render instanceof CaptureRender) {
            CaptureRender captureRender = (CaptureRender) render;
            captureRender.setCoordinates(left , top , right , bottom);
        }
    }

    @Override
    public final void onRemoveRender(String user) {
        // The view mapping is removed first, then the render, and removeCaptureRender also
        // releases the render it removes.
        owner.removeCaptureView(user);
        owner.removeCaptureRender(user);
    }

    @Override
    public final void onVideoReset() {
        // Clears both maps, including the fixed self GL entry, drops both stored views, and
        // detaches the controller's views. The next setVideoView or onCreateRender call has to
        // rebuild them.
        owner.clearRenders();
        owner.clearViews();
        owner.remoteView = null;
        owner.captureView = null;
        if(owner.videoController != null) {
            owner.videoController.setViews(null, null);
        }
        owner.captureView = null;
    }

    @Override
    public final void onBytesReceived(boolean isVideo, InnerCallBytes callBytes) {
        // A null callBytes is logged and ignored. With no processDataListener, result is left as
        // it arrived.
        if(callBytes == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "onCallProcessData ERROR : InnerCallBytes NULL");
            return ;
        }
        if(owner.processDataListener == null) {
            return ;
        }
        // Audio bytes always go to onCallProcessData. Video bytes go only to a listener that also
        // implements OnCallProcessMultiDataListener, otherwise result is left unchanged. A flag of
        // 1 is passed as true.
        if(!isVideo) {
            callBytes.result = owner.processDataListener.onCallProcessData(callBytes.data , callBytes.flag == 1);
        } else if(owner.processDataListener instanceof ECVoIPCallManager.OnCallProcessMultiDataListener) {
            callBytes.result = ((ECVoIPCallManager.OnCallProcessMultiDataListener)owner.processDataListener)
                    .onCallProcessVideoData(callBytes.data , callBytes.flag == 1);
        }
    }

    @Override
    public final void onDataReceived(String user, int width, int height, byte[] raw, int degree, boolean isMirror) {
        Logger.i(VoIPCallManagerImpl.tag,"franeData = "+raw+";----------length="+degree);
        // frameEnabled is false only while setGlDisplayWindow swaps views, so remote frames
        // arriving then are dropped.
        if(!owner.frameEnabled) {
            return ;
        }

        // A frame listener takes precedence: once one is set, remote frames go to the app and are
        // not drawn into any GL render.
        if(owner.frameListener != null) {
            owner.frameListener.onRemoteVideoFrameEvent(user, raw, width , height , degree);
            return  ;
        }


        VideoRenderer render = owner.renderMap.get(user);
        if (render == null) {
            ECLogger.error(VoIPCallManagerImpl.tag, "onReDraw error , iRender null by %s", user);
            return ;
        }

        // Only an ECOpenGlRender draws raw remote frames; a CaptureRender mapped for the same user
        // is skipped.
        if (render instanceof ECOpenGlRender) {
            ((ECOpenGlRender) render).drawRemoteFrame(raw, width, height, degree);
        }
    }

    @Override
    public final boolean usesOpenGlRender(String user) {
        boolean result = false;
        if (owner.viewMap.containsKey(user)) {
            SurfaceView surfaceView = owner.viewMap.get(user);
            if(ECOpenGlView.isGlView(surfaceView)) {
                VideoRenderer iRender = owner.renderMap.get(user);
                if (iRender == null) {
                    ECLogger.error(VoIPCallManagerImpl.tag, "isUseOpenGL2 error , iRender null by %s", user);
                    return false;
                }
                if (iRender instanceof ECOpenGlRender) {
                    result = true;
                }
            }
        }
        ECLogger.debug(VoIPCallManagerImpl.tag, "isUseOpenGL2 , %b by %s", result, user);
        return result;
    }
}
