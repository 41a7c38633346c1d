package com.yuntongxun.ecsdk.core.audio.impl;

/**
 * The message builder under the name MessageManager imports.
 */
public class MessageBuilder extends com.yuntongxun.ecsdk.core.audio.message.MessageBuilder {
}
