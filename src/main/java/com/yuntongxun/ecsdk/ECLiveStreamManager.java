package com.yuntongxun.ecsdk;

/**
 * 直播接口；由{@link ECDevice#getLiveStreamManager()}获取，不可用时为null
 */
public interface ECLiveStreamManager {
}
