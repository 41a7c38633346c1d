package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

import java.util.List;

/**
 * 多人会议、语音对讲管理接口
 */
public interface ECMeetingManager {

    /**
     * 多人会议类型
     */
    enum ECMeetingType {

        /**
         * 多人语音会议(音频)
         */
        MEETING_MULTI_VOICE,

        /**
         * 多人会议(视频)
         */
        MEETING_MULTI_VIDEO,

        /**
         * 语音对讲
         */
        MEETING_INTERCOM,
    }

    /**
     * 设置多人会议监听器
     *
     * @param listener 用于返回会议回调的监听器
     * @see OnMeetingListener
     */
    void setOnMeetingListener(OnMeetingListener listener);

    /**
     * 设置成员禁言与听会状态
     *
     * @param ecVoipAccount  设置禁听用户信息
     * @param setMemberState 设置的禁听状态  {@link ECSpeakListenType}
     * @param meetingId      要设置禁听用户所在的会议ID
     * @param meetingType    当前会议类型 {@link ECMeetingType}
     * @param listener       设置会议成员听会状态
     *                       {@link OnSetMemberSpeakListenListener}
     */
    void setMemberSpeakListen(ECVoipAccount ecVoipAccount, ECSpeakListenType setMemberState
            , String meetingId, ECMeetingType meetingType
            , OnSetMemberSpeakListenListener listener);

    /**
     * 成员禁言与禁听状态类型
     */
    enum ECSpeakListenType {

        /**
         * 设置为禁言状态
         */
        MUTE_ON,

        /**
         * 设置为非禁言状态
         */
        MUTE_OFF,

        /**
         * 设置为禁听状态
         */
        LISTEN_ON,

        /**
         * 设置为非禁听状态
         */
        LISTEN_OFF,
    }

    /**
     * 会议创建或加入回调接口
     */
    interface OnCreateOrJoinMeetingListener extends ResultListener {

        /**
         * 创建或加入会议回调
         *
         * @param error     错误码
         * @param meetingId 会议ID
         */
        void onCreateOrJoinMeeting(ECError error, String meetingId);
    }

    /**
     * 会议邀请成员回调接口
     */
    interface OnInviteMembersJoinToMeetingListener extends ResultListener{

        /**
         * 邀请成员加入会议回调
         *
         * @param error     错误码
         * @param meetingId 会议ID
         */
        void onInviteMembersJoinToMeeting(ECError error, String meetingId);
    }

    /**
     * 会议成员查询回调接口
     *
     * @param <T> 会议成员类型
     */
    interface OnQueryMeetingMembersListener<T extends ECMeetingMember> extends ResultListener {

        /**
         * 查询成员回调
         *
         * @param error  错误码
         * @param result 成员信息列表
         */
        void onQueryMeetingMembers(ECError error, List<T> result);
    }


    /**
     * 会议列表回调
     *
     * @param <T> 会议类型
     */
    interface OnListAllMeetingsListener<T extends ECMeeting> extends ResultListener {

        /**
         * 获取会议列表回调
         *
         * @param error  错误码
         * @param result 会议列表
         */
        void onListAllMeetings(ECError error, List<T> result);
    }

    /**
     * 删除会议回调
     */
    interface OnDeleteMeetingListener extends ResultListener {

        /**
         * 删除会议回调
         *
         * @param error     错误码
         * @param meetingId 会议ID
         */
        void onMeetingDismiss(ECError error, String meetingId);
    }

    /**
     * 从多人会议移除成员回调
     */
    interface OnRemoveMemberFromMeetingListener extends ResultListener {

        /**
         * 从多人会议移除成员回调
         *
         * @param error   错误码
         * @param account 被移除的成员帐号
         */
        void onRemoveMemberFromMeeting(ECError error, String account);
    }


    /**
     * 麦状态监听器
     */
    interface OnControlMicInInterPhoneListener extends ResultListener {

        /**
         * 控制对讲麦序回调
         *
         * @param error     错误码
         * @param meetingId 会议ID
         */
        void onControlMicState(ECError error, String meetingId);
    }

    /**
     * 释放麦序监听器
     */
    interface OnReleaseMicInInterPhoneListener extends ResultListener {

        /**
         * 释放麦序回调
         *
         * @param error 错误码
         */
        void onReleaseMicState(ECError error);
    }

    /**
     * 视频会议本端视频状态改变回调
     *
     */
    interface OnSelfVideoFrameChangedListener extends ResultListener {

        /**
         * 视频状态改变的回调
         *
         * @param isStartLivePlay true表示发布视频，false表示停止发布
         * @param error 错误码
         */
        void onSelfVideoFrameChanged(boolean isStartLivePlay, ECError error);
    }

    /**
     * 视频会议成员视频状态改变回调
     *
     */
    interface OnMemberVideoFrameChangedListener extends ResultListener {

        /**
         * 视频状态改变的回调
         *
         * @param isAttachVideoFrame true表示请求成员视频，false表示取消请求成员视频
         * @param error 错误码
         * @param meetingId 会议ID
         * @param member 视频成员的账号
         */
        void onMemberVideoFrameChanged(boolean isAttachVideoFrame, ECError error, String meetingId, String member);
    }


    /**
     * 设置会议成员的禁言与禁听状态回调
     */

    interface OnSetMemberSpeakListenListener extends ResultListener {

        /**
         * 设置成员禁言/禁听状态回调
         *
         * @param error 错误信息
         * @param meetingId 会议ID
         */
        void onSetMemberSpeakListenResult(ECError error, String meetingId);
    }

    /**
     * 创建会议参数
     */
    class ECCreateMeetingParams  implements Parcelable{

        /**
         * 会议名称
         */
        private String meetingName;

        /**
         * 会议成员最大人数
         */
        private int square;

        /**
         * 会议自定义关键字
         */
        private String keywords;

        /**
         * 会议加入密码
         */
        private String meetingPwd;

        /**
         * 会议提示音模式
         */
        private ToneMode voiceMod;

        /**
         * 是否自动关闭会议
         */
        private boolean autoClose;

        /**
         * 是否自动删除会议
         */
        private boolean autoDelete;

        /**
         * 是否自动加入会议
         */
        private boolean autoJoin;

        /**
         * 回调模式
         */
        private int callBackMode ;

        /**
         * 扩展域
         */
        private String domain;

        /**
         * 用户数据
         */
        private String asUserData;


        /**
         * Plain accessors return fields as stored; only getVoiceMod substitutes a value when the
         * field is unset.
         */
        public String getMeetingName() {
            return meetingName;
        }

        public int getSquare() {
            return square;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public boolean isAutoClose() {
            return autoClose;
        }

        /**
         * Fills in ALL the first time it is read while unset, and keeps it in the field, so later
         * reads and a later writeToParcel also see ALL.
         */
        public ToneMode getVoiceMod() {
            if(voiceMod == null) {
                voiceMod = ToneMode.ALL;
            }
            return voiceMod;
        }

        public int getCallBackMode() {
            return callBackMode;
        }

        public String getAsUserData() {
            return asUserData;
        }

        public String getDomain() {
            return domain;
        }

        public boolean isAutoDelete() {
            return autoDelete;
        }

        public boolean isAutoJoin() {
            return autoJoin;
        }

        /**
         * Tone modes cross a Parcel by name, so both sides must share the same constants; renaming
         * or removing one breaks reading on a side that still has the old name.
         */
        public enum ToneMode {
            ONLY_BACKGROUND, ALL, NONE, ToneMode;
        }
        /**
         * Tone modes taken by createInterPhoneMeeting; a type of its own, not interchangeable with
         * ToneMode.
         */
        public enum ToneModeInterPhone{
            ONLY_BACKGROUND, ALL, NONE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the wire format: name, square, keywords, password, autoClose, tone
         * mode, autoDelete, autoJoin, callback mode, domain, user data. The Parcel constructor
         * reads in exactly this sequence, so a new field must take the same slot on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.meetingName);
            dest.writeInt(this.square);
            dest.writeString(this.keywords);
            dest.writeString(this.meetingPwd);
            // Read back as a single byte in the Parcel constructor, so this helper and readByte
            // must agree on one byte per flag.
            StringUtils.writeBoolean(dest, this.autoClose);
            // Tone mode travels as its enum name and is rebuilt with ToneMode.valueOf on the other
            // side.
            dest.writeString(this.getVoiceMod().name());
            StringUtils.writeBoolean(dest, this.autoDelete);
            StringUtils.writeBoolean(dest, this.autoJoin);
            dest.writeInt(this.callBackMode);
            dest.writeString(this.domain);
            dest.writeString(this.asUserData);
        }

        /**
         * Builder presets: square 8, empty keywords and password, tone mode ALL, and all three
         * auto flags true. meetingName, domain and asUserData stay null and callBackMode stays 0
         * unless set.
         */
        public static class Builder {
            /**
             * One instance per builder: create() hands out this same object. Setter calls after
             * create() still change what the caller already holds, and calling create() twice
             * returns the same instance.
             */
            private  final ECCreateMeetingParams params = new ECCreateMeetingParams();
            public Builder() {
                params.keywords = "";
                params.square = 8;
                params.meetingPwd = "";
                params.voiceMod = ToneMode.ALL;
                params.autoClose = true;
                params.autoDelete = true;
                params.autoJoin = true;
            }

            public Builder setMeetingName(String meetingName) {
                params.meetingName = meetingName;
                return this;
            }

            public Builder setSquare(int square) {
                params.square = square;
                return this;
            }

            public Builder setKeywords(String keywords) {
                params.keywords = keywords;
                return this;
            }

            public Builder setMeetingPwd(String meetingPwd) {
                params.meetingPwd = meetingPwd;
                return this;
            }

            public Builder setIsAutoClose(boolean autoClose) {
                params.autoClose = autoClose;
                return this;
            }

            public Builder setVoiceMod(ToneMode voiceMod) {
                params.voiceMod = voiceMod;
                return this;
            }

            public Builder setIsAutoDelete(boolean isAutoDelete) {
                params.autoDelete = isAutoDelete;
                return this;
            }

            public Builder setIsAutoJoin(boolean isAutoJoin) {
                params.autoJoin = isAutoJoin;
                return this;
            }

            public Builder setCallBackMode(int callBackMode) {
                params.callBackMode = callBackMode;
                return this;
            }

            public Builder setDomain(String domain) {
                params.domain = domain;
                return this;
            }

            public Builder setAsUserData(String asUserData) {
                params.asUserData = asUserData;
                return this;
            }


            public ECCreateMeetingParams create() {
                return params;
            }
        }

        /**
         * Required by Parcelable; rebuilds instances through the private Parcel constructor.
         */
        public static final Creator<ECCreateMeetingParams> CREATOR = new Creator<ECCreateMeetingParams>() {
            @Override
            public ECCreateMeetingParams createFromParcel(Parcel in) {
                return new ECCreateMeetingParams(in);
            }

            @Override
            public ECCreateMeetingParams[] newArray(int size) {
                return new ECCreateMeetingParams[size];
            }
        };

        /**
         * Must read in the same order writeToParcel writes; one mismatch shifts every later field.
         */
        private ECCreateMeetingParams(Parcel in) {
            meetingName = in.readString();
            square = in.readInt();
            keywords = in.readString();
            meetingPwd = in.readString();
            // Any nonzero byte counts as true, for all three flags.
            autoClose = in.readByte() != 0;
            // valueOf throws IllegalArgumentException for a name this build's ToneMode lacks, and
            // NullPointerException if the string read is null.
            voiceMod = ToneMode.valueOf(in.readString());
            autoDelete = in.readByte() != 0;
            autoJoin = in.readByte() != 0;
            callBackMode = in.readInt();
            domain = in.readString();
            asUserData = in.readString();
        }

        /**
         * Leaves fields at Java defaults, unlike the Builder: square 0, keywords and password
         * null, tone mode null until getVoiceMod is called, and all auto flags false.
         */
        public ECCreateMeetingParams() {
        }

        @Override
        public String toString() {
            // Lists the fields from name to autoJoin only; callBackMode, domain and asUserData do
            // not appear.
            return "ECCreateMeetingParams{" +
                    "meetingName='" + meetingName + '\'' +
                    ", square=" + square +
                    ", keywords='" + keywords + '\'' +
                    ", meetingPwd='" + meetingPwd + '\'' +
                    ", isAutoClose=" + autoClose +
                    ", voiceMod=" + voiceMod +
                    ", isAutoDelete=" + autoDelete +
                    ", isAutoJoin=" + autoJoin +
                    '}';
        }
    }

    /**
     * 创建多人会议
     * <p>
     * <li>异步请求接口/回调方法</li>
     * </p>
     *
     * @param params           参考 {@link ECCreateMeetingParams}
     * @param meetingType      会议类型
     * @param listener         多人会议回调，见 {@link OnCreateOrJoinMeetingListener}
     */
    void createMultiMeetingByType(ECCreateMeetingParams params, ECMeetingType meetingType, OnCreateOrJoinMeetingListener listener);

    /**
     * 加入多人会议
     * <p>
     * <li>异步请求接口/回调方法</li>
     * </p>
     *
     * @param meetingNo        会议号
     * @param meetingPwd       会议加入密码
     * @param meetingType      会议类型 见{@link ECMeetingType}
     * @param listener         多人会议回调，见 {@link OnCreateOrJoinMeetingListener}
     */
    void joinMeetingByType(String meetingNo, String meetingPwd, ECMeetingType meetingType, OnCreateOrJoinMeetingListener listener);

    /**
     * 邀请成员加入语音会议
     *
     * @param meetingId 多人会议ID
     * @param invitees  被邀请人号码列表
     * @param autoJoin  是否自动加入会议
     * @param listener  邀请成员回调，见{@link OnInviteMembersJoinToMeetingListener}
     */
    void inviteMembersJoinToVoiceMeeting(String meetingId, String[] invitees, boolean autoJoin
            , OnInviteMembersJoinToMeetingListener listener);

    /**
     * 邀请成员加入会议
     *
     * @param meetingId 多人会议ID
     * @param invitees  被邀请人号码列表
     * @param autoJoin  是否自动加入会议
     * @param listener  邀请成员回调，见{@link OnInviteMembersJoinToMeetingListener}
     */
    void inviteMembersJoinToMeeting(String meetingId, String[] invitees, boolean autoJoin
            , OnInviteMembersJoinToMeetingListener listener);

    /**
     * 邀请成员加入会议
     *
     * @param meetingId 多人会议ID
     * @param invitees  被邀请人号码列表
     * @param autoJoin  是否自动加入会议
     * @param nickName 邀请人昵称
     * @param confrIds 会议邀请的key
     * @param passwd 会议密码
     * @param listener  邀请成员回调，见{@link OnInviteMembersJoinToMeetingListener}
     */
    void inviteMembersJoinToMeeting(String meetingId, String[] invitees,boolean autoJoin,
                                          String nickName, String confrIds, String passwd,
                                          OnInviteMembersJoinToMeetingListener listener);

    /**
     * 获取会议成员列表
     * <p>
     * <li>异步请求接口/回调方法</li>
     * </p>
     *
     * @param meetingId 会议ID
     * @param meetingType 会议类型
     * @param listener  会议成员列表回调，见 {@link OnQueryMeetingMembersListener}
     */
    void queryMeetingMembersByType(String meetingId, ECMeetingType meetingType, OnQueryMeetingMembersListener<? extends ECMeetingMember> listener);

    /**
     * 获取会议列表
     * <p>
     * <li>异步请求接口/回调方法</li>
     * </p>
     *
     * @param keywords  会议自定义关键字
     * @param meetingType    会议类型
     * @param listener  会议列表回调，见 {@link ECMeetingManager.OnListAllMeetingsListener}
     */
    void listAllMultiMeetingsByType(String keywords, ECMeetingType meetingType,OnListAllMeetingsListener<? extends ECMeeting> listener);

    /**
     * 退出会议
     *
     * @param meetingType    会议类型
     * @return          true 执行成功，false 执行失败
     */
    boolean exitMeeting(ECMeetingManager.ECMeetingType meetingType);

    /**
     * 删除会议
     * <p>
     * <li>异步请求接口/回调方法</li>
     * </p>
     *
     * @param meetingType    会议类型
     * @param meetingId 会议ID
     * @param listener  删除会议结果回调，见 {@link OnDeleteMeetingListener}
     */
    void deleteMultiMeetingByType(ECMeetingType meetingType, String meetingId, OnDeleteMeetingListener listener);

    /**
     * 从会议中移除一个成员
     * <p>
     * <li>异步请求方法</li>
     * </p>
     *
     * @param meetingType   会议类型
     * @param meetingId   会议ID
     * @param kickTel      被移除的成员账号
     * @param alertKicker 是否提示
     * @param listener    移除成员操作结果回调，见 {@link OnRemoveMemberFromMeetingListener}
     */
    void removeMemberFromMultiMeetingByType(ECMeetingType meetingType,String meetingId, String kickTel, boolean alertKicker, OnRemoveMemberFromMeetingListener listener);

    /**
     * 创建语音对讲
     * <p>
     * <li>异步请求方法</li>
     * </p>
     *
     * @param  members  对讲成员号码
     * @param  listener  创建对讲组回调，见 {@link OnCreateOrJoinMeetingListener }
     */
    void createInterPhoneMeeting(String[] members, OnCreateOrJoinMeetingListener listener);

    /**
     * 创建语音对讲
     * <p>
     * <li>异步请求方法</li>
     * </p>
     *
     * @param  members  对讲成员号码
     * @param  mode 对讲模式 {@link ECCreateMeetingParams.ToneModeInterPhone}
     * @param  listener  创建对讲组回调，见 {@link OnCreateOrJoinMeetingListener }
     */
    void createInterPhoneMeeting(String[] members, ECMeetingManager.ECCreateMeetingParams.ToneModeInterPhone mode, OnCreateOrJoinMeetingListener listener);

    /**
     * 申请语音对讲麦序
     * <p>
     * <li>异步请求方法</li>
     * </p>
     *
     * @param meetingId 对讲组ID
     * @param listener  对讲组麦状态回调，见 {@link OnControlMicInInterPhoneListener }
     */
    void controlMicInInterPhoneMeeting(String meetingId, OnControlMicInInterPhoneListener listener);


    /**
     * 释放语音对讲麦序
     * <p>
     * <li>异步请求方法</li>
     * </p>
     * @param  meetingId 对讲组ID
     * @param  listener  对讲组麦状态回调，见 {@link OnReleaseMicInInterPhoneListener }
     */
    void releaseMicInInterPhoneMeeting(String meetingId, OnReleaseMicInInterPhoneListener listener);

    /**
     * 发布自己的视频画面
     *
     * @param meetingId 视频会议id
     * @param listener 视频状态改变回调
     */

    void publishSelfVideoFrameInVideoMeeting(String meetingId
            , OnSelfVideoFrameChangedListener listener);

    /**
     * 停止发布自己的视频画面
     *
     * @param meetingId 视频会议id
     * @param listener 视频状态改变回调
     */
    void cancelPublishSelfVideoFrameInVideoMeeting(String meetingId
            , OnSelfVideoFrameChangedListener listener);

    /**
     * 请求成员的视频画面
     *
     * @param meetingId 视频会议id
     * @param meetingPwd 会议加入密码
     * @param member 视频成员的账号
     * @param userVideoWindow 用来显示成员视频的View
     * @param ip 视频成员的IP地址
     * @param port 视频成员的端口
     * @param listener 成员视频状态改变回调
     */
    int requestMemberVideoInVideoMeeting(String meetingId
                   , String meetingPwd
                   , String member
                   , View userVideoWindow
                   , String ip
                   , int port, OnMemberVideoFrameChangedListener listener);

    /**
     * 取消请求成员的视频画面
     *
     * @param meetingId 视频会议id
     * @param meetingPwd 会议加入密码
     * @param member 视频成员的账号
     * @param listener 成员视频状态改变回调
     */
    int cancelRequestMemberVideoInVideoMeeting(String meetingId
                    , String meetingPwd
                    , String member
                    , OnMemberVideoFrameChangedListener listener);

    /**
     * 更新视频会议的Window
     * @param member 视频成员的账号
     * @param videoWindow  展示视频的View
     */
    int resetVideoMeetingWindow(String member, View videoWindow);




}
