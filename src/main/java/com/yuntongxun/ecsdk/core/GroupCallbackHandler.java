/*
 * Receives group operation results from the group service and hands each one to the listener the
 * app passed with the original request. GroupManagerImpl registers a CallbackManager entry for
 * every request the service accepts, holding the listener, usually the group id in name and any
 * extra object in data; each handler here fetches that entry by the serial number the service
 * sends back. An absent entry or a listener of another type is logged and the result is dropped,
 * so nobody hears about that request. Otherwise the handler fills in fields from the stored entry,
 * turns reason into an error with StringUtils.buildError and posts the listener call to the UI
 * thread, so listeners run there whichever thread delivered the result.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager.OnAckInviteJoinGroupRequestListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnAckJoinGroupRequestListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnCreateGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnDeleteGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnDeleteGroupMembersListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnForbidMemberSpeakStatusListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnGetGroupDetailListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnInviteJoinGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnJoinGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnModifyGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnModifyMemberCardListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQueryGroupMembersListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQueryMemberCardListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQueryOwnGroupsListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQuitGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnSearchPublicGroupsListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnSetGroupIsAnonymityListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnSetGroupMemberRoleListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnSetGroupMessageOptionListener;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.GroupServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * GroupManagerImpl creates one of these in its callback field and registers it with the service in
 * its constructor; the service then calls these methods with results.
 */
final class GroupCallbackHandler extends GroupServiceCallback.Stub {

	GroupCallbackHandler(GroupManagerImpl manager) {
		this.outer = manager;
	}

	/**
	 * Read only for LOG_TAG; the handler holds no per-request state, since everything it needs
	 * comes from the CallbackManager entry.
	 */
	private final GroupManagerImpl outer;

	/**
	 * uniqueId is the id the service gave the new group; it is written into the ECGroup that
	 * createGroup stored as entry data before the listener receives that same object.
	 */
	@Override
	public final void onCreateGroupResult(int serialNumber, final int reason,
			String uniqueId) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		// Both checks matter: the serial number may match no entry, or an entry from another kind
		// of request, and the cast below would then throw ClassCastException.
		if(entry == null || !(entry.listener instanceof OnCreateGroupListener)) {
			// The same message is logged for a wrong listener type as for a missing entry.
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnCreateGroupListener listener = (OnCreateGroupListener)entry.listener;
		final ECGroup group = (ECGroup)entry.data;
		// A null entry data object skips the id write and the listener receives null.
		if(group != null) {
			group.setGroupId(uniqueId);
		}
		// reason and group are captured by the Runnable, hence final; the listener runs later on
		// the UI thread, after this method has already returned.
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onCreateGroupComplete(StringUtils.buildError(reason), group);
			}
		});
		
		// Logged once the call is queued, not after the listener has run.
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * Only reason comes from the service; the group handed to the listener is the object
	 * modifyGroup stored, unchanged here.
	 */
	@Override
	public final void onModifyGroupResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnModifyGroupListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnModifyGroupListener listener = (OnModifyGroupListener)entry.listener;
		final ECGroup group = (ECGroup)entry.data;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onModifyGroupComplete(StringUtils.buildError(reason), group);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The group arrives from the service; its id is overwritten with entry name, the id
	 * getGroupDetail asked for, so the listener sees the requested id. A null group skips that and
	 * is passed on as null.
	 */
	@Override
	public final void onQueryGroupDetailResult(int serialNumber, final int reason,
			final ECGroup group) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetGroupDetailListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnGetGroupDetailListener listener = (OnGetGroupDetailListener)entry.listener;
		String groupId = entry.name;
		if(group != null) {
			group.setGroupId(groupId);
		}
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onGetGroupDetailComplete(StringUtils.buildError(reason), group);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * entry name is the id given to deleteGroup, so the listener learns which group the result is
	 * for.
	 */
	@Override
	public final void onGroupRemoved(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnDeleteGroupListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}
		
		final OnDeleteGroupListener listener = (OnDeleteGroupListener)entry.listener;
		final String groupId = entry.name;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onDeleteGroupComplete(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * Serves every queryOwnGroups overload; queryOwnGroups stores no id, so only the listener is
	 * used and the service's list is passed through unchanged.
	 */
	@Override
	public final void onGroupListLoaded(int serialNumber, final int reason,
			final List<ECGroup> groups) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnQueryOwnGroupsListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnQueryOwnGroupsListener listener = (OnQueryOwnGroupsListener)entry.listener;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onQueryOwnGroupsComplete(StringUtils.buildError(reason), groups);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	@Override
	public final void onGroupListUpdated(int serialNumber, int reason,
			List<ECGroup> groups) {
	}

	/**
	 * searchPublicGroups stores no id either; the listener gets the service's list as it arrived.
	 */
	@Override
	public final void onSearchGroupsResult(int serialNumber, final int reason,
			final List<ECGroup> groups) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnSearchPublicGroupsListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnSearchPublicGroupsListener listener = (OnSearchPublicGroupsListener)entry.listener;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onSearchPublicGroupsComplete(StringUtils.buildError(reason),  groups);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The id comes from the entry joinGroup stored; the declared text sent with the request is not
	 * echoed back.
	 */
	@Override
	public final void onJoinGroupResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnJoinGroupListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnJoinGroupListener listener = (OnJoinGroupListener)entry.listener;
		final String groupId = entry.name;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onJoinGroupComplete(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The listener receives the id and the members array that inviteJoinGroup stored, not a list
	 * from the service.
	 */
	@Override
	public final void onInviteMembersResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnInviteJoinGroupListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnInviteJoinGroupListener listener = (OnInviteJoinGroupListener)entry.listener;
		final String groupId = entry.name;
		// The cast must match what inviteJoinGroup stores: an array here, whereas
		// onDeleteGroupMembersResult reads a single String.
		final String[] members = (String[])entry.data;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onInviteJoinGroupComplete(StringUtils.buildError(reason),
						groupId, 
						members);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	@Override
	public final void onDeleteGroupMembersResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnDeleteGroupMembersListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnDeleteGroupMembersListener listener = (OnDeleteGroupMembersListener)entry.listener;
		final String groupId = entry.name;
		// One String, matching the members parameter type of deleteGroupMember.
		final String members = (String)entry.data;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onDeleteGroupMembersComplete(StringUtils.buildError(reason),
						groupId, 
						members);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * entry name is the id given to quitGroup.
	 */
	@Override
	public final void onQuitGroupResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnQuitGroupListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnQuitGroupListener listener = (OnQuitGroupListener)entry.listener;
		final String groupId = entry.name;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onQuitGroupComplete(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The member card passed to modifyMemberCard is stored as entry data and returned to the
	 * listener as is.
	 */
	@Override
	public final void onModifyMemberResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnModifyMemberCardListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		} 
		
		final OnModifyMemberCardListener listener = (OnModifyMemberCardListener)entry.listener;
		final ECGroupMember memberCard = (ECGroupMember)entry.data;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onModifyMemberCardComplete(StringUtils.buildError(reason), memberCard);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * queryMemberCard stores the group id as name and the account as data; both are written onto
	 * the returned member so the listener can tell which card it received.
	 */
	@Override
	public final void onQueryMemberCardResult(int serialNumber, final int reason, final ECGroupMember member) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnQueryMemberCardListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnQueryMemberCardListener listener = (OnQueryMemberCardListener)entry.listener;
		final String groupId = entry.name;
		final String voipAccount = (String)entry.data;

		// The writes happen on the delivering thread before the post; a null member skips them and
		// reaches the listener as null.
		if(member != null) {
			member.setBelong(groupId);
			member.setVoipAccount(voipAccount);
		}

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onQueryMemberCardComplete(StringUtils.buildError(reason), member);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * Every returned member gets the queried group id set as its belong value, in place, before
	 * the list is posted.
	 */
	@Override
	public final void onMemberListLoaded(int serialNumber, final int reason, final List<ECGroupMember> members) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnQueryGroupMembersListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnQueryGroupMembersListener listener = (OnQueryGroupMembersListener)entry.listener;
		final String groupId = entry.name;

        // A null list skips the loop and is passed on as null together with the error.
        if(members != null) {
            for(ECGroupMember member : members) {
                member.setBelong(groupId);
            }
        }

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onQueryGroupMembersComplete(StringUtils.buildError(reason), members);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * entry name holds the group id and entry data the member string stored by
	 * forbidMemberSpeakStatus.
	 */
	@Override
	public final void onSetMemberSpeakStatusResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnForbidMemberSpeakStatusListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnForbidMemberSpeakStatusListener listener = (OnForbidMemberSpeakStatusListener)entry.listener;
		final String groupId = entry.name;
		final String member = (String)entry.data;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				// Argument order is member first, then group id, the same order
				// forbidMemberSpeakStatus uses on its own failure paths.
				listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(reason), member, groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * ackJoinGroupRequest stores the id as name and the member string as data.
	 */
	@Override
	public final void onAckJoinRequestResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnAckJoinGroupRequestListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnAckJoinGroupRequestListener listener = (OnAckJoinGroupRequestListener)entry.listener;
		final String groupId = entry.name;
		final String member = (String)entry.data;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				// Same order as the speak status result: member, then group id.
				listener.onAckJoinGroupRequestComplete(StringUtils.buildError(reason),
						member,
						groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * ackInviteJoinGroupRequest stores only the id, so the ack type and the inviter are not
	 * reported back.
	 */
	@Override
	public final void onAckInviteRequestResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnAckInviteJoinGroupRequestListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnAckInviteJoinGroupRequestListener listener = (OnAckInviteJoinGroupRequestListener)entry.listener;
		final String groupId = entry.name;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onAckInviteJoinGroupRequestComplete(StringUtils.buildError(reason),
						groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The id is the one setGroupMessageOption read from its option; the option's other settings
	 * are not returned.
	 */
	@Override
	public final void onSetGroupOptionResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnSetGroupMessageOptionListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnSetGroupMessageOptionListener listener = (OnSetGroupMessageOptionListener)entry.listener;
		final String groupId = entry.name;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onSetGroupMessageOptionComplete(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * Only the id is stored, so the account and role that were set do not reach the listener.
	 */
	@Override
	public final void onSetGroupMemberRoleResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnSetGroupMemberRoleListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnSetGroupMemberRoleListener listener = (OnSetGroupMemberRoleListener)entry.listener;
		final String groupId = entry.name;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onSetGroupMemberRoleComplete(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}

	/**
	 * The anonymity flag is not stored; the listener gets only the id and the error.
	 */
	@Override
	public final void onSetGroupAnonymityResult(int serialNumber, final int reason) {
		CallbackManager.CallbackEntry entry = CallbackManager.getCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnSetGroupIsAnonymityListener)) {
			ECLogger.error(outer.LOG_TAG, "notify UI error callback null");
			return;
		}

		final OnSetGroupIsAnonymityListener listener = (OnSetGroupIsAnonymityListener)entry.listener;
		final String groupId = entry.name;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				listener.onSetGroupIsAnonymity(StringUtils.buildError(reason), groupId);
			}
		});
		
		ECLogger.debug(outer.LOG_TAG, "notify UI success serialNum %d" , serialNumber);
	}
}
