package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ResultListener;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.List;

/**
 * <p>
 * 讨论组、群组请求接口
 * </p>
 * 群组功能：<br/>
 <ul>
 <li>创建群组 </li>
 <li>修改群组</li>
 <li>删除群组</li>
 <li>搜索公开群组</li>
 <li>获取指定群组详情</li>
 <li>申请加入群组</li>
 <li>邀请加入群组</li>
 <li>删除成员</li>
 <li>退出群组</li>
 <li>查询群组成员</li>
 <li>查询成员卡片</li>
 <li>修改成员卡片</li>
 <li>查询用户的群组列表(包括讨论组)</li>
 <li>设置成员禁言状态</li>
 <li>审核群组申请加入</li>
 <li>审核群组邀请加入请求</li>
 <li>群组消息接收设置</li>
 <li>设置成员角色</li>
 <li>设置群组匿名</li>
 </ul>
 */
public interface ECGroupManager {


    /**
     * 创建群组、讨论组返回
     *
     */
    interface OnCreateGroupListener extends ResultListener{

        /**
         * @param error 错误码ECError
         * @param group 新创建的group对象
         */
        void onCreateGroupComplete(ECError error, ECGroup group);

    }

    /**
     * 修改群组配置信息
     *
     */
    interface  OnModifyGroupListener extends ResultListener{

        /**
         * The second argument is the modified ECGroup object.
         */
        void onModifyGroupComplete(ECError error, ECGroup group);
    }


    /**
     * 删除群组、讨论组
     *
     */
    interface  OnDeleteGroupListener extends ResultListener{

        /**
         * 删除群组、讨论组回调
         * @param error
         * @param groupId
         */
        void onDeleteGroupComplete(ECError error, String groupId);
    }

    /**
     * 获取所有的公开群组回调
     */
    interface OnGetAllPublicGroupsListener extends ResultListener{

        /**
         * @param error 错误信息
         * @param groups
         */
        void onGetAllPublicGroupsComplete(ECError error, List<ECGroup> groups);
    }

    /**
     * 搜索公开群组回调
     *
     */
    interface OnSearchPublicGroupsListener extends ResultListener{

        /**
         * The groups list comes paired with an error, so it may be empty or null when the search
         * fails.
         */
        void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups);
    }

    /**
     * 获取群组详情接口回调
     *
     */
    interface OnGetGroupDetailListener extends ResultListener{

        /**
         * Check error before using group, which may be absent on failure.
         */
        void onGetGroupDetailComplete(ECError error, ECGroup group);
    }

    /**
     * 加入群组、讨论组回调
     *
     */
    interface OnJoinGroupListener extends ResultListener{

        /**
         * 加入群组回调
         * @param error
         * @param groupId
         */
        void onJoinGroupComplete(ECError error, String groupId);
    }

    /**
     * 邀请成员加入群组、讨论组回调
     *
     */
    interface OnInviteJoinGroupListener extends ResultListener{

        /**
         * memberArray is passed back so the caller can match the result to the members it invited.
         */
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] memberArray);
    }

    /**
     * 删除群组、讨论组成员回调
     *
     */
    interface OnDeleteGroupMembersListener extends ResultListener{

        /**
         * Only one member id is reported, matching deleteGroupMember, which removes a single
         * member per call.
         */
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    /**
     * 退出群组、讨论组回调
     *
     */
    interface OnQuitGroupListener extends ResultListener{

        /**
         * 退出群组、讨论组
         *
         * @param error
         * @param groupId
         */
        void onQuitGroupComplete(ECError error, String groupId);
    }

    /**
     * 修改群名片回调
     *
     */
    interface OnModifyMemberCardListener extends ResultListener{

        /**
         * 设置自己在群中的扩展信息回调
         * @param error
         * @param groupMember 群成员对象
         */
        void onModifyMemberCardComplete(ECError error, ECGroupMember groupMember);
    }

    /**
     * 查询群名片回调
     *
     */
    interface OnQueryMemberCardListener extends ResultListener{

        /**
         * The second argument is the queried member card.
         */
        void onQueryMemberCardComplete(ECError error, ECGroupMember member);
    }

    /**
     * 群组成员查询回调
     *
     */
    interface OnQueryGroupMembersListener extends ResultListener{

        /**
         * The second argument is the member list.
         */
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    /**
     * <p>查询用户所拥有的群组列表回调</p>
     *
     */
    interface OnQueryOwnGroupsListener extends ResultListener{

        /**
         *
         * @param error 错误信息
         * @param groupList
         */
        void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groupList);
    }

    /**
     * 设置成员禁言状态 接口回调
     *
     */
    interface OnForbidMemberSpeakStatusListener extends ResultListener{

        /**
         * The member id comes before the group id here, which is the reverse of the request
         * method's argument order.
         */
        void onForbidMemberSpeakStatusComplete(ECError error, String memberId, String groupId);
    }

    /**
     * 审核成员是否同意加入
     *
     */
    interface OnAckJoinGroupRequestListener extends ResultListener{

        /**
         * The member id comes before the group id here as well.
         */
        void onAckJoinGroupRequestComplete(ECError error, String memberId, String groupId);
    }

    /**
     * 审核邀请是否同意加入
     *
     */
    interface OnAckInviteJoinGroupRequestListener extends ResultListener{

        /**
         * Only the group id comes back; the confirmer is not echoed.
         */
        void onAckInviteJoinGroupRequestComplete(ECError error, String groupId);
    }

    /**
     * 设置群组匿名接口回调
     *
     */
    interface OnSetGroupIsAnonymityListener extends ResultListener{

        /**
         *
         * @param error 错误信息
         * @param groupId 群组ID
         */
        void onSetGroupIsAnonymity(ECError error, String groupId);

    }


    /**
     * 设置群组消息接收选项
     *
     */
    interface  OnSetGroupMessageOptionListener extends ResultListener{
        /**
         * @param error 错误信息
         * @param groupId 群组ID
         */
        void onSetGroupMessageOptionComplete(ECError error, String groupId);
    }

    /**
     * 修改群组成员角色接口
     *
     */
    interface  OnSetGroupMemberRoleListener extends ResultListener{
        /**
         *
         * @param error 错误信息
         * @param groupId 群组ID
         */
        void onSetGroupMemberRoleComplete(ECError error, String groupId);
    }



    /**
     * 群组成员角色 <br>
     * {@link ECGroupManager},<br>
     * {@link ECGroupMember}
     *
     */
    public enum ECGroupMemberRole {

        /**
         * 群主
         */
        TRANSFER,


        /**
         * 管理员
         */
        MANAGER,

        /**
         * 成员
         */
        MEMBER;
    }

    /**
     * 邀请加入模式
     * FORCE_PULL 强制
     * NEED_CONFIRM 需要确认
     */
    public enum InvitationMode{
        /**
         * inviteJoinGroup also has an int overload. A null mode resolves to the enum overload,
         * because null cannot convert to int.
         */
        FORCE_PULL,
        NEED_CONFIRM;
    }

    /**
     * 查询我的群组列表(包括讨论组)
     *
     */
    public enum Target
    {
        /**
         * 只拉讨论组
         */
        DISCUSSION,
        /**
         * 只拉普通群组
         */
        GROUP,
        /**
         * 拉取所有群组，包括讨论组
         */
        ALL;
    }

    /**
     * 成员禁言状态
     */
    public enum ESpeakStatus {
        /** 允许发言 */
        ENABLE_SPEAK,
        /** 禁止发言 */
        PROHIBIT_SPEAK;
    }

    /**
     * 创建群组、讨论组
     *
     * @param group  群组信息
     * @param callback 回调接口{@link OnCreateGroupListener}
     */
    void createGroup(ECGroup group, OnCreateGroupListener callback);

    /**
     * 修改群组配置信息
     *
     * @param group    群组信息
     * @param callback 回调接口{@link OnModifyGroupListener}
     */
    void modifyGroup(ECGroup group, OnModifyGroupListener callback);

    /**
     * 删除群组、讨论组
     *
     * @param groupId  要删除的群组ID
     * @param callback 回调接口{@link OnDeleteGroupListener}
     */
    void deleteGroup(String groupId, OnDeleteGroupListener callback);

    /**
     * 搜索公开群<br/>
     *
     *
     * @param groupMatch 群组搜索匹配内容
     * @param callback 回调接口{@link OnSearchPublicGroupsListener}
     */
    void searchPublicGroups(ECGroupMatch groupMatch, OnSearchPublicGroupsListener callback);

    /**
     * 获取群组详情
     *
     * @param groupId
     *            群组ID
     * @param callback
     *            回调接口{@link OnGetGroupDetailListener}
     */
    void getGroupDetail(String groupId, OnGetGroupDetailListener callback);


    /**
     * 加入群组
     * @param groupId 群组ID
     * @param declared 申请描述
     * @param callback 回调接口{@link OnJoinGroupListener}
     */
    void joinGroup(String groupId, String declared, OnJoinGroupListener callback);

    /**
     * 邀请加入群组 、邀请加入讨论组
     * @param groupId 群组ID
     * @param declared 申请描述
     * @param members 被邀请方
     * @param invitationMode 邀请加入模式
     * @param callback 回调接口{@link OnInviteJoinGroupListener}
     */
    void inviteJoinGroup(String groupId, String declared, String[] members,
                         InvitationMode invitationMode,
                         OnInviteJoinGroupListener callback);
    /**
     * 邀请加入群组 、邀请加入讨论组
     * @param groupId 群组ID
     * @param declared 申请描述
     * @param members 被邀请方
     * @param invitationMode 邀请加入模式
     * @param callback 回调接口{@link OnInviteJoinGroupListener}
     */
    void inviteJoinGroup(String groupId, String declared, String[] members,
                         int invitationMode,
                         OnInviteJoinGroupListener callback);

    /**
     * 删除群组成员
     *
     * @param groupId 群组ID
     * @param member
     *            成员账号
     * @param callback
     *            回调接口{@link OnDeleteGroupMembersListener}
     */
    void deleteGroupMember(String groupId, String member, OnDeleteGroupMembersListener callback);

    /**
     * 退出群组、讨论组
     *
     * @param groupId 群组ID
     * @param callback 回调接口{@link OnQuitGroupListener}
     */
    void quitGroup(String groupId, OnQuitGroupListener callback);

    /**
     * 设置自己在群中的扩展信息
     *
     *
     * @param groupMember 群成员对象
     * @param callback 回调接口{@link OnModifyMemberCardListener}
     */
    void modifyMemberCard(ECGroupMember groupMember, OnModifyMemberCardListener callback);

    /**
     * 查询群中的群名片
     *
     * @param groupId 群组ID
     * @param member
     *            成员账号
     * @param callback
     *            回调接口{@link OnQueryMemberCardListener}
     */
    void queryMemberCard(String groupId, String member, OnQueryMemberCardListener callback);

    /**
     * <p>查询指定群组所有成员</p>
     *
     * @param groupId 群组ID
     * @param callback 回调接口{@link OnQueryGroupMembersListener}
     */
    void queryGroupMembers(String groupId, OnQueryGroupMembersListener callback);
    /**
     * This is the paged form: startMember and pageSize select the page. The two-argument overload
     * takes neither.
     */
    void  queryGroupMembers(String groupId, String startMember, int pageSize, OnQueryGroupMembersListener callback);
    /**
     * <p>查询用户所拥有的具体类型(包括讨论组)的群组列表</p>
     *
     *
     * @param target 目标(所有、讨论组、普通群组)
     * @param callback 回调接口{@link OnQueryOwnGroupsListener}
     */
    void queryOwnGroups(Target target, OnQueryOwnGroupsListener callback);

    /**
     * <p>查询用户所拥有的群组列表(包括讨论组)</p>
     *
     * @param callback 回调接口{@link OnQueryOwnGroupsListener}
     */
    void queryOwnGroups(OnQueryOwnGroupsListener callback);


    /**
     * This is the paged form without a Target. The unpaged overloads cover the rest.
     */
    void queryOwnGroups(String startGroup, int pageSize, OnQueryOwnGroupsListener callback);
    /**
     * This is the paged form limited to a Target. Compared with the overload above, the extra
     * argument sits between startGroup and pageSize.
     */
    void queryOwnGroups(String startGroup, ECGroupManager.Target target, int pageSize, OnQueryOwnGroupsListener callback);
    /**
     * 设置成员禁言状态
     *
     * @param groupId 群组ID
     * @param member
     *            成员账号
     * @param status
     *            成员禁言状态
     * @param callback
     *            回调接口{@link OnForbidMemberSpeakStatusListener }
     */
    void forbidMemberSpeakStatus(String groupId, String member, ESpeakStatus status, OnForbidMemberSpeakStatusListener callback);
    /**
     * Inside this interface, the simple name ESpeakStatus means the nested enum, so the im enum
     * must be fully qualified. A literal null status makes the call ambiguous and will not
     * compile.
     */
    void forbidMemberSpeakStatus(String groupId, String member, com.yuntongxun.ecsdk.im.ESpeakStatus status, OnForbidMemberSpeakStatusListener callback);


    /**
     * 群主与管理员审核群申请
     *
     * @param groupId 群组ID
     * @param reqMember 请求加群的申请者
     * @param ack 是否同意
     * @param callback 回调接口 {@link OnAckJoinGroupRequestListener }
     */
    void ackJoinGroupRequest(String groupId, String reqMember, ECAckType ack, OnAckJoinGroupRequestListener callback);

    /**
     * 确认群邀请
     *
     * @param groupId 群组ID
     * @param ack  是否同意
     * @param confirmer  被邀请入群的确认者
     * @param callback 回调接口 {@link OnAckInviteJoinGroupRequestListener }
     */
    void ackInviteJoinGroupRequest(String groupId, ECAckType ack, String confirmer, OnAckInviteJoinGroupRequestListener callback);


    /**
     *
     * @param msgOption 群组消息接收选项
     * @param callback 群组消息接收选项设置接口回调{@link OnSetGroupMessageOptionListener}
     */
    void setGroupMessageOption(ECGroupOption msgOption,
                               OnSetGroupMessageOptionListener callback);

    /**
     * 修改群组成员角色
     * @param groupId 群组ID
     * @param member 修改角色成员账号
     * @param role 扮演的角色
     * @param callback 回调接口 {@link OnSetGroupMemberRoleListener}
     */
    void setGroupMemberRole(String groupId, String member, ECGroupMemberRole role, OnSetGroupMemberRoleListener callback);


    /**
     * 设置群组匿名模式
     *
     * @param groupId 群组ID
     * @param isAnonymity <p>为true则设置群组匿名聊天, 为false则关闭群组匿名聊天 </p>
     *
     * @param callback 设置群组匿名接口 {@link OnSetGroupIsAnonymityListener}
     */
    void setGroupIsAnonymity(String groupId,
                             boolean isAnonymity, OnSetGroupIsAnonymityListener callback);
}
