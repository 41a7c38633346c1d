package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ResultListener;

/**
 * <p>
 * 客服请求接口
 * </p>
 * 客服功能：<br/>
 <ul>
 <li>开始咨询</li>
 <li>结束咨询</li>
 <li>发送客服消息</li>
 <li>提交满意度</li>
 </ul>
 */
public interface ECDeskManager {

    /**
     * 开始咨询回调
     */
    interface OnStartConsultationListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param agent 客服账号
         */
        void onStartConsultation(ECError error, String agent);
    }

    /**
     * 结束咨询回调
     */
    interface OnFinishConsultationListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param agent 客服账号
         */
        void onFinishConsultation(ECError error, String agent);
    }

    /**
     * 发送客服消息回调，同{@link ECChatManager.OnSendMessageListener}
     */
    interface OnSendDeskMessageListener extends ECChatManager.OnSendMessageListener {
    }

    /**
     * 提交满意度回调
     */
    interface OnSubmitSatisfactionListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param evaluate 提交的评价
         */
        void onSubmitSatisfaction(ECError error, String evaluate);
    }

    /**
     * 开始咨询
     *
     * @param agent 客服账号
     * @param listener 回调接口{@link OnStartConsultationListener}
     */
    void startConsultation(String agent, OnStartConsultationListener listener);

    /**
     * 开始咨询
     *
     * @param agent 客服账号
     * @param queueType 排队类型
     * @param userData 用户数据
     * @param accessId 接入号
     * @param listener 回调接口{@link OnStartConsultationListener}
     */
    void startConsultation(String agent, int queueType, String userData, String accessId,
            OnStartConsultationListener listener);

    /**
     * 结束咨询
     *
     * @param agent 客服账号
     * @param listener 回调接口{@link OnFinishConsultationListener}
     */
    void finishConsultation(String agent, OnFinishConsultationListener listener);

    /**
     * 发送客服消息
     *
     * @param message 消息，接收方不能为空
     * @param listener 回调接口{@link OnSendDeskMessageListener}
     */
    void sendtoDeskMessage(ECMessage message, OnSendDeskMessageListener listener);

    /**
     * 提交满意度
     *
     * @param evaluate 评价内容
     * @param listener 回调接口{@link OnSubmitSatisfactionListener}
     */
    void submitSatisfaction(String evaluate, OnSubmitSatisfactionListener listener);
}
