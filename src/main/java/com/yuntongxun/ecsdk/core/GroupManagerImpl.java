/*
 * Implements the app-facing group API on top of the GroupService binder interface: each request
 * checks its arguments, forwards them to the service and, if the service accepts, registers the
 * listener with CallbackManager so GroupCallbackHandler can finish it when the result arrives. A
 * bad argument is reported to the listener at once with error 170002, a RemoteException becomes
 * 170013, and a refusal from the service passes on the service's own return value. createGroup,
 * modifyGroup, deleteGroup and searchPublicGroups post those later failures to the UI thread after
 * 500 ms; the other methods call the listener directly. getInstance builds one manager and
 * registers the handler, and release unregisters it and clears the instance so the next
 * getInstance builds a new one. Each listener call is guarded by a null check.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.ipc.GroupService;
import com.yuntongxun.ecsdk.core.ipc.GroupServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CallbackManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public class GroupManagerImpl implements ECGroupManager {

	/**
	 * Package-private so GroupCallbackHandler logs under the same tag.
	 */
	final static String LOG_TAG = ECLogger.getTag(GroupManagerImpl.class);

	/**
	 * Set by getInstance and cleared by release.
	 */
	private static GroupManagerImpl instance = null;
	private final Context context;
	private final ClientCore clientCore;

	/**
	 * Not final because release sets it to null after unregistering the handler.
	 */
	private GroupService groupService;

	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor registers it; it receives this, but only reads the static tag.
	 */
	protected final GroupServiceCallback callback = new GroupCallbackHandler(this);

	private GroupManagerImpl(Context context, GroupService service, ClientCore clientCore) {
		// The application context is kept instead of the given one, which may be an Activity, so
		// the manager does not hold that Activity for its whole lifetime.
		this.context = context.getApplicationContext();
		this.clientCore = clientCore;
		// A null service throws IllegalArgumentException, which is not a RemoteException and so
		// escapes the constructor and getInstance, leaving instance null. A RemoteException from
		// registerListener is only printed and the manager is still built.
		try {
			this.groupService = service;
			if(this.groupService == null) {
				throw new IllegalArgumentException("IGroupService null");
			}
			this.groupService.registerListener(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the handler, forgets the service and clears the singleton so a later getInstance
	 * builds a fresh manager from new arguments. If unregisterListener throws, the service
	 * reference stays set but instance is still cleared.
	 */
	public final void release() {
		if(groupService != null) {
			try {
				groupService.unregisterListener(callback);
				groupService = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		instance = null;
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager. The context, service and
	 * client core of later calls are ignored while an instance exists.
	 */
	public static synchronized GroupManagerImpl getInstance(Context context, GroupService service, ClientCore clientCore) {
		if(instance == null) {
			instance = new GroupManagerImpl(context, service, clientCore);
		}
		return instance;
	}

	/**
	 * A null group is reported synchronously on the caller's thread. Validation, service and
	 * remote failures are posted to the UI thread 500 ms later. Success is reported through
	 * onCreateGroupResult.
	 */
	@Override
	public void createGroup(final ECGroup group, final OnCreateGroupListener listener) {
		// This failure is synchronous, unlike the posted ones below, and the listener gets a null
		// group.
		if(group == null) {
			ECLogger.error(LOG_TAG, "create group error params null");
			if(listener != null) {
				listener.onCreateGroupComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		String errorMsg = "";
		try {
			// Checked locally before any call to the service; any failing check gives 170012 with
			// a fixed message and nothing is sent.
			if(!group.isGroupNameDescValid() || !group.isCityValid() || !group.isProvinceValid()) {
				error = 170012;
				errorMsg = "群组参数验证错误";
			} else {
				// RetValueResult.parse wraps the service's return value; isSuccess means the
				// request was accepted and its outcome will arrive later through
				// onCreateGroupResult.
				RetValueResult result = RetValueResult.parse(groupService.createGroup(group));
				if(result.isSuccess()) {
					// Registered under the accepted result so the handler can find it by serial
					// number. A null listener is stored as well; the handler's instanceof check
					// then drops the result, since null is never an instance.
					CallbackManager.putCallback(result,
							new CallbackManager.CallbackEntry(group, listener));
					return;
				}
				error = result.getRetValue();
			}
		} catch (RemoteException e) {
			// 170013 is the code for every RemoteException in this class.
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on createGroup");
		}

		if(listener != null) {
			// The message is empty except after a validation failure, where it carries the fixed
			// text set above.
			final ECError err = StringUtils.buildError(error, errorMsg);
			ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
				@Override
				public void run() {
					listener.onCreateGroupComplete(err, group);
				}
			}, 500);
		}
	}

	/**
	 * Same validation and reporting rules as createGroup. Completion arrives through
	 * onModifyGroupResult with the same group object.
	 */
	@Override
	public void modifyGroup(final ECGroup group, final OnModifyGroupListener listener) {

		if(group == null) {
			ECLogger.error(LOG_TAG, "modify group error params null");
			if(listener != null) {
				listener.onModifyGroupComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		String errorMsg = "";
		try {
			// Same three local checks as createGroup, giving the same 170012 error.
			if(!group.isGroupNameDescValid() || !group.isCityValid() || !group.isProvinceValid()) {
				error = 170012;
				errorMsg = "群组参数验证错误";
			} else {
				RetValueResult result = RetValueResult.parse(groupService.modifyGroup(group));
				if(result.isSuccess()) {
					// The group is stored so onModifyGroupResult returns this same object to the
					// listener.
					CallbackManager.putCallback(result,
							new CallbackManager.CallbackEntry(group, listener));
					return;
				}
				error = result.getRetValue();
			}
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on modifyGroup");
		}

		if(listener != null) {
			final ECError err = StringUtils.buildError(error, errorMsg);
			ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {

				@Override
				public void run() {
					listener.onModifyGroupComplete(err, group);
				}
			}, 500);
		}
	}

	/**
	 * Follows createGroup's pattern: an empty id is reported at once with a null id, while service
	 * and remote failures are posted 500 ms later with the requested id. On success the id is
	 * stored so onGroupRemoved can report it.
	 */
	@Override
	public void deleteGroup(final String groupId, final OnDeleteGroupListener listener){
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "del group error, groupId null");
			if(listener != null) {
				listener.onDeleteGroupComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		try {
			// dismissGroup is the service call behind deleting a group.
			RetValueResult result = RetValueResult.parse(groupService.dismissGroup(groupId));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on deleteGroup");
		}
		if(listener != null) {
			final ECError err = StringUtils.buildError(error);
			ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {

				@Override
				public void run() {
					listener.onDeleteGroupComplete(err, groupId);
				}
			}, 500);
		}
	}

	@Override
	public void searchPublicGroups(final ECGroupMatch match, final OnSearchPublicGroupsListener listener) {
		// A match needs keywords or a search type: empty keywords with a null type fail with
		// 170002, while empty keywords with any type set are sent.
		if(match == null || (StringUtils.isEmpty(match.getKeywords()) && match.getSearchType() == null)) {
			ECLogger.error(LOG_TAG, "query group error, match %s", match);
			if(listener != null) {
				listener.onSearchPublicGroupsComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.searchGroups(match));
			if(result.isSuccess()) {
				// No id is stored; the result list comes only from onSearchGroupsResult.
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(null, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on searchPublicGroups");
		}

		if(listener != null) {
			final ECError err = StringUtils.buildError(error);
			ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {

				@Override
				public void run() {
					// Posted failures always give a null list.
					listener.onSearchPublicGroupsComplete(err, null);
				}
			}, 500);
		}
	}

	/**
	 * From here on, failures after the argument check are reported synchronously on the caller's
	 * thread, not posted. Completion comes through onQueryGroupDetailResult, which sets this id on the
	 * returned group.
	 */
	@Override
	public void getGroupDetail(String groupId, final OnGetGroupDetailListener listener) {
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "get group detail error, groupId null");
			if(listener != null) {
				listener.onGetGroupDetailComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		int error  = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.queryGroupDetail(groupId));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on getGroupDetail");
		}
		if(listener != null) {
			// Every failure here gives a null group.
			listener.onGetGroupDetailComplete(StringUtils.buildError(error), null);
		}
	}

	@Override
	public void joinGroup(String groupId, String declared, final OnJoinGroupListener listener) {
		// Only groupId is checked; declared is forwarded as given. Completion comes through
		// onJoinGroupResult.
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "join group  error, groupId null");
			if(listener != null) {
				listener.onJoinGroupComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		int error  = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.joinGroup(groupId, declared));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on joinGroup");
		}
		if(listener != null) {
			// Unlike quitGroup, failures here report a null id rather than the one requested.
			listener.onJoinGroupComplete(StringUtils.buildError(error), null);
		}
	}

	/**
	 * 邀请好友入群[入群邀请模式]
     */
	@Override
	public void inviteJoinGroup(String groupId,
			String declared ,
			String members[] ,
			InvitationMode confirm,
			final OnInviteJoinGroupListener listener) {
		// Id, members and mode are all required: an empty id, an empty members array as judged by
		// StringUtils.isEmptyArray, or a null mode fails with 170002, while declared is not
		// checked. The listener still gets the given id and members back.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmptyArray(members) || confirm == null) {
			ECLogger.error(LOG_TAG, "invite member  error [groupId %s members %s  confirm %s ]" ,
					groupId , members, confirm);
			if(listener != null) {
				listener.onInviteJoinGroupComplete(StringUtils.buildError(170002), groupId, members);
			}
			return;
		}

		int error = 0;
		try {
			// The mode crosses to the service as its enum name, so NEED_CONFIRM is sent as
			// "NEED_CONFIRM".
			RetValueResult result = RetValueResult.parse(groupService.inviteMembers(groupId, declared, members, confirm.name()));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, members, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on inviteJoinGroup");
		}
		if(listener != null) {
			listener.onInviteJoinGroupComplete(StringUtils.buildError(error), groupId, members);
		}
	}

	/**
	 * The int mode is ignored; the invitation always needs confirmation.
     */
	@Override
	public void inviteJoinGroup(String groupId,
			String declared,
			String[] members,
			int mode,
			final OnInviteJoinGroupListener listener) {
		inviteJoinGroup(groupId, declared, members, InvitationMode.NEED_CONFIRM, listener);
	}

	@Override
	public void deleteGroupMember(String groupId ,
			String members ,
			final OnDeleteGroupMembersListener listener) {

		// members is a single string, not an array. It is stored as entry data and read back as a
		// String in onDeleteGroupMembersResult.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(members)) {
			ECLogger.error(LOG_TAG, "del member  error [groupId %s members %s]" , groupId , members);
			if(listener != null) {
				listener.onDeleteGroupMembersComplete(StringUtils.buildError(170002), groupId, members);
			}
			return;
		}

		int error = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.deleteGroupMembers(groupId, members));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, members, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on deleteGroupMember");
		}
		if(listener != null) {
			// Failures return the same id and members string the caller passed, as the argument
			// check does.
			listener.onDeleteGroupMembersComplete(StringUtils.buildError(error), groupId, members);
		}
	}
	
	@Override
	public void quitGroup(String groupId, final OnQuitGroupListener listener) {
		// Completion comes through onQuitGroupResult with this id.
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "quit group error [groupId %s ]" , groupId);
			if(listener != null) {
				listener.onQuitGroupComplete(StringUtils.buildError(170002), groupId);
			}
			return;
		}

		int error  = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.quitGroup(groupId));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on quitGroup");
		}
		if(listener != null) {
			// Failures, like the argument error, echo the requested id.
			listener.onQuitGroupComplete(StringUtils.buildError(error), groupId);
		}
	}

	@Override
	public void modifyMemberCard(ECGroupMember memberCard, final OnModifyMemberCardListener listener) {
		// The card must name both its account and the group it belongs to; the log prints empty
		// strings when the card itself is null.
		if(memberCard == null || StringUtils.isEmpty(memberCard.getVoipAccount()) || StringUtils.isEmpty(memberCard.getBelong())) {
			ECLogger.error(LOG_TAG, "modify group member card error [groupId %s userid %s ]" , 
					(memberCard == null) ? "" : memberCard.getBelong() , memberCard == null ? "" : memberCard.getVoipAccount());
			if(listener != null) {
				listener.onModifyMemberCardComplete(StringUtils.buildError(170002), memberCard);
			}
			return;
		}
		
		int error = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.modifyMember(memberCard));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(memberCard, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on modifyMemberCard");
		}
		if(listener != null) {
			listener.onModifyMemberCardComplete(StringUtils.buildError(error), memberCard);
		}
	}

	@Override
	public void queryMemberCard(String groupId,
			String voipAccount,
			final OnQueryMemberCardListener listener) {
		// Both ids are required. Completion comes through onQueryMemberCardResult, which writes them into
		// the returned member.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(voipAccount)) {
			ECLogger.error(LOG_TAG, "query group member card error [groupId %s userid %s ]" , 
					groupId , voipAccount);
			if(listener != null) {
				listener.onQueryMemberCardComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		
		int error = 0;
		try {
			// The service takes the account first and then the group id, the reverse of this
			// method's parameters.
			RetValueResult result = RetValueResult.parse(groupService.queryMemberCard(voipAccount, groupId));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, voipAccount, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on queryMemberCard");
		}
		if(listener != null) {
			// Every failure gives a null member.
			listener.onQueryMemberCardComplete(StringUtils.buildError(error), null);
		} 
	}

	@Override
	public void queryGroupMembers(String groupId, OnQueryGroupMembersListener listener) {
		// Forwards the fixed owner string and Integer.MAX_VALUE (2147483647) as the count.
		// queryOwnGroups(Target, ...) uses the same pair.
		queryGroupMembers(groupId, "Yuntx_All", Integer.MAX_VALUE, listener);
	}

	@Override
	public void queryGroupMembers(String groupId,
			String owner,
			int memberCount,
			final OnQueryGroupMembersListener listener) {
		// Only the id is checked; owner and memberCount go to the service as given, including a
		// zero or negative count.
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "query group error [groupId %s]" , groupId);
			if(listener != null) {
				listener.onQueryGroupMembersComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		try {
			RetValueResult result = RetValueResult.parse(groupService.queryGroupMembers(groupId, owner, memberCount));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on queryGroupMembers");
		}
		if(listener != null) {
			listener.onQueryGroupMembersComplete(StringUtils.buildError(error), null);
		}
	}
	
	@Override
	public void queryOwnGroups(final OnQueryOwnGroupsListener listener) {
		// All overloads end in the four-argument form, which is the only one that checks target.
		// This overload asks for all groups, discussions included (as ECGroupManager says); the
		// next fixes it to Target.GROUP.
		queryOwnGroups(Target.ALL, listener);
	}

	@Override
	public void queryOwnGroups(String userId,
			int size,
			final OnQueryOwnGroupsListener listener) {
		queryOwnGroups(userId, Target.GROUP, size, listener);
	}

	@Override
	public void queryOwnGroups(Target target, final OnQueryOwnGroupsListener listener) {
		queryOwnGroups("Yuntx_All", target , Integer.MAX_VALUE, listener);
	}
	
	@Override
	public void queryOwnGroups(String owner,
			Target target, 
			int size, 
			final OnQueryOwnGroupsListener listener) { 
		// owner and size are not validated here. owner passes through StringUtils.nullToEmpty before
		// it is sent.
		if(target == null) {
			ECLogger.error(LOG_TAG, "query group error [target null]" );
			if(listener != null) {
				listener.onQueryOwnGroupsComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		
		int error = 0;
		try {
			// target crosses as its enum name, so Target.ALL is sent as "ALL".
			RetValueResult result = RetValueResult.parse(groupService.queryOwnGroups(StringUtils.nullToEmpty(owner), target.name(), size));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(null, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on queryOwnGroups");
		}
		if(listener != null) {
			listener.onQueryOwnGroupsComplete(StringUtils.buildError(error), null);
		}
	}

	/**
	 * Accepts the im package's ESpeakStatus and converts it to the manager's own ESpeakStatus
	 * before delegating, so both overloads share one request path.
	 */
	@Override
	public void forbidMemberSpeakStatus(final String groupId,
			final String member,
			final com.yuntongxun.ecsdk.im.ESpeakStatus status,
			final OnForbidMemberSpeakStatusListener listener) {
		
		// Checked here so a null status is reported before getOperation is called; the overload
		// below repeats the same checks.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(member) || status == null) {
			ECLogger.error(LOG_TAG, "forbid group member error [groupId %s  member %s status %s]" , 
					groupId ,member, status);
			if(listener != null) {
				listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(170002),
						member,
						groupId);
			}
			return;
		}

		// Operation code 2 selects PROHIBIT_SPEAK and any other code ENABLE_SPEAK, so a status
		// whose operation is 1 is sent as ENABLE_SPEAK.
		this.forbidMemberSpeakStatus(groupId, member,
				status.getOperation() == 2 ? ESpeakStatus.PROHIBIT_SPEAK : ESpeakStatus.ENABLE_SPEAK, listener);
	}

	@Override
	public void forbidMemberSpeakStatus(String groupId,
			String member,
			ESpeakStatus status,
			final OnForbidMemberSpeakStatusListener listener) {
		// Listener arguments here and on both failure paths below are member first, then group id.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(member) || status == null) {
			ECLogger.error(LOG_TAG, "forbid group member error [groupId %s  member %s status %s]" ,
					groupId ,member, status);
			if(listener != null) {
				listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(170002),
						member,
						groupId);
			}
			return;
		}

		int error = 0;
		try {
			// The status crosses as its enum name. Completion comes through onSetMemberSpeakStatusResult with the
			// stored groupId and member.
			RetValueResult result = RetValueResult.parse(groupService.setMemberSpeakStatus(groupId, member, status.name()));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, member, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on forbidMemberSpeakStatus");
		}
		if(listener != null) {
			listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(error),
					member,
					groupId);
		}
	}

	@Override
	public void ackJoinGroupRequest(String groupId,
			String member,
			ECAckType confirm,
			final OnAckJoinGroupRequestListener listener) {
		// Id, member and ack type are all required; any one missing fails with 170002.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(member) || confirm == null) {
			ECLogger.error(LOG_TAG, "ack join group error [groupId %s member %s type %s]" , 
					groupId ,member, confirm);
			if(listener != null) {
				listener.onAckJoinGroupRequestComplete(StringUtils.buildError(170002),
						member,
						groupId);
			}
			return;
		}
		
		int error = 0;
		try {
			// The ack type crosses as its enum name. Completion comes through onAckJoinRequestResult.
			RetValueResult result = RetValueResult.parse(groupService.ackJoinRequest(groupId, member, confirm.name()));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, member, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on ackJoinGroupRequest");
		}
		if(listener != null) {
			listener.onAckJoinGroupRequestComplete(StringUtils.buildError(error),
					member,
					groupId);
		}
	}

	@Override
	public void ackInviteJoinGroupRequest(String groupId, 
			final ECAckType ackType,
			String from,
			final OnAckInviteJoinGroupRequestListener listener) {
		// A null ack type becomes AGREE before the check, so both the log and a sent request show
		// AGREE; a call with a null type and a non-empty inviter sends "AGREE".
		ECAckType type = ackType;
		if(ackType == null) {
			type = ECAckType.AGREE;
		}
		// Only groupId and the inviter are required. Completion comes through onAckInviteRequestResult
		// with the stored id.
		if(StringUtils.isEmpty(groupId) || StringUtils.isEmpty(from)) {
			ECLogger.error(LOG_TAG, "ack invite join group request error [groupId %s invitee %s type %s]" , 
					groupId , from, type);
			if(listener != null) {
				listener.onAckInviteJoinGroupRequestComplete(StringUtils.buildError(170002),
						groupId);
			}
			return;
		}
		
		int error = 0;
		try {
			// The service takes the id, then the ack type name, then the inviter.
			RetValueResult result = RetValueResult.parse(groupService.ackInviteRequest(groupId, type.name(), from));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on ackInviteJoinGroupRequest");
		}
		if(listener != null) {
			listener.onAckInviteJoinGroupRequestComplete(StringUtils.buildError(error),
					groupId);
		}
	}

	@Override
	public void setGroupMessageOption(ECGroupOption option,
			final OnSetGroupMessageOptionListener listener) {
		
		// The option must carry a group id; argument failures report a null id, service failures
		// the option's id.
		if(option == null || StringUtils.isEmpty(option.getGroupId())) {
			ECLogger.error(LOG_TAG, "quit group error [groupId %s ]" , 
					option == null ? "" : option.getGroupId());
			if(listener != null) {
				listener.onSetGroupMessageOptionComplete(StringUtils.buildError(170002), null);
			}
			return;
		}

		int error = 0;
		try{
			RetValueResult result = RetValueResult.parse(groupService.setGroupOption(option));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(option.getGroupId(), listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on setGroupMessageOption");
		}
		if(listener != null) {
			listener.onSetGroupMessageOptionComplete(StringUtils.buildError(error),
					option.getGroupId());
		}
	}

	@Override
	public void setGroupMemberRole(String groupId ,
			String voipAccount ,
			final ECGroupMemberRole role , 
			final OnSetGroupMemberRoleListener listener) {
		// Id and account are checked one after the other with the same error code; both report a
		// null id, while service failures below report the requested one.
		if(groupId == null || StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "setGroupMemberRole  error groupId is null");
			if(listener != null ) {
				listener.onSetGroupMemberRoleComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		
		if(StringUtils.isEmpty(voipAccount)) {
			ECLogger.error(LOG_TAG, "setGroupMemberRole  error member is null");
			if(listener != null) {
				listener.onSetGroupMemberRoleComplete(StringUtils.buildError(170002), null);
			}
			return;
		}
		
		int error = 0;
		try {
			// The role crosses as its enum name. Completion comes through onSetGroupMemberRoleResult with the
			// stored id.
			RetValueResult result = RetValueResult.parse(groupService.setGroupMemberRole(groupId, voipAccount, role.name()));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on setGroupMemberRole");
		}

		if(listener != null) {
			listener.onSetGroupMemberRoleComplete(StringUtils.buildError(error), groupId);
		}
	}

	@Override
	public void setGroupIsAnonymity(String groupId , boolean isAnonymity ,
			final OnSetGroupIsAnonymityListener listener) {
		// Only the id is checked; the flag goes to the service as given.
		if(StringUtils.isEmpty(groupId)) {
			ECLogger.error(LOG_TAG, "set group is Anonymity fail groupId %s , isAnonymity %b" ,
					groupId , isAnonymity);
			if(listener != null) {
				listener.onSetGroupIsAnonymity(StringUtils.buildError(170002) , groupId);	
			}
			return;
		}
		
		int error = 0;
		try {
			// Completion comes through onSetGroupAnonymityResult with the stored id.
			RetValueResult result = RetValueResult.parse(groupService.setGroupAnonymity(groupId, isAnonymity));
			if(result.isSuccess()) {
				CallbackManager.putCallback(result,
						new CallbackManager.CallbackEntry(groupId, listener));
				return;
			}
			error = result.getRetValue();
		} catch (RemoteException e) {
			error = 170013;
			ECLogger.errorWithException(LOG_TAG, e, "get RemoteException on setGroupIsAnonymity");
		}
		if(listener != null) {
			// Failures echo the requested id, as the argument check does.
			listener.onSetGroupIsAnonymity(StringUtils.buildError(error) , groupId);	
		}
	}
}
