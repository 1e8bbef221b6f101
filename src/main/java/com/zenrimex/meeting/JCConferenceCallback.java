package com.zenrimex.meeting;

import java.util.List;

/**
 * Receives every event of the conference built by JCConference.create. That instance keeps the
 * callback from the first create call until destroy, and a callback passed to later create calls
 * is never used. The interface has no default methods, so an implementation must define each one,
 * including those it ignores. Reason parameters hold JCConference.JCConferenceReason values, and a
 * failed join or a leave reports why through them. The request methods that return int, such as
 * invite, inviteSipUser, reserve, cancelReserve and delay, refer to a result callback here that
 * arrives with a requestId, a success flag and a reason. Participant lists in the net and volume
 * callbacks carry the participants the event reports.
 */
public interface JCConferenceCallback {

    /**
     * @param result 加入结果
     * @param reason 加入失败的原因
     *               {@link JCConference.JCConferenceReason}
     * @Description 会议连接回调
     */
    void onConferenceJoin(boolean result, int reason);

    /**
     * @param reason 断开原因
     *               {@link JCConference.JCConferenceReason}
     * @Description 会议断开回调
     */
    void onConferenceLeave(int reason);

    /**
     * @param participant          {@link JCConferenceParticipant}
     * @param changedParam         用于标识 {@link JCConferenceParticipant} 更新内容
     *                             {@link JCConferenceParticipant.ChangedParam}
     * @Description 参会者更新回调
     */
    void onConferenceParticipantUpdate(JCConferenceParticipant participant, JCConferenceParticipant.ChangedParam changedParam);

    /**
     * @param participant 参会者
     * @Description 加入会议参会者回调
     */
    void onConferenceParticipantJoin(JCConferenceParticipant participant);

    /**
     * @param participant 参会者
     *                    {@link JCConferenceParticipant}
     * @Description 离开会议成员回调
     */
    void onConferenceParticipantLeft(JCConferenceParticipant participant);

    /**
     * @param participants
     * @Description 参会者网络状态变化回调
     */
    void onConferenceParticipantNetChanged(List<JCConferenceParticipant> participants);

    /**
     * @Description 参会者音量变化回调
     */
    void onConferenceParticipantVolumeChanged(List<JCConferenceParticipant> pList);

    /**
     * @param confChair
     * @Description 主持人变更
     */
    void onChairmanUpdate(List<JCConferenceParticipant> confChair);

    /**
     * @param from  消息发送者
     * @param subtype
     * @param value
     * @Description 消息回调
     */
    void onMessageReceive(String from, String subtype, String value);

    /**
     * @param info
     *
     * @Description 命令回调
     */
    void onCommandReceivedResult(JCConferenceCommandInfo info);

    /**
     * @param key 当前属性名
     * @param value 当前属性值
     * @Description 会议属性更新回调
     */
    void onConferenceStateChange(int key, int value);

    /**
     * @param requestId 请求Id
     * @param result    结果
     * @param reason    原因
     * @Description 邀请参会者回调
     */
    void onInviteResult(int requestId, boolean result, int reason);

    /**
     * @param requestId 请求Id
     * @param result    结果
     * @param reason    原因
     * @Description 邀请电话参会者回调
     */
    void onInviteSipUserResult(int requestId, boolean result, int reason);

    /**
     * @param requestId  请求Id
     * @param result     请求结果
     * @param reason     原因
     * @param reserveInfo
     * @Description 预约会议结果回调
     */
    void onReserveResult(int requestId, boolean result, int reason, JCConferenceReserveInfo reserveInfo);

    /**
     * @param requestId 请求Id
     * @param result    请求结果
     * @param reason 原因
     * @Description 编辑预约会议请求结果回调
     */
    void onEditReserveResult(int requestId, boolean result, int reason);

    /**
     * @param requestId 请求Id
     * @param result    请求结果
     * @param reason 原因
     * @Description 取消预约会议请求结果回调
     */
    void onCancelReserveResult(int requestId, boolean result, int reason);

    /**
     * @param requestId
     * @param result
     * @param reason
     * @param queryConfResult
     * @Description 查询预约会议
     */
    void onQueryReservedConfResult(int requestId, boolean result, int reason, JCConferenceQueryConfResult queryConfResult);

    /**
     * @param reserveInfo
     * @param changeType            {@link JCConference.JCConferenceReserveInfoChangeType}
     *
     * @Description 实时会议变化通知
     */
    void onReserveConfStateChanged(JCConferenceReserveInfo reserveInfo, int changeType);

    /**
     * @param reserveInfo 预约会议结构
     * @Description 预约会议开始通知
     */
    void onReserveConfStart(JCConferenceReserveInfo reserveInfo);

    /**
     * @param requestId
     * @param result
     * @param reason
     * @param reserveInfo
     * @Description 查询单个预约会议
     */
    void onQuerySingleConfResult(int requestId, boolean result, int reason, JCConferenceReserveInfo reserveInfo);

    /**
     * @param requestId
     * @param result
     * @param reason
     * @param confInfo
     * @param participants
     * @Description 查询实时会议
     */
    void onQueryGoingConfResult(int requestId, boolean result, int reason, JCConferenceInfo confInfo, List<JCConferenceParticipant> participants);

    /**
     * @param requestId 请求Id
     * @param result    请求结果
     * @param reason 原因
     * @Description 修改主持人回调
     */
    void onChangeChairmanResult(int requestId, boolean result, int reason);

    /**
     * @param requestId 请求Id
     * @param result    请求结果
     * @param reason    原因
     * @Description 锁定会议结果回调
     */
    void onLockResult(int requestId, boolean result, int reason);

    /**
     * @param requestId 请求Id
     * @param result    请求结果
     * @param reason    原因
     * @Description 会议延时结果回调
     */
    void onDelayResult(int requestId, boolean result, int reason);

    /**
     * @param requestId 请求Id
     * @param result 请求结果
     * @param reason 原因
     * @param time         服务器时间
     * @param updateInfo   更新预约列表
     * @param removeInfo   删除预约列表
     * @param currentInfos 当前预约
     */
    void onRefreshReservedConfResult(int requestId, boolean result, int reason, long time, List<JCConferenceReserveInfo> updateInfo, List<JCConferenceReserveInfo> removeInfo, List<String> currentInfos);

    /**
     * @Description 被邀请发言
     */
    void onInviteToSpeak(String userId);

    /**
     * @Description 被邀请共享屏幕
     */
    void onInviteToScreenShare(String userId);

    /**
     * @Description 拒绝共享屏幕
     */
    void onRejectToScreenShare(String userId);

    /**
     * @Description 会议转为音频会议回调
     */
    void onTransferToAudioConf();

    /**
     * 候选人数据发生改变
     * @param addList
     * @param delList
     */
    void onConferenceCandidatesChanged(List<String> addList, List<String> delList);

    /**
     * @param requestId
     * @param result
     * @param reason
     * @Description 导入候选人结果
     */
    void onImportCandidatesResult(int requestId, boolean result, int reason);

    /**
     * 更新会议扩展信息结果回调
     * @param requestId
     * @param result
     * @param reason
     */
    void onUpdateParticipantExpandInfoResult(int requestId, boolean result, int reason);

    /**
     * @param userId
     * @Description 涂鸦开始
     */
    void onDoodleStart(String userId);

    /**
     * @Description 涂鸦停止
     */
    void onDoodleStop();

    /**
     * 收到邀请
     * @param conferenceInfo
     * @param conferenceParticipant
     * @param inviteInfo
     */
    void onInviteReceived(JCConferenceInfo conferenceInfo, JCConferenceParticipant conferenceParticipant, JCConferenceInviteInfo inviteInfo);

    /**
     * 字幕开启回调
     * @param info
     */
    void onSubTitleStartOrUpdate(JCConferenceSubTitleInfo info);

    /**
     * 字幕停止回调
     */
    void onSubTitleStop();
}
