/*
 * Interface with no arguments, so a caller can put off reading an int until it is needed.
 */
package com.yuntongxun.ecsdk.core.voip;

/**
 * Supplies one int on demand; CallApiImpl reads the engine's stream type through it.
 */
public interface IntSource {

	int getValue();
}
