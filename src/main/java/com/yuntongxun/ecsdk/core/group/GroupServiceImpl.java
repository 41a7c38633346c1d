/*
 * Runs one list load per worker. A query call stores the request settings and sends the first page
 * request, and accept records the serial number of an accepted request. Each matching reply adds
 * its page, then either asks for the next page (starting after that page's last entry) or ends
 * through finish. finish reports a copy of the list and hands the worker to its ReleaseListener.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.GroupNativeService;
import com.yuntongxun.ecsdk.core.GroupParser;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a whole list by asking for one page after another. A page shorter than the page size is
 * the last one. The first page is requested on the caller's thread; later pages are posted to the
 * handler thread, so the native layer is not called again from inside its own callback.
 * Methods are synchronized so that a reply cannot be checked before its serial number is stored.
 */
public class GroupServiceImpl implements GroupService {

	private static final String TAG = ECLogger.getTag(GroupServiceImpl.class);

	/** Members asked for per page. */
	static final int MEMBER_PAGE_SIZE = 50;

	private final GroupNativeService nativeService;
	private final ECHandlerHelper handlerHelper;
	private final ReleaseListener releaseListener;

	/**
	 * Set by the query call, and always MEMBER_PAGE_SIZE for member loads. A reply with exactly
	 * this many entries triggers another request.
	 */
	private int pageSize;
	private ECGroupManager.Target target;
	private String groupId;
	/**
	 * finish reports to whichever of the two callbacks is set, and release clears both.
	 */
	private GroupListCallback groupCallback;
	private MemberListCallback memberCallback;
	private final List<ECGroup> groups = new ArrayList<ECGroup>();
	private final List<ECGroupMember> members = new ArrayList<ECGroupMember>();

	/** Serial number of the page request in flight, -1 when none. */
	private int serialNumber = -1;
	/**
	 * Once set, handles() refuses every reply and posted page requests are skipped.
	 */
	private boolean released;

	public GroupServiceImpl(GroupNativeService nativeService, ECHandlerHelper handlerHelper,
			ReleaseListener releaseListener) {
		this.nativeService = nativeService;
		this.handlerHelper = handlerHelper;
		this.releaseListener = releaseListener;
	}

	@Override
	public synchronized void queryGroups(int pageSize, String startGroupId,
			ECGroupManager.Target target, GroupListCallback callback) {
		this.pageSize = pageSize;
		this.target = target;
		this.groupCallback = callback;
		// A refused first request finishes at once, so the callback can run on the caller's thread
		// before this method returns.
		requestGroups(startGroupId);
	}

	@Override
	public synchronized void queryMembers(String groupId, MemberListCallback callback) {
		this.pageSize = MEMBER_PAGE_SIZE;
		this.groupId = groupId;
		this.memberCallback = callback;
		requestMembers("");
	}

	@Override
	public synchronized boolean handles(int serialNumber) {
		// -1 never matches, so a reply that arrives with no request in flight is not taken.
		return !released && serialNumber != -1 && this.serialNumber == serialNumber;
	}

	@Override
	public synchronized void handleResult(int state, String result) {
		// Cleared first, so a repeated reply with the same serial no longer passes handles().
		serialNumber = -1;
		List<ECGroup> page = GroupParser.getGroups(result);
		if (page != null) {
			groups.addAll(page);
		}
		// With pageSize 20, pages of 20 and then 7 cause one more request and then finish(200)
		// with 27 groups. A full page of 20 followed by an empty page also ends the load.
		if (state != 200 || page == null || page.size() < pageSize) {
			finish(state);
			return;
		}
		final String last = page.get(page.size() - 1).getGroupId();
		handlerHelper.postRunnOnThead(new Runnable() {
			@Override
			public void run() {
				synchronized (GroupServiceImpl.this) {
					// release may run between posting and running, so the flag is checked again
					// under the lock.
					if (!released) {
						requestGroups(last);
					}
				}
			}
		});
	}

	@Override
	public synchronized void handleResult(int state, String groupId, String result) {
		serialNumber = -1;
		List<ECGroupMember> page = GroupParser.getGroupMembers(
				StringUtils.isEmpty(groupId) ? this.groupId : groupId, result);
		if (page != null) {
			members.addAll(page);
		}
		if (state != 200 || page == null || page.size() < pageSize) {
			finish(state);
			return;
		}
		// Member pages continue after the last member's VoIP account instead of after a group id.
		final String last = page.get(page.size() - 1).getVoipAccount();
		handlerHelper.postRunnOnThead(new Runnable() {
			@Override
			public void run() {
				synchronized (GroupServiceImpl.this) {
					if (!released) {
						requestMembers(last);
					}
				}
			}
		});
	}

	@Override
	public synchronized void release() {
		released = true;
		serialNumber = -1;
		groupCallback = null;
		memberCallback = null;
		groups.clear();
		members.clear();
	}

	private void requestGroups(String startGroupId) {
		accept(nativeService.queryOwnGroups(startGroupId, pageSize, target));
	}

	private void requestMembers(String startMember) {
		accept(nativeService.queryGroupMembers(groupId, startMember, pageSize));
	}

	/**
	 * Keeps the serial number of an accepted request; a refused one ends the load with its error.
	 */
	private void accept(String ret) {
		RetValueResult result = RetValueResult.parse(ret);
		if (result.isSuccess()) {
			serialNumber = result.getSerialNumber();
			return;
		}
		ECLogger.error(TAG, "query page refused %d", result.getRetValue());
		// The refusal value becomes the errCode passed to the list callback.
		finish(result.getRetValue());
	}

	private void finish(int state) {
		if (groupCallback != null) {
			// Copies are handed over, so release clearing the lists afterwards does not empty what
			// the caller received.
			groupCallback.onResult(state, new ArrayList<ECGroup>(groups));
		}
		if (memberCallback != null) {
			memberCallback.onResult(state, new ArrayList<ECGroupMember>(members));
		}
		// Called last and still under the lock, after the callback has its result.
		releaseListener.onRelease(this);
	}
}
