/*
 * Declares the VoIP call surface. A call is identified by the callId string that makeCall returns
 * or that a VoIPCall event carries, and that id is then passed to acceptCall, rejectCall,
 * releaseCall, sendDTMF and the media-type switch methods. State changes, DTMF, video ratio, media
 * path and switch requests reach the app only through the OnVoIPListener set with
 * setOnVoIPCallListener. The frame and audio-data listeners let the app take over drawing or
 * rewrite call data. VoIPCall.createCall builds the event reported when an outgoing call fails.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ResultListener;

/**
 * <p>
 * VoIP呼叫请求接口
 * </p>
 * 呼叫功能：<br/>
 <ul>
 <li>发起、接听、拒接、挂断呼叫</li>
 <li>回拨呼叫</li>
 <li>发送DTMF</li>
 <li>切换通话媒体类型</li>
 </ul>
 */
public interface ECVoIPCallManager {

    /**
     * 呼叫类型，顺序即底层使用的值：VOICE 0，VIDEO 1，DIRECT 2
     */
    enum CallType {

        /**
         * 语音通话
         */
        VOICE,

        /**
         * 视频通话
         */
        VIDEO,

        /**
         * 直拨(落地)电话
         */
        DIRECT
    }

    /**
     * 对端请求切换媒体类型时的应答，顺序即底层使用的值：ACCEPT 0，REFUSE 1
     */
    enum SwitchMediaTypeAction {

        /**
         * 同意切换
         */
        ACCEPT,

        /**
         * 拒绝切换
         */
        REFUSE
    }

    /**
     * 媒体传输方式
     */
    enum MediaChangeType {

        /**
         * 经服务器中转
         */
        PASSBYSERVER,

        /**
         * 点对点
         */
        P2P
    }

    /**
     * 呼叫方向
     */
    enum ECCallDirect {

        /**
         * 呼入
         */
        EC_INCOMING,

        /**
         * 呼出
         */
        EC_OUTGOING
    }

    /**
     * 呼叫状态
     */
    enum ECCallState {

        /**
         * 呼叫处理中
         */
        ECCALL_PROCEEDING,

        /**
         * 对方振铃
         */
        ECCALL_ALERTING,

        /**
         * 对方接听
         */
        ECCALL_ANSWERED,

        /**
         * 呼叫失败
         */
        ECCALL_FAILED,

        /**
         * 本端保持通话
         */
        ECCALL_PAUSED,

        /**
         * 对端保持通话
         */
        ECCALL_PAUSED_BY_REMOTE,

        /**
         * 通话释放
         */
        ECCALL_RELEASED,

        /**
         * 没有录音权限
         */
        ECCALL_AUDIO_PERMISSION
    }

    /**
     * 呼叫事件信息
     */
    class VoIPCall {

        /**
         * 呼叫ID
         */
        public String callId;

        /**
         * 主叫
         */
        public String caller;

        /**
         * 被叫
         */
        public String callee;

        /**
         * 呼叫类型
         */
        public CallType callType;

        /**
         * 呼叫方向
         */
        public ECCallDirect direct;

        /**
         * 呼叫状态
         */
        public ECCallState callState;

        /**
         * 原因码
         */
        public int reason;

        /**
         * 创建一个呼出失败的事件
         *
         * @param callType 呼叫类型
         * @param callee 被叫
         * @param callId 呼叫ID
         * @param reason 错误码
         */
        public static VoIPCall createCall(CallType callType, String callee, String callId, int reason) {
            // Fields start at their defaults, and caller has no parameter here, so it stays null
            // on events built by this factory; listeners should not expect a caller on such a
            // failure.
            VoIPCall call = new VoIPCall();
            // callType keeps the caller's choice of VOICE, VIDEO or DIRECT, so a failed event
            // still tells which kind of call was attempted.
            call.callType = callType;
            call.callee = callee;
            // callId is stored as given and may be null; nothing here checks it.
            call.callId = callId;
            // reason is stored unchecked; for example, createCall(CallType.VOICE, "user1", "id1",
            // 1) yields callee user1, callId id1 and reason 1.
            call.reason = reason;
            // Direction and state are fixed, not taken from arguments: such an event always reads
            // as an outgoing call that failed, which matches makeCall's rule that failures arrive
            // through onCallEvents.
            call.direct = ECCallDirect.EC_OUTGOING;
            call.callState = ECCallState.ECCALL_FAILED;
            // Each call returns a new object, so listeners may keep or change it without affecting
            // other events.
            return call;
        }
    }

    /**
     * 回拨呼叫参数
     */
    class CallBackEntity {

        /**
         * 主叫号码
         */
        public String caller;

        /**
         * 被叫号码，不能为空
         */
        public String called;

        /**
         * 主叫侧显示号码
         */
        public String callerDisplay;

        /**
         * 被叫侧显示号码
         */
        public String calledDisplay;
    }

    /**
     * 呼叫事件监听
     */
    interface OnVoIPListener {

        /**
         * 呼叫状态变化
         *
         * @param voipCall 呼叫事件
         */
        void onCallEvents(VoIPCall voipCall);

        /**
         * 收到DTMF
         *
         * @param callId 呼叫ID
         * @param dtmf 按键
         */
        void onDtmfReceived(String callId, char dtmf);

        /**
         * 视频分辨率变化
         *
         * @param videoRatio 分辨率信息
         */
        void onVideoRatioChanged(VideoRatio videoRatio);

        /**
         * 媒体传输地址变化
         *
         * @param info 媒体信息
         */
        void onMediaDestinationChanged(VoipMediaChangedInfo info);

        /**
         * 对端请求切换媒体类型
         *
         * @param callId 呼叫ID
         * @param callType 请求的类型
         */
        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        /**
         * 对端应答切换媒体类型
         *
         * @param callId 呼叫ID
         * @param callType 切换后的类型
         */
        void onSwitchCallMediaTypeResponse(String callId, CallType callType);
    }

    /**
     * 视频帧数据监听，设置后视频帧不再由SDK绘制
     */
    interface OnFrameChangeListener {

        /**
         * @param user 帧所属账号，本端预览为null
         * @param data 帧数据
         * @param width 宽
         * @param height 高
         * @param degree 旋转角度
         */
        void onRemoteVideoFrameEvent(String user, byte[] data, int width, int height, int degree);
    }

    /**
     * 通话音频数据处理
     */
    interface OnCallProcessDataListener {

        /**
         * @param data 音频数据
         * @param isSend true 发送的数据，false 接收的数据
         * @return 处理后的数据
         */
        byte[] onCallProcessData(byte[] data, boolean isSend);
    }

    /**
     * 通话音频与视频数据处理
     */
    interface OnCallProcessMultiDataListener extends OnCallProcessDataListener {

        /**
         * @param data 视频数据
         * @param isSend true 发送的数据，false 接收的数据
         * @return 处理后的数据
         */
        byte[] onCallProcessVideoData(byte[] data, boolean isSend);
    }

    /**
     * 回拨呼叫回调
     */
    interface OnMakeCallBackListener extends ResultListener {

        /**
         * @param error 错误码ECError
         * @param caller 主叫
         * @param called 被叫
         */
        void onMakeCallback(ECError error, String caller, String called);
    }

    /**
     * 发起呼叫，失败时通过{@link OnVoIPListener#onCallEvents}通知
     *
     * @param callType 呼叫类型
     * @param called 被叫账号
     * @return 呼叫ID，失败返回null
     */
    String makeCall(CallType callType, String called);

    /**
     * 发起回拨呼叫
     *
     * @param callBackEntity 回拨参数
     * @param listener 回调接口{@link OnMakeCallBackListener}
     */
    void makeCallBack(CallBackEntity callBackEntity, OnMakeCallBackListener listener);

    /**
     * 拒接呼入
     *
     * @param callId 呼叫ID
     * @param reason 拒接原因码
     */
    void rejectCall(String callId, int reason);

    /**
     * 挂断呼叫
     *
     * @param callId 呼叫ID
     */
    void releaseCall(String callId);

    /**
     * 接听呼入
     *
     * @param callId 呼叫ID
     */
    void acceptCall(String callId);

    /**
     * 发送DTMF
     *
     * @param callId 呼叫ID
     * @param dtmf 按键
     */
    void sendDTMF(String callId, char dtmf);

    /**
     * 请求切换通话媒体类型
     *
     * @param callId 呼叫ID
     * @param callType 目标类型
     */
    void requestSwitchCallMediaType(String callId, CallType callType);

    /**
     * 应答对端的切换媒体类型请求
     *
     * @param callId 呼叫ID
     * @param action 同意或拒绝
     */
    void responseSwitchCallMediaType(String callId, SwitchMediaTypeAction action);

    /**
     * 设置呼叫事件监听
     *
     * @param listener 监听{@link OnVoIPListener}
     */
    void setOnVoIPCallListener(OnVoIPListener listener);

    /**
     * 设置视频帧数据监听
     *
     * @param listener 监听{@link OnFrameChangeListener}
     */
    void setOnFrameChangeListener(OnFrameChangeListener listener);
}
