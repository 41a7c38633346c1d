/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.yuntongxun.ecsdk.exception;

/**
 * Raised when the SDK client cannot start or connect, and handed to the app's error callback.
 */
public class ECClientException extends RuntimeException {

	public ECClientException(String message) {
		super(message);
	}
}
