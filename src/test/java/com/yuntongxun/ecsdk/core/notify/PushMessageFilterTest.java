/*
 * Wires CoreState to a dynamic-proxy IServiceCallback that records delivered messages and the
 * reported missed count, and answers how many offline messages the app wants. It then drives
 * PushMessageFilter directly. onPushMessage delivers a push only when its version is above the
 * stored notify version, then raises the stored version. setVersion compares the server's latest
 * version with the local one, reports the gap and sets where the sync starts, which getVersionInfo
 * reads back. CoreState is static, so setUp sets the version and rule and tearDown clears the
 * listener and rule.
 */
package com.yuntongxun.ecsdk.core.notify;

import static org.junit.Assert.assertEquals;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.connection.IServiceCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The message-version bookkeeping of the push filter, on a local version of 3.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageFilterTest {

	private final List<ECMessage> delivered = new ArrayList<ECMessage>();
	/**
	 * Stays -1 if onOfflineMessageCount is never called.
	 */
	private int missed = -1;
	/** What the app asks for of the missed messages (onGetOfflineMessage), -1 for all. */
	private int wanted = -1;
	private PushMessageFilter filter;

	@Before
	public void setUp() {
		CoreState.setContext(RuntimeEnvironment.getApplication());
		CoreState.setNotifyVersion(3);
		CoreState.setPullAllVersionRule(false);
		CoreState.setNotifyListener((IServiceCallback) Proxy.newProxyInstance(
				IServiceCallback.class.getClassLoader(), new Class<?>[] {IServiceCallback.class},
				(proxy, method, args) -> {
					// Methods the test does not track fall through to null.
					switch (method.getName()) {
						case "onMessage":
							return delivered.add((ECMessage) args[0]);
						case "onOfflineMessageCount":
							missed = (Integer) args[0];
							return null;
						case "onGetOfflineMessage":
							return wanted;
						default:
							return null;
					}
				}));
		filter = new PushMessageFilter(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		CoreState.setNotifyListener(null);
		CoreState.setPullAllVersionRule(false);
	}

	private static String push(int version) {
		return "{\"version\":" + version + ",\"msgType\":1,\"msgSender\":\"peer\"}";
	}

	@Test
	public void aVersionAtOrBelowTheLastReceivedIsDropped() {
		filter.onPushMessage(200, push(5), 1);
		// The same version 5 arrives again and is dropped, even though the last argument differs.
		filter.onPushMessage(200, push(5), 2);
		assertEquals(1, delivered.size());
		assertEquals(5, delivered.get(0).getVersion());
		assertEquals(5, CoreState.getNotifyVersion(0));
	}

	@Test
	public void missedVersionsAreCountedFromTheOldestKeptAndAllArePulledWhenAsked() {
		// the oldest version the server keeps bounds what was missed
		filter.setVersion(10, 6);
		// Latest 10, oldest kept 6, local 3: the missed count is 10 - 6 = 4, not 10 - 3 = 7, and
		// the sync starts from 6.
		assertEquals(4, missed);
		assertEquals("6", filter.getVersionInfo());
		// pulling all versions ignores what the app asks for
		CoreState.setPullAllVersionRule(true);
		wanted = 2;
		// With pull-all on and oldest 0, the app's wish for 2 is ignored and the sync starts from
		// the local 3.
		filter.setVersion(10, 0);
		assertEquals("3", filter.getVersionInfo());
		// nothing missed: the sync starts after the last version received
		missed = -1;
		// Latest equals the local 3, so no count is reported and missed stays -1.
		filter.setVersion(3, 0);
		assertEquals(-1, missed);
		assertEquals("3", filter.getVersionInfo());
	}
}
