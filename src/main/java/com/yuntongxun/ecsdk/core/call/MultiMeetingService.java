/*
 * Connects an app's multi-party meeting requests (voice, video and intercom) to a native meeting
 * layer, and sends that layer's asynchronous replies back to a UI callback. Request methods such
 * as createMultiMeeting, queryMembers and deleteMember call the native interface and parse its
 * return string. On success they store a MeetingEntry under the returned serial number. The native
 * layer later calls onMeetingServiceCallback with that serial number, which waits for and takes
 * the entry to learn the meeting type, number, member or mic state of the reply. Creating or
 * joining a meeting also places an internal call through VoipCallHandler, whose outcome reaches
 * dispatchMeetingEvent and releases the held create/join result.
 */
package com.yuntongxun.ecsdk.core.call;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.CallParser;
import com.yuntongxun.ecsdk.core.ContextHolder;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingCacheParser;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingMemberParser;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingMsgDispatcher;
import com.yuntongxun.ecsdk.core.call.userdata.CallUserData;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ipc.MeetingCallback;
import com.yuntongxun.ecsdk.core.ipc.MeetingMessageCallback;
import com.yuntongxun.ecsdk.core.jni.IMeetingNativeInterface;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.core.setup.UserAgentManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both VoipCallHandler listener interfaces, so the call handler can ask it for the
 * current running type and pass it meeting events and video ratio changes.
 */
public class MultiMeetingService extends ContextHolder implements VoipCallHandler.VideoRatioListener,
        VoipCallHandler.MeetingEventListener {

    private static final String logTag = ECLogger
            .getTag(MultiMeetingService.class);
    /**
     * Builtin call service.
     */
    private VoipCallHandler callService;
    /**
     * UI callback.
     */
    protected MeetingCallback uiCallback;
    /**
     * Meeting message callback.
     */
    protected MeetingMessageCallback messageCallback;

    /**
     * Call running type.
     */
    private VoipCallHandler.RunningType runningType;
    /**
     * Meeting message callback listeners.
     */
    private MeetingMsgDispatcher meetingMessageProcessor;

    /**
     * Service call id.
     */
    private String serviceCallId;

    /**
     * Meeting id.
     */
    private String innerMeetingNumber;

    /**
     * Whether the necessary to enter after the creation of meeting.
     */
    private boolean autoJoin = true;

    /**
     * Cache meeting entry.
     */
    private final Map<Integer, MeetingEntry> meetingEntries = Collections.synchronizedMap(new LinkedHashMap<Integer, MeetingEntry>());

    /**
     * Serial number of a create/join result that is waiting for the internal call to settle; -1
     * means nothing is waiting. It is set from the native serial number in
     * onMeetingServiceCallback, or from the call id hash in joinMeeting. dispatchMeetingEvent
     * reports it once for events 4 and 5 and then resets it to -1.
     */
    private int serialNumber = -1;

    /**
     * Runs posted work on its own looper thread, used by dispatchMeetingEvent and
     * cancelMemberVideo; releaseResources quits that looper and sets this to null.
     */
    private ECHandlerHelper handlerHelper = new ECHandlerHelper();

    /**
     * The only constructor call in this class is in create, so every instance gets its native
     * callback registration and message dispatcher from there.
     */
    private MultiMeetingService(Context context) {
        super(context);
    }

    public static MultiMeetingService create(Context context) {
        final MultiMeetingService service = new MultiMeetingService(context);

        // Registers this instance with the native layer by method name and JNI signature: int,
        // String, int, int, returning void. This must match onMeetingServiceCallback exactly;
        // renaming that method or changing its parameters stops native replies from arriving.
        IMeetingNativeInterface.setMeetingCallBackParams(service,
                "onMeetingServiceCallback",
                "(ILjava/lang/String;II)V");

        // The dispatcher gets the service, then a listener whose methods read and act on the
        // service's current meeting state.
        service.meetingMessageProcessor = new MeetingMsgDispatcher(service);
        service.meetingMessageProcessor
                .setMeetingCallback(new MeetingMsgDispatcher.MeetingCallback() {
                    @Override
                    public void onMeetingCut(String meetingNo,
                                             ECMeetingManager.ECMeetingType meetingType) {
                        // Ignores cut notices for an empty meeting number or for one other than
                        // the current meeting, so a report about an earlier meeting cannot end the
                        // internal call of the current one.
                        if (StringUtils.isEmpty(meetingNo)
                                || !(meetingNo.equals(service.innerMeetingNumber))) {
                            ECLogger.debug(logTag,
                                    "meeting over error meetingNo %s , mInnerMeetingNumber %s",
                                    meetingNo, service.innerMeetingNumber);
                            return;
                        }
                        service.exitMeeting(meetingType);
                        ECLogger.debug(logTag, "meeting over meetingNo %s , type %s", meetingNo, meetingType);
                    }

                    @Override
                    public void onMemberJoin(String meetingNo, String account,
                                             ECMeetingManager.ECMeetingType meetingType) {
                        // Only multi-video joins that carry both a meeting number and an account
                        // get past this check, and even those are only logged.
                        if (StringUtils.isEmpty(meetingNo)
                                || StringUtils.isEmpty(account)
                                || !(meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO)) {
                            ECLogger.verbose(
                                    logTag,
                                    "don't need initViewCaptureView account %s meetingType %s",
                                    account, meetingType);
                            return;
                        }
                        ECLogger.debug(logTag, "init capture view %s ", account);
                    }

                    @Override
                    public void onMemberExit(String meetingNo, String account,
                                             ECMeetingManager.ECMeetingType meetingType) {
                        // Only multi-video exits that carry both a meeting number and an account
                        // release that member's video; other exits are only logged.
                        if (StringUtils.isEmpty(meetingNo)
                                || StringUtils.isEmpty(account)
                                || !(meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO)) {
                            ECLogger.verbose(
                                    logTag,
                                    "don't need releaseViewCaptureView account %s meetingType %s",
                                    account, meetingType);
                            return;
                        }

                        ECLogger.debug(logTag, "release capture Render %s ",
                                account);
                        service.cancelMemberVideo(meetingNo, account);

                    }
                });

        return service;
    }

    /**
     * Cancel cached member video.
     *
     * @param meetingNo Meeting id.
     * @param account   Meeting member account.
     */
    protected final void cancelMemberVideo(final String meetingNo, final String account) {

        // The native stop is posted to the handler thread with an empty password, while the
        // renderer is released at once on the calling thread without waiting for it. After
        // releaseResources the helper is null, so only the renderer release happens.
        if (handlerHelper != null) {
            handlerHelper.postRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    stopMemberVideo(meetingNo, "", account);
                }
            });
        }

        CoreState.releaseRenderer(account);
    }

    public final void setUiCallback(MeetingCallback callback) {
        uiCallback = callback;
    }

    /**
     * Registers this service as the handler's video ratio listener, so ratio changes come in
     * through dispatchVideoRatio.
     */
    public final void setCallService(VoipCallHandler callService) {
        this.callService = callService;
        if (this.callService != null) {
            this.callService.setVideoRatioListener(this);
        }
    }

    public final void setMessageCallback(MeetingMessageCallback callback) {
        messageCallback = callback;
        // The dispatcher passes meeting messages (event 9) to this callback; after
        // releaseResources the dispatcher is null and the callback is only stored.
        if (meetingMessageProcessor != null) {
            meetingMessageProcessor.setListener(callback);
        }
    }

    /**
     * Update call running type.
     *
     * @param meetingType Meeting type.
     */
    private void updateRunningType(ECMeetingManager.ECMeetingType meetingType) {
        // Maps the three meeting types to their call running types; any other type leaves
        // runningType unchanged, so a following startCallService passes the previous value on to
        // makeCallInternal.
        if (meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE) {
            runningType = VoipCallHandler.RunningType.RUNNING_TYPE_CHAT_ROOM;
        } else if (meetingType == ECMeetingManager.ECMeetingType.MEETING_INTERCOM) {
            runningType = VoipCallHandler.RunningType.RUNNING_TYPE_INTERCOM;
        } else if (meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO) {
            runningType = VoipCallHandler.RunningType.RUNNING_TYPE_VIDEO_CONFERENCE;
        } else {
            ECLogger.debug(logTag,
                    "put call service running error , meetingType %s , running type %s",
                    meetingType, runningType);
            return;
        }
        ECLogger.debug(logTag, "put call service running type %s", runningType);
    }

    /**
     * Returns every field to its starting state (serial number -1, autoJoin true) and drops the
     * callbacks, context and cached entries. Quitting the looper ends the handler thread, and
     * Android's Looper.quit drops messages not yet handled, so posted work such as a pending
     * member video stop does not run.
     */
    public final void releaseResources() {
        callService = null;
        runningType = null;

        if (meetingMessageProcessor != null) {
            meetingMessageProcessor.release();
            meetingMessageProcessor = null;
        }

        messageCallback = null;
        uiCallback = null;
        context = null;
        if (meetingEntries != null) {
            meetingEntries.clear();
        }
        innerMeetingNumber = null;
        serviceCallId = null;
        serialNumber = -1;
        autoJoin = true;
        if (handlerHelper != null) {
            Looper looper = handlerHelper.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
        handlerHelper = null;
    }

    @Override
    public final VoipCallHandler.RunningType getRunningType() {
        // Reports NONE until both a running type and a meeting number are known. For example,
        // after createMultiMeeting has set the type but before the create reply has set the
        // meeting number, the call handler sees no meeting running.
        if (runningType == null || StringUtils.isEmpty(innerMeetingNumber)) {
            return VoipCallHandler.RunningType.RUNNING_TYPE_NONE;
        }
        return runningType;
    }

    @Override
    public final boolean dispatchMeetingEvent(final int event, final int code) {
        // Events are taken only while a meeting running type is set, that is not null, NONE or
        // VoIP. The work is posted to the handler thread and true is returned at once, so the
        // caller learns only that the event was taken, not how it was handled.
        if ((runningType != null)
                && (runningType != VoipCallHandler.RunningType.RUNNING_TYPE_NONE)
                && (runningType != VoipCallHandler.RunningType.RUNNING_TYPE_VoIP)) {
            handlerHelper.postRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case 4:
                        case 5:
                            // Events 4 and 5 report the held create/join result once, with the
                            // event code and the current meeting number, then clear serialNumber
                            // so a repeat event reports nothing. Any code other than 200 also
                            // releases the internal call.
                            if (serialNumber != -1) {
                                notifyMeetingCallback(serialNumber, code,
                                        innerMeetingNumber);
                                serialNumber = -1;
                            }
                            if (code != 200) {
                                endServiceCall();
                            }
                            return;
                        case 7:
                            // Event 7 asks the message callback about the RECORD_AUDIO permission.
                            if (messageCallback == null) {
                                ECLogger.error(logTag, "notify ui error , callback null ");
                                break;
                            }

                            ECLogger.info(logTag, "handleOnPermission ");

                            try {
                                messageCallback.onPermission(Manifest.permission.RECORD_AUDIO);
                            } catch (RemoteException e) {
                                ECLogger.errorWithException(logTag, e,
                                        "get RemoteException on handleOnPermission");
                            }
                            break;
                        case 6:

                            // For event 6 the steps run in this order. The stored meeting password
                            // is cleared. This service stops listening to the call handler. The
                            // dispatcher is told the meeting was cut, with a type derived back
                            // from the running type, or null if none matches. Only then is the
                            // meeting number forgotten and the native conference released, because
                            // the cut notice still needs the number.
                            boolean isDel = CallUserData.clearMeetingPassword();
                            ECLogger.debug(logTag, "del meeting secret key result %b", isDel);

                            if (callService != null) {
                                callService.setMeetingListener(null);
                            }

                            if (meetingMessageProcessor == null) {
                                ECLogger.error(logTag, "send receive meeting msg error mMeetingMessageProcessor null");
                            } else {
                                ECMeetingManager.ECMeetingType meetingType = null;
                                if (runningType == VoipCallHandler.RunningType.RUNNING_TYPE_INTERCOM) {
                                    meetingType = ECMeetingManager.ECMeetingType.MEETING_INTERCOM;
                                } else if (runningType == VoipCallHandler.RunningType.RUNNING_TYPE_CHAT_ROOM) {
                                    meetingType = ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
                                } else if (runningType == VoipCallHandler.RunningType.RUNNING_TYPE_VIDEO_CONFERENCE) {
                                    meetingType = ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO;
                                }

                                meetingMessageProcessor.notifyMeetingCut(meetingType, innerMeetingNumber);
                            }

                            innerMeetingNumber = null;
                            int ret = IMeetingNativeInterface.releaseVideoConference();
                            ECLogger.debug(logTag, "release meeting ret %d ", ret);
                            return;
                    }
                }
            });
            return true;
        }

        //如果是强制释放接口，不管当前有没有会议都都需要先做会议层的析构
        if (event == 6) {
            IMeetingNativeInterface.releaseVideoConference();
        }

        // Reached when no meeting is running; false reports the event as not taken here, even for
        // event 6 after the native release above.
        return false;
    }

    @Override
    public final boolean dispatchVideoRatio(VideoRatio sRatio) {

        // A null ratio or a missing message callback returns false. Otherwise the ratio's call id
        // is replaced by the meeting number when one is set. The result is true even if the remote
        // callback throws.
        if (sRatio == null) {
            ECLogger.error(logTag, "handle video ration change fail , sRatio null");
            return false;
        }

        if (messageCallback == null) {
            ECLogger.error(logTag, "notify video ratio change fail callback null");
            return false;
        }

        try {
            if (innerMeetingNumber != null) {
                sRatio.setCallId(innerMeetingNumber);
            }
            messageCallback.onVideoRatioChanged(sRatio);
            ECLogger.debug(logTag, "notify video ratio change success");
        } catch (RemoteException e) {
            ECLogger.errorWithException(logTag, e,
                    "get RemoteException on VideoRatioChanged");
        }
        return true;
    }

    /**
     * Fails without side effects when there is no call handler or no meeting number. Callers must
     * run updateRunningType first, because runningType is passed to makeCallInternal.
     */
    private boolean startCallService(String meetingNo, String pwd,
                                     ECMeetingManager.ECMeetingType meetingType) {
        if (callService == null || StringUtils.isEmpty(meetingNo)) {
            return false;
        }

        // Resets the call user data, then stores the password if one was given, then registers
        // this service as meeting listener before the call is made, so events of the new call are
        // sent to dispatchMeetingEvent.
        CallUserData.sendEmptyUserData();

        if (!StringUtils.isEmpty(pwd)) {
            CallUserData.setMeetingPassword(pwd);
        }

        if (callService != null) {
            callService.setMeetingListener(this);
        }
        if (!StringUtils.isEmpty(meetingNo)) {
            // If the meeting cache maps this number to another value, that value is dialled
            // instead; an empty lookup keeps the given number.
            String cachedNo = MeetingCacheParser.getCachedValue(meetingNo);
            ECLogger.debug(logTag,
                    "query meeting original id from cache %s , after %s",
                    meetingNo, cachedNo);
            if (!StringUtils.isEmpty(cachedNo)) {
                meetingNo = cachedNo;
            }
        }

        // Only multi-video meetings place a video call; multi-voice and intercom place voice
        // calls.
        ECVoIPCallManager.CallType type = meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO ? ECVoIPCallManager.CallType.VIDEO : ECVoIPCallManager.CallType.VOICE;
        serviceCallId = callService.makeCallInternal(type, meetingNo, runningType);
        // Success means the handler returned a non-empty call id, which endServiceCall needs later
        // to release the call.
        return !StringUtils.isEmpty(serviceCallId);
    }

    /**
     * Returns false when there is no call id or no handler; otherwise it releases the call and
     * clears the id, so a second call returns false.
     */
    private boolean endServiceCall() {

        if (StringUtils.isEmpty(serviceCallId) || callService == null) {
            return false;
        }

        callService.releaseCall(serviceCallId);
        serviceCallId = null;
        return true;
    }

    public static String getUserId() {
        return UserAgentManager.getAccountSid();
    }

    /**
     * Meeting callback.
     *
     * @param event        Callback event.
     * @param data         Callback data.
     * @param state        Response state code.
     * @param serialNumber Serial number.
     */
    public void onMeetingServiceCallback(int event, String data, int state, int serialNumber) {

        // Several cases below call waitMeetingEntry, so this method can block the calling thread
        // for about 3.3 seconds when the matching request has not yet stored its entry.
        ECLogger.debug(logTag, "MeetingCoreService:: event %d , message %s , state %d , serialNumber %d ", event,
                data, state, serialNumber);

        switch (event) {
            case 1:
            case 7:

                // With code 200, autoJoin on and a call handler present, the meeting is entered at
                // once. Example: create returns serial 5, native sends event 1 with data "123" and
                // state 200. The entry for 5 gets "123", the call starts, and serialNumber becomes
                // 5. A later event 4 or 5 then reports serial 5 with the meeting number.
                ECLogger.debug(logTag, " onPrepareCallMeeting isAutoJoin %b",
                        autoJoin);

                // Answer current call
                if (state == 200 && autoJoin && callService != null) {
                    // UI callback.
                    MeetingEntry entry = waitMeetingEntry(serialNumber);
                    if (entry != null) {
                        entry.meetingNo = data;
                    } else {
                        ECLogger.error(logTag,
                                "onPrepareCallMeeting un know meeting type ");
                        // An entry that is still missing after waiting ends the event here, with
                        // no result sent to the UI.
                        return;
                    }

                    // When the entry knows its meeting type, the number is stored in the meeting
                    // cache and the value returned by the cache becomes the current meeting
                    // number.
                    innerMeetingNumber = data;
                    innerMeetingNumber = entry.meetingType == null ? innerMeetingNumber
                            : MeetingCacheParser.cacheMeetingNo(
                            entry.meetingType, innerMeetingNumber);

                    // The entry was taken out by waitMeetingEntry and is put back under the same
                    // serial number. Returning here holds the UI result until dispatchMeetingEvent
                    // calls notifyMeetingCallback, which removes the entry.
                    if (startCallService(data, null, entry.meetingType)) {
                        this.serialNumber = serialNumber;
                        meetingEntries.put(this.serialNumber, entry);
                        return;
                    }

                    ECLogger.error(logTag, "fetch call error ");
                }

                // Any other outcome is reported now, with the native data as meeting number: a
                // code other than 200, autoJoin off, no handler, or a failed call start.
                notifyMeetingCallback(serialNumber, state, data);
                break;
            case 6:

                // Notify ui.
                if (uiCallback == null) {
                    ECLogger.error(logTag,
                            "notify ui error , callback null");
                    return;
                }

                try {
                    // Only entries stored by deleteMember carry a member account; entries from
                    // other requests are dropped here with no report. An empty data string is
                    // replaced by the entry's meeting number.
                    MeetingEntry entry = waitMeetingEntry(serialNumber);
                    if (entry == null || entry.memberAccount == null) {
                        ECLogger.error(logTag,
                                "onMultiMeetingRemoveMember remove meeting member fail");
                        return;
                    }
                    if (StringUtils.isEmpty(data) && entry.meetingNo != null) {
                        data = entry.meetingNo;
                    }
                    uiCallback.onRemoveMemberResult(serialNumber, state, data);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onMultiMeetingDismissCallback");
                }
                break;
            case 3:

                // Entry end current call.
                if (state == 200) {
                    // The internal call is released only when the dismissal succeeded. The
                    // reported number is the native data if non-empty, else the entry's number
                    // from dismissMeeting, else the current meeting; for example data "" with
                    // entry number "88" reports "88".
                    endServiceCall();
                }

                // Notify ui.
                if (uiCallback == null) {
                    ECLogger.error(logTag,
                            "notify ui error , callback null");
                    return;
                }

                try {

                    MeetingEntry entry = waitMeetingEntry(serialNumber);


                    uiCallback.onDeleteMeetingResult(serialNumber, state,
                            StringUtils.isEmpty(data) ? entry != null ? entry.meetingNo
                                    : innerMeetingNumber : data);

                    meetingEntries.remove(serialNumber);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onMultiMeetingDismissCallback");
                }
                break;
            case 2:

                if (uiCallback == null) {
                    ECLogger.error(logTag, "notify remote error , callback null");
                    return;
                }

                ECMeetingManager.ECMeetingType mType;
                // The meeting type comes from the entry stored by queryMembers and chooses how the
                // member data is parsed. If QueryResult.create returns null, the UI gets a null
                // result and the parsed members go unused.
                MeetingEntry mEntry = waitMeetingEntry(serialNumber);
                if (mEntry == null || mEntry.meetingType == null) {
                    ECLogger.error(logTag, "meeting type error on QueryMeetingMembers ");
                    return;
                }
                mType = mEntry.meetingType;
                List<ECMeetingMember> members = MeetingMemberParser
                        .parseMembers(mType, data);

                QueryResult result = QueryResult.create(mType);
                if (result != null) {
                    result.setMembers(members);
                }

                try {
                    uiCallback.onQueryMembersResult(serialNumber, state, result);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onInviteMemberCallback");
                }
                break;
            case 4:
                // Notify ui.
                if (uiCallback == null) {

                    ECLogger.error(logTag,
                            "notify ui error , callback null ");
                    return;
                }

                ECMeetingManager.ECMeetingType type;
                MeetingEntry meetingEntry = waitMeetingEntry(serialNumber);
                if (meetingEntry == null || meetingEntry.meetingType == null) {
                    ECLogger.error(logTag, "handleQueryMeetings fail type null");
                    return;
                }
                type = meetingEntry.meetingType;
                // The meeting list is parsed only for code 200; any other code sends a null list.
                // The time spent on parsing is logged in milliseconds.
                List<ECMeeting> resultList = null;
                long reqStartTime = StringUtils.currentTimeMillis();
                if (state == 200) {
                    resultList = MeetingCacheParser.parseMeetingList(type, data);
                }
                ECLogger.info(logTag,
                        "end parser meeting and change meetingNo %d ",
                        StringUtils.currentTimeMillis() - reqStartTime);

                try {
                    uiCallback.onListMeetingsResult(serialNumber, state, resultList);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onQueryMeetingsCallback");
                }
                break;
            case 8:
                // Notify UI.
                if (uiCallback == null) {
                    ECLogger.error(logTag, "notify remote error , callback null");
                    return;
                }

                try {
                    // The mic state comes from the entry stored by controlInterphoneMic; with no
                    // entry, the mic is reported as on.
                    MeetingEntry micControlEntry = waitMeetingEntry(serialNumber);
                    boolean isMicOn = micControlEntry == null || micControlEntry.micOn;
                    uiCallback.onMicStateResult(serialNumber, state, isMicOn, data);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onInterPhoneControlMicCallback");
                }
                break;
            case 5:
                if (uiCallback == null) {
                    ECLogger.error(logTag, "notify remote error , callback null");
                    return;
                }

                try {
                    // inviteMembers and inviteMembersWithExtras store no entry, so the result is
                    // passed on without waiting for one.
                    uiCallback.onInviteMembersResult(serialNumber, state, data);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onInviteMemberCallback");
                }
                break;
            case 9:

                if (meetingMessageProcessor == null) {
                    ECLogger.error(logTag, "send receive meeting msg error mMeetingMessageProcessor null");
                    return;
                }

                // Meeting messages go to the dispatcher, which passes them to the message callback
                // set through setMessageCallback.
                meetingMessageProcessor.dispatchMeetingMsg(serialNumber, data);
                break;
            case 10:
            case 11:

                // Event 10 reports publish as true, event 11 as false.
                boolean publish = event == 10;

                if (uiCallback == null) {
                    ECLogger.error(logTag, "notify ui error , callback null");
                    return;
                }

                try {
                    uiCallback.onSelfVideoFrameResult(serialNumber, state, publish);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on onObtainVideoFrameCallback");
                }
                break;
            case 12:
            case 13:
                // Video frame callback.

                boolean request = event == 12;
                // For events 12 and 13 the reported code is taken from the serialNumber argument
                // and the incoming state is dropped: 0 becomes 200, and any other value, for
                // example 404, passes through as it is.
                state = serialNumber == 0 ? 200 : serialNumber;

                if (StringUtils.isEmpty(data)) {
                    ECLogger.error(logTag, "obtain member video frame callback error .");
                    return;
                }

                try {

                    // Both the meetingId and sip fields are optional and fall back to null; the
                    // sip value is passed through CallParser.parseSipAccount to get the account
                    // sent to the UI. Malformed JSON is logged and dropped with no UI report.
                    JSONObject jsonObject = new JSONObject(data);
                    String meetingNo = jsonObject.has("meetingId") ? jsonObject.getString("meetingId") : null;

                    data = jsonObject.has("sip") ? jsonObject.getString("sip") : null;
                    String sipAccount = CallParser.parseSipAccount(data).callId;

                    if (uiCallback == null) {
                        ECLogger.error(logTag, "notify remote error , callback null");
                        return;
                    }

                    try {
                        uiCallback.onMemberVideoFrameResult(state, request, meetingNo, sipAccount);
                    } catch (RemoteException e) {
                        ECLogger.errorWithException(logTag, e,
                                "get RemoteException on onObtainMemberVideoFrameCallback");
                    }

                } catch (JSONException e) {
                    ECLogger.errorWithException(logTag, e, "get JSONException");
                    return;
                }

                break;
            case 259:
                // Event 259 passes the speak/listen result to the UI without any entry lookup.
                if (uiCallback == null) {
                    ECLogger.error(logTag, "notify ui error , callback null ");
                    return;
                }

                try {
                    uiCallback.onSpeakListenResult(serialNumber, state);
                } catch (RemoteException e) {
                    ECLogger.errorWithException(logTag, e,
                            "get RemoteException on handleSetMemberSpeak");
                }
                break;
            // Events not listed above are ignored.
            default:
                break;

        }

    }

    public final String createMultiMeeting(MeetingParams multiMeeting,
                                           ECMeetingManager.ECMeetingType meetingType) {

        // Null meeting settings are turned into empty strings before they reach the native layer.
        String name = StringUtils.nullToEmpty(multiMeeting.getMeetingName());
        String pwd = StringUtils.nullToEmpty(multiMeeting.getMeetingPwd());
        String actKeywords = StringUtils.nullToEmpty(multiMeeting.getKeywords());
        String domain = StringUtils.nullToEmpty(multiMeeting.getDomain());
        String asUserData = StringUtils.nullToEmpty(multiMeeting.getAsUserData());

        // autoJoin is stored before the busy check, so a rejected request still changes how the
        // next create reply is handled.
        autoJoin = multiMeeting.isAutoJoin();
        ECLogger.debug(logTag, " createMultiMeetingByType isAutoJoin %b",
                autoJoin);

        // No native request is made while the handler is missing or busy; the error value 170486
        // is returned formatted as a result string.
        if (callService == null || callService.isCallBusy()) {
            ECLogger.error(
                    logTag,
                    "create multi meeting error , Call service in task %s",
                    callService != null ? callService.getRunningTypeName()
                            : null);
            return RetValueResult
                    .formatRetValue(170486);
        }

        updateRunningType(meetingType);

        // Only multi-voice meetings swap the password for the value returned by
        // setMeetingPassword; other types send it as given.
        if (!StringUtils.isEmpty(pwd)
                && meetingType == ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE) {
            pwd = CallUserData.setMeetingPassword(pwd);
        }

        // Enum values go to the native layer as ordinal plus one, so the first declared constant
        // is sent as 1; the same rule is used for the tone mode.
        String ret = IMeetingNativeInterface.createMultimediaMeeting(
                meetingType.ordinal() + 1, name, pwd, actKeywords,
                multiMeeting.getToneMode().ordinal() + 1,
                multiMeeting.getSquare(), multiMeeting.isAutoClose(),
                multiMeeting.isAutoDelete(),
                domain, multiMeeting.getCallBackMode(), asUserData);

        RetValueResult result = RetValueResult.parse(ret);

        // The stored entry records the meeting type, which the event 1/7 handling needs to cache
        // the number and choose video or voice.
        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    meetingType));
        }

        return result.getRawResult();
    }

    /**
     * Notify meeting result..
     *
     * @param serialNumber Serial number.
     * @param state        Execute state.
     * @param meetingNo    Meeting id.
     */
    private void notifyMeetingCallback(int serialNumber, int state,
                                       String meetingNo) {
        // The entry for this serial number is removed only after the remote callback succeeds; if
        // it throws RemoteException, the entry stays in the map.
        if (uiCallback == null) {
            ECLogger.error(logTag,
                    "notify remote error , IMeetingServiceCallback null");
            return;
        }

        try {
            uiCallback.onCreateOrJoinMeetingResult(serialNumber, state, meetingNo);
            ECLogger.debug(logTag, "onMultiMeetingCallback error %d meetingNo %s",
                    state, meetingNo);

            meetingEntries.remove(serialNumber);
        } catch (RemoteException e) {
            ECLogger.errorWithException(logTag, e,
                    "get RemoteException on onMultiMeetingCallback");
        }
    }

    public final String joinMeeting(String meetingNo, String pwd,
                                    ECMeetingManager.ECMeetingType meetingType) {

        // No native request is made here, so no native reply will follow. The join is driven
        // entirely by the internal call, and its result arrives later through dispatchMeetingEvent
        // events 4 and 5.
        String normalizedNo = StringUtils.nullToEmpty(meetingNo);
        pwd = StringUtils.nullToEmpty(pwd);

        if (callService == null || callService.isCallBusy()) {
            ECLogger.error(logTag,
                    "join meeting error , Call service in task %s",
                    callService != null ? callService.getRunningTypeName()
                            : callService);
            return RetValueResult
                    .formatRetValue(170486);
        }

        updateRunningType(meetingType);

        if (startCallService(normalizedNo, pwd, meetingType)) {
            // The current meeting number keeps the caller's value, while the dialled number was
            // made non-null and may have been replaced from the meeting cache.
            innerMeetingNumber = meetingNo;
            // A serial number is made from the call id hash and returned in the same form as a
            // native reply. For call id "abc" the hash is 96354, giving "retvalue:0,
            // serialNum:96354"; hashes can be negative.
            serialNumber = serviceCallId.hashCode();
            return RetValueResult.parse("retvalue:0, serialNum:" + serialNumber).getRawResult();
        }

        ECLogger.error(logTag,
                "join meeting error , Call service in task %s",
                callService != null ? callService.getRunningTypeName()
                        : callService);
        return RetValueResult.formatRetValue(170486);
    }

    /**
     * Builds the member JSON, then sends the invite with both flags set to true and empty
     * nickname, user data and user info.
     */
    public static String inviteMembers(String meetingNo, String[] sipArray, boolean isVoipCall) {
        ECLogger.debug(logTag, "inviteMembersJoinToMeeting meetingNo =%s," +
                "members =%s", meetingNo, sipArray);
        String json = buildMembersJson(sipArray, isVoipCall);
        return IMeetingNativeInterface.inviteJoinMultiMediaMeeting(meetingNo, json,
                true, true, "", "", "");
    }

    /**
     * Same invite as inviteMembers, but with the caller's extras, each turned into an empty string
     * when null, and without the debug log.
     */
    public static String inviteMembersWithExtras(String meetingNo, String[] sipArray, boolean isVoipCall, String nickName, String reqUserData, String userInfo) {
        String json = buildMembersJson(sipArray, isVoipCall);
        return IMeetingNativeInterface.inviteJoinMultiMediaMeeting(meetingNo, json,
                true, true, StringUtils.nullToEmpty(nickName), StringUtils.nullToEmpty(reqUserData), StringUtils.nullToEmpty(userInfo));
    }

    /**
     * For accounts "a" and "b" with isVoipCall true, the result is
     * {"members":[{"useracc":"a","isvoip":0},{"useracc":"b","isvoip":0}]}; false gives isvoip 1. A
     * JSONException leaves the empty string as the result.
     */
    private static String buildMembersJson(String[] sipArray, boolean isVoipCall) {
        String result = "";
        try {
            JSONArray array = new JSONArray();
            for (String account : sipArray) {

                JSONObject sipObj = new JSONObject();
                sipObj.put("useracc", account);
                sipObj.put("isvoip", isVoipCall ? 0 : 1);
                array.put(sipObj);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("members", array);
            result = jsonObject.toString();
            ECLogger.debug(logTag, "result " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final String queryMembers(String meetingNo,
                                     ECMeetingManager.ECMeetingType meetingType) {

        meetingNo = StringUtils.nullToEmpty(meetingNo);
        // A null meeting number is sent as empty; on success the entry stores the type that event
        // 2 uses to parse the members.
        String ret = IMeetingNativeInterface.queryMeetingMembers(meetingType.ordinal() + 1, meetingNo);

        RetValueResult result = RetValueResult.parse(ret);

        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    meetingType));
        }

        return result.getRawResult();
    }

    public final String createInterphoneMeeting(String[] members, int mode) {

        // Uses the same busy check and error value as createMultiMeeting; the running type is set
        // to intercom before the native request.
        if (callService == null || callService.isCallBusy()) {
            return RetValueResult
                    .formatRetValue(170486);
        }

        updateRunningType(ECMeetingManager.ECMeetingType.MEETING_INTERCOM);
        RetValueResult result = RetValueResult.parse(IMeetingNativeInterface.createInterphoneMeeting(members, mode));

        // The intercom entry lets the event 1/7 reply cache the number and start a voice call.
        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    ECMeetingManager.ECMeetingType.MEETING_INTERCOM));
        }

        return result.getRawResult();
    }

    /**
     * No busy check is done here; the entry records the requested mic state, which event 8 reports
     * back.
     */
    public final String controlInterphoneMic(boolean openMic, String meetingNo) {
        RetValueResult result = RetValueResult.parse(IMeetingNativeInterface.controlInterphoneMic(openMic, meetingNo));

        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(openMic));
        }

        return result.getRawResult();
    }

    public final String dismissMeeting(String meetingNo,
                                       ECMeetingManager.ECMeetingType meetingType) {
        RetValueResult result = RetValueResult
                .parse(IMeetingNativeInterface
                        .dismissMultiMediaMeeting(meetingType.ordinal() + 1, meetingNo));

        // The entry holds the meeting number with no member, which event 3 uses as a fallback;
        // event 6 would drop such an entry.
        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    meetingNo, null));
        }

        return result.getRawResult();
    }

    public final String deleteMember(String meetingNo,
                                     ECMeetingManager.ECMeetingType meetingType, String member,
                                     boolean isDeleteMsg) {

        // The native layer gets the negation of isDeleteMsg; the entry stores the number and
        // member that event 6 checks.
        RetValueResult result = RetValueResult
                .parse(IMeetingNativeInterface
                        .deleteMemberMultiMediaMeeting(meetingType.ordinal() + 1,
                                meetingNo, member, !isDeleteMsg));

        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    meetingNo, member));
        }

        return result.getRawResult();
    }

    /**
     * Only releases the internal call; the meeting type is logged, and the meeting number and
     * running type stay as they are. Returns false when no call is held.
     */
    public final boolean exitMeeting(ECMeetingManager.ECMeetingType meetingType) {

        ECLogger.debug(logTag, "exit meeting type %s ", meetingType);

        if (!endServiceCall()) {
            ECLogger.error(logTag, "exit meeting error mServiceCallId %s , mCallServiceImpl %s ",
                    serviceCallId, callService);
            return false;
        }

        ECLogger.debug(logTag, "exit meeting success mServiceCallId %s , mInnerCallRunningType %s", serviceCallId, runningType);
        return true;
    }

    public final String queryMeetings(String keywords,
                                      ECMeetingManager.ECMeetingType meetingType) {
        // Keywords are passed as given, including null; the stored type tells event 4 how to parse
        // the meeting list.
        RetValueResult result = RetValueResult
                .parse(IMeetingNativeInterface.queryMultiMediaMeetings(meetingType.ordinal() + 1, keywords));
        
        if (result.isSuccess()) {
            meetingEntries.put(result.getSerialNumber(), new MeetingEntry(
                    meetingType));
        }
        
        return result.getRawResult();
    }
    
    public static String obtainVideo(boolean publish, String meetingNo) {
        // Passes the request straight to the native layer; no entry is stored.
        return  IMeetingNativeInterface.obtainVideo(publish, meetingNo);
    }

    /**
     * Numbers of 30 or more characters keep characters 14 to 29, for example 16 characters out of
     * 32. Numbers of 22 to 29 characters keep characters 14 to 21, 8 in all. Shorter numbers come
     * back unchanged. A null number throws NullPointerException.
     */
    private static String shortenMeetingNo(String meetingNo) {
        if (meetingNo.length() >= 30) {
            meetingNo = meetingNo.substring(14, 30);
        } else if (meetingNo.length() >= 22) {
            meetingNo = meetingNo.substring(14, 22);
        }
        return meetingNo;
    }

    public static int requestMemberVideo(String meetingNo, String meetingPwd, String account, String ip, int port) {

        // The native video address is set before the request; the ip is not passed to
        // requestMemberVideo itself.
        IMeetingNativeInterface.setVideoMeetingAddr(ip);

        String shortNo = shortenMeetingNo(meetingNo);
        String displaySip = account;
        // Accounts without a prefix get the voip prefix and "$" in front. displaySip keeps the
        // account as the caller gave it.
        if (!StringUtils.isPrefixedAccount(account)) {
            // The shortened meeting number and the prefixed account go to the native layer, while
            // displaySip keeps the caller's account.
            account = UserAgentManager.getVoipPrefix() + "$" + account;
        }

        int ret = IMeetingNativeInterface.requestMemberVideo(shortNo, meetingPwd, account, displaySip, port);
        ECLogger.debug(logTag, "request member Video frame , meetingNo %s , meetingPwd %s , account %s   displayView %s  ,ip %s , port %d ,ret %d ", meetingNo, meetingPwd, account, account, ip, port, ret);
        return ret;
    }

    /**
     * Uses the same shortening and account prefixing as requestMemberVideo, so a stop matches an
     * earlier request; cancelMemberVideo calls this on the handler thread with an empty password.
     */
    public final int stopMemberVideo(String meetingNo, String meetingPwd, String account) {

        String shortNo = shortenMeetingNo(meetingNo);
        if (!StringUtils.isPrefixedAccount(account)) {
            account = UserAgentManager.getVoipPrefix() + "$" + account;
        }

        int ret = IMeetingNativeInterface.stopMemberVideo(shortNo, meetingPwd, account);
        ECLogger.debug(logTag, "cancel request member Video frame , meetingNo %s , meetingPwd %s , account %s  ,ret %d", meetingNo, meetingPwd, account, ret);

        // Video frame callback.
        if (uiCallback == null) {
            ECLogger.error(logTag, "notify remote error , callback null");
            return ret;
        }

        try {
            // As for event 12, a native 0 is reported as 200, any other code as it is; request is
            // false, and the meeting number is the shortened one.
            uiCallback.onMemberVideoFrameResult(ret == 0 ? 200 : ret, false, shortNo, account);
        } catch (RemoteException e) {
            ECLogger.errorWithException(logTag, e,
                    "get RemoteException on onObtainMemberVideoFrameCallback");
        }

        return ret;
    }

    public static int resetVideoWindow(String account) {

        // The account is prefixed the same way as for member video, and the window is reset with a
        // null view.
        if (!StringUtils.isPrefixedAccount(account)) {
            account = UserAgentManager.getVoipPrefix() + "$" + account;
        }

        int ret = IMeetingNativeInterface.resetVideoMeetingWindow(account, null);
        ECLogger.debug(logTag, "reset video meeting account %s , window %s  , ret %d", account, null, ret);

        return ret;
    }

    public static String setMemberSpeakListen(String toMember, int state,
                                              String meetingNum, int meetingType, boolean isTemporary) {

        ECLogger.debug(logTag,
                "setMemberSpeakListen for account %s  ,state %d ,meetingNum %s",
                toMember, state, meetingNum);
        // Unlike the other methods, this takes the meeting type as a raw int and passes it through
        // unchanged.
        return IMeetingNativeInterface.setMemberSpeakListen(meetingType, meetingNum, toMember, isTemporary, state);
    }

    /**
     * Polls the synchronized map, checking up to 11 times with a 300 ms sleep after each miss,
     * about 3.3 seconds at most. This gives a request method time to store its entry after the
     * native reply has already arrived. An interrupt is logged and counted as one try. A found
     * entry is removed, so each entry is handed out once.
     */
    private MeetingEntry waitMeetingEntry(int serialNumber) {
        int i = 0;
        while (i <= 10 && !meetingEntries.containsKey(serialNumber)) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            ECLogger.verbose(logTag, "[getServiceCallback] retry: " + i);
        }

        MeetingEntry entry = meetingEntries.get(serialNumber);
        if (entry != null) {
            meetingEntries.remove(serialNumber);
            ECLogger.verbose(logTag, "Meeting entry size %d", meetingEntries.size());
        }
        return entry;
    }

    /**
     * Each constructor fills one group of fields for one kind of request; fields it does not set
     * stay null or false, which is what the event cases test for.
     */
    public static final class MeetingEntry {
        String meetingNo;
        String memberAccount;
        ECMeetingManager.ECMeetingType meetingType;
        boolean micOn;

        public MeetingEntry(boolean micOn) {
            this.micOn = micOn;
        }

        public MeetingEntry(ECMeetingManager.ECMeetingType meetingType) {
            this.meetingType = meetingType;
        }

        public MeetingEntry(String meetingNo, String memberAccount) {
            this.meetingNo = meetingNo;
            this.memberAccount = memberAccount;
        }
    }

}
