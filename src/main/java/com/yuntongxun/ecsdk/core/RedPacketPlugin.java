/*
 * Sets up an optional red-packet library when the task runs. It finds the class by name through
 * reflection, gets its singleton through getInstance and calls initContext with the context and a
 * fixed auth string. The result string passed in is not used. If the library is absent, or any
 * reflective step fails, the exception is logged at debug level and startup carries on.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.lang.reflect.Method;

/**
 * Class for RedPacketPlugin
 */
public class RedPacketPlugin extends BaseTask{

    private static final String logTag = ECLogger.getTag(RedPacketPlugin.class);

    protected RedPacketPlugin(Context context) {
	    super(context);
    }

    @Override
    protected final void process(String result) {
        try {
            ECLogger.debug(logTag, "begin init redpackplugin");
            Class<?> redPacket = Class.forName("com.yunzhanghu.redpacketsdk.RedPacket");
            Method getInstance = redPacket.getMethod("getInstance");
            Object redPacketInstance = getInstance.invoke(null);
            Method initContext = redPacket.getMethod("initContext",Context.class,String.class);
            initContext.setAccessible(true);
            initContext.invoke(redPacketInstance,context,"AUTH_METHOD_YTX");
            ECLogger.debug(logTag, "init redpacket success");
        } catch (Exception e) {
            ECLogger.debug(logTag, "init redpacketplugin found a exception" + e.getLocalizedMessage());
        }
    }


}
