/*
 * Forwards meeting requests to a remote meeting service over Binder and routes the answers back to
 * the caller's listeners. Most request methods check their arguments, call IMeetingService and
 * parse the returned value. When CallbackManager accepts that value, they store the listener
 * against the returned serial number, so serviceCallback can find it when the service reports the
 * outcome. Argument errors and rejected calls reach the listener at once on the calling thread.
 * Service results and pushed notices from messageCallback are posted to the UI thread. The
 * constructor registers serviceCallback, setOnMeetingListener registers messageCallback, and
 * release undoes both and clears the listener fields the stubs read.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import android.os.RemoteException;
import android.view.View;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.ClientCore;
import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.call.VoIPCallManagerImpl;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.IMeetingService;
import com.yuntongxun.ecsdk.core.ipc.MeetingCallback;
import com.yuntongxun.ecsdk.core.ipc.MeetingMessageCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import java.util.List;

public class MeetingManagerImpl implements ECMeetingManager {

    /**
     * Log tag shared by every log call here, including those made from the two stub objects and
     * the static helpers.
     */
    static final String TAG = ECLogger.getTag(MeetingManagerImpl.class);

    /**
     * Cast from the core's VoIP manager in the constructor; used only to check video support and
     * to bind member display views for video meetings.
     */
    private VoIPCallManagerImpl callController;

    /**
     * Set once in the constructor and set to null by release; every request method calls through
     * it, so they must run between construction and release.
     */
    protected IMeetingService meetingService;

    /**
     * 回调{@see OnMeetingListener}
     */
    protected OnMeetingListener meetingListener;

    /**
     * Package-visible so the result stub can read it; set by requestMemberVideoInVideoMeeting and
     * cleared by release.
     */
    OnMemberVideoFrameChangedListener requestVideoListener;
    /**
     * Set by cancelRequestMemberVideoInVideoMeeting and cleared by release; read when a frame
     * result arrives with request set to false.
     */
    OnMemberVideoFrameChangedListener cancelVideoListener;

	/*
     * 业务触发的操作回调给UI
	 */

    protected final MeetingCallback serviceCallback = new MeetingCallback.Stub() {

        // Each result method below follows one pattern: look up the entry stored under the serial
        // number by a request method, check the listener's type, and post the listener call to the
        // UI thread. An entry that is missing or holds another listener type is only logged, so
        // the app hears nothing for that request.
        @Override
        public final void onCreateOrJoinMeetingResult(final int serialNumber, final int errorCode, final String meetingNo) {
            // The serial number is the one the service returned, inside RetValueResult, when
            // createMultiMeetingByType, joinMeetingByType or a createInterPhoneMeeting overload
            // stored this entry.
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);

            // instanceof is false for null, so an entry whose listener was null also ends in the
            // error branch.
            if (callback != null && callback.listener instanceof OnCreateOrJoinMeetingListener) {
                final OnCreateOrJoinMeetingListener listener = (OnCreateOrJoinMeetingListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // buildError turns the service's code into the error object the listener
                        // expects; meetingNo comes from the service, not from the stored entry.
                        listener.onCreateOrJoinMeeting(StringUtils.buildError(errorCode), meetingNo);
                    }
                });
                // Logged right after posting, so it records that the call was queued, not that the
                // listener has already run.
                logNotifySuccess(serialNumber);
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }


        @Override
        public final void onDeleteMeetingResult(final int serialNumber, final int errorCode, final String meetingNo) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Entries for this result are stored by deleteMultiMeetingByType.
            if (callback != null && callback.listener instanceof OnDeleteMeetingListener) {
                final OnDeleteMeetingListener listener = ((OnDeleteMeetingListener) callback.listener);
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMeetingDismiss(StringUtils.buildError(errorCode), meetingNo);
                    }
                });
                logNotifySuccess(serialNumber);
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }

        @Override
        public final void onInviteMembersResult(final int serialNumber, final int errorCode, final String meetingNo) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Entries come from both inviteMembersJoinToMeeting overloads and from
            // inviteMembersJoinToVoiceMeeting, which delegates to the first.
            if (callback != null && callback.listener instanceof OnInviteMembersJoinToMeetingListener) {
                final OnInviteMembersJoinToMeetingListener listener = (OnInviteMembersJoinToMeetingListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInviteMembersJoinToMeeting(StringUtils.buildError(errorCode), meetingNo);
                    }
                });
                logNotifySuccess(serialNumber);
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }

        }

        @Override
        public final void onRemoveMemberResult(final int serialNumber, final int errorCode, final String userId) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Entry stored by removeMemberFromMultiMeetingByType; the userId handed to the
            // listener is the one the service sends back.
            if (callback != null && callback.listener instanceof OnRemoveMemberFromMeetingListener) {
                final OnRemoveMemberFromMeetingListener listener = (OnRemoveMemberFromMeetingListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemoveMemberFromMeeting(StringUtils.buildError(errorCode), userId);
                    }
                });
                logNotifySuccess(serialNumber);
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }

        }

        @Override
        public final void onMicStateResult(final int serialNumber, final int errorCode, final boolean enabled, final String meetingNo) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Both mic requests go through controlInterphoneMic and share this result, and the
            // enabled flag picks the listener type. Example: controlMicInInterPhoneMeeting sends
            // true and stores an OnControlMicInInterPhoneListener, so a result with enabled true
            // reaches onControlMicState. If that entry came back with enabled false, neither inner
            // branch would match and only the error log would run.
            if (callback != null && (callback.listener instanceof OnControlMicInInterPhoneListener || callback.listener instanceof OnReleaseMicInInterPhoneListener)) {
                if (enabled && callback.listener instanceof OnControlMicInInterPhoneListener) {
                    //发言人
                    final OnControlMicInInterPhoneListener listener = (OnControlMicInInterPhoneListener) callback.listener;
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            listener.onControlMicState(StringUtils.buildError(errorCode), meetingNo);
                        }
                    });
                    logNotifySuccess(serialNumber);
                } else if (!enabled && callback.listener instanceof OnReleaseMicInInterPhoneListener) {
                    //听众
                    final OnReleaseMicInInterPhoneListener listener = (OnReleaseMicInInterPhoneListener) callback.listener;
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReleaseMicState(StringUtils.buildError(errorCode));
                        }
                    });
                    logNotifySuccess(serialNumber);
                } else {
                    ECLogger.error(TAG, "notify UI error serialNum %s", serialNumber);
                }
            } else {
                ECLogger.error(TAG, "notify ui error , callback null");
            }
        }

        @Override
        public final void onSelfVideoFrameResult(final int serialNumber, final int errorCode, final boolean publish) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Entry stored by setSelfVideoFrame for both publish and cancel; the publish flag
            // given to the listener comes from the service result.
            if (callback != null && callback.listener instanceof OnSelfVideoFrameChangedListener) {
                final OnSelfVideoFrameChangedListener listener = (OnSelfVideoFrameChangedListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSelfVideoFrameChanged(publish, StringUtils.buildError(errorCode));
                    }
                });
            } else {
                ECLogger.error(TAG, "notify ui error , callback null");
            }
        }

        @Override
        public final void onMemberVideoFrameResult(final int errorCode, final boolean request, final String meetingNo, final String member) {
            // This result is not keyed by serial number. It goes to whichever listener was stored
            // last: requestMemberVideoInVideoMeeting fills requestVideoListener and
            // cancelRequestMemberVideoInVideoMeeting fills cancelVideoListener. A newer request
            // therefore replaces the listener of an older one that is still pending.
            final OnMemberVideoFrameChangedListener exeListener = request ? requestVideoListener : cancelVideoListener;

            // Null when no matching request has run since construction or release, or when that
            // request passed a null listener.
            if (exeListener == null) {
                ECLogger.error(TAG, "notify ui error , callback null");
                return;
            }

            // The listener was read into a final local before posting, so a later request that
            // replaces the field does not change who gets this result.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    exeListener.onMemberVideoFrameChanged(request, StringUtils.buildError(errorCode), meetingNo, member);
                }
            });
        }

        @Override
        public final void onQueryMembersResult(final int serialNumber, final int errorCode, final QueryResult result) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Entry stored by queryMeetingMembersByType.
            if (callback != null && callback.listener instanceof OnQueryMeetingMembersListener) {
                // A null QueryResult is passed on as a null member list together with the error.
                final List members = result != null ? result.getItems() : null;
                final OnQueryMeetingMembersListener listener = (OnQueryMeetingMembersListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryMeetingMembers(StringUtils.buildError(errorCode), members);
                    }
                });
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }

        @Override
        public final void onListMeetingsResult(final int serialNumber, final int errorCode, final List<ECMeeting> meetings) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Same listener type as onQueryMeetingsResult, so an entry stored by
            // listAllMultiMeetingsByType is answered by whichever of the two results the service
            // sends; here the list arrives as is, without a QueryResult wrapper.
            if (callback != null && callback.listener instanceof OnListAllMeetingsListener) {
                final OnListAllMeetingsListener listener = (OnListAllMeetingsListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onListAllMeetings(StringUtils.buildError(errorCode), meetings);
                    }
                });
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }

        @Override
        public final void onSpeakListenResult(final int serialNumber, final int errorCode) {
            // Declared final because the posted Runnable reads callback.name.
            final CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            if (callback != null && callback.listener instanceof OnSetMemberSpeakListenListener) {
                final OnSetMemberSpeakListenListener listener = (OnSetMemberSpeakListenListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument comes from the stored entry's name field rather than
                        // from the service.
                        listener.onSetMemberSpeakListenResult(StringUtils.buildError(errorCode), callback.name);
                    }
                });
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }

        @Override
        public final void onQueryMeetingsResult(final int serialNumber, final int errorCode, final QueryResult result) {
            CallbackManager.CallbackEntry callback = CallbackManager.getCallback(serialNumber);
            // Unwraps QueryResult the same way as onQueryMembersResult: a null result gives the
            // listener a null list.
            if (callback != null && callback.listener instanceof OnListAllMeetingsListener) {
                final List meetings = result != null ? result.getItems() : null;
                final OnListAllMeetingsListener listener = (OnListAllMeetingsListener) callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onListAllMeetings(StringUtils.buildError(errorCode), meetings);
                    }
                });
            } else {
                ECLogger.error(TAG, "notify ui error , callback %s ", callback);
            }
        }
    };


	/*
     * 服务端推送会议成员变更\权限
	 */

    protected final MeetingMessageCallback messageCallback = new MeetingMessageCallback.Stub() {

        // Pushed notices carry no serial number; they go to the single meetingListener set by
        // setOnMeetingListener. The listener is checked here and again inside each Runnable,
        // because release may clear it after the Runnable is posted and before it runs.
        @Override
        public final void onNoticeReceived(final String meetingType, final NoticeEntry meetingMsg) {
            if (meetingListener == null) {
                ECLogger.error(TAG, "notify ui fail , cb null");
                return;
            }

            if (StringUtils.isEmpty(meetingType)) {
                ECLogger.error(TAG, "meeting type null");
                return;
            }

            // meetingType must be the exact name of an ECMeetingType constant, the same form the
            // request methods send with meetingType.name(); valueOf throws
            // IllegalArgumentException for any other text.
            ECMeetingType type = ECMeetingType.valueOf(meetingType);
            // In each branch getData() is cast to the message class for that type before posting,
            // so the payload must match the type. A type other than the ones handled below is
            // dropped without a log.
            if (type == ECMeetingType.MEETING_INTERCOM) {
                //InterPhone
                final ECInterPhoneMeetingMsg msg = (ECInterPhoneMeetingMsg) meetingMsg.getData();
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (meetingListener == null) {
                            ECLogger.error(TAG, "notify ui fail , cb null");
                            return;
                        }
                        meetingListener.onReceiveInterPhoneMeetingMsg(msg);
                        ECLogger.debug(TAG, "notify ui success");
                    }
                });
            } else if (type == ECMeetingType.MEETING_MULTI_VOICE) {
                //Voice
                final ECVoiceMeetingMsg msg = (ECVoiceMeetingMsg) meetingMsg.getData();
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (meetingListener == null) {
                            ECLogger.error(TAG, "notify ui fail , cb null");
                            return;
                        }
                        meetingListener.onReceiveVoiceMeetingMsg(msg);
                        ECLogger.debug(TAG, "notify ui success");
                    }
                });

            } else if (type == ECMeetingType.MEETING_MULTI_VIDEO) {
                //Video
                final ECVideoMeetingMsg msg = (ECVideoMeetingMsg) meetingMsg.getData();
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (meetingListener == null) {
                            ECLogger.error(TAG, "notify ui fail , cb null");
                            return;
                        }
                        meetingListener.onReceiveVideoMeetingMsg(msg);
                        ECLogger.debug(TAG, "notify ui success");
                    }
                });
            }
        }

        @Override
        public final void onPermission(final String permission) {
            // No check before posting; the null check inside the Runnable is the only one, so a
            // notice that arrives with no listener set is still queued and then dropped.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (meetingListener == null) {
                        ECLogger.error(TAG, "notify ui fail , cb null");
                        return;
                    }
                    meetingListener.onMeetingPermission(permission);
                    ECLogger.debug(TAG, "notify ui success");
                }
            });
        }

        @Override
        public final void onVideoRatioChanged(final VideoRatio ratio) {
            // Same as onPermission: the ratio is handed to the UI thread unchanged and dropped
            // there if no listener is set.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (meetingListener == null) {
                        ECLogger.error(TAG, "notify ui fail , cb null");
                        return;
                    }
                    meetingListener.onVideoRatioChanged(ratio);
                    ECLogger.debug(TAG, "notify ui success");
                }
            });
        }
    };


    /**
     * callController is assigned before the service check, so getVoIPCallManager must return a
     * VoIPCallManagerImpl or the cast throws ClassCastException. Only serviceCallback is
     * registered here; pushed notices also need setOnMeetingListener.
     */
    public MeetingManagerImpl(ClientCore clientCore, IMeetingService meetingService) {
        this.callController = (VoIPCallManagerImpl)
                clientCore.getVoIPCallManager();

        this.meetingService = meetingService;
        // A null service fails construction at once instead of at the first request.
        if (this.meetingService == null) {
            throw new IllegalArgumentException("IMeetingService null");
        }

        try {
            // If registration throws, the failure is only logged and construction still completes,
            // but serviceCallback has not been registered by this call.
            this.meetingService.registerCallback(serviceCallback);
        } catch (final RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException setCallback ");
        }
    }

    /**
     * Undoes the registrations made by the constructor and setOnMeetingListener. Request methods
     * must not be called after release, since meetingService is then null.
     */
    public final void release() {
        if (meetingService != null) {
            try {
                meetingService.unregisterCallback(serviceCallback);
                meetingService.registerMessageCallback(null);
                meetingService = null;
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }

        // Cleared even when the remote calls above throw. Runnables from messageCallback that are
        // already posted then find a null meetingListener and drop their notice, while results
        // already posted by serviceCallback still run with the listeners they captured.
        this.requestVideoListener = null;
        this.cancelVideoListener = null;
        this.meetingListener = null;
    }

    /**
     * The field is set before the remote call, so it holds the new listener even if registration
     * throws. Each call registers messageCallback again; passing null still registers it, but
     * every posted notice is then dropped.
     */
    @Override
    public void setOnMeetingListener(OnMeetingListener listener) {
        try {
            this.meetingListener = listener;
            this.meetingService.registerMessageCallback(messageCallback);
        } catch (final RemoteException e) {
            e.printStackTrace();
            ECLogger.errorWithException(TAG, e, "get RemoteException on set MeetingListener");
        }
    }

    /**
     * Only MEETING_MULTI_VIDEO depends on the call manager; voice and intercom types always return
     * false here.
     */
    private boolean isVideoUnsupported(ECMeetingType meetingType) {
        return (meetingType == ECMeetingType.MEETING_MULTI_VIDEO && !callController.isVideoSupported());
    }

    /**
     * Synchronous failures call the listener right away on the caller's thread with a null meeting
     * number; a stored entry instead waits for onCreateOrJoinMeetingResult.
     */
    @Override
    public void createMultiMeetingByType(ECCreateMeetingParams meetingParams, ECMeetingType meetingType, final OnCreateOrJoinMeetingListener listener) {
        // 170002 is the code this class reports for missing or empty arguments.
        if (meetingParams == null || meetingType == null) {
            ECLogger.error(TAG, "create meeting error, params or meeting type null");

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(
                        170002), null);
            }

            return;
        }

        // Example: a MEETING_MULTI_VIDEO request on a device where isVideoSupported is false gets
        // 171005 without contacting the service.
        if (isVideoUnsupported(meetingType)) {
            ECLogger.error(TAG, "create meeting error, not support video");

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(
                        171005), null);
            }

            return;
        }

        MeetingParams params = MeetingParams.fromMeetingParams(meetingParams);
        // ONLY_BACKGROUND is used when the caller left the tone mode unset; it is set on the
        // MeetingParams built from the caller's params, which is what the service receives.
        if (params.getToneMode() == null) {
            params.setToneMode(ECCreateMeetingParams.ToneMode.ONLY_BACKGROUND);
        }

        RetValueResult result = null;
        int errorCode;
        try {
            // The service returns a raw value that RetValueResult.parse turns into a result
            // carrying a serial number and a return code.
            result = RetValueResult.parse(meetingService.createMultiMeeting(params, meetingType.name()));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingType, listener);
            // When putCallback returns true the request is pending and the method returns;
            // otherwise the parsed return value is reported to the listener as the error.
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "create multi success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }
        } catch (final RemoteException e) {
            // 170013 is reported whenever the remote call itself throws, in place of any service
            // code.
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on createMultiMeetingByType");

        }


        if (isListenerPresent(listener)) {
            listener.onCreateOrJoinMeeting(StringUtils.buildError(errorCode), null);
        }
    }


    @Override
    public void joinMeetingByType(String meetingNo, String meetingPwd, ECMeetingType meetingType, OnCreateOrJoinMeetingListener listener) {
        // meetingPwd is not checked and is passed to the service even when null or empty.
        if (StringUtils.isEmpty(meetingNo) || meetingType == null) {
            ECLogger.error(TAG, "join meeting error, meetingNo %s , meetingType %s", meetingNo, meetingType);

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(
                        170002), null);
            }
            return;
        }

        if (isVideoUnsupported(meetingType)) {
            ECLogger.error(TAG, "join meeting error, not support video");

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(
                        171005), null);
            }

            return;
        }

        int errorCode;

        try {
            RetValueResult result = RetValueResult.parse(
                    meetingService.joinMeeting(meetingNo, meetingPwd, meetingType.name()));

            // The entry records meetingNo and the type alongside the listener; the number the
            // listener later receives still comes from onCreateOrJoinMeetingResult.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, meetingType, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "join multi success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on joinMeetingByType");
        }

        if (isListenerPresent(listener)) {
            listener.onCreateOrJoinMeeting(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public void inviteMembersJoinToVoiceMeeting(String meetingNo, String[] userIds, boolean confirm, OnInviteMembersJoinToMeetingListener listener) {
        // Delegates unchanged, so voice invitations follow the same checks, error codes and result
        // path.
        inviteMembersJoinToMeeting(meetingNo, userIds, confirm, listener);
    }


    @Override
    public void inviteMembersJoinToMeeting(String meetingNo, String[] userIds, boolean confirm, final OnInviteMembersJoinToMeetingListener listener) {
        // A null userIds array is rejected, but an empty array passes and is sent to the service.
        if (StringUtils.isEmpty(meetingNo) || userIds == null) {
            ECLogger.error(TAG, "invite meeting member error, meetingNo %s , members %s", meetingNo, userIds);

            if (isListenerPresent(listener)) {
                listener.onInviteMembersJoinToMeeting(StringUtils.buildError(
                        170002), meetingNo);
            }
            return;
        }

        int errorCode;

        try {
            RetValueResult result = RetValueResult.parse(
                    meetingService.inviteMembers(meetingNo, userIds, confirm));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "invite members success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on inviteMembersJoinToMeeting");
        }

        // meetingNo is echoed back on every failure path so the listener can tell which meeting
        // the error belongs to.
        if (isListenerPresent(listener)) {
            listener.onInviteMembersJoinToMeeting(StringUtils.buildError(errorCode), meetingNo);
        }
    }


    @Override
    public void inviteMembersJoinToMeeting(String meetingNo, String[] userIds, boolean confirm, String nicknames, String welcomeVioce, String token, OnInviteMembersJoinToMeetingListener listener) {
        // nicknames, welcomeVioce and token are passed to inviteMembersWithDetails without checks;
        // results arrive through onInviteMembersResult, as for the shorter overload.
        if (StringUtils.isEmpty(meetingNo) || userIds == null) {
            ECLogger.error(TAG, "invite meeting member error, meetingNo %s , members %s", meetingNo, userIds);

            if (isListenerPresent(listener)) {
                listener.onInviteMembersJoinToMeeting(StringUtils.buildError(
                        170002), meetingNo);
            }
            return;
        }

        int errorCode;
        try {
            RetValueResult result = RetValueResult.parse(
                    meetingService.inviteMembersWithDetails(meetingNo, userIds, confirm, nicknames, welcomeVioce, token));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "invite members success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on inviteMembersJoinToMeeting");
        }

        if (isListenerPresent(listener)) {
            listener.onInviteMembersJoinToMeeting(StringUtils.buildError(errorCode), meetingNo);
        }
    }


    @Override
    public void queryMeetingMembersByType(String meetingNo, ECMeetingType meetingType, OnQueryMeetingMembersListener<? extends ECMeetingMember> listener) {
        if (StringUtils.isEmpty(meetingNo) || meetingType == null) {
            ECLogger.error(TAG, "query meeting members error, meetingNo %s , meetingType %s", meetingNo, meetingType);

            // This failure and the ones below give the listener a null member list.
            if (isListenerPresent(listener)) {
                listener.onQueryMeetingMembers(StringUtils.buildError(
                        170002, "会议类型或者会议号为空"), null);
            }
            return;
        }
        int errorCode;
        try {
            RetValueResult result = RetValueResult.parse(meetingService.queryMembers(meetingNo, meetingType.name()));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, meetingType, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "query meeting members success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on queryMeetingMembersByType");
        }

        if (isListenerPresent(listener)) {
            listener.onQueryMeetingMembers(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public void listAllMultiMeetingsByType(String keywords, ECMeetingType meetingType, OnListAllMeetingsListener<? extends ECMeeting> listener) {
        // keywords is not checked here and is sent to the service even when null or empty.
        if (meetingType == null) {
            ECLogger.error(TAG, "query meetings error,meetingType null");
            if (isListenerPresent(listener)) {
                listener.onListAllMeetings(StringUtils.buildError(
                        170002, "会议类型或者会议号为空"), null);

            }
            return;
        }

        int errorCode;
        try {
            RetValueResult result = RetValueResult.parse(meetingService.queryMeetings(keywords, meetingType.name()));

            // Keyed by type only; the result may come back through either onListMeetingsResult or
            // onQueryMeetingsResult.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingType, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "query multi meetings success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on listAllMultiMeetingsByType");
        }

        // The listener's list is null on every failure path.
        if (isListenerPresent(listener)) {
            listener.onListAllMeetings(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public boolean exitMeeting(ECMeetingType meetingType) {
        // Unlike the other operations this one is synchronous: the service's boolean is returned
        // directly, and false also covers a null type or a RemoteException.
        if (meetingType == null) {
            ECLogger.error(TAG, "exit meeting error,meetingType null");
            return false;
        }

        try {
            return meetingService.exitMeeting(meetingType.name());
        } catch (final RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on exitMeeting");
        }
        return false;
    }

    @Override
    public void deleteMultiMeetingByType(ECMeetingType meetingType, String meetingNo, OnDeleteMeetingListener listener) {
        if (meetingType == null || StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "query meetings error ,meetingNo %s , meetingType %s", meetingNo, meetingType);
            if (isListenerPresent(listener)) {
                listener.onMeetingDismiss(StringUtils.buildError(
                        170002, "会议类型或者会议号为空"), meetingNo);
            }

            return;
        }

        int errorCode;
        try {
            RetValueResult result = RetValueResult.parse(meetingService.dismissMeeting(meetingType.name(), meetingNo));

            // The service's answer arrives in onDeleteMeetingResult, which calls onMeetingDismiss
            // with the meeting number the service sends.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, meetingType, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "del multi meeting success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on deleteMultiMeetingByType");
        }

        if (isListenerPresent(listener)) {
            listener.onMeetingDismiss(StringUtils.buildError(errorCode), meetingNo);
        }
    }

    @Override
    public void removeMemberFromMultiMeetingByType(ECMeetingType meetingType, String meetingNo, String userId, boolean anonymous, OnRemoveMemberFromMeetingListener listener) {
        // All three values are required; the userId is echoed to the listener even when it is the
        // empty value that failed the check.
        if (meetingType == null || StringUtils.isEmpty(meetingNo) || StringUtils.isEmpty(userId)) {
            ECLogger.error(TAG, "query meetings error ,meetingNo %s , meetingType %s , removeMember %s ", meetingNo, meetingType, userId);

            if (isListenerPresent(listener)) {
                listener.onRemoveMemberFromMeeting(StringUtils.buildError(170002, "会议类型或者会议号为空"), userId);
            }
            return;
        }
        int errorCode;
        try {
            // anonymous is passed through to the service unchanged.
            RetValueResult result = RetValueResult.parse(meetingService.deleteMember(meetingType.name(), meetingNo, userId, anonymous));

            // The entry records meetingNo and userId; the userId delivered later comes from
            // onRemoveMemberResult.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, userId, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "del multi meeting member success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on removeMemberFromMultiMeetingByType");
        }

        if (isListenerPresent(listener)) {
            listener.onRemoveMemberFromMeeting(StringUtils.buildError(errorCode), userId);
        }
    }

    @Override
    public void createInterPhoneMeeting(String[] members, OnCreateOrJoinMeetingListener listener) {

        // A null array is rejected; an empty array is sent to the service.
        if (members == null) {
            ECLogger.error(TAG, "create Inter phone error ,members null ");

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(170002, "会议成员为空"), null);
            }
            return;
        }

        int errorCode;
        try {
            // Sends the fixed mode value 2; the overload below derives this value from a
            // ToneModeInterPhone instead.
            RetValueResult result = RetValueResult.parse(
                    meetingService.createInterphoneMeeting(members, 2));

            // Stored with MEETING_INTERCOM, and the outcome arrives through
            // onCreateOrJoinMeetingResult, the same result method used for created and joined
            // multi meetings.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(ECMeetingType.MEETING_INTERCOM, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "create inter phone success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on createInterPhoneMeeting");
        }

        if (isListenerPresent(listener)) {
            listener.onCreateOrJoinMeeting(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public void createInterPhoneMeeting(String[] members, ECCreateMeetingParams.ToneModeInterPhone mode, OnCreateOrJoinMeetingListener listener) {
        if (members == null) {
            ECLogger.error(TAG, "create Inter phone error ,members null ");

            if (isListenerPresent(listener)) {
                listener.onCreateOrJoinMeeting(StringUtils.buildError(170002, "会议成员为空"), null);
            }
            return;
        }
        int errorCode;
        try {
            // The mode is sent as its one-based ordinal: the first ToneModeInterPhone constant
            // sends 1, the second sends 2. Reordering that enum changes the value the service
            // receives.
            RetValueResult result = RetValueResult.parse(
                    meetingService.createInterphoneMeeting(members, mode.ordinal() + 1));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(ECMeetingType.MEETING_INTERCOM, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "create inter phone success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on createInterPhoneMeeting");
        }

        if (isListenerPresent(listener)) {
            listener.onCreateOrJoinMeeting(StringUtils.buildError(errorCode), null);
        }
    }

    @Override
    public void controlMicInInterPhoneMeeting(String meetingNo, OnControlMicInInterPhoneListener listener) {
        // On this argument error the listener gets a null meeting number; a service failure below
        // passes meetingNo instead.
        if (StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "control Inter phone mic error ,meetingNo null ");
            if (isListenerPresent(listener)) {
                listener.onControlMicState(StringUtils.buildError(
                        170002), null);
            }
            return;
        }

        int errorCode;
        try {
            // true asks for the microphone; onMicStateResult uses the flag the service sends back
            // to pick this request's listener type.
            RetValueResult result = RetValueResult.parse(meetingService.controlInterphoneMic(true, meetingNo));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "control inter phone mic success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on controlMicInInterPhoneMeeting");
        }

        if (isListenerPresent(listener)) {
            listener.onControlMicState(StringUtils.buildError(errorCode), meetingNo);
        }
    }

    @Override
    public void releaseMicInInterPhoneMeeting(String meetingNo, OnReleaseMicInInterPhoneListener listener) {
        if (StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "control Inter phone mic error ,meetingNo null ");

            if (isListenerPresent(listener)) {
                listener.onReleaseMicState(StringUtils.buildError(170002, "会议类型或者会议号为空"));
            }
            return;
        }

        int errorCode;
        try {
            // false releases the microphone; the result must come back with enabled false for
            // onMicStateResult to reach onReleaseMicState.
            RetValueResult result = RetValueResult.parse(meetingService.controlInterphoneMic(false, meetingNo));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "release inter phone mic success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on releaseMicInInterPhoneMeeting");

        }

        if (isListenerPresent(listener)) {
            listener.onReleaseMicState(StringUtils.buildError(errorCode));
        }
    }

    @Override
    public void publishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        // Both wrappers share setSelfVideoFrame and differ only in the publish flag sent to the
        // service.
        setSelfVideoFrame(true, meetingNo, listener);
    }

    @Override
    public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        setSelfVideoFrame(false, meetingNo, listener);
    }

    /**
     * The result comes back through onSelfVideoFrameResult with the service's publish flag;
     * argument or call failures call the listener directly with true as the flag.
     */
    private void setSelfVideoFrame(boolean publish, String meetingNo, OnSelfVideoFrameChangedListener listener) {
        if (StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "obtain self Video frame error , meetingNo %s ", meetingNo);

            if (isListenerPresent(listener)) {
                listener.onSelfVideoFrameChanged(true,
                        StringUtils.buildError(170002, "会议类型或者会议号为空"));
            }
            return;
        }

        int errorCode;
        try {
            RetValueResult result = RetValueResult.parse(
                    meetingService.setSelfVideoFrame(publish, meetingNo));

            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "publish self video success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on obtainSelfVideoFrameInVideoMeeting");
        }

        if (isListenerPresent(listener)) {
            listener.onSelfVideoFrameChanged(true, StringUtils.buildError(errorCode));
        }
    }

    /**
     * Returns -1 on bad arguments without calling the listener, and a port of zero or below counts
     * as bad. Otherwise the service's code is returned directly, and later frame results go to
     * requestVideoListener.
     */
    @Override
    public int requestMemberVideoInVideoMeeting(String meetingNo, String meetingPwd, String memberId, View displayView, String clientIp, int port, OnMemberVideoFrameChangedListener listener) {
        // Every argument except meetingPwd is required.
        if (StringUtils.isEmpty(memberId) || displayView == null || StringUtils.isEmpty(meetingNo) || StringUtils.isEmpty(clientIp) || port <= 0) {
            ECLogger.error(TAG, "request member video error meetingNo %s ,meetingPwd %s ,account %s , displayView %s ,ip %s ,port %d", meetingNo, meetingPwd, memberId, displayView, clientIp, port);
            return -1;
        }

        int errorCode;
        try {
            // The view is bound to memberId before the remote call, so it stays bound even if the
            // request then fails.
            bindDisplayView(memberId, displayView);

            // Stored before the call, replacing any listener from an earlier request whose result
            // has not come back.
            this.requestVideoListener = listener;

            // No CallbackManager entry is made; the frame result is matched only through
            // requestVideoListener.
            return meetingService.requestMemberVideo(meetingNo, meetingPwd, memberId, clientIp, port);
        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on resetVideoMeetingWindow");
        }

        // Reached only after a RemoteException, so the caller sees 170013 here and -1 for bad
        // arguments.
        return errorCode;
    }

    @Override
    public int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String meetingPwd, String memberId, OnMemberVideoFrameChangedListener listener) {
        if (StringUtils.isEmpty(memberId) || StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "cancel member video error meetingNo %s ,meetingPwd %s ,account %s ", meetingNo, meetingPwd, memberId);
            return -1;
        }

        int errorCode;
        try {
            // Only the listener is stored; the view bound by the earlier request is left in place.
            this.cancelVideoListener = listener;

            // The service value is returned directly, with the same -1 and 170013 conventions as
            // requestMemberVideoInVideoMeeting.
            return meetingService.stopMemberVideo(meetingNo, meetingPwd, memberId);
        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on resetVideoMeetingWindow");
        }

        return errorCode;
    }

    @Override
    public int resetVideoMeetingWindow(String userId, View displayView) {
        // Works only on the local render side through bindDisplayView; the service is not
        // contacted.
        if (StringUtils.isEmpty(userId) || displayView == null) {
            ECLogger.error(TAG, "reset video meeting window error account %s , displayView %s ", userId, displayView);
            return -1;
        }

        bindDisplayView(userId, displayView);

        return 0;
    }

    @Override
    public void setMemberSpeakListen(ECVoipAccount account, ECSpeakListenType listenType, String meetingNo, ECMeetingType meetingType, OnSetMemberSpeakListenListener listener) {
        // Each of the three checks below reports 170002 with meetingNo, so the listener receives
        // the same error for a null account, an empty account id or an empty meeting number.
        if (account == null) {
            ECLogger.error(TAG, "setMemberSpeakListen found account is null");

            if (isListenerPresent(listener)) {
                listener.onSetMemberSpeakListenResult(StringUtils.buildError(
                        170002), meetingNo);
            }
            return;
        }

        String userId = account.getAccount();
        if (StringUtils.isEmpty(userId)) {
            ECLogger.error(TAG, "setMemberSpeakListen found userId is null");

            if (isListenerPresent(listener)) {
                listener.onSetMemberSpeakListenResult(StringUtils.buildError(
                        170002), meetingNo);
            }
            return;
        }

        if (StringUtils.isEmpty(meetingNo)) {
            ECLogger.error(TAG, "setMemberSpeakListen found meetingnum is null");

            if (isListenerPresent(listener)) {
                listener.onSetMemberSpeakListenResult(StringUtils.buildError(
                        170002), meetingNo);
            }
            return;
        }

        int errorCode;
        try {
            // Both enums are sent as one-based ordinals: the first ECSpeakListenType constant
            // sends 1 and the first ECMeetingType constant sends 1. account.isVoip() goes as the
            // last argument. Reordering either enum changes what the service receives.
            RetValueResult result = RetValueResult.parse(
                    meetingService.setMemberSpeakListen(userId, listenType.ordinal() + 1, meetingNo, meetingType.ordinal() + 1, account.isVoip()));

            // The result arrives in onSpeakListenResult, which reads this entry's name field back
            // for the listener.
            CallbackManager.CallbackEntry callback = new CallbackManager.CallbackEntry(meetingNo, listener);
            if (CallbackManager.putCallback(result, callback)) {
                ECLogger.debug(TAG, "setMemberSpeakListen success serialNumber %d ", result.getSerialNumber());
                return;
            } else {
                errorCode = result.getRetValue();
            }

        } catch (final RemoteException e) {
            errorCode = 170013;
            ECLogger.errorWithException(TAG, e, "get RemoteException on setMemberSpeakListen");

        }

        if (isListenerPresent(listener)) {
            listener.onSetMemberSpeakListenResult(StringUtils.buildError(errorCode), meetingNo);
        }
    }

    private boolean bindDisplayView(String userId, View displayView) {
        // Returns false without binding anything when callController is null.
        if (callController == null) {
            ECLogger.error(TAG, "CallController null");
            return false;
        }

        // An OpenGL view is cast so the typed setDisplayView overload handles it; any other view
        // goes through the general overload.
        if (ECOpenGlView.isOpenGlView(displayView)) {
            callController.setDisplayView(userId, (ECOpenGlView) displayView);
        } else {
            callController.setDisplayView(userId, displayView);
        }
        // refreshRender runs after either branch, so each binding is followed by a render refresh
        // for userId.
        callController.refreshRender(userId);
        return true;
    }


    /**
     * Called by some result methods right after they post to the UI thread.
     */
    private static void logNotifySuccess(int serialNumber) {
        ECLogger.debug(TAG, "notify UI success serialNum %s", serialNumber);
    }

    /**
     * A null listener is logged so the skipped notification can be traced. Every listener type
     * passed here implements ResultListener.
     */
    private static boolean isListenerPresent(ResultListener listener) {
        if (listener == null) {
            ECLogger.error(TAG, "notify ui error , listener null");
            return false;
        }

        return true;
    }

}
