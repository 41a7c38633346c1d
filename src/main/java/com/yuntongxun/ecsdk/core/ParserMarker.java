package com.yuntongxun.ecsdk.core;

/**
 * This interface declares no members; implementing it adds only the type.
 */
public interface ParserMarker {

}
