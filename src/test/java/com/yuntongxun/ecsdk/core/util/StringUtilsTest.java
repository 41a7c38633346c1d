package com.yuntongxun.ecsdk.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

	@Test
	public void accountsAndWireValues() {
		assertEquals("bob", StringUtils.resolveReceiver("app$bob", "me"));
		assertEquals("me", StringUtils.resolveReceiver("", "me"));
		assertEquals("bob", StringUtils.resolveReceiver("bob", "me"));
		assertTrue(StringUtils.isPlainAccount("bob"));
		assertFalse(StringUtils.isPlainAccount("+8613800000000"));
		assertFalse(StringUtils.isPlainAccount(""));
		// 1-based wire indexes stay inside 1..count.
		assertEquals(1, StringUtils.clampIndex(3, 0));
		assertEquals(2, StringUtils.clampIndex(3, 2));
		assertEquals(3, StringUtils.clampIndex(3, 9));
		assertArrayEquals(new String[] {"a.b", "c"}, StringUtils.split("a.b|c", "|"));
		assertEquals(-1, StringUtils.parseInt(" x", -1));
		assertEquals(7, StringUtils.parseInt(" 7 ", -1));
		assertEquals("b.jpg", StringUtils.getFileNameFromUrl("http://h/a/b.jpg?x=1"));
		assertEquals("jpg", StringUtils.getFileExtension("b.jpg"));
		assertEquals("", StringUtils.getFileExtension("b"));
	}
}
