/*
 * Stateless static check with a private constructor; MessageBuilder also uses it to decide whether
 * an alert text is sent.
 */
package com.yuntongxun.ecsdk.core;

/**
 * Checks a message text: it may be neither empty (nor blank) nor longer than 2048 characters.
 * MessageManager answers the first with 170002 and the second with 170001.
 */
public final class TextChecker {

	/** The longest text a message may carry. */
	public static final int MAX_LENGTH = 2048;

	private TextChecker() {
	}

	public static boolean isValid(String text) {
		// trim() rejects blank text, but the limit applies to the untrimmed length, so 2040
		// letters plus 10 spaces fail.
		return text != null && text.trim().length() > 0 && text.length() <= MAX_LENGTH;
	}
}
