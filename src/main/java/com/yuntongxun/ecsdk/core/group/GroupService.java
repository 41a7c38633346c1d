/*
 * Defines a single-use paged loader. A query method starts it, and the owner asks handles() about
 * each native reply and passes the matching ones to the right handleResult. The worker ends by
 * calling one list callback and then its ReleaseListener. Results arrive only through callbacks,
 * never as return values, so the caller's callback must stay valid until then.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * A worker that loads a whole list, all own groups or all members of a group, page by page
 * through the native layer. GroupNativeService creates one per "query all" request and offers it
 * every native list reply; the worker takes the replies to its own requests.
 */
public interface GroupService {

	/**
	 * Starts loading the own groups of the target, pageSize at a time, after startGroupId (null
	 * or empty for the first page).
	 */
	void queryGroups(int pageSize, String startGroupId, ECGroupManager.Target target,
			GroupListCallback callback);

	/**
	 * Starts loading all members of the group.
	 */
	void queryMembers(String groupId, MemberListCallback callback);

	/**
	 * @return whether serialNumber belongs to the request this worker is waiting for.
	 */
	boolean handles(int serialNumber);

	/**
	 * Takes a native reply to a group page request.
	 */
	void handleResult(int state, String result);

	/**
	 * Takes a native reply to a member page request. An empty groupId means the worker's own.
	 */
	void handleResult(int state, String groupId, String result);

	/**
	 * Drops the worker's state; later replies and page requests are ignored.
	 */
	void release();

	/**
	 * Told once the worker has delivered its result.
	 */
	interface ReleaseListener {
		/**
		 * GroupServiceImpl calls this from finish, after the list callback, passing the worker
		 * itself while still holding the worker's lock.
		 */
		void onRelease(GroupService groupService);
	}

	/**
	 * GroupServiceImpl passes a fresh copy of the groups collected so far, so later changes to its
	 * own list never reach the receiver.
	 */
	interface GroupListCallback {
		/**
		 * @param errCode 200 on success, else the failing native state; groups holds what was
		 *                loaded and is never null.
		 */
		void onResult(int errCode, List<ECGroup> groups);
	}

	/**
	 * Members arrive the same way. A load that fails midway still delivers the pages already
	 * loaded: with pages of 50, a third reply that fails with no parsable page gives 100 members.
	 */
	interface MemberListCallback {
		/**
		 * @param errCode 200 on success, else the failing native state; members holds what was
		 *                loaded and is never null.
		 */
		void onResult(int errCode, List<ECGroupMember> members);
	}
}
