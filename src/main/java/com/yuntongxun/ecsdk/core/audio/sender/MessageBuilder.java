package com.yuntongxun.ecsdk.core.audio.sender;

/**
 * The message builder under the name ConsultationManager imports.
 */
public class MessageBuilder extends com.yuntongxun.ecsdk.core.audio.message.MessageBuilder {
}
