/*
 * Exposes multi-party meeting operations to other processes over Binder and relays their results
 * back to them. Each incoming call turns the meeting-type name into an ECMeetingType, passes most
 * string arguments through StringUtils.nullToEmpty, and hands off either to the
 * MultiMeetingService given to setCallManager or to that class's static methods. setCallManager
 * installs one shared static listener as the service's UI callback. The listener finds the live
 * stub through the static instance field and fans each result out to every MeetingCallback
 * registered with that stub. A stub must be constructed and given a service before the
 * instance-based calls work, and release tears both down.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.call.MultiMeetingService;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.util.List;

public class MeetingStub extends IMeetingService.Stub {

    static final String TAG = ECLogger.getTag(MeetingStub.class);

    /**
     * One closure per event type: it holds the event's arguments and makes a single remote call on
     * one client, so broadcast can run the same loop for every event.
     */
    interface Broadcaster {
        void dispatch(MeetingCallback callback) throws RemoteException;
    }

    /**
     * Set by the constructor and cleared by release; the static listener reads it on every event,
     * so results that arrive while it is null reach no client and are dropped without a log.
     */
    protected static MeetingStub instance;
    protected MultiMeetingService callManager;
    /**
     * RemoteCallbackList keys entries by the callback's binder and drops a client when its process
     * dies, so dead clients do not pile up here.
     */
    final RemoteCallbackList<MeetingCallback> callbacks = new RemoteCallbackList<>();

    // Forwards every service event to all registered remote callbacks.
    private static final MeetingCallback listener = new MeetingCallback.Stub() {

        // Synchronized on the single static listener, so broadcasts from different threads run one
        // at a time; RemoteCallbackList does not allow a second beginBroadcast before
        // finishBroadcast.
        private synchronized void broadcast(final Broadcaster broadcaster) {

            // The list is read once into a local, so this loop keeps a single list even if release
            // runs on another thread meanwhile.
            RemoteCallbackList<MeetingCallback> meetingCallbacks = instance == null ? null : instance.callbacks;
            if (meetingCallbacks != null) {
                // beginBroadcast snapshots the registered clients; a client registered during the
                // loop gets the next event, not this one.
                final int count = meetingCallbacks.beginBroadcast();
                try {
                    for (int j = 0; j < count; ++j) {
                        // Each client has its own try, so a client whose process has died or whose
                        // call throws is logged and skipped while the rest still get the event.
                        try {
                            broadcaster.dispatch(meetingCallbacks.getBroadcastItem(j));
                        } catch (RemoteException e) {
                            ECLogger.errorWithException(TAG, e, "Caught RuntimeException in broadcast", e);
                        } catch (RuntimeException throwable) {
                            ECLogger.errorWithException(TAG, throwable, "Caught RuntimeException in broadcast", throwable);
                        }
                    }
                } finally {
                    // In finally so the snapshot is always released; if it were skipped, the next
                    // beginBroadcast would fail and no later event could be delivered.
                    meetingCallbacks.finishBroadcast();
                }
            }
        }

        // Each event override captures its final arguments in a Broadcaster and hands it to
        // broadcast; adding an event means adding one more override of this shape.
        @Override
        public final void onCreateOrJoinMeetingResult(final int serialNumber, final int errorCode, final String meetingNo) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onCreateOrJoinMeetingResult(serialNumber, errorCode, meetingNo);
                }
            });
        }

        @Override
        public final void onDeleteMeetingResult(final int serialNumber,  final int errorCode, final  String meetingNo) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onDeleteMeetingResult(serialNumber, errorCode, meetingNo);
                }
            });
        }

        @Override
        public final void onInviteMembersResult(final int serialNumber, final int errorCode, final String meetingNo) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onInviteMembersResult(serialNumber,  errorCode, meetingNo);
                }
            });
        }

        @Override
        public final void onRemoveMemberResult(final int serialNumber, final int errorCode, final String meetingNo) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onRemoveMemberResult(serialNumber, errorCode, meetingNo);
                }
            });
        }

        @Override
        public final void onMicStateResult(final int serialNumber, final int errorCode, final boolean enabled, final String meetingNo) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onMicStateResult(serialNumber, errorCode, enabled, meetingNo);
                }
            });
        }

        @Override
        public final void onSelfVideoFrameResult(final int serialNumber, final int errorCode, final boolean publish) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onSelfVideoFrameResult(serialNumber, errorCode, publish);
                }
            });
        }

        // This event carries no serial number, unlike the other results, so clients match it by
        // meeting number and member.
        @Override
        public final void onMemberVideoFrameResult(final int errorCode, final boolean request, final String meetingNo, final String member) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onMemberVideoFrameResult(errorCode, request, meetingNo, member);
                }
            });
        }

        @Override
        public final void onQueryMembersResult(final int serialNumber, final int errorCode, final QueryResult result) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onQueryMembersResult(serialNumber, errorCode, result);
                }
            });
        }

        @Override
        public final void onQueryMeetingsResult(final int serialNumber, final int errorCode, final QueryResult result) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onQueryMeetingsResult(serialNumber, errorCode, result);
                }
            });
        }

        @Override
        public final void onListMeetingsResult(final int serialNumber, final int errorCode, final List<ECMeeting> meetings) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onListMeetingsResult(serialNumber, errorCode, meetings);
                }
            });
        }

        @Override
        public final void onSpeakListenResult(final int serialNumber, final int errorCode) {
            broadcast(new Broadcaster() {
                @Override
                public final void dispatch(final MeetingCallback callback) throws RemoteException {
                    callback.onSpeakListenResult(serialNumber, errorCode);
                }
            });
        }
    };

    /**
     * kill unregisters every client and makes the list refuse later registrations. The service's
     * resources are released next, and instance is cleared last so the shared listener stops
     * broadcasting.
     */
    public final void release() {
        if (callbacks != null) {
            callbacks.kill();
        }

        if (callManager != null) {
            callManager.releaseResources();
        }
        instance = null;
    }

    /**
     * Must be called with a non-null service before any method below that uses callManager, or
     * those calls throw NullPointerException. The listener is shared by every stub.
     */
    public final void setCallManager(MultiMeetingService service) {
        callManager = service;
        if (callManager != null) {
            callManager.setUiCallback(listener);
        }
    }

    /**
     * The most recently constructed stub becomes the one the shared listener broadcasts to.
     */
    public MeetingStub() {
        instance = this;
    }

    @Override
    public final String createMultiMeeting(MeetingParams params, String typeStr) {
        // Enum.valueOf needs the exact, case-sensitive constant name; an unknown name throws
        // IllegalArgumentException and a null one throws NullPointerException, back in the Binder
        // call.
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.createMultiMeeting(params, type);
    }

    @Override
    public final String joinMeeting(String meetNo, String password, String typeStr) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        password = StringUtils.nullToEmpty(password);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.joinMeeting(meetNo, password, type);
    }

    @Override
    public final String inviteMembers(String meetNo, String[] members, boolean isVoipCall) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        // A static service call, so it works before setCallManager; members is passed unchanged,
        // including null.
        return MultiMeetingService.inviteMembers(meetNo, members, isVoipCall);
    }

    @Override
    public final String inviteMembersWithDetails(String meetNo, String[] members, boolean isVoipCall, String nickName, String reqUserData, String userInfo) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        // Only meetNo is normalized; nickName, reqUserData and userInfo go through exactly as
        // received.
        return MultiMeetingService.inviteMembersWithExtras(meetNo, members, isVoipCall, nickName, reqUserData, userInfo);
    }

    @Override
    public final String queryMembers(String meetNo, String typeStr) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.queryMembers(meetNo, type);
    }

    @Override
    public final String queryMeetings(String keywords, String typeStr) {
        keywords = StringUtils.nullToEmpty(keywords);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.queryMeetings(keywords, type);
    }

    @Override
    public final String dismissMeeting(String typeStr, String meetNo) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.dismissMeeting(meetNo, type);
    }

    @Override
    public final boolean exitMeeting(String typeStr) {
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.exitMeeting(type);
    }

    @Override
    public final String deleteMember(String typeStr, String meetNo, String memberName, boolean isDeleteMsg) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        memberName = StringUtils.nullToEmpty(memberName);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(typeStr);
        return callManager.deleteMember(meetNo, type, memberName, isDeleteMsg);
    }

    @Override
    public final String createInterphoneMeeting(String[] members, int toneMode) {
        // members and toneMode are passed through unchanged; no argument is normalized here.
        return callManager.createInterphoneMeeting(members, toneMode);
    }

    @Override
    public final String controlInterphoneMic(boolean enable, String meetNo) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        return callManager.controlInterphoneMic(enable, meetNo);
    }

    @Override
    public final String setSelfVideoFrame(boolean enable, String meetNo) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        return MultiMeetingService.obtainVideo(enable, meetNo);
    }

    @Override
    public final int requestMemberVideo(String meetNo, String password, String memberName, String address, int port) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        memberName = StringUtils.nullToEmpty(memberName);
        password = StringUtils.nullToEmpty(password);
        address = StringUtils.nullToEmpty(address);
        return MultiMeetingService.requestMemberVideo(meetNo, password, memberName, address, port);
    }

    @Override
    public final int stopMemberVideo(String meetNo, String password, String memberName) {
        meetNo = StringUtils.nullToEmpty(meetNo);
        memberName = StringUtils.nullToEmpty(memberName);
        password = StringUtils.nullToEmpty(password);
        return callManager.stopMemberVideo(meetNo, password, memberName);
    }

    /**
     * account is passed without nullToEmpty, unlike the other meeting calls.
     */
    @Override
    public final int resetVideoWindow(String account) {
        return MultiMeetingService.resetVideoWindow(account);
    }

    @Override
    public final void unregisterCallback(MeetingCallback meetingCallback) {
        callbacks.unregister(meetingCallback);
    }

    @Override
    public final void registerCallback(MeetingCallback meetingCallback) {
        // Registering the same client twice leaves a single entry because entries are keyed by its
        // binder; after release, registration is refused and the caller is not told.
        callbacks.register(meetingCallback);
    }

    @Override
    public final void registerMessageCallback(final MeetingMessageCallback messageCallback) {
        // Only one message callback is kept on the service; each call replaces the previous one
        // instead of adding to callbacks.
        callManager.setMessageCallback(messageCallback);
    }

    /**
     * meetingType arrives as an int here, not as a type name, so no valueOf conversion happens.
     */
    @Override
    public final String setMemberSpeakListen(String memberName,int state,String meetNo,int meetingType,boolean isVoip) {
        // The arguments are passed without nullToEmpty.
        return MultiMeetingService.setMemberSpeakListen(memberName, state, meetNo, meetingType, isVoip);
    }
}
