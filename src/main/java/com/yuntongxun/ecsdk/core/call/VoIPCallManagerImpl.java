/*
 * Client-side VoIP call and call-setup manager. Call control goes over IVoIPService and settings
 * go over IVoIPSetupService. A RemoteException is logged and turned into a default return: -1,
 * false, null, 0 or an empty array. One instance is kept by getInstance. Its constructor registers
 * a ServiceCallbackAdapter, which writes directly into the package-private fields: the render and
 * view maps, the listeners, surfaceReady and frameEnabled. Video setters first store the views and
 * map GL views and their renders, by remote user or by a fixed self key. applyVideoViews then
 * hands the views to the VideoController and asks the setup service for a report. Every video
 * feature depends on a controller having been set with setVideoController.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.VideoController;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.IVoIPService;
import com.yuntongxun.ecsdk.core.ipc.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.core.video.CaptureRender;
import com.yuntongxun.ecsdk.core.video.FrameListener;
import com.yuntongxun.ecsdk.core.video.SurfaceHolderCallback;
import com.yuntongxun.ecsdk.core.video.VideoRenderer;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.ecsdk.voip.video.VideoCallSetupAware;

import java.util.HashMap;

public class VoIPCallManagerImpl implements ECVoIPCallManager, ECVoIPSetupManager, FrameListener, CaptureRender.SurfaceStateListener {
    /**
     * Package-private so the callback adapter logs under the same tag.
     */
    final static String tag = ECLogger.getTag(VoIPCallManagerImpl.class);
    /**
     * Keyed by remote user or by the fixed self key. Values are GL renders taken from views, or
     * CaptureRender objects made by onCreateRender. The map is shared with the adapter, and only
     * the adapter's synchronized methods hold a lock around it.
     */
    HashMap<String, VideoRenderer>  renderMap = new HashMap<String, VideoRenderer>();
    /**
     * Uses the same keys as renderMap, so a user's view and render are looked up together.
     */
    HashMap<String, SurfaceView>    viewMap = new HashMap<String, SurfaceView>();

    /**
     * Read by the adapter both before posting and inside the posted UI Runnable, so clearing it
     * here stops events that are already queued.
     */
    ECVoIPCallManager.OnVoIPListener            voipListener;
    ECVoIPCallManager.OnFrameChangeListener     frameListener;
    ECVoIPCallManager.OnCallProcessDataListener processDataListener;
    /**
     * The last remote view handed in. onCreateRender maps it to users the service reports later.
     */
    SurfaceView remoteView;
    SurfaceView captureView;

    VideoController videoController;

    private IVoIPService service;
    private IVoIPSetupService setupService;
    /**
     * Built during field initialisation, so it already exists when the constructor body registers
     * it with the service.
     */
    private final VoipServiceCallback callback = new ServiceCallbackAdapter(this);
    private static VoIPCallManagerImpl instance = null;
    /**
     * Written only by surfaceCallback. While false, the adapter drops frames meant for
     * CaptureRender.
     */
    boolean surfaceReady = false;
    /**
     * Cleared only for the span of setGlDisplayWindow. Both local frames in onFrame and remote
     * frames in onDataReceived check it.
     */
    boolean frameEnabled = true;

    private TextureView textureView;

    /**
     * Only a null service is rejected, and it throws out of getInstance with no instance stored. A
     * RemoteException from registration is printed and construction still completes, with both
     * services assigned.
     */
    private VoIPCallManagerImpl(IVoIPService service , IVoIPSetupService setupService) {
        try {
            this.service = service;
            this.setupService = setupService;
            if(this.service == null) {
                throw new IllegalArgumentException("IVoIPService null");
            }
            // Registration connects the adapter to the service, so every callback flows into this
            // instance from here on.
            this.service.registerListener(callback);
            return ;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting null turns off every path gated by isVideoSupported.
     */
    public final void setVideoController(VideoController controller) {
        videoController = controller;
    }

    public final boolean isVideoSupported() {
        boolean isSupport = videoController != null;
        ECLogger.debug(tag, " isSupport video %b ", isSupport);
        return isSupport;
    }

    @Override
    public void setNeedCapture(boolean open) {
        if(isVideoSupported()) {
            videoController.setCapture(open);
        }
    }

    /**
     * Empties both maps before unregistering the callback, and the service reference is dropped
     * only if unregistering succeeds. Clearing instance makes the next getInstance build a new
     * manager with the services passed then.
     */
    public final void release() {
        clearRenders();
        clearViews();
        if(service != null) {
            try {
                service.unregisterListener(callback);
                service = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        voipListener = null;
        processDataListener = null;
        setupService = null;
        remoteView = null;
        instance = null;
    }

    /**
     * The arguments are used only when no instance exists. Once one exists, a later call with
     * other services still returns the first instance until release clears it.
     */
    public static synchronized VoIPCallManagerImpl getInstance(IVoIPService service , IVoIPSetupService setupService) {
        if (instance == null) {
            instance = new VoIPCallManagerImpl(service, setupService);
        }
        return instance;
    }

    public final void setPendingIntent(PendingIntent pendingIntent) {
        try {
            service.setPendingIntent(pendingIntent);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on rejectCall");
        }
    }

    /**
     * The failure event is built up front with code 170002. If a video call is requested with no
     * controller, it is replaced by one with 171005. On success the service's return value is
     * given back, and any current remoteView is mapped to the called user before the call starts.
     * Every failure, including a RemoteException, returns null and hands the event to voipListener
     * on the calling thread.
     */
    @Override
    public String makeCall(CallType callType, String called) {
        VoIPCall voipCall =
                VoIPCall.createCall(callType, called , "" , 170002);
        if(callType != null && !StringUtils.isEmpty(called)) {
            if(callType != CallType.VIDEO || isVideoSupported()) {
                try {
                    if(remoteView != null) {
                        setDisplayView(called , remoteView);
                    }
                    return service.callService(callType.name(), called);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(tag, e, "get RemoteException");
                }
            } else {
                voipCall = VoIPCall.createCall(callType, called , "" , 171005);
                ECLogger.error(tag, "make call fail , not support %s", callType);
            }
        }
        ECLogger.error(tag, "make call fail called %s callType %s ", called , callType);
        if(voipListener != null) {
            voipListener.onCallEvents(voipCall);
        }
        return null;
    }

    /**
     * Results arrive in two ways. Validation and submission failures reach the listener at once on
     * the calling thread. A successful submission is parked in CallbackManager and answered later
     * through onMakeCallBackResult.
     */
    @Override
    public void makeCallBack(CallBackEntity callBackEntity, OnMakeCallBackListener callbackListener) {
        if(callBackEntity == null) {
            ECLogger.error(tag , "make call back fail [callBackEntity null ]");
            if(callbackListener != null) {
                callbackListener.onMakeCallback(StringUtils.buildError(170002), null, null);
            }
            return ;
        }

        if(StringUtils.isEmpty(callBackEntity.called)) {
            ECLogger.error(tag , "make call back fail [called %s ]", callBackEntity.called);
            if(callbackListener != null) {
                callbackListener.onMakeCallback(StringUtils.buildError(170002),
                        callBackEntity.caller, callBackEntity.called);
            }
            return ;
        }

        // Stays -1 only if parse succeeds without isSuccess and getRetValue returns -1. Every
        // other failure path overwrites it.
        int err = -1;
        try {
            // The service's answer is parsed once: a success becomes the CallbackManager key, and
            // a failure supplies the error code.
            RetValueResult result = RetValueResult.parse(service.submitCallBack(InnerCallBackEntity.fromEntity(callBackEntity)));
            if(result.isSuccess()) {
                CallbackManager.CallbackEntry entry = new CallbackManager.CallbackEntry(callBackEntity , callbackListener);
                // The entry is keyed by the submission result. onMakeCallBackResult looks it up by
                // serial number to reach this listener.
                CallbackManager.putCallback(result, entry);
                return ;
            }
            err = result.getRetValue();
        } catch (RemoteException e) {
            // A binder failure is reported to the listener as 170013.
            err = 170013;
            ECLogger.errorWithException(tag , e , "get RemoteException on makeCallBack");
        }
        if(callbackListener != null) {
            callbackListener.onMakeCallback(StringUtils.buildError(err), callBackEntity.caller, callBackEntity.called);
        }

    }

    @Override
    public void rejectCall(String call , int reason) {
        try {
            // Call control calls forward straight to the service. A RemoteException is only
            // logged, so the caller gets no signal of failure.
            service.rejectCall(call , reason);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on rejectCall");
        }
    }

    @Override
    public void releaseCall(String call) {
        try {
            service.releaseCall(call);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on releaseCall");
        }

    }

    @Override
    public void acceptCall(String call) {

        try {
            service.acceptCall(call);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on acceptCall");
        }

    }

    @Override
    public void sendDTMF(String call, char dtmf) {
        try {
            service.sendDtmf(call, dtmf);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on sendDTMF");
        }
    }

    @Override
    public void requestSwitchCallMediaType(String call, CallType callType) {

        try {
            // callType must not be null, because its name is what crosses the binder.
            service.requestSwitchCallMediaType(call , callType.name());
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on requestSwitchCallMediaType");
        }

    }

    @Override
    public void responseSwitchCallMediaType(String call, SwitchMediaTypeAction action) {
        try {
            // action must not be null for the same reason; its name is sent to the service.
            service.responseSwitchCallMediaType(call , action.name());
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on responseSwitchCallMediaType");
        }
    }

    @Override
    public void setOnVoIPCallListener(ECVoIPCallManager.OnVoIPListener listener) {
        voipListener = listener;
    }

    @Override
    public int setMute(boolean mute) {
        try {
            // Returns the setup service's result, or -1 when the binder call fails.
            return setupService.setMute(mute);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setMute");
        }
        return -1;
    }

    @Override
    public int enableLoudSpeaker(boolean enable) {
        try {
            return setupService.enableLoudSpeaker(enable);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on enableLoudSpeaker");
        }
        return -1;
    }

    @Override
    public boolean getLoudSpeakerStatus() {
        try {
            return setupService.isLoudspeakerOn();
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getLoudSpeakerStatus");
        }
        return false;
    }

    @Override
    public boolean getMuteStatus() {
        try {
            return setupService.isMuted();
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getMuteStatus");
        }
        return false;
    }

    @Override
    public int setSrtpEnabled(final boolean enable, final SrtpMode srtpMode, final int cryptType, final String keys) {
        // A null srtpMode skips the service and returns -1. A RemoteException reaches the same
        // error log and -1.
        if(srtpMode != null) {
            try {
                return setupService.setSrtpEnabled(enable , srtpMode.name() , cryptType , keys);
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on setSrtpEnabled");
            }
        }
        ECLogger.error(tag, "set srtp enable fail srtp %b srtpMode %s cryptType %d",
                enable, srtpMode, cryptType);
        return -1;
    }

    @Override
    public String getCurrentCall() {
        try {
            return setupService.getCallId();
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getCurrentCall");
        }
        return null;
    }

    @Override
    public CallType getCallType(String call) {
        try {
            String type = setupService.getCallType(call);
            // A null or empty type means no type and gives null. Any other string must be a
            // CallType name, or valueOf throws IllegalArgumentException to the caller.
            if(StringUtils.isEmpty(type)) {
                return null;
            }
            return CallType.valueOf(type);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getCallType");
        }
        return null;
    }

    @Override
    public CameraInfo[] getCameraInfos() {
        if(isVideoSupported()) {
            try {
                return setupService.getCameraInfos();
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getCameraInfos");
            }
        }
        // Returns an empty array, never null, when video is unsupported or the binder call fails.
        return new CameraInfo[0];
    }

    @Override
    public void setNatTraversal(boolean enable) {
        try {
            setupService.setNatTraversal(enable);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setNatTraversal");
        }
    }



    @Override
    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
        selectCameraInternal(cameraIndex, capabilityIndex, fps, rotate, force, false);
    }

    /**
     * Runs three steps in order: push the params to an ECCaptureView capture view (skipped when
     * skipCapture is true), reset the controller's camera, then ask the service to switch. A null
     * rotate becomes ROTATE_AUTO. selectCamera always passes skipCapture false.
     */
    public final void selectCameraInternal(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force , boolean skipCapture) {
        if(!isVideoSupported()) {
            ECLogger.error(tag, "selectCamera fail, not support video");
            return ;
        }
        if(rotate == null) {
            rotate = Rotate.ROTATE_AUTO;
        }
        try {
            if(!skipCapture) {
                if (captureView instanceof ECCaptureView) {
                    ((ECCaptureView)captureView).setCaptureParams(cameraIndex, capabilityIndex, fps, rotate);
                }
            }
            if(videoController != null) {
                videoController.resetCamera();
            }
            setupService.selectCamera(cameraIndex, capabilityIndex, fps, rotate.name(), force);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on selectCamera");
        }
    }



    @Override
    public void setVideoView(SurfaceView remoteView) {
        if(!isVideoSupported()) {
            return ;
        }
        // Passing null as the local view makes setCaptureSurface set captureView to null.
        setVideoView(remoteView , null);
    }

    @Override
    public void setVideoView(SurfaceView remoteView, SurfaceView localView) {
        if(!isVideoSupported()) {
            return ;
        }
        // The capture side is set before the remote side so that applyVideoViews sees both new
        // views.
        setCaptureSurface(localView);
        setRemoteSurface(remoteView);
        applyVideoViews();
    }

    @Override
    public int getLocalVideoSnapshot(String callId, String fileName) {
        try {
            return setupService.getLocalVideoSnapshot(callId, fileName);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getLocalVideoSnapshot");
        }
        return -1;
    }

    @Override
    public int getRemoteVideoSnapshot(String callId, String fileName) {
        try {
            return setupService.getRemoteVideoSnapshot(callId, fileName);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getRemoteVideoSnapshot");
        }
        return -1;
    }

    @Override
    public void setNewVideoView(SurfaceView remoteView, TextureView textureView) {
        if(!isVideoSupported()) {
            return ;
        }
        // Only the texture view and the remote view change here; captureView keeps its earlier
        // value.
        this.textureView = textureView;
        setRemoteSurface(remoteView);
        applyVideoViews();
    }


    @Override
    public void setCaptureView(SurfaceView captureView) {
        if(!isVideoSupported()) {
            return ;
        }
        this.captureView = captureView;
        applyVideoViews();
    }

    @Override
    public void setCaptureView(TextureView textureView) {
        if(!isVideoSupported()) {
            return ;
        }
        this.textureView = textureView;
        applyVideoViews();
    }

    @Override
    public void setRemoteView(SurfaceView surfaceView) {
        if(!isVideoSupported()) {
            return ;
        }

        setRemoteSurface(surfaceView);
        applyVideoViews();
    }

    @Override
    public void setGlDisplayWindow(final ECOpenGlView localView, final ECOpenGlView remoteView) {
        if(!isVideoSupported()) {
            return ;
        }
        // frameEnabled is false while the views are swapped, so onFrame and onDataReceived drop
        // frames instead of drawing into a render that is being replaced.
        frameEnabled = false;
        setCaptureSurface(localView);
        setRemoteSurface(remoteView);
        applyVideoViews();
        frameEnabled = true;
    }

    /**
     * A null or non-GL view is stored as captureView. A GL view is instead mapped under the self
     * key, with its render if getRender returns one, and captureView keeps its earlier value.
     */
    private void setCaptureSurface(SurfaceView captureView) {
        if(captureView == null || !(captureView instanceof ECOpenGlView)) {
            this.captureView = captureView;
            return ;
        }
        // the local GL view and its render are kept under a fixed key
        ECOpenGlRender captureRender = ((ECOpenGlView)captureView).getRender();
        if(captureRender != null) {
            renderMap.put("com.yuntongxun.glRender_self" , captureRender);
        }
        viewMap.put("com.yuntongxun.glRender_self" , captureView);
    }

    /**
     * remoteView is always stored. It is mapped to a user only when the service reports a current
     * remote user; otherwise onCreateRender maps it later.
     */
    private void setRemoteSurface(SurfaceView remoteView) {
        this.remoteView = remoteView;
        String user = getCallRemoter();
        ECLogger.debug(tag, "setInnerRemoteView user %s ", user);
        if (!StringUtils.isEmpty(user)) {
            setDisplayView(user, remoteView);
        }
    }

    /**
     * A RemoteException gives null, which setRemoteSurface treats as no current remote user.
     */
    private String getCallRemoter() {
        try {
            return service.getRemoteUser();
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getCallRemoter");
        }
        return null;
    }

    /**
     * A GL capture view gets the controller with no texture view and registers this manager as the
     * frame callback, so local frames reach onFrame. Otherwise a VideoCallSetupAware capture view,
     * or failing that the texture view, is given this manager as its setup service, and the
     * controller gets both views. A self GL render also registers the frame callback. The returned
     * setup report says whether a remote view exists and whether it is a GL view; the callers in
     * this class do not use it.
     */
    private String applyVideoViews() {
        if(isVideoSupported()) {
            if(captureView instanceof ECOpenGlView) {
                videoController.setViews(captureView, null);
                videoController.attachCallback(this);
            } else {
                if(captureView instanceof VideoCallSetupAware) {
                    ((VideoCallSetupAware)captureView).setCallSetupService(this);
                } else if(textureView instanceof VideoCallSetupAware) {
                    ((VideoCallSetupAware)textureView).setCallSetupService(this);
                }

                videoController.setViews(captureView , textureView);
            }
        }

        VideoRenderer selfRender = renderMap.get("com.yuntongxun.glRender_self");
        if (selfRender == null) {
            ECLogger.debug(tag, "onPreviewFrame error , iRender null by %s", "com.yuntongxun.glRender_self");
        } else {
            if (selfRender instanceof ECOpenGlRender) {
                videoController.attachCallback(this);
            }
        }
        try {
            return setupService.getSetupReport(remoteView != null, ECOpenGlView.isGlView(remoteView));
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setVideoView");
        }
        return null;
    }

    /**
     * Any old view for the user is dropped first. A GL view with a render also replaces the user's
     * render; otherwise renderMap is left as it is. renderView must be a SurfaceView, or the cast
     * throws ClassCastException. The method always returns true.
     */
    public final boolean setDisplayView(String user, View renderView) {
        if (viewMap.containsKey(user)) {
            viewMap.remove(user);
        }
        if(ECOpenGlView.isGlView(renderView)) {
            ECOpenGlRender glRender = ((ECOpenGlView) renderView).getRender();
            if(glRender != null) {
                renderMap.put(user, glRender);
                ECLogger.debug(tag , "setDisplayView init glRender %s , size %d ", glRender, renderMap.size());
            }
        }
        viewMap.put(user, (SurfaceView)renderView);
        return true;
    }

    /**
     * This overload is chosen when the argument's static type is ECOpenGlView. It needs no cast
     * but otherwise follows the same steps and also always returns true.
     */
    public final boolean setDisplayView(String user, ECOpenGlView renderView) {
        if (viewMap.containsKey(user)) {
            viewMap.remove(user);
        }

        if(ECOpenGlView.isGlView(renderView)) {
            ECOpenGlRender glRender = renderView.getRender();
            if(glRender != null) {
                renderMap.put(user, glRender);
            }
        }

        viewMap.put(user, renderView);

        return true;
    }

    @Override
    public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
        if(userInfo == null) {
            ECLogger.error(tag , "set call user info fail user info null");
            return ;
        }

        try {
            setupService.setCallUserInfo(userInfo);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setVoIPCallUserInfo");
        }
    }

    @Override
    public void setIncomingSoundEnabled(boolean enabled) {
        // The ring type strings here match the ones setInComingRingUrl, setOutGoingRingUrl and
        // setBusyRingTone pass to updateRingSettings.
        setSoundEnabled("InComing", enabled);
    }

    @Override
    public boolean isIncomingSoundEnabled() {
        return isSoundEnabled("InComing");
    }

    @Override
    public void setOutgoingSoundEnabled(boolean enabled) {
        setSoundEnabled("OutGoing", enabled);
    }

    @Override
    public boolean isOutgoingSoundEnabled() {
        return isSoundEnabled("OutGoing");
    }

    @Override
    public void setDisconnectSoundEnabled(boolean enabled) {
        setSoundEnabled("Disconnect", enabled);
    }

    @Override
    public boolean isDisconnectSoundEnabled() {
        return isSoundEnabled("Disconnect");
    }

    /**
     * type names a ring type as updateRingSettings does: InComing, OutGoing or Disconnect.
     */
    private void setSoundEnabled(String type, boolean enabled) {
        try {
            setupService.setSoundEnabled(type, enabled);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setSoundEnabled");
        }
    }

    private boolean isSoundEnabled(String type) {
        try {
            return setupService.isSoundEnabled(type);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on isSoundEnabled");
        }
        return false;
    }

    @Override
    public void setInComingRingUrl(boolean enabled, String path) {
        try {
            setupService.updateRingSettings(enabled, "InComing", path);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setInComingRingUrl");
        }
    }

    @Override
    public void setOutGoingRingUrl(boolean enabled, String path) {
        try {
            setupService.updateRingSettings(enabled, "OutGoing", path);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setOutGoingRingUrl");
        }
    }

    @Override
    public void setBusyRingTone(boolean enabled, String path) {
        try {
            setupService.updateRingSettings(enabled, "Disconnect", path);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setBusyRingTone");
        }
    }

    @Override
    public void setIncomingCallRingSilent() {
        try {
            // Silencing the incoming ring goes through the same ring update with type Ring_silent,
            // enabled false and an empty path.
            setupService.updateRingSettings(false, "Ring_silent", "");
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setIncomingCallRingSilent");
        }
    }

    @Override
    public int setAudioConfigEnabled(AudioType audioType, boolean enabled, AudioMode audioMods) {
        // A null type or mode skips the service and returns -1. A failed binder call also ends at
        // the error log and -1.
        if(audioType != null && audioMods != null) {
            try {
                return setupService.setAudioConfig(audioType.name(), enabled, audioMods.name());
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on setAudioConfigEnabled");
            }
        }
        ECLogger.error(tag, "set audio config enable fail type %s enabled %b mode %s", audioType, enabled, audioMods);
        return -1;
    }

    @Override
    public boolean getAudioConfig(AudioType audioType) {
        if(audioType != null) {
            try {
                return setupService.isAudioConfigSupported(audioType.name());
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getAudioConfig");
            }
        }
        ECLogger.error(tag, "get audio config mode fail type %s ", audioType);
        return false;
    }

    @Override
    public AudioMode getAudioConfigMode(AudioType audioType) {
        if(audioType != null) {
            try {
                String audName = setupService.getAudioConfigMode(audioType.name());
                if(StringUtils.isEmpty(audName)) {
                    return null;
                }
                // A non-empty mode name must match an AudioMode constant, or valueOf throws to the
                // caller.
                return AudioMode.valueOf(audName);
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getAudioConfigMode");
            }
        }
        ECLogger.error(tag, "get audio config mode fail type %s ", audioType);
        return null;
    }

    @Override
    public void setVideoBitRates(int maxBitrate) {
        if(!isVideoSupported()) {
            return ;
        }

        try {
            setupService.setVideoBitRates(maxBitrate);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on setVideoBitRates");
        }
    }

    @Override
    public void setCodecEnabled(Codec codec, boolean enabled) {
       // The early return after a successful call is all that skips the error log. A null codec or
       // a RemoteException falls through to it.
       if(codec != null) {
           try {
               setupService.setCodecEnabled(codec.name(), enabled);
               return ;
           } catch (RemoteException e) {
               ECLogger.errorWithException(tag, e, "get RemoteException on getCodecEnabled");
           }
       }
        ECLogger.error(tag, "set codec enable fail codec %s enabled %b", codec, enabled);
    }

    @Override
    public boolean getCodecEnabled(Codec codec) {
        if(codec != null) {
            try {
                return setupService.isCodecEnabled(codec.name());
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getCodecEnabled");
            }
        }
        ECLogger.error(tag, "get codec enable fail codec %s ", codec);
        return false;
    }

    @Override
    public CallStatisticsInfo getCallStatistics(String callid, boolean isVideo) {
        // An empty call id returns null without calling the service.
        if(!StringUtils.isEmpty(callid)) {
            try {
                return setupService.getCallStatistics(callid, isVideo);
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getCallStatistics");
            }
        }
        ECLogger.error(tag, "get call statistics fail callid %s isVideo %b", callid, isVideo);
        return null;
    }

    @Override
    public NetworkStatistic getNetworkStatistic(String callid) {
        if(!StringUtils.isEmpty(callid)) {
            try {
                return setupService.getNetworkStatistic(callid);
            } catch (RemoteException e) {
                ECLogger.errorWithException(tag, e, "get RemoteException on getNetworkStatistic");
            }
        }
        ECLogger.error(tag, "get network statistics fail callid %s ", callid);
        return null;
    }

    @Override
    public int getStreamType() {
        try {
            return setupService.getStreamType();
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on getStreamType");
        }
        // Returns 0 when the binder call fails.
        return 0;
    }

    /**
     * Rebinds a user's CaptureRender to the view now mapped for that user and to surfaceCallback,
     * then stores the render back. An unknown user changes nothing. Either way the result is the
     * map size, such as 2 for a self render plus one remote user.
     */
    public final int refreshRender(String user) {
        if(renderMap == null) {
            return 0;
        }
        if (renderMap.containsKey(user)) {
            VideoRenderer render = renderMap.get(user);
            if (render instanceof CaptureRender) {
                CaptureRender captureRender = (CaptureRender) render;
                captureRender.bindSurface(viewMap.get(user), surfaceCallback);
                render = captureRender;
            }
            renderMap.put(user, render);
        }
        return renderMap.size();
    }

    final void clearViews() {
        if(viewMap != null && !viewMap.isEmpty()) {
            viewMap.clear();
        }
    }

    /**
     * Unlike removeCaptureRender, entries are dropped without calling release. The size is read
     * after clear, so the logged size is always 0.
     */
    final void clearRenders() {
        if(renderMap != null && !renderMap.isEmpty()) {
            renderMap.clear();
            int size = renderMap.size();
            ECLogger.debug(tag, "delAllCaptureRender size %d ", size);
        }
    }

    /**
     * Returns false for an empty user, an empty map or a user that has no view, and true only when
     * a view was removed.
     */
    boolean removeCaptureView(String user) {
        if(!StringUtils.isEmpty(user) && viewMap != null && !viewMap.isEmpty()) {
            if(viewMap.remove(user) == null) {
                ECLogger.error(tag, "del capture view error , view null by %s", user);
                return false;
            }
            ECLogger.debug(tag, "del capture view by %s", user);
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty user, an empty map or a user that has no render. A removed render
     * is released before true is returned.
     */
    boolean removeCaptureRender(String user) {
        if(!StringUtils.isEmpty(user) && renderMap != null && !renderMap.isEmpty()) {
            VideoRenderer render = renderMap.remove(user);
            if(render == null) {
                ECLogger.error(tag, "del capture render error , iRender null by %s", user);
                return false;
            }
            render.release();
            ECLogger.debug(tag, "del capture render by %s", user);
            return true;
        }
        return false;
    }

    /**
     * Every CaptureRender binds to this one callback, so a single surfaceReady flag covers all of
     * them, and the latest holder report wins.
     */
    public final SurfaceHolderCallback surfaceCallback = new SurfaceHolderCallback() {
        @Override
        public final void onSurfaceReady(SurfaceHolder holder) {
            surfaceReady = holder != null;
        }
    };

    @Override
    public final void changeDestRect(String user, Rect rect) {
        try {
            service.setVideoRect(user , rect);
        } catch (RemoteException e) {
            ECLogger.errorWithException(tag, e, "get RemoteException on changeDestRect");
        }
    }

    /**
     * Receives local preview frames from the VideoController once this manager is registered as
     * its callback. user stays null, so a frame listener sees a null user for local frames.
     * Without a listener, frames are drawn only into a self GL render, with data.length passed as
     * the size.
     */
    @Override
    public final void onFrame(byte[] data, int width, int height, int rotation) {
        if(!frameEnabled) {
            return ;
        }
        String user = null;
        if (null == data) {
            ECLogger.error(tag, "onPreviewFrame error , data null");
            return;
        }
        if(frameListener != null) {
            frameListener.onRemoteVideoFrameEvent(user, data , width , height ,rotation);
            return ;
        }
        VideoRenderer render = renderMap.get("com.yuntongxun.glRender_self");
        if (null == render) {
            return;
        }

        if (render instanceof ECOpenGlRender) {
            ((ECOpenGlRender) render).drawPreviewFrame(data, width, height, data.length, rotation);
        }

    }

    @Override
    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        // The controller callback is attached even when listener is null. Local frames then go to
        // the self GL render, if one is mapped.
        frameListener = listener;
        if (videoController != null) {
            videoController.attachCallback(this);
        }
    }
}
