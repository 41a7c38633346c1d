package com.yuntongxun.ecsdk.core;

/**
 * The common type of the SDK's result listeners. It declares no members.
 */
public interface ResultListener {

}
