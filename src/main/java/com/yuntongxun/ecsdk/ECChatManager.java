package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.ArrayList;

/**
 * <p>
 * 即时消息请求接口
 * </p>
 * 消息功能：<br/>
 <ul>
 <li>发送、取消发送消息</li>
 <li>下载附件、缩略图</li>
 <li>语音录制、变声</li>
 <li>删除、撤回、已读消息，查询已读状态</li>
 <li>会话置顶</li>
 <li>个人信息</li>
 </ul>
 */
public interface ECChatManager {

    /**
     * 附件上传、下载进度回调
     */
    interface OnProgressNotifyListener extends ResultListener {

        /**
         * @param msgId 消息ID
         * @param totalByte 总大小
         * @param progressByte 已传输大小
         */
        void onProgress(String msgId, int totalByte, int progressByte);
    }

    /**
     * 发送消息回调，附件消息同时收到进度
     */
    interface OnSendMessageListener extends OnProgressNotifyListener {

        /**
         * @param error 错误码ECError
         * @param message 发送的消息，状态已更新
         */
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    /**
     * 下载附件回调，同时收到进度
     */
    interface OnDownloadMessageListener extends OnProgressNotifyListener {

        /**
         * @param error 错误码ECError
         * @param message 下载附件的消息
         */
        void onDownloadMessageComplete(ECError error, ECMessage message);
    }

    /**
     * 删除消息回调
     */
    interface OnDeleteMessageListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param message 删除的消息
         */
        void onDeleteMessage(ECError error, ECMessage message);
    }

    /**
     * 撤回消息回调
     */
    interface OnRevokeMessageListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param message 撤回的消息
         */
        void onRevokeMessage(ECError error, ECMessage message);
    }

    /**
     * 设置消息已读回调
     */
    interface OnReadMessageListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param message 已读的消息
         */
        void onReadMessageResult(ECError error, ECMessage message);
    }

    /**
     * 查询群组消息已读状态回调
     */
    interface OnQueryMessageReadStatusListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param readMembers 已读成员，失败时为null
         * @param unreadMembers 未读成员，失败时为null
         */
        void onQueryMessageReadStatusResult(ECError error, ArrayList<ECReadMessageMember> readMembers,
                ArrayList<ECReadMessageMember> unreadMembers);
    }

    /**
     * 会话置顶回调
     */
    interface OnSetContactToTopListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param contact 会话ID
         */
        void onSetContactResult(ECError error, String contact);
    }

    /**
     * 获取置顶会话回调
     */
    interface OnGetSessionsOfTopListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param sessions 置顶的会话ID
         */
        void onGetSessionsOfTopResult(ECError error, String[] sessions);
    }

    /**
     * 变声回调
     */
    interface OnChangeVoiceListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param parameters 变声参数
         */
        void onChangeVoice(ECError error, Parameters parameters);
    }

    /**
     * 语音录制过程回调
     */
    interface OnRecordTimeoutListener extends ResultListener {

        /**
         * 录制超时
         * @param ms 已录制时长(毫秒)
         */
        void onRecordingTimeOut(long ms);

        /**
         * 录音振幅
         * @param amplitude 振幅
         */
        void onRecordingAmplitude(double amplitude);
    }

    /**
     * 停止语音录制回调
     */
    interface OnStopVoiceRecordingListener extends ResultListener {

        /**
         * 录制完成
         */
        void onRecordingComplete();
    }

    /**
     * 获取红包插件令牌回调
     */
    interface OnGetRedPacketTokenListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param token 令牌
         */
        void onGetRedPacketToken(ECError error, String token);
    }

    /**
     * 设置个人信息回调，同{@link ECDevice.OnSetPersonInfoListener}
     */
    interface OnSetPersonInfoListener extends ECDevice.OnSetPersonInfoListener {
    }

    /**
     * 获取个人信息回调，同{@link ECDevice.OnGetPersonInfoListener}
     */
    interface OnGetPersonInfoListener extends ECDevice.OnGetPersonInfoListener {
    }

    /**
     * 发送消息
     *
     * @param message 消息，接收方不能为空
     * @param listener 回调接口{@link OnSendMessageListener}
     * @return 消息ID
     */
    String sendMessage(ECMessage message, OnSendMessageListener listener);

    /**
     * 开始录制语音消息
     *
     * @param message 语音消息，消息体为{@link ECVoiceMessageBody}
     * @param listener 回调接口{@link OnRecordTimeoutListener}
     * @throws ECRecordException 消息不是语音消息或录制无法开始
     */
    void startVoiceRecording(ECMessage message, OnRecordTimeoutListener listener) throws ECRecordException;

    /**
     * 开始录制语音到消息体的本地文件
     *
     * @param body 语音消息体，本地路径不能为空
     * @param listener 回调接口{@link OnRecordTimeoutListener}
     * @throws ECRecordException 路径为空、正在录制或录制无法开始
     */
    void startVoiceRecording(ECVoiceMessageBody body, OnRecordTimeoutListener listener) throws ECRecordException;

    /**
     * 停止语音录制
     *
     * @param listener 回调接口{@link OnStopVoiceRecordingListener}
     */
    void stopVoiceRecording(OnStopVoiceRecordingListener listener);

    /**
     * 取消发送消息
     *
     * @param message 发送中的消息
     * @return 错误码ECError
     */
    ECError cancelSendMessage(ECMessage message);

    /**
     * 下载附件消息
     *
     * @param message 附件消息
     * @param listener 回调接口{@link OnDownloadMessageListener}
     */
    void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener);

    /**
     * 下载附件消息的缩略图
     *
     * @param message 图片、视频或富文本消息
     * @param listener 回调接口{@link OnDownloadMessageListener}
     */
    void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener);

    /**
     * 设置个人信息
     *
     * @param nickname 昵称
     * @param sex 性别
     * @param sign 签名
     * @param listener 回调接口{@link OnSetPersonInfoListener}
     */
    void setPersonInfo(String nickname, PersonInfo.Sex sex, String sign, OnSetPersonInfoListener listener);

    /**
     * 设置个人信息
     *
     * @param personInfo 个人信息
     * @param listener 回调接口{@link OnSetPersonInfoListener}
     */
    void setPersonInfo(PersonInfo personInfo, OnSetPersonInfoListener listener);

    /**
     * 获取当前登录账号的个人信息
     *
     * @param listener 回调接口{@link OnGetPersonInfoListener}
     */
    void getPersonInfo(OnGetPersonInfoListener listener);

    /**
     * 获取指定账号的个人信息
     *
     * @param userId 账号
     * @param listener 回调接口{@link OnGetPersonInfoListener}
     */
    void getPersonInfo(String userId, OnGetPersonInfoListener listener);

    /**
     * 删除消息
     *
     * @param message 要删除的消息
     * @param listener 回调接口{@link OnDeleteMessageListener}
     */
    void deleteMessage(ECMessage message, OnDeleteMessageListener listener);

    /**
     * 撤回已发送成功的消息
     *
     * @param message 要撤回的消息
     * @param listener 回调接口{@link OnRevokeMessageListener}
     */
    void revokeMessage(ECMessage message, OnRevokeMessageListener listener);

    /**
     * 语音变声
     *
     * @param parameters 变声参数，输入文件不能为空
     * @param listener 回调接口{@link OnChangeVoiceListener}
     */
    void changeVoice(Parameters parameters, OnChangeVoiceListener listener);

    /**
     * 获取置顶的会话
     *
     * @param listener 回调接口{@link OnGetSessionsOfTopListener}
     */
    void getSessionsOfTop(OnGetSessionsOfTopListener listener);

    /**
     * 查询群组消息的已读状态
     *
     * @param message 已发送成功的群组消息
     * @param listener 回调接口{@link OnQueryMessageReadStatusListener}
     */
    void queryMessageReadStatus(ECMessage message, OnQueryMessageReadStatusListener listener);

    /**
     * 获取红包插件令牌
     *
     * @param listener 回调接口{@link OnGetRedPacketTokenListener}
     */
    void getRedpacketToken(OnGetRedPacketTokenListener listener);

    /**
     * 设置消息已读
     *
     * @param message 收到的消息
     * @param listener 回调接口{@link OnReadMessageListener}
     */
    void readMessage(ECMessage message, OnReadMessageListener listener);

    /**
     * 设置会话置顶或取消置顶
     *
     * @param session 会话ID
     * @param toTop true 置顶，false 取消置顶
     * @param listener 回调接口{@link OnSetContactToTopListener}
     */
    void setSessionToTop(String session, boolean toTop, OnSetContactToTopListener listener);
}
