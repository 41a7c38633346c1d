package com.yuntongxun.ecsdk;

/**
 * 协同操作接口，作为附加功能提供；由{@link ECDevice#getCooperateManager()}获取，不可用时为null
 */
public interface ECCooperateManager {
}
