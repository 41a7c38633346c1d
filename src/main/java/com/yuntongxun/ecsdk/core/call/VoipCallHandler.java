/*
 * Runs one VoIP call at a time between the app and the native engine: placing, accepting,
 * rejecting and releasing calls, and turning native events into listener callbacks. The native
 * side reports integer events to onVoIPServiceCallback, which create registers by name. Each event
 * goes to incoming-call handling, to release handling, or to dispatchCallEventTo, which offers it
 * first to a meeting listener and otherwise, for a VoIP session, plays tones and sends CallEvents
 * to eventCallback. These paths share the single callEntry, the runningType session marker and two
 * id lists that record the live call, so a release takes effect only for an id found in those
 * lists. Instances come from create, which also picks a default camera, and reset drops every
 * reference the handler holds.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.ClientConstants;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.ContextHolder;
import com.yuntongxun.ecsdk.core.ipc.CallBridge;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.call.userdata.CallUserData;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.util.EncodingUtils;
import com.yuntongxun.ecsdk.core.util.HashUtils;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ringtone.RingPlayer;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;

import java.util.LinkedList;

/**
 * Voip call handler.
 * */
public class VoipCallHandler extends ContextHolder implements OnPermissionCallback{

	private static final String logTag = ECLogger.getTag(VoipCallHandler.class);

    /**
     * Session marker: RUNNING_TYPE_NONE means idle, and any other value makes isCallBusy true, so
     * new incoming and outgoing calls are turned away.
     */
    private RunningType runningType = RunningType.RUNNING_TYPE_NONE;
    /**
     * Id of the accepted incoming call; addIncomingCallId refuses a second id while one is
     * present, so this list holds at most one entry.
     */
    private final LinkedList<String> incomingCallIds = new LinkedList<>();
    /**
     * Ids returned by the native makeCall; removeCallId clears the whole list once any id in it
     * matches.
     */
    private final LinkedList<String> outgoingCallIds = new LinkedList<>();
    /**
     * Used only to detect a cellular call in progress; reset sets it to null, after which
     * isSystemCallHeld always returns false.
     */
    private TelephonyManager telephonyManager;
    /**
     * The one entry describing the current or last call; prepareCallEntry and reset reuse it
     * rather than replacing it, except that makeCallInternal installs a fresh one.
     */
    private CallEntry callEntry;
    /**
     * Target for incoming-call notifications; dispatchIncomingCall reloads it from CoreState
     * before each use.
     */
    private PendingIntent pendingIntent;
    /**
     * When set, it takes call events before the VoIP path, supplies runningType on failure and
     * release, and stops syncVideoViewUser from binding the video view.
     */
    private MeetingEventListener meetingListener;
    private VideoRatioListener videoRatioListener;
    /**
     * Only checked for null: a set controller is what lets the static CallControl loudspeaker and
     * mute calls run.
     */
    private CallControl mediaController;
    private RingPlayer toneManager;
	protected CallEventListener eventCallback;
	/**
	 * Evaluated once when the class is initialized from CoreState's package name; the fallback
	 * broadcast is sent with it as the required receiver permission.
	 */
	public static final String incomingCallPermission = CoreState.getPackageName() + ".permission.INCOMING_CALL";

	/**
	 * Snapshot of one call; getPeer returns caller for incoming calls and callee for outgoing
	 * ones, so both fields must match the direction flag.
	 */
	public final class CallEntry {
        public boolean incoming = false;
        public String caller;
        public String callId;
        public String callee;
		public ECVoIPCallManager.CallType callType;
        public long startTime;
        /**
         * Leaves startTime untouched and restores callType to VOICE, so a reused entry reads as an
         * idle voice call until it is filled again.
         */
        public final void reset() {
            incoming = false;
            callee = caller = callId = null;
            callType = ECVoIPCallManager.CallType.VOICE;
        }
        public final String getPeer() {
            return incoming ? caller : callee;
        }
    }

	/**
	 * Fallback release posted by releaseCall 1900 ms after asking the native side to hang up;
	 * handleCallReleased and a successful makeCallInternal cancel it. It releases whatever id
	 * callEntry holds when it runs, not the id passed to releaseCall.
	 */
	public Runnable releaseTimeoutTask = new Runnable() {
		@Override
		public final void run() {
			// Nothing to release once the entry was reset or never filled.
			if(callEntry == null || StringUtils.isEmpty(callEntry.callId)) {
				ECLogger.error(logTag, "onCallRelease delayMillis over 11s error call id null.");
				return ;
			}
			ECLogger.verbose(logTag, "onCallRelease delayMillis over 11s .");
			handleCallReleased(callEntry.callId);
		}
	};

    /**
     * Hook for meeting sessions: dispatchMeetingEvent returning true consumes the event, so the
     * VoIP listener never sees it.
     */
    public interface MeetingEventListener {
        /* Callback: Meeting event. */
        boolean dispatchMeetingEvent(int meetingEvent, int reason);
        /* Callback: Running type. */
        RunningType getRunningType();
    }

    /**
     * Gets meeting video-ratio changes first; returning false lets the change fall through to
     * eventCallback.
     */
    public interface VideoRatioListener {
        boolean dispatchVideoRatio(VideoRatio ratio);
    }

    /**
     * Private so that callers go through create, which also sets the callback and registers the
     * native callback.
     */
    private VoipCallHandler(Context context) {
        super(context);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        pendingIntent = CoreState.getPendingIntent();
        toneManager = new RingPlayer(context);
        CoreState.setRingPlayer(toneManager);
    }

	/**
	 * Clears user data and both id lists and nulls every listener and the context; afterwards the
	 * broadcast fallback and cellular-call checks are disabled until a new handler is created.
	 */
	public final void reset() {
        CallUserData.clearUserData();
        if(incomingCallIds != null) {
            incomingCallIds.clear();
        }
        if(outgoingCallIds != null) {
            outgoingCallIds.clear();
        }
        videoRatioListener = null;
		telephonyManager = null;
		eventCallback = null;
        callEntry = null;
        pendingIntent = null;
        meetingListener = null;
        mediaController = null;
		context = null;
	}

    private void stopTone() {
        if(toneManager != null) {
            toneManager.stop();
        }
    }

    /**
     * Order matters: audio config is set up first, the handler exists before a camera is chosen,
     * and the native callback is registered last with the JNI signature of onVoIPServiceCallback
     * (int, String, String, int, returning void). An empty camera array makes camera[0] throw,
     * which the catch below logs.
     */
    public static VoipCallHandler create(Context context, CallBridge callback) {
        AudioConfigHelper.initAudioConfig();
        VoipCallHandler handler = new VoipCallHandler(context);
        handler.eventCallback = callback;
        try {
            CameraInfo[] camera;
            if(( camera = IVoIPNative.getCameraInfo()) != null) {
                int len = camera.length;
                int index = 0;
                // prefer the front facing camera
                for(int i= 0 ;i < len; i ++) {
                    CameraInfo info = camera[i];
                    if(info == null) {
                        continue;
                    }
                    String cameraName = info.name;
                    // Takes the first camera whose name carries the front-facing marker for its
                    // own index; if none matches, index stays 0.
                    if( StringUtils.nullToEmpty(cameraName).contains("Camera "+ i +", Facing front, Orientation ")) {
                        index = i;
                        break;
                    }
                }
                CameraCapability[] caps = camera[index].caps;
                if(caps != null) {
                    // For example, capabilities of 320x240 (76800 pixels) then 640x480 (307200)
                    // give index 1, the first to reach 480*320 = 153600.
                    int capIndex = findCapabilityIndex(caps);
                    // Frame rate is capped at 15: a maxFPS of 30 is passed as 15, while 10 stays
                    // 10.
                    int fps = caps[capIndex].maxFPS;
                    VoipCallHandler.selectCamera(index, capIndex, fps > 15 ? 15 : fps, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
                }
            }
        }catch (Exception e) {
            ECLogger.errorWithException(logTag, e, "get Exception on selecting the default camera");
        }
        IVoIPNative.setVoIPCallBackParams(handler, "onVoIPServiceCallback", "(ILjava/lang/String;Ljava/lang/String;I)V");
        return handler;
    }

    /**
     * Only its presence matters here; see setLoudspeakerOff and unmute.
     */
    public final void setCallService(CallControl service) {
        this.mediaController = service;
    }

    /**
     * Binds the native video view to the peer only for VIDEO calls without a meeting listener;
     * incoming peers get the "IncomingCall:" prefix through setVideoViewUser, so caller "1001" is
     * bound as "IncomingCall:1001".
     */
    private String syncVideoViewUser() {
        if (callEntry == null) {
            ECLogger.error(logTag, "video view is null or CallEntry null");
            return null;
        }
        if(callEntry.callType == ECVoIPCallManager.CallType.VIDEO) {
            String peer = callEntry.getPeer();
            if (meetingListener == null && !StringUtils.isEmpty(peer)) {
                return VoipCallHandler.setVideoViewUser(callEntry.incoming, peer);
            }

            ECLogger.debug(logTag, " video view is null.");
            return null;
        }
        return null;
    }

    /* Native VoIP service callback, looked up by name. */
    public void onVoIPServiceCallback(int event, String callid, String param, int reason) {
        // Entry point for native events: param and reason carry event-specific data, such as the
        // serialized call info for event 2, a DTMF character for 15, or the media type for 11 and
        // 12.
        ECLogger.debug(logTag, "CallService :: event %d ,id %s ,message %s ,state %d ", event, StringUtils.nullToEmpty(callid), StringUtils.nullToEmpty(param), reason);
        switch(event) {

            case 1: {
                // call failed
                syncRunningTypeFromDelegate();
                // The type is captured and the marker cleared before dispatch, so listeners
                // already see the SDK idle; it is cleared even when the failed id is not the
                // current call.
                RunningType type = runningType;
                runningType = RunningType.RUNNING_TYPE_NONE;
                if (callEntry != null && callid != null && callid.equals(callEntry.callId)) {
                    ECLogger.debug(logTag, "dispatchMakeCallFailed callId %s ,reason %d ", callid, reason);
                    dispatchCallEvent(type, 1, reason);
                    return;
                }
                ECLogger.error(logTag, "Could not handle call fail event , current call id %s fail id %s ",
                        callEntry == null ? "" : callEntry.callId, callid);
                return;
            }

            case 2 :
            {
                // incoming call
                CallParser.CallInfo info = CallParser.parseCallInfo(param);
                if(info == null) {
                    ECLogger.error(logTag, "deal incomingCall error %s ",param);
                    return;
                }
                dealIncomingCall(info);
                return;
            }

            // These events carry no extra data and are reported under the current session with
            // reason 200.
            case 3 :
            case 4 :
            case 5 :
            case 10 :
            {
                dispatchCallEvent(runningType, event, 200);
                return;
            }

            // Events 6, 8 and 13 are accepted but produce no callback.
            case 6 :
                return;

            case 7 :
            {
                handleCallReleased(callid);
                return;
            }

            case 8 :
                return;

            // 11 is a request from the peer and 12 a response; reason holds the media type, which
            // notifySwitch reads as 1 for video and anything else for voice.
            case 11:
            case 12:
                notifySwitch(callid, event == 11, reason);
                return;

            case 13 :
                return;

            case 14: {
                if (eventCallback == null) {
                    ECLogger.error(logTag, "notify remote error , callback null");
                    return;
                }
                // param holds the serial number of a makeCallBack request; a non-numeric param is
                // reported as -1.
                eventCallback.onMakeCallBackResult(StringUtils.parseInt(param, -1), reason);
                return;
            }

            case 15 : {
                // The DTMF key arrives as its character code in reason, so 49 becomes '1'.
                char dtmf = (char)reason;
                if (eventCallback != null) {
                    eventCallback.onDtmfReceived(callid, dtmf);
                }
                return;
            }

            case 16: {
                VideoRatio videoRatio = CallParser.parseVideoRatio(param);
                if (callid == null || videoRatio == null) {
                    ECLogger.error(logTag, "Ratio change error callId %s , ratio %s ", callid, param);
                    return;
                }
                videoRatio.setCallId(callid);

                // Meeting ratios go to videoRatioListener first, and only a true return ends
                // handling; otherwise they continue to the generic callback.
                if(videoRatio.isMeeting()) {
                    boolean dispatchEvent = false;
                    if (videoRatioListener == null ||
                            !videoRatioListener.dispatchVideoRatio(videoRatio)) {
                        ECLogger.error(logTag, "dispatch video ratio error , mDelegate %s", videoRatioListener);
                    } else {
                        dispatchEvent = true;
                    }
                    if (dispatchEvent) {
                        ECLogger.debug(logTag, "dispatch video ratio success ");
                        return;
                    }
                }

                // Fills in the peer account when the native side left it blank.
                if (callEntry != null && StringUtils.isEmpty(videoRatio.getAccount())) {
                    videoRatio.setAccount(callEntry.incoming ? callEntry.caller : callEntry.callee);
                }

                if (eventCallback == null) {
                    ECLogger.error(logTag, "notify Ratio change error callback null ");
                    return;
                }
                eventCallback.onVideoRatioChanged(videoRatio);
                ECLogger.debug(logTag, "notify Ratio change success callid %s ", videoRatio.getCallId());
                return;
            }

            // A param that fails to parse is still forwarded, as a null info.
            case 288: {
                VoipMediaChangedInfo info = CallParser.parseMediaChangedInfo(param);
                if(info != null) {
                    info.setCallId(callid);
                }
                if (eventCallback == null) {
                    ECLogger.error(logTag, "notify onMediaChanged error callback null ");
                    return;
                }
                eventCallback.onMediaChanged(info);
                break;
            }

            default:
                break;
        }
    }

    private void notifySwitch(String callid, boolean bRequest, int callType) {
        if (eventCallback == null) {
            ECLogger.error(logTag, "notify switch media type error callback null ");
            return;
        }
        // The callback receives the enum name, for example "VIDEO" when callType is 1.
        ECVoIPCallManager.CallType ct = (callType == 1) ? ECVoIPCallManager.CallType.VIDEO : ECVoIPCallManager.CallType.VOICE;
        if (bRequest) {
            eventCallback.onMediaTypeSwitchRequested(callid, ct.name());
        } else {
            eventCallback.onMediaTypeSwitchResponded(callid, ct.name());
        }
        ECLogger.debug(logTag, "notify switch media type request %b , callid %s , callType %s", bRequest, callid, ct);
    }

    /**
     * Returns an id even on failure: either the locally generated placeholder or the empty native
     * id, with the failure reported through the listeners first. Busy and cellular-call checks run
     * before any native call is made.
     */
    protected final String makeCallInternal(ECVoIPCallManager.CallType callType, String called, RunningType type) {

        CallEntry entry = new CallEntry();
        entry.callType = callType;
        entry.callee = called;
        entry.caller = UserAgentManager.getAccountSid();
        entry.incoming = false;
        // Placeholder id, a digest of the current time, used only if the call is refused before
        // the native side assigns one.
        entry.callId = HashUtils.digest(String.valueOf(StringUtils.currentTimeMillis()).getBytes());
        // The refusal is reported under the running session's type, with the new entry and reason
        // 170486.
        if (isCallBusy()) {
            ECLogger.debug(logTag, "call busy ,runningType %s , callId %s", runningType.getDescription(), getCallId());
            dispatchCallEventTo(runningType, 1, entry, 170486);
            return entry.callId;
        }

        if(isSystemCallHeld()) {
            ECLogger.error(logTag, "call busy [ isHoldSystemCall %b ]", isSystemCallHeld());
            dispatchCallFailure(entry, 170486);
            return entry.callId;
        }

        // Resets the previous entry before the new one replaces it.
        prepareCallEntry();
        callEntry = entry;

        if (Math.abs(System.currentTimeMillis() - callEntry.startTime) > 2000L) {
            callEntry.startTime = System.currentTimeMillis();
            syncVideoViewUser();
            CallUserData.syncUserData();
            // Must be set before addOutgoingCallId, which accepts an id only while a session is
            // running.
            runningType = type;
            setLoudspeakerOff();
            unmute();
            ECLogger.debug(logTag, "nativeMakeCall callType %d , called %s", callType.ordinal(), StringUtils.nullToEmpty(called));
            // The native engine returns the real call id, replacing the placeholder; an empty
            // result means no call was placed.
            callEntry.callId = IVoIPNative.makeCall(callType.ordinal(), called);
            ECLogger.info(logTag, "makeCallByRunningType callId %s , runningType %s", callEntry.callId, runningType.getDescription());
            if (StringUtils.isEmpty(callEntry.callId)) {
                // Reported before runningType is cleared, so the failure still goes out under the
                // requested session type.
                dispatchCallFailure(callEntry, 170015);
                // no call was placed, so the SDK is idle again
                runningType = RunningType.RUNNING_TYPE_NONE;
                return entry.callId;
            }
            // A pending release fallback from an earlier call must not fire against this new call.
            if(CoreState.getHandler() != null) {
                CoreState.getHandler().cancel(releaseTimeoutTask);
            }
            addOutgoingCallId(callEntry.callId);
            ECLogger.debug(logTag, "makeCallByRunningType success , callId : %s , runningType %s", callEntry.callId, runningType.getDescription());
            return callEntry.callId;
        }
        dispatchCallFailure(callEntry, 170020);
        return entry.callId;
    }

    /**
     * Returns the first capability reaching 480x320 pixels, or 0 when none does or the array is
     * null.
     */
    private static int findCapabilityIndex(CameraCapability[] capabilitys) {
        if(capabilitys == null) {
            return 0;
        }

        int length = capabilitys.length;
        int minPixels = 480 * 320;
        for(int i=0; i<length; i++) {
            int width = capabilitys[i].width;
            int height = capabilitys[i].height;
            int pixels = width * height;
            if(pixels >= minPixels) return i;
        }

        return 0;
    }

    /**
     * Both loudspeaker and mute go back to their defaults at the start and end of each call.
     */
    private void setLoudspeakerOff() {
        if (mediaController == null) {
            return ;
        }
        CallControl.setLoudspeaker(false);
    }

    private void unmute() {
        if (mediaController == null) {
            return ;
        }
        CallControl.setMute(false);
    }

    /**
     * Shares the class lock with handleCallReleased so that setting up an incoming call and
     * releasing one never interleave over callEntry and runningType.
     */
    private void dealIncomingCall(final CallParser.CallInfo info) {
        synchronized (VoipCallHandler.class) {
            // Remote user data arrives as ";"-separated key=value segments; a null result skips
            // the "sud=" handling below.
            String[] remote = StringUtils.split(CallUserData.fetchUserData(), ";");
            if (StringUtils.isEmpty(info.callId) || StringUtils.isEmpty(info.caller)) {
                ECLogger.info(logTag, "onIncomingCallReceived :: error callType %s or callId %s or caller %s empty , then ignore the call request",
                        info.callType, info.callId, info.caller);
                return;
            }
            ECLogger.info(logTag, "onIncomingCallReceived :: callType %s , callId %s , caller %s",
                    info.callType, info.callId, info.caller);
            // Busy and cellular-call refusals both reject with 170486, which rejectCall passes to
            // the native side as 175603.
            if (isCallBusy()) {
                rejectCall(info.callId, 170486);
                return;
            }
            if (isSystemCallHeld()) {
                ECLogger.error(logTag, "call busy ,[isHoldSystemCall %B ]", isSystemCallHeld());
                rejectCall(info.callId, 170486);
                return;
            }

            int index = 0;
            boolean hasSud = false;
            if (remote != null && remote.length > 0) {
                for (int i = 0; i < remote.length; i++) {
                    // Only the first segment starting with "sud=" is decoded; the text after its
                    // last "sud=" is decoded and stored back as "sud=" plus the decoded text, and
                    // a decoding error keeps the raw segment.
                    if ((remote[i].startsWith("sud="))) {
                        index = i;
                        hasSud = true;
                        break;
                    }
                }
                String sud;
                if (hasSud && !StringUtils.isEmpty(sud = VoipCallHandler.lastSegment(remote[index], "sud="))) {
                    try {
                        byte[] decode = EncodingUtils.decode(sud);
                        if (!StringUtils.isEmpty(decode)) {
                            remote[index] = "sud=" + new String(decode);
                        }
                    } catch (Exception e) {
                        ECLogger.errorWithException(logTag, e, "get decodeexception on dealIncomingCalldata in sud");
                    }
                }
            }

            // Reuses the shared entry, so any state of a previous call is wiped before the
            // incoming one is recorded.
            prepareCallEntry();
            callEntry.caller = info.caller;
            callEntry.callType = info.callType;
            callEntry.callId = info.callId;
            callEntry.incoming = true;

            syncVideoViewUser();

            // The short-circuit means the id is recorded only after the app was notified; the
            // ring-back tone and the VoIP session start only when both steps succeed.
            if (dispatchIncomingCall(remote) && addIncomingCallId(info.callId)) {
                IVoIPNative.enableRingBackTone(info.callId);
                runningType = RunningType.RUNNING_TYPE_VoIP;
                ECLogger.debug(logTag, "handle incoming call success , runningType %s", runningType.getDescription());
                return;
            }

            // On failure the handler returns to idle and drops the id if it was recorded.
            runningType = RunningType.RUNNING_TYPE_NONE;
            ECLogger.debug(logTag, "handle incoming call error , runningType %s", runningType.getDescription());
            removeCallId(info.callId);
        }
    }

    /**
     * Controls local tones from call events; the numbers are the same event codes as in
     * onVoIPServiceCallback.
     */
    private void handleCallState(final CallEntry entry, int callState, int reason) {

        // 4: answered, 7: released
        if(callState == 4 ||
            callState == 7) {
            stopTone();
            return ;
        }

        // 3: outgoing call alerting
		if(callState == 3) {
            // Outgoing ringing starts only when the native side reports alerting.
            if(toneManager != null) {
            	toneManager.playRing(RingPlayer.RingType.TYPE_OUTGOING, 100L , 0);
            }
            return ;
        }

        // 2: incoming call alerting
        if(callState == 2) {

            if(toneManager != null) {
				// Flag set before the incoming ring starts.
				toneManager.isStarted = true;
                toneManager.playRing(RingPlayer.RingType.TYPE_INCOMING, 100L , 3);
            }

            return ;
        }

        // 1: call failed
        if(callState == 1) {
            // Any failure stops ringing; only reasons 175486 and 175603 also play the disconnect
            // tone and then release the call.
            stopTone();
            if(reason == 175486  || reason == 175603) {

                // handleCallReleased reports a release only while runningType is not NONE, and
                // event 1 cleared it before dispatch, so this restores it for the release event.
                runningType = RunningType.RUNNING_TYPE_VoIP;
                toneManager.setListener(new RingPlayer.OnPlayCompleteListener() {
                    @Override
                    public void onPlayComplete() {
                        if (entry != null) {
                            handleCallReleased(entry.callId);
                        }
                    }
                });
                // Reapplies the current loudspeaker setting so the disconnect tone follows it.
                CallControl.setLoudspeaker(CallControl.isLoudspeakerOn());
                // When the tone cannot be played there is no completion callback, so the call is
                // released at once instead.
                boolean play = toneManager.playRing(RingPlayer.RingType.TYPE_DISCONNECT, 0L, 0);
                if (!play) {
                    if (entry != null) {
                        handleCallReleased(entry.callId);
                    }
                }
            }
        }
    }

	/**
	 * Reports an event about the current callEntry.
	 */
	private boolean dispatchCallEvent(RunningType type, int event, int reason) {
        return dispatchCallEventTo(type, event, callEntry, reason);
    }

    /**
     * A null type makes dispatchCallEventTo use the current runningType.
     */
    private boolean dispatchCallFailure(CallEntry entry, int reason) {
        return dispatchCallEventTo(null, 1, entry, reason);
    }
    /**
     * Returns true when a meeting listener or the VoIP path consumed the event, and false for any
     * other session type.
     */
    private boolean dispatchCallEventTo(final RunningType type, final int event, final CallEntry entry, final int reason) {

        // Call events are mapped to meeting event numbers, with Integer.MIN_VALUE (permission
        // failure) becoming 7; events without a mapping, such as 2, 5 and 6, are passed as -1.
        if(meetingListener != null) {
            int meetingEvent = -1;

            switch(event) {
                case Integer.MIN_VALUE:
                    meetingEvent = 7 ;
                    break;
                case 1:
                    meetingEvent = 5 ;
                    break;
                case 3:
                    meetingEvent = 3 ;
                    break;
                case 4:
                    meetingEvent = 4 ;
                    break;
                case 7:
                    meetingEvent = 6 ;
                    break;
                case 10:
                    meetingEvent = 2 ;
                    break;
            }

            if(meetingListener.dispatchMeetingEvent(meetingEvent, reason)) {
                ECLogger.debug(logTag, "dispatch call event for meeting .");
                return true;
            }
        }

        // Example: dispatchCallFailure passes null, so a failure during a VoIP session takes the
        // VoIP branch.
        RunningType tempType = type ;
        if(type == null) {
            tempType = runningType ;
        }

        if(tempType == RunningType.RUNNING_TYPE_VoIP) {
			// DIRECT calls skip local tone handling but still reach the listener.
			if(entry.callType != ECVoIPCallManager.CallType.DIRECT) {
				handleCallState(entry, event, reason);
			}

            if(eventCallback != null) {
                CallEvents callEvents = new CallEvents();
                if (entry != null) {
                    callEvents.setCaller(entry.caller);
                    callEvents.setCallId(entry.callId);
                    callEvents.setCallee(entry.callee);
                    callEvents.setCallType(entry.callType);
                    callEvents.setDirect(entry.incoming ? ECVoIPCallManager.ECCallDirect.EC_INCOMING
                            : ECVoIPCallManager.ECCallDirect.EC_OUTGOING);
                }
                // Events 2 and 3 both map to ALERTING; an unknown event is logged and still
                // delivered with a null state.
                ECVoIPCallManager.ECCallState state;
                switch (event) {
                    case Integer.MIN_VALUE:
                        state = ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION;
                        break;
                    case 1:
                        state = ECVoIPCallManager.ECCallState.ECCALL_FAILED;
                        break;
                    case 2:
                    case 3:
                        state = ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
                        break;
                    case 4:
                        state = ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
                        break;
                    case 5:
                        state = ECVoIPCallManager.ECCallState.ECCALL_PAUSED;
                        break;
                    case 6:
                        state = ECVoIPCallManager.ECCallState.ECCALL_PAUSED_BY_REMOTE;
                        break;
                    case 7:
                        state = ECVoIPCallManager.ECCallState.ECCALL_RELEASED;
                        break;
                    case 10:
                        state = ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING;
                        break;
                    default:
                        ECLogger.error(logTag, "handle callState error , event %d", event);
                        state = null;
                        break;
                }
                callEvents.setCallState(state);
                callEvents.setReason(reason);
                eventCallback.onCallEvent(callEvents);
            }

            ECLogger.debug(logTag, "dispatch call event for voip . \uff0c mCallback %s ", eventCallback);
            return true;
        }

        ECLogger.debug(logTag, "dispatch call event fail type %s .", tempType);
        return false;
    }

    /**
     * May run twice for one call, once from the native release event and once from
     * releaseTimeoutTask; only the run that finds the id in a list does any work, so the second
     * one is a no-op.
     */
    private void handleCallReleased(String callID) {
        synchronized(VoipCallHandler.class) {
            if(CoreState.getHandler() != null) {
                CoreState.getHandler().cancel(releaseTimeoutTask);
            }
            CallUserData.clearMeetingPassword();
            ECLogger.debug(logTag, "onCallReleased :: call id %s", callID);
            boolean removed = removeCallId(callID);
            ECLogger.debug(logTag, "onCallReleased :: call id %s , isUpwards %B", callID, removed);
            if (removed) {
                stopTone();
                // A meeting listener may change the session type before it is tested below.
                syncRunningTypeFromDelegate();
                VoipCallHandler.setVideoViewUser(false, null);
                setLoudspeakerOff();
                unmute();
                ECLogger.info(logTag, "onCallReleased :: Being release runningType %s ", runningType.getDescription());
                // The marker is cleared before dispatch so listeners see the SDK idle, while the
                // captured type still routes the released event (7, reason 200).
                if (runningType != RunningType.RUNNING_TYPE_NONE) {
                    RunningType type = runningType;
                    runningType = RunningType.RUNNING_TYPE_NONE;
                    this.dispatchCallEvent(type, 7, 200);
                }
                // The entry object is kept and reset rather than dropped, so later calls reuse it.
                if( callEntry != null) {
                    callEntry.reset();
                }
                // Renderers are released and the bridge notified only for a call that was actually
                // tracked.
                CoreState.releaseAllRenderers();

                if ( CoreState.getVoIPService() != null) {
                    CallBridge.notifyReset();
                }
            }
        }
    }

    /**
     * Searches both lists; a match clears the whole list holding it, and a match in either list
     * makes the result true.
     */
    private boolean removeCallId(String callID) {
        boolean removed = false;
        try {
            synchronized (incomingCallIds) {
                if (incomingCallIds.size() > 0) {
                    for (String id : incomingCallIds) {
                        if (id.equals(callID)) {
                            removed = true;
                            incomingCallIds.clear();
                            ECLogger.info(logTag, "onCallReleased:: removed incoming call id success, it's call id: %s, size = %d", callID, incomingCallIds.size());
                        } else {
                            ECLogger.info(logTag, "onCallReleased:: removed incoming call id failed, it's no equals, call id: %s , first = %s", callID, id);
                        }
                    }

                }
            }
            synchronized (outgoingCallIds) {
                if (outgoingCallIds.size() > 0) {
                    for (String id : outgoingCallIds) {
                        if (id.equals(callID)) {
                            removed = true;
                            outgoingCallIds.clear();
                            ECLogger.info(logTag, "onCallReleased:: removed outgoing call id success, it's call id: %s, size = %d", callID, incomingCallIds.size());
                        } else {
                            ECLogger.info(logTag, "onCallReleased:: removed outgoing call id failed, it's no equalscall id: %s , first = %s", callID, id);
                        }
                    }
                }

            }
        }catch (Exception e) {
            ECLogger.errorWithException(logTag, e, "get Exception ");
            // Any exception during the search counts as removed, so release handling still runs.
            return true;
        }
        return removed;
    }

    /**
     * Notifies the app through pendingIntent, or through a permission-protected broadcast when no
     * intent exists or the device matches the manufacturer and release checked below; returns true
     * once either was sent, which also starts the incoming ring.
     */
    private boolean dispatchIncomingCall(final String[] remote) {
        if (callEntry == null || StringUtils.isEmpty(callEntry.caller) || StringUtils.isEmpty(callEntry.callId)) {
            if (callEntry != null) {
                ECLogger.debug(logTag, "dispatch incoming call error caller %s , callId %s ", callEntry.caller, callEntry.callId);
            } else {
                ECLogger.debug(logTag, "dispatch incoming call error caller null , callId null ");
            }
            return false;
        }

        // Read afresh so an intent registered after construction is used.
        pendingIntent = CoreState.getPendingIntent();
        boolean dispatch = false;
        Intent it = new Intent();
        it.putExtra("com.ccp.phone.call_type", callEntry.callType);
        it.putExtra("com.ccp.phone.callId", callEntry.callId);
        it.putExtra("com.ccp.phone.caller", callEntry.caller);
        if(remote != null) {
            it.putExtra("com.ccp.phone.remote", remote);
            ECLogger.info(logTag, " get remote caller params: %s",
                    StringUtils.join(remote, ","));
        }

        if ((pendingIntent == null)
                || ((Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"))
                && (Build.VERSION.RELEASE.equalsIgnoreCase("5.1.1")))) {

            ECLogger.error(logTag, "Call PendingIntent null , then send broadcast.");
            if (context == null) {
                ECLogger.error(logTag, "context null , then ignore.");
            } else {
                Intent broadcast = new Intent(ClientConstants.voipCallAction);
                broadcast.putExtras(it);
                broadcast.putExtra("sdk_notify_option_type", 1);
                // Only receivers holding incomingCallPermission get the broadcast;
                // sdk_notify_option_type 1 is added to the same extras the pending intent would
                // carry.
                context.sendBroadcast(broadcast, VoipCallHandler.incomingCallPermission);
                dispatch = true;
            }
        } else {
            try {
                // A cancelled intent leaves dispatch false, and dealIncomingCall then treats the
                // incoming call as failed.
                pendingIntent.send(context, 0, it);
                dispatch = true;

            } catch (PendingIntent.CanceledException e) {
                ECLogger.errorWithException(logTag, e, "got an PendingIntent.CanceledException");
            }

        }

        // Rings through handleCallState directly, not through dispatchCallEventTo, so no ALERTING
        // event is sent to listeners.
        if (dispatch) {
            handleCallState(callEntry, 2, 200);
        }
        return dispatch;
    }

    /**
     * Type of the call session currently running.
     */
    enum RunningType {

        /**
         * The only idle value; isCallBusy treats every other constant as a running session.
         */
        RUNNING_TYPE_NONE("SDK idle"),
        RUNNING_TYPE_INTERCOM("intercom"),
        RUNNING_TYPE_VoIP("Audio/Video Call"),
        RUNNING_TYPE_CHAT_ROOM("Chat room"),
        RUNNING_TYPE_VIDEO_CONFERENCE("Video Conference");

        private String description;

        RunningType(String description) {
            this.description = description;
        }

        public final String getDescription() {
            return description;
        }
    }

	/**
	 * Creates the shared entry on first use, then clears it.
	 */
	private void prepareCallEntry() {
		if(callEntry==null) {
			callEntry = new CallEntry();
		}
		callEntry.reset();
	}
	/**
	 * Uses the same "IncomingCall:" prefix as setVideoViewUser, so the result matches the id bound
	 * to the video view.
	 */
	public final String getRemoteUser() {
		if(callEntry == null) {
			return null ;
		}
		String remote = callEntry.getPeer();
		if (callEntry.incoming) {
            remote = VoipCallHandler.addIncomingPrefix(remote);
		}
		ECLogger.info(logTag, "[getRemoteUser] userId: %s ", remote);
		return remote ;
	}

    private boolean addOutgoingCallId(String callId) {
        // Needs a running session, so makeCallInternal sets runningType before calling this.
        if (!StringUtils.isEmpty(callId) && runningType != null
                && runningType != RunningType.RUNNING_TYPE_NONE) {
            synchronized (outgoingCallIds) {
                if (!TextUtils.isEmpty(callId)) {
                    boolean result = this.outgoingCallIds.add(callId);
                    ECLogger.debug(logTag, "setOutgoingVoIPCallId :: add callId in outgoingCallIDArray %s , %s", callId, this.outgoingCallIds);
                    return result;
                }
            }
        }

        ECLogger.error(logTag, "setOutgoingVoIPCallId :: error put outgoingCallIDArray %s , %s", callId, outgoingCallIds);
        return false;
    }

   /**
    * While an incoming id is already held, the new call is released natively and false is
    * returned, so dealIncomingCall treats the new call as failed.
    */
   private boolean addIncomingCallId(String callId) {
        if (StringUtils.isEmpty(callId)) {
            ECLogger.error(logTag, "setIncomingVoIPCallId :: error put incomingCallIDArray %s , %s", callId, incomingCallIds);
            return false;
        }

        synchronized (incomingCallIds) {
            if (incomingCallIds.size() > 0) {
                releaseCall(callId);
                return false;
            }
            boolean add = incomingCallIds.add(callId);
           ECLogger.debug(logTag, "setIncomingVoIPCallId :: add callId in incomingCallIDArray %s , %s", add, incomingCallIds);
            return add;
        }
    }

	/**
	 * Public outgoing entry point; calls placed here always run as VoIP sessions.
	 */
	public final String makeCall(ECVoIPCallManager.CallType callType, String called) {
        ECLogger.debug(logTag, "makeCall:: callType %s , called %s ", callType.name(), called);
		return makeCallInternal(callType, called, RunningType.RUNNING_TYPE_VoIP);
	}
	/**
	 * 挂断来电 客户端来电时，手动挂断请求
	 */
	public final void rejectCall(final String callId, final int reason) {
        // With no id, the current entry is reported as released with reason -1 and nothing goes to
        // the native side.
        if(StringUtils.isEmpty(callId)) {
            ECLogger.error(logTag,"rejectCall error callid %s ",callId);
            if(callEntry != null) {
                dispatchCallEventTo(runningType, 7, callEntry, -1);
            }
            return ;
        }

        if(callEntry != null && callEntry.callId != null) {
            if(callId.equals(callEntry.callId)) {
                // Ringing stops only when the rejected id is the current call.
                stopTone();
            }
        }

        int realReason = reason;
        // Only 175486 and 486 are passed through; any other reason becomes 175603, for example the
        // 170486 used for busy refusals.
        if(175486 != reason && 486 != reason){
            realReason = 175603;
        }

        int ret = IVoIPNative.rejectCall(callId, realReason);
        ECLogger.debug(logTag, "rejectCall ret %d , callId %s , reason %d ", ret,callId,realReason);
    }

	/**
	 * 挂断电话
	 *  客户端挂断来电请求
	 */
	public final void releaseCall(String callId) {
		// Cleared before validating the id, so even an empty id clears it.
		CallUserData.clearMeetingPassword();
        if(StringUtils.isEmpty(callId)) {
            ECLogger.error(logTag,"releaseCall error callId %s ",callId);
            if(callEntry != null) {
                // With no id, the current entry is reported as released with reason -1 instead of
                // calling native code.
                dispatchCallEventTo(null, 7, callEntry, -1);
            }
            return ;
        }

		if(callEntry != null && callEntry.callId != null) {
			if(callId.equals(callEntry.callId)) {
				stopTone();
			}
		}
		int ret = IVoIPNative.releaseCall(callId, 0);

        ECLogger.debug(logTag, "releaseCall ret %d , callId %s ", ret , callId);
        // Release completes when the native release event arrives or, failing that, when
        // releaseTimeoutTask runs 1900 ms later; without a handler it is done here at once.
        if( CoreState.getHandler() != null) {
            // fall back to releasing locally if no release event arrives in time
            CoreState.getHandler().postDelayed(releaseTimeoutTask, 1900L);
            return;
        }
        handleCallReleased(callId);
    }

	/*  接听来电 */
    public final void acceptCall(String callId) {

        // Needs the entry because the native accept takes the call type ordinal stored there.
        if(StringUtils.isEmpty(callId) || callEntry == null) {
            ECLogger.error(logTag,"acceptCall error callId %s ",callId);
            return ;
        }

        stopTone();
        int type = callEntry.callType.ordinal();
        int ret = IVoIPNative.acceptCall(callId, type);
        ECLogger.debug(logTag,"acceptCall ret %d , callId %s , callType %d", ret, callId, type);
    }

    /**
     * OFFHOOK means the phone already has a cellular call dialing, active or on hold, which makes
     * new VoIP calls be refused.
     */
    private boolean isSystemCallHeld() {
        return telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Without a meeting listener, runningType keeps its own value.
     */
    private void syncRunningTypeFromDelegate() {
        if(meetingListener != null) {
            runningType = meetingListener.getRunningType();
        }
    }

	public final String getCallId() {

		return callEntry==null ? null : callEntry.callId ;
	}
	/**
	 * A null marker counts as not busy.
	 */
	protected final boolean isCallBusy() {
		return runningType != null && runningType != RunningType.RUNNING_TYPE_NONE;
	}
	protected final String getRunningTypeName() {
		return (runningType == null) ? "" :  runningType.getDescription() ;
	}

    /**
     * Prefers the native engine's view of the call type; -1 falls back to the cached type, and an
     * ordinal outside CallType throws, which is caught and yields null.
     */
    public final ECVoIPCallManager.CallType getCallType() {
        try {
            if(callEntry == null) {
                return null;
            }
            int nativeType = IVoIPNative.getCallType( StringUtils.nullToEmpty( callEntry.callId) );
            if(nativeType == -1) {
                return (callEntry!=null) ? callEntry.callType : null ;
            }
            return ECVoIPCallManager.CallType.values()[nativeType];
        }catch (Exception e) {
            ECLogger.errorWithException(logTag, e, "get Exception on getCallType");

        }
        return null;
    }

    /**
     * Splits by regular expression and returns the last piece: "sud=abc" yields ["", "abc"] and so
     * "abc". An empty src yields no pieces, so segs[0] throws and null is returned.
     */
    private static String lastSegment(String src, String regx) {
        try {
            String[] segs = TextUtils.split(src, regx);
            int last = segs.length - 1;
            if(last < 0) {
                last = 0 ;
            }
            return segs[last];
        }catch (Exception e) {
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * Example: "1001" becomes "IncomingCall:1001".
     */
    private static String addIncomingPrefix(String userId) {
        return "IncomingCall:" +userId ;
    }

    /**
     * Also called with a null user when a call is released; the id passed to the native view is
     * returned.
     */
    private static String setVideoViewUser(boolean incomingCall,
                                                   String user) {

        ECLogger.info(logTag,"[setVideoViewUser] userId: %s ",user);
        String userid = user ;
        if(incomingCall) {
            userid = VoipCallHandler.addIncomingPrefix(userid);
        }
        IVoIPNative.setVideoView(userid);
        return userid;
    }

    /**
     * The rotation is passed to native code as its enum ordinal.
     */
    public static void selectCamera(int cameraIndex, int capabilityIndex, int fps, ECVoIPSetupManager.Rotate rotate, boolean force) {
        ECLogger.info(logTag, "[selectCamera] cameraIndex: %d , capabilityIndex: %d , fps: %d , rotate: %s ,  force: %B", cameraIndex, capabilityIndex, fps, rotate, force);
        IVoIPNative.selectCamera(cameraIndex, capabilityIndex, fps, rotate.ordinal(), force);
    }

    /**
     * Returns the native camera list as is; create relies on the same call.
     */
    public static CameraInfo[] getCameraInfos() {
        return IVoIPNative.getCameraInfo();
    }

    /**
     * Receiver of all VoIP-level notifications; every caller checks eventCallback for null first,
     * except the failure and release paths through dispatchCallEventTo.
     */
    public interface CallEventListener {
		void onCallEvent(CallEvents event);

		void onVideoRatioChanged(VideoRatio videoratio);

		/** 主动请求调整媒体类型 */
		void onMediaTypeSwitchRequested(String callid, String mediatype);
		/** 被请求调整媒体类型的响应 */
		void onMediaTypeSwitchResponded(String callID, String mediatype);

		/** Result of a makeCallBack request: its serial number and result code. */
		void onMakeCallBackResult(int serialNum, int result);

		/** 收到dtmf事件 */
		void onDtmfReceived(String callId, char dtmf);

        /**
         * Gets the parsed media-change info, which can be null when param fails to parse.
         */
        void onMediaChanged(VoipMediaChangedInfo info);
    }

	/**
	 * A null info is ignored; otherwise nickname and phone are stored in CallUserData, even when
	 * null.
	 */
	public static void setUserInfo(VoIPCallUserInfo info) {

		if(info == null) {
			return ;
		}
		final String nickname = info.getNickName();
		final String phone    = info.getPhoneNumber() ;
		CallUserData.setNickname(nickname);
		CallUserData.setUserPhone(phone);
        ECLogger.debug(logTag, "set user info nickname %s , phone %s ", nickname, phone);
	}

	/**
	 * Null fields are sent as empty strings, together with a fixed empty string and 0; the
	 * request's result comes back as native event 14 through onMakeCallBackResult.
	 */
	public static String makeCallBack(InnerCallBackEntity callback) {
        return IVoIPNative.makeCallBack( StringUtils.nullToEmpty(callback.getCaller()),
                StringUtils.nullToEmpty(callback.getCalled()), StringUtils.nullToEmpty(callback.getCallerDisplay()),
                StringUtils.nullToEmpty(callback.getCalledDisplay()),"",0);
	}

	/**
	 * Reported as event Integer.MIN_VALUE, which dispatchCallEventTo turns into
	 * ECCALL_AUDIO_PERMISSION for VoIP or meeting event 7, with reason 170010.
	 */
	@Override
    public void onPermissionFail() {
        ECLogger.error(logTag, "Permission die");
        if (callEntry == null) {
            ECLogger.error(logTag, "mCallEntry NULL");
            return;
        }
       dispatchCallEvent(runningType, Integer.MIN_VALUE, 170010);
   }

    /**
     * Setting this changes routing: call events go to it first, and incoming video-view binding is
     * skipped.
     */
    public final void setMeetingListener(MeetingEventListener listener) {
        this.meetingListener = listener;
    }

    /**
     * Only meeting video ratios are offered to this listener.
     */
    public final void setVideoRatioListener(VideoRatioListener listener) {
        videoRatioListener = listener;
    }

}
