/*
 * Serves the group binder interface on the service side. Request methods forward to
 * GroupNativeService and hand back its result string. Native outcomes flow the other way through
 * the single static remoteListener, which finds the current instance and broadcasts each event to
 * every client in that instance's RemoteCallbackList. Anonymity changes take a side path:
 * setGroupAnonymity makes the stub the chat service's controller callback and remembers the
 * serial, and onControl later turns the matching controller reply into an
 * onSetGroupAnonymityResult broadcast. bindGroupHelper must run before the two paged query
 * methods.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.GroupNativeService;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.HashMap;
import java.util.List;

/**
 * Binder-side group service. Native group events go out to every registered remote callback, and
 * "Anonymity" requests are held here until the controller answers them.
 */
public class GroupServiceStub extends GroupService.Stub implements ChatServiceStub.ControllerCallback {

    static final String TAG = ECLogger.getTag(GroupServiceStub.class);

    /**
     * This is static because the static remoteListener reaches the callback list through it. The
     * most recently constructed service receives all events, and release() clears it.
     */
    protected static GroupServiceStub instance;
    /**
     * Used only by the two paged query methods, bindGroupHelper and release; every other request
     * goes through static GroupNativeService methods.
     */
    protected GroupNativeService groupHelper;

    /**
     * Clients register on a per-instance list, but broadcast only reads the list of the current
     * instance, so clients registered on an older stub receive no events.
     */
    final RemoteCallbackList<GroupServiceCallback>
            callbacks = new RemoteCallbackList<GroupServiceCallback>();

    /**
     * Maps a request serial number to a tag. setGroupAnonymity fills it and onControl drains it,
     * one entry per successful request.
     */
    private final HashMap<Integer, String> pendingAnonymity = new HashMap<Integer, String>();
    /**
     * One listener shared by every bound helper. It holds no state of its own and looks up
     * instance on each event, so events that arrive after release() are discarded.
     */
    private static final GroupServiceCallback.Stub remoteListener = new GroupServiceCallback.Stub() {

        // Synchronized because RemoteCallbackList allows only one broadcast at a time, and a
        // nested beginBroadcast would throw IllegalStateException.
        private synchronized void broadcast(final RemoteInvoker invoker) {
            // With no live service there is nobody to notify, so the event is dropped.
            final RemoteCallbackList<GroupServiceCallback> remoteCallbackList = instance==null?null:instance.callbacks;
            if(remoteCallbackList == null) {
                return;
            }
            // beginBroadcast snapshots the registered callbacks. n is 0 when no client is
            // registered, and the loop is then skipped.
            int n = remoteCallbackList.beginBroadcast();
            try {
                // Items are read by index from the snapshot taken by beginBroadcast, so a client
                // that registers during the loop is first reached by the next event.
                for(int i = 0 ; i < n; i++) {
                    try {
                        // Each client is called in turn on the thread that delivered the native
                        // event, with the broadcast lock held the whole time.
                        invoker.invoke(remoteCallbackList.getBroadcastItem(i));
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    } catch (RuntimeException e) {
                        // A failing client is logged here so that the remaining clients still
                        // receive the event.
                        ECLogger.error(TAG, "Caught RuntimeException in broadcast", e);
                    }
                }
            } finally {
                // This must run even if the loop throws, or every later beginBroadcast would fail.
                remoteCallbackList.finishBroadcast();
            }
        }

        // Each event below captures its arguments in a RemoteInvoker and fans it out to all
        // clients through broadcast.
        @Override
        public final void onCreateGroupResult(final int cmd, final int state, final String groupId)
                throws RemoteException {

            // The event arguments are final so the anonymous invoker can capture them; the same
            // captured values go to every client in the loop.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onCreateGroupResult(cmd, state, groupId);
                }
            });

        }

        @Override
        public final void onModifyGroupResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onModifyGroupResult(cmd, state);
                }
            });
        }

        @Override
        public final void onQueryGroupDetailResult(final int cmd, final int state, final ECGroup group)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onQueryGroupDetailResult(cmd, state, group);
                }
            });
        }

        @Override
        public final void onGroupListLoaded(final int cmd, final int state,
                final List<ECGroup> groups) throws RemoteException {
            // The same groups list object is passed to every client in the loop, one after
            // another.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onGroupListLoaded(cmd, state, groups);
                }
            });
        }

        @Override
        public final void onGroupRemoved(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onGroupRemoved(cmd, state);
                }
            });
        }

        @Override
        public final void onGroupListUpdated(final int cmd, final int state,
                final List<ECGroup> groups) throws RemoteException {
            // Updated lists travel exactly like loaded lists; only the callback method differs.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onGroupListUpdated(cmd, state, groups);
                }
            });
        }

        @Override
        public final void onJoinGroupResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onJoinGroupResult(cmd, state);
                }
            });
        }

        @Override
        public final void onSearchGroupsResult(final int cmd, final int state,
                final List<ECGroup> groups) throws RemoteException {
            // Search results use the same list form as loaded groups and are broadcast unchanged.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onSearchGroupsResult(cmd, state, groups);
                }
            });
        }

        @Override
        public final void onInviteMembersResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onInviteMembersResult(cmd, state);
                }
            });
        }

        @Override
        public final void onMemberListLoaded(final int cmd, final int state,
                final List<ECGroupMember> members) throws RemoteException {
            // The members list is passed unchanged to every registered client.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onMemberListLoaded(cmd, state, members);
                }
            });
        }

        @Override
        public final void onDeleteGroupMembersResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onDeleteGroupMembersResult(cmd, state);
                }
            });
        }

        @Override
        public final void onQuitGroupResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onQuitGroupResult(cmd, state);
                }
            });
        }

        @Override
        public final void onModifyMemberResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onModifyMemberResult(cmd, state);
                }
            });
        }

        @Override
        public final void onSetMemberSpeakStatusResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onSetMemberSpeakStatusResult(cmd, state);
                }
            });
        }

        @Override
        public final void onAckJoinRequestResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onAckJoinRequestResult(cmd, state);
                }
            });
        }

        @Override
        public final void onAckInviteRequestResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onAckInviteRequestResult(cmd, state);
                }
            });
        }

        @Override
        public final void onSetGroupOptionResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onSetGroupOptionResult(cmd, state);
                }
            });
        }

        @Override
        public final void onSetGroupMemberRoleResult(final int cmd, final int state)
                throws RemoteException {
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onSetGroupMemberRoleResult(cmd, state);
                }
            });
        }

        @Override
        public final void onSetGroupAnonymityResult(final int cmd, final int state)
                throws RemoteException {
            // Also reached from onControl, which passes the request serial as cmd and the
            // controller result as state.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onSetGroupAnonymityResult(cmd, state);
                }
            });
        }

        @Override
        public final void onQueryMemberCardResult(final int cmd, final int state,
                final ECGroupMember member) throws RemoteException {
            // The member argument is forwarded exactly as received from the native layer.
            broadcast(new RemoteInvoker() {
                @Override
                public final void invoke(GroupServiceCallback listener)
                        throws RemoteException {
                    listener.onQueryMemberCardResult(cmd, state, member);
                }
            });
        }

    };

    /**
     * Returns true only when serialNumber is a serial recorded by setGroupAnonymity, and that serial is
     * consumed here.
     */
    @Override
    public final boolean onControl(int serialNumber, int result) {
        // A null chat service only skips the detach; the pending entry is still looked up below.
        ChatServiceStub chatService = CoreState.getChatService();
        if(chatService != null) {
            // The service detaches before checking serialNumber, so it gets at most one controller callback
            // per setGroupAnonymity call, even when serialNumber is not its own.
            chatService.setControllerCallback(null);
        }
        // The entry is removed whatever its tag, so each serial is reported at most once.
        if(pendingAnonymity.containsKey(serialNumber)) {
            // remove returns the stored tag, and setGroupAnonymity always stores "Anonymity".
            String optionString = pendingAnonymity.remove(serialNumber);
            // Only "Anonymity" entries are forwarded, through onSetGroupAnonymityResult, with result in the
            // state position.
            if (!StringUtils.isEmpty(optionString) && "Anonymity"
                    .equals(optionString)) {
                try {
                    // The call goes directly to the shared listener, so the result is broadcast
                    // the same way as native events and is dropped when no instance is current.
                    remoteListener.onSetGroupAnonymityResult(serialNumber, result);
                } catch (RemoteException e) {
                    // The entry is already removed at this point, so a failed delivery is logged
                    // and never retried.
                    ECLogger.errorWithException(TAG, e, "get RemoteException on onSetGroupAnonymity");
                }
            }
            // Returns true for any recorded serial, whatever its tag.
            return true;
        }
        // An unknown serial leaves the pending map unchanged.
        return false;
    }

    /**
     * After kill() the list holds no callbacks and refuses new registrations. Clearing instance
     * makes remoteListener drop later events.
     */
    public final void release() {
        if(callbacks != null) {
            // kill() runs before the helper is released, so an event broadcast while the helper
            // shuts down finds an empty list.
            callbacks.kill();
        }
        if(groupHelper != null) {
            groupHelper.release();
        }
        instance = null;
    }

    /**
     * The newest instance becomes the target of every native event.
     */
    public GroupServiceStub() {
        instance = this;
    }

    /**
     * A null helper is stored as-is and gets no listener. A non-null helper receives the shared
     * static listener.
     */
    public final void bindGroupHelper(GroupNativeService groupHelper) {
        this.groupHelper = groupHelper;
        if(this.groupHelper != null) {
            // Every bound helper reports to the same static listener, so its events reach
            // whichever stub is current, not necessarily this one.
            this.groupHelper.setCallback(remoteListener);
        }
    }

    @Override
    public final String createGroup(ECGroup group) throws RemoteException {
        // Like the other static forwards below, this needs no bound helper and returns the native
        // result string unchanged to the binder caller.
        return GroupNativeService.createGroup(group);
    }

    @Override
    public final String modifyGroup(ECGroup group) throws RemoteException {
        // The whole ECGroup is forwarded; none of its fields are checked here.
        return GroupNativeService.modifyGroup(group);
    }

    @Override
    public final String queryGroupDetail(String groupId) throws RemoteException {
        return GroupNativeService.getGroupDetail(groupId);
    }

    @Override
    public final String searchGroups(ECGroupMatch groupMatch) throws RemoteException {
        // The match object is forwarded whole to searchPublicGroups.
        return GroupNativeService.searchPublicGroups(groupMatch);
    }

    @Override
    public final String dismissGroup(String groupId) throws RemoteException {
        // Dismissing a group is carried out by the native deleteGroup call.
        return GroupNativeService.deleteGroup(groupId);
    }

    @Override
    public final String joinGroup(String groupId, String declare) throws RemoteException {
        return GroupNativeService.joinGroup(groupId, declare);
    }

    @Override
    public final String inviteMembers(String groupId, String declare, String[] voip,
            String mode) throws RemoteException {
        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, and no result string is returned in that case. The same
        // holds for every valueOf below.
        return GroupNativeService.inviteJoinGroup(groupId, declare, voip,
                ECGroupManager.InvitationMode.valueOf(mode));
    }

    @Override
    public final String deleteGroupMembers(String groupId, String voip) throws RemoteException {
        // voip is a single string here, while inviteMembers takes an array.
        return GroupNativeService.deleteGroupMembers(groupId, voip);
    }

    @Override
    public final String quitGroup(String groupId) throws RemoteException {
        return GroupNativeService.quitGroup(groupId);
    }

    @Override
    public final String modifyMember(ECGroupMember member) throws RemoteException {
        return GroupNativeService.modifyMemberCard(member);
    }

    @Override
    public final String queryMemberCard(String voip, String groupId) throws RemoteException {
        // voip comes before groupId, the same order the native call takes.
        return GroupNativeService.queryMemberCard(voip, groupId);
    }

    @Override
    public final String queryGroupMembers(String groupId, String startMember, int pageSize)
            throws RemoteException {
        // groupHelper is dereferenced directly, so bindGroupHelper must have been called with a
        // non-null helper first. Otherwise this throws NullPointerException.
        return groupHelper.queryGroupMembers(groupId, startMember, pageSize);
    }

    @Override
    public final String queryOwnGroups(String startGroup, String target, int pageSize)
            throws RemoteException {
        // target is parsed as an ECGroupManager.Target constant name. This also needs a bound
        // helper.
        return groupHelper.queryOwnGroups(startGroup, pageSize, ECGroupManager.Target.valueOf(target));
    }

    @Override
    public final String setMemberSpeakStatus(String groupId, String voip, String status)
            throws RemoteException {
        // status must be an ESpeakStatus constant name; the request is carried out by
        // forbidMemberSpeak.
        return GroupNativeService.forbidMemberSpeak(groupId, voip,
                ECGroupManager.ESpeakStatus.valueOf(status));
    }

    @Override
    public final String ackJoinRequest(String groupId, String member, String ackType)
            throws RemoteException {
        // ackType must be an ECAckType constant name; the member being answered comes before it.
        return GroupNativeService.replyRequestJoinGroup(groupId, member, ECAckType.valueOf(ackType));
    }

    @Override
    public final String ackInviteRequest(String groupId, String ackType, String inviter)
            throws RemoteException {
        // Here ackType comes before inviter, matching the native call's parameter order.
        return GroupNativeService.replyInviteJoinGroup(groupId, ECAckType.valueOf(ackType), inviter);
    }

    @Override
    public final String setGroupOption(ECGroupOption gOpt) throws RemoteException {
        // The option object is forwarded whole, with no field checked here.
        return GroupNativeService.setGroupMessageOption(gOpt);
    }

    @Override
    public final String setGroupMemberRole(String groupId, String voip, String role)
            throws RemoteException {
        // role must be an ECGroupMemberRole constant name.
        return GroupNativeService.setGroupMemberRole(groupId, voip,
                ECGroupManager.ECGroupMemberRole.valueOf(role));
    }

    /**
     * The service registers as controller callback before sending, so the reply can be matched in
     * onControl. The raw result is returned either way, but a serial is remembered only on
     * success.
     */
    @Override
    public final String setGroupAnonymity(String groupId, boolean anonymity) throws RemoteException {
        ChatServiceStub chatService = CoreState.getChatService();
        if(chatService != null) {
            chatService.setControllerCallback(this);
        }
        // Unlike the other forwards, this native call returns an already parsed RetValueResult.
        RetValueResult parseResult = GroupNativeService.setGroupAnonymity(groupId, anonymity);
        if(parseResult.isSuccess()) {
            // This serial is the key onControl looks up; a refused request stores nothing.
            pendingAnonymity.put(parseResult.getSerialNumber(), "Anonymity");
        }
        return parseResult.getRawResult();
    }

    /**
     * RemoteCallbackList ignores a second registration of the same binder. It drops the entry
     * automatically when the client process dies.
     */
    @Override
    public final void registerListener(GroupServiceCallback listener) throws RemoteException {
        callbacks.register(listener);
    }

    @Override
    public final void unregisterListener(GroupServiceCallback listener) throws RemoteException {
        // Unregistering a listener that was never registered has no effect.
        callbacks.unregister(listener);
    }

    /**
     * Delivers one event to one client. A RemoteException means that client is dead.
     */
    interface RemoteInvoker {
        /**
         * Each event builds one invoker, and broadcast calls it once per registered client.
         */
        void invoke(GroupServiceCallback callback) throws RemoteException;
    }

}
