package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * 会议通知监听，所有回调在主线程执行
 */
public interface OnMeetingListener {

    /**
     * 收到语音对讲通知
     *
     * @param msg 通知
     */
    void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

    /**
     * 收到语音会议通知
     *
     * @param msg 通知
     */
    void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

    /**
     * 收到视频会议通知
     *
     * @param msg 通知
     */
    void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);

    /**
     * 会议权限通知
     *
     * @param permission 权限
     */
    void onMeetingPermission(String permission);

    /**
     * 会议视频分辨率变化
     *
     * @param videoRatio 分辨率信息
     */
    void onVideoRatioChanged(VideoRatio videoRatio);
}
