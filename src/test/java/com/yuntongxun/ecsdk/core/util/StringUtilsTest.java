package com.yuntongxun.ecsdk.core.util;

import static org.junit.Assert.assertEquals;

import com.yuntongxun.ecsdk.ECError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void errorsCarryTheCodeAndNeverANullMessage() {
		for (ECError error : new ECError[] {StringUtils.toEcError(170012), StringUtils.buildError(170012),
				StringUtils.createError(170012), StringUtils.getError(170012)}) {
			assertEquals(170012, error.errorCode);
			assertEquals("", error.errorMsg);
		}
		ECError withMessage = StringUtils.buildErrorWithMessage(171130, "bad group");
		assertEquals(171130, withMessage.errorCode);
		assertEquals("bad group", withMessage.errorMsg);
	}
}
