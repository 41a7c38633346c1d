/*
 * Declares the settings side of VoIP calls: mute and loudspeaker, audio effects with their
 * algorithm, codec switches, SRTP, video bit rate, rings and prompt tones, camera choice, the
 * views that draw local and remote video, snapshots, and per-call statistics. Snapshot and
 * statistics methods take a call ID such as the one getCurrentCall returns. Several setters return
 * an int from the lower layer instead of throwing. The nested enums carry their lower-layer
 * meaning in their declaration order. Inserting, removing or reordering a constant therefore
 * changes the value of every constant after it, while appending at the end keeps existing values.
 */
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;
import android.view.TextureView;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

/**
 * <p>
 * VoIP设置接口
 * </p>
 * 设置功能：<br/>
 <ul>
 <li>静音、扬声器</li>
 <li>音效、编解码、SRTP、码率</li>
 <li>铃声与提示音</li>
 <li>摄像头与视频显示</li>
 <li>通话统计、截图</li>
 </ul>
 */
public interface ECVoIPSetupManager {

    /**
     * 音效类型，顺序即底层使用的值
     */
    enum AudioType {

        /**
         * 自动增益
         */
        AUDIO_AGC,

        /**
         * 回音消除
         */
        AUDIO_EC,

        /**
         * 降噪
         */
        AUDIO_NS
    }

    /**
     * 音效算法。AGC_ 开头的5个从0开始，EC_ 开头的5个从5开始，NS_ 开头的从10开始；
     * 底层值为在本组内的序号
     */
    enum AudioMode {
        /**
         * Ordinal 0 and the start of the AGC group, so the five AGC algorithms have group values
         * equal to their ordinals, 0 to 4.
         */
        AGC_Unchanged,
        AGC_Default,
        AGC_AdaptiveAnalog,
        AGC_AdaptiveDigital,
        AGC_FixedDigital,
        /**
         * Ordinal 5 opens the EC group, so an EC algorithm's group value is its ordinal minus 5.
         */
        EC_Unchanged,
        EC_Default,
        EC_Conference,
        /**
         * Ordinal 8, so its EC group value is 8 - 5 = 3.
         */
        EC_Aec,
        EC_Aecm,
        /**
         * Ordinal 10 opens the NS group, so an NS algorithm's group value is its ordinal minus 10.
         */
        NS_Unchanged,
        NS_Default,
        NS_Conference,
        NS_LowSuppression,
        NS_ModerateSuppression,
        NS_HighSuppression,
        /**
         * Ordinal 16, the last constant, so its NS group value is 16 - 10 = 6. NS has seven
         * algorithms, while AGC and EC have five each, so anything appended here would become an
         * eighth NS value.
         */
        NS_VeryHighSuppression
    }

    /**
     * 编解码，顺序即底层使用的值
     */
    enum Codec {
        /**
         * Ordinal 0, so PCMU through OPUS take the values 0 to 4.
         */
        PCMU,
        PCMA,
        G729,
        ILBC,
        OPUS,
        /**
         * Ordinal 5, and VP8 is 6. A codec added after VP8 leaves every existing value unchanged.
         */
        H264,
        VP8
    }

    /**
     * 视频采集旋转角度，顺序即底层使用的值
     */
    enum Rotate {

        /**
         * 随设备方向
         */
        ROTATE_AUTO,
        /**
         * Ordinal 1 because ROTATE_AUTO takes 0. Each fixed angle's value is the angle divided by
         * 90, plus one: ROTATE_0 is 1, ROTATE_90 is 2 and ROTATE_180 is 3.
         */
        ROTATE_0,
        ROTATE_90,
        ROTATE_180,
        /**
         * Ordinal 4, which is 270 / 90 + 1, the largest rotate value.
         */
        ROTATE_270
    }

    /**
     * SRTP密钥方式
     */
    enum SrtpMode {

        /**
         * 由引擎协商密钥
         */
        SRTP,

        /**
         * 使用设置的密钥
         */
        SRTP_WITH_KEY
    }

    /**
     * 设置是否采集本端视频
     *
     * @param capture true 采集
     */
    void setNeedCapture(boolean capture);

    /**
     * 设置静音
     *
     * @param mute true 静音
     * @return 底层返回值，失败为-1
     */
    int setMute(boolean mute);

    /**
     * 开关扬声器
     *
     * @param enable true 打开
     * @return 底层返回值，失败为-1
     */
    int enableLoudSpeaker(boolean enable);

    /**
     * @return 扬声器是否打开
     */
    boolean getLoudSpeakerStatus();

    /**
     * @return 是否静音
     */
    boolean getMuteStatus();

    /**
     * 设置SRTP
     *
     * @param enable 是否启用
     * @param srtpMode 密钥方式
     * @param cryptType 加密类型
     * @param key 密钥
     * @return 底层返回值，失败为-1
     */
    int setSrtpEnabled(boolean enable, SrtpMode srtpMode, int cryptType, String key);

    /**
     * @return 当前呼叫ID
     */
    String getCurrentCall();

    /**
     * 获取呼叫类型
     *
     * @param callId 呼叫ID
     * @return 呼叫类型，未知时为null
     */
    ECVoIPCallManager.CallType getCallType(String callId);

    /**
     * @return 摄像头信息，不支持视频时为空数组
     */
    CameraInfo[] getCameraInfos();

    /**
     * 设置NAT穿透
     *
     * @param enable true 启用
     */
    void setNatTraversal(boolean enable);

    /**
     * 选择摄像头
     *
     * @param cameraIndex 摄像头序号
     * @param capabilityIndex 采集能力序号{@link CameraInfo#caps}
     * @param fps 帧率
     * @param rotate 旋转角度，null 为 {@link Rotate#ROTATE_AUTO}
     * @param force 是否强制重设
     */
    void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force);

    /**
     * 设置对端视频显示
     *
     * @param remoteView 对端视频
     */
    void setVideoView(SurfaceView remoteView);

    /**
     * 设置视频显示
     *
     * @param remoteView 对端视频
     * @param localView 本端视频
     */
    void setVideoView(SurfaceView remoteView, SurfaceView localView);

    /**
     * 本端视频截图
     *
     * @param callId 呼叫ID
     * @param fileName 保存文件
     * @return 底层返回值，失败为-1
     */
    int getLocalVideoSnapshot(String callId, String fileName);

    /**
     * 对端视频截图
     *
     * @param callId 呼叫ID
     * @param fileName 保存文件
     * @return 底层返回值，失败为-1
     */
    int getRemoteVideoSnapshot(String callId, String fileName);

    /**
     * 设置对端视频显示与本端预览
     *
     * @param remoteView 对端视频
     * @param localView 本端预览
     */
    void setNewVideoView(SurfaceView remoteView, TextureView localView);

    /**
     * 设置本端视频显示
     *
     * @param captureView 本端视频
     */
    void setCaptureView(SurfaceView captureView);

    /**
     * 设置本端视频显示
     *
     * @param captureView 本端视频
     */
    void setCaptureView(TextureView captureView);

    /**
     * 设置对端视频显示
     *
     * @param remoteView 对端视频
     */
    void setRemoteView(SurfaceView remoteView);

    /**
     * 设置OpenGL视频显示
     *
     * @param localView 本端视频
     * @param remoteView 对端视频
     */
    void setGlDisplayWindow(ECOpenGlView localView, ECOpenGlView remoteView);

    /**
     * 设置呼叫时携带的用户信息
     *
     * @param userInfo 用户信息
     */
    void setVoIPCallUserInfo(VoIPCallUserInfo userInfo);

    /**
     * 设置是否播放呼入提示音
     *
     * @param enabled true 播放
     */
    void setIncomingSoundEnabled(boolean enabled);

    /**
     * @return 是否播放呼入提示音
     */
    boolean isIncomingSoundEnabled();

    /**
     * 设置是否播放呼出提示音
     *
     * @param enabled true 播放
     */
    void setOutgoingSoundEnabled(boolean enabled);

    /**
     * @return 是否播放呼出提示音
     */
    boolean isOutgoingSoundEnabled();

    /**
     * 设置是否播放挂断提示音
     *
     * @param enabled true 播放
     */
    void setDisconnectSoundEnabled(boolean enabled);

    /**
     * @return 是否播放挂断提示音
     */
    boolean isDisconnectSoundEnabled();

    /**
     * 设置呼入铃声
     *
     * @param enabled 是否启用
     * @param path 铃声文件
     */
    void setInComingRingUrl(boolean enabled, String path);

    /**
     * 设置呼出回铃音
     *
     * @param enabled 是否启用
     * @param path 铃声文件
     */
    void setOutGoingRingUrl(boolean enabled, String path);

    /**
     * 设置忙音
     *
     * @param enabled 是否启用
     * @param path 铃声文件
     */
    void setBusyRingTone(boolean enabled, String path);

    /**
     * 呼入铃声静音
     */
    void setIncomingCallRingSilent();

    /**
     * 设置音效
     *
     * @param audioType 音效类型
     * @param enabled 是否开启
     * @param audioMode 算法
     * @return 底层返回值，失败为-1
     */
    int setAudioConfigEnabled(AudioType audioType, boolean enabled, AudioMode audioMode);

    /**
     * @param audioType 音效类型
     * @return 是否支持该音效
     */
    boolean getAudioConfig(AudioType audioType);

    /**
     * @param audioType 音效类型
     * @return 该音效的算法
     */
    AudioMode getAudioConfigMode(AudioType audioType);

    /**
     * 设置视频码率
     *
     * @param bitRates 码率
     */
    void setVideoBitRates(int bitRates);

    /**
     * 开关编解码
     *
     * @param codec 编解码
     * @param enabled 是否启用
     */
    void setCodecEnabled(Codec codec, boolean enabled);

    /**
     * @param codec 编解码
     * @return 是否启用
     */
    boolean getCodecEnabled(Codec codec);

    /**
     * 获取通话统计
     *
     * @param callId 呼叫ID
     * @param isVideo 是否视频统计
     * @return 统计信息，失败为null
     */
    CallStatisticsInfo getCallStatistics(String callId, boolean isVideo);

    /**
     * 获取通话流量统计
     *
     * @param callId 呼叫ID
     * @return 流量统计，失败为null
     */
    NetworkStatistic getNetworkStatistic(String callId);

    /**
     * @return 当前音频流类型
     */
    int getStreamType();
}
