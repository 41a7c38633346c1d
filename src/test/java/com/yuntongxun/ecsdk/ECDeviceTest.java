package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECDeviceTest {

	@Rule
	public ServiceRule sdk = new ServiceRule();

	@Test
	public void initialBindsTheServiceAndHandsOutTheManagers() throws Exception {
		sdk.initial();
		assertTrue(ECDevice.isInitialized());
		assertNotNull(ECDevice.getECChatManager());
		assertNotNull(ECDevice.getECGroupManager());
		assertNotNull(ECDevice.getECDeskManager());
	}
}
