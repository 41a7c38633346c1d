package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * 消息接收监听，所有回调在主线程执行
 */
public interface OnChatReceiveListener {

    /**
     * 收到新消息
     *
     * @param msg 消息
     */
    void OnReceivedMessage(ECMessage msg);

    /**
     * 收到消息的删除、撤回、已读通知
     *
     * @param notify 通知
     */
    void onReceiveMessageNotify(ECMessageNotify notify);

    /**
     * 收到群组通知
     *
     * @param notice 群组通知，无法识别时为null
     */
    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    /**
     * 离线消息数
     *
     * @param count 条数
     */
    void onOfflineMessageCount(int count);

    /**
     * 在调用线程上询问要同步的离线消息条数
     *
     * @return 条数，{@link ECDevice#SYNC_OFFLINE_MSG_ALL} 为全部
     */
    int onGetOfflineMessage();

    /**
     * 收到离线消息
     *
     * @param msgs 消息
     */
    void onReceiveOfflineMessage(List<ECMessage> msgs);

    /**
     * 离线消息接收完成
     */
    void onReceiveOfflineMessageCompletion();

    /**
     * 服务端个人信息版本
     *
     * @param version 版本
     */
    void onServicePersonVersion(int version);

    /**
     * 收到客服消息
     *
     * @param msg 消息
     */
    void onReceiveDeskMessage(ECMessage msg);
}
