package com.zenrimex.meeting;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 会议接口
 */
public abstract class JCConference {

    /**
     * Resolves to "JCConference". It is package-private, so only classes in this package can use
     * it as a log tag.
     */
    static final String TAG = JCConference.class.getSimpleName();

    /**
     * 初始值
     */
    public static final int VALUE_INIT = -1;

    /**
     * Set by create and cleared by destroy. While it is non-null, every create call returns this
     * object.
     */
    private static JCConference sConference = null;

    /**
     * 配置键：会议是否立即开始并加入
     */
    public static final String CONFIG_CREATE_AND_JOIN = "createAndJoin";

    /**
     * 配置键：会议标题
     * String类型
     */
    public static final String CONFIG_TITLE = "title";

    /**
     * 配置键：会议密码
     * String类型
     */
    public static final String CONFIG_PASSWORD = "password";

    /**
     * 配置键：参会者扩展字段
     * String类型
     */
    public static final String CONFIG_PART_EXPAND = "partExpand";

    /**
     * 配置键：参会者是否准许上传音频流
     * boolean类型
     */
    public static final String CONFIG_PART_UPLOAD_AUDIO = "partUploadAudio";

    /**
     * 配置键：参会者是否准许上传视频流
     * boolean类型
     */
    public static final String CONFIG_PART_UPLOAD_VIDEO = "partUploadVideo";

    /**
     * 配置键：参会者是否准许修改显示名称
     * boolean类型
     */
    public static final String CONFIG_PART_DISPLAYNAME = "partDisplayName";

    /**
     * 配置键：参会者是否准许成为主席
     * boolean类型
     */
    public static final String CONFIG_PART_SETCHAIRMAN = "partSetChairman";

    /**
     * 配置键：参会者加入方式（与会 / 观看）
     * int类型
     */
    public static final String CONFIG_PART_JOIN_ROLE = "partJoinRole";

    /**
     * 配置键：会议容量
     * int类型
     */
    public static final String CONFIG_CAPACITY = "capacity";

    /**
     * 配置键：CDN 转推流地址
     * String类型
     */
    public static final String CONFIG_CDN = "cdn";

    /**
     * 配置键：新加入参会者角色
     * int 类型
     */
    public static final String CONFIG_DEFAULT_MEMBER_ROLE = "defaultMemberRole";

    /**
     * 配置键：视频合屏模式
     * int类型
     */
    public static final String CONFIG_VIDEO_SQUARE = "videoSquare";

    /**
     * 配置键：默认码率
     * int类型
     */
    public static final String CONFIG_DEFAULT_BIT_RATE = "defaultBitrate";

    /**
     * 配置键：最高码率
     * int类型
     */
    public static final String CONFIG_MAX_BIT_RATE = "maxBitrate";

    /**
     * 配置键：最高分辨率
     * int 类型
     */
    public static final String CONFIG_MAX_RESOLUTION = "maxResolution";

    /**
     * 配置键：最高帧率
     * int 类型
     */
    public static final String CONFIG_MAX_FRAME_RATE = "maxFrameRate";

    /**
     * 配置键：是否远程录制
     * boolean 类型
     */
    public static final String CONFIG_REMOTE_RECORD = "remoteRecord";

    /**
     * 配置键：有效心跳时长
     */
    public static final String CONFIG_HEART_TIME = "heartTime";

    /**
     * 配置键：心跳超时时间
     */
    public static final String CONFIG_HEART_TIMEOUT = "heartTimeout";

    /**
     * 配置键：会议扩展字段
     * String类型
     */
    public static final String CONFIG_CONF_EXPAND = "confExpand";

    /**
     * 配置键：会议单人下自动结束
     * boolean类型
     */
    public static final String CONFIG_CONF_CLOSE_WHEN_ALONE = "confCloseWhenAlone";

    /**
     * 配置键：单异地录制分辨率
     * int 类型
     * CD_REC_RESOLUTION_360p、CD_REC_RESOLUTION_720p
     */
    public static final String CONFIG_CD_REC_RESOLUTION = "cdRecResolution";

    /**
     * 配置键：是否固定宽高比
     * boolean 类型
     */
    public static final String CONFIG_FIXED_RESOLUTION = "fixedResolution";

    /**
     * 配置键：是否支持平滑模式
     * boolean 类型
     */
    public static final String CONFIG_SMOOTH_MODE = "smoothMode";

    /**
     * 配置键：SVC 分辨率
     */
    public static final String CONFIG_SVC_RESOLUTION = "svcResolution";

    /**
     * 配置键：是否托管媒体
     * boolean 类型
     */
    public static final String CONFIG_MEDIA_HOSTING = "mediaHosting";

    /**
     * 配置键：最大发言数
     * int 类型
     */
    public static final String CONFIG_MAX_SENDER = "maxSender";

    /**
     * 配置键：整体分辨率比例
     */
    public static final String CONFIG_WHOLE_RATIO = "wholeRatio";


    /**
     * 音频
     */
    public static final int MEDIA_TYPE_AUDIO = 0;

    /**
     * 视频
     */
    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     * 会议媒体类型
     */
    @IntDef({MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceMediaType {}

    /**
     * 单 / 异地录制分辨率 360p
     */
    public static final int CD_REC_RESOLUTION_360p = 0;

    /**
     * 单 / 异地录制分辨率 720p
     */
    public static final int CD_REC_RESOLUTION_720p = 1;

    /**
     * @Description 单 / 异地录制分辨率
     */
    @IntDef({CD_REC_RESOLUTION_360p, CD_REC_RESOLUTION_720p})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceCDRecResolution {}

    /**
     * 最大分辨率 360p
     */
    public static final int MAX_RESOLUTION_360p = 0;

    /**
     * 最大分辨率 720p
     */
    public static final int MAX_RESOLUTION_720p = 1;

    /**
     * 最大分辨率 1080p
     */
    public static final int MAX_RESOLUTION_1080p = 2;

    /**
     * @Description 支持的最大分辨率
     */
    @IntDef({MAX_RESOLUTION_360p, MAX_RESOLUTION_720p, MAX_RESOLUTION_1080p})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceMaxResolution {}

    /**
     * 成员类型
     */
    public static final int PARTICIPANT_TYPE_INIT = VALUE_INIT;
    /**
     * PARTICIPANT_TYPE_INIT (-1) is left out of JCConferenceParticipantType, so lint checks
     * against that annotation accept only 0, 1 and 2. Here -1 only marks a type that is not set
     * yet.
     */
    public static final int PARTICIPANT_TYPE_VIDEO = 0;                                //视频参会者
    public static final int PARTICIPANT_TYPE_AUDIO = 1;                                //音频参会者
    public static final int PARTICIPANT_TYPE_AUDIENCE = 2;                                //观众

    /**
     * @Description 参会者类型
     */
    @IntDef({PARTICIPANT_TYPE_VIDEO, PARTICIPANT_TYPE_AUDIO, PARTICIPANT_TYPE_AUDIENCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceParticipantType {}



    /**
     * 用户 ID 类型
     * 用户名
     */
    public static final int Id_TYPE_USERNAME = 0;
    /**
     * 用户 ID 类型
     * 邮箱
     */
    public static final int Id_TYPE_EMAIL = 1;

    /**
     * 用户 ID 类型
     */
    @IntDef({Id_TYPE_USERNAME, Id_TYPE_EMAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceUserIdType {}

    /**
     * 事件原因
     */
    public static final int REASON_NONE = 0;                                    //无
    /**
     * Codes 1 to 19 run without gaps, and REASON_OTHER jumps to 100, which leaves 20 to 99 unused.
     * REASON_NONE (0) is the only value that means no failure.
     */
    public static final int REASON_NOT_LOGIN = 1;                                //未登录
    public static final int REASON_TIMEOUT = 2;                                //超时
    public static final int REASON_NETWORK = 3;                                 //网络异常
    public static final int REASON_KICKED = 4;                                //被踢
    public static final int REASON_OFFLINE = 5;                                //离线
    public static final int REASON_QUIT = 6;                                //登出
    public static final int REASON_OVER = 7;                                //会议结束
    public static final int REASON_FULL = 8;                                //会议人数满
    public static final int REASON_INVALID_PASSWORD = 9;                                //密码错误
    public static final int REASON_LOCK = 10;                               //会议已锁定
    public static final int REASON_GROUP_CONF_EXIST = 11;                               //组已存在实时会议
    public static final int REASON_NO_CONF_IN_GROUP = 12;                               //组中没有已开始的实时会议
    public static final int REASON_CONF_NUMBER_NOT_FOUND = 13;                               //会议号码不存在
    public static final int REASON_CONF_NUMBER_EXIST = 14;                               //会议号码冲突
    public static final int REASON_CONF_APP_CONCURRENCY_FUL = 15;                               //并发超限接口
    public static final int REASON_CONF_ALL_CONCURRENCY_FUL = 16;                               //并发超限全局
    public static final int REASON_CONF_ALREADY_ENDED = 17;                               //会议已经结束
    public static final int REASON_CONF_ALREADY_IN = 18;                               //会议已经加入
    public static final int REASON_CONF_FUNCTION_ERROR = 19;                               //会议功能不支持
    public static final int REASON_OTHER = 100;                              //其他

    /**
     * 事件原因
     */
    @IntDef({REASON_NONE, REASON_NOT_LOGIN, REASON_TIMEOUT, REASON_NETWORK, REASON_KICKED, REASON_OFFLINE, REASON_QUIT, REASON_OVER, REASON_FULL, REASON_INVALID_PASSWORD, REASON_LOCK, REASON_NO_CONF_IN_GROUP, REASON_CONF_NUMBER_NOT_FOUND, REASON_CONF_NUMBER_EXIST, REASON_CONF_APP_CONCURRENCY_FUL, REASON_CONF_ALL_CONCURRENCY_FUL, REASON_CONF_ALREADY_ENDED, REASON_CONF_ALREADY_IN, REASON_GROUP_CONF_EXIST, REASON_CONF_FUNCTION_ERROR, REASON_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceReason {}

    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0;

    /**
     * 连接中
     */
    public static final int STATE_JOINING = 1;

    /**
     * 连接成功
     */
    public static final int STATE_JOINED = 2;

    /**
     * 断开中
     */
    public static final int STATE_LEAVING = 3;

    /**
     * 会议当前状态
     */
    @IntDef({STATE_IDLE, STATE_JOINING, STATE_JOINED, STATE_LEAVING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceState {}


    /**
     * 屏幕合屏模式
     */
    public static final int VIDEO_MERGE_MODE_MERGE_SCREEN = 1;
    /**
     * 视频合屏模式
     */
    public static final int VIDEO_MERGE_MODE_MERGE_PLATE_FORM = 2;

    /**
     * 发言者合屏模式
     */
    public static final int VIDEO_MERGE_MODE_MERGE_SPEAKER = 3;

    /**
     * 视频实时模式
     */
    public static final int VIDEO_MERGE_MODE_REALTIME_VIDEO = 4;

    /**
     * 智能合屏模式
     */
    public static final int VIDEO_MERGE_MODE_INTELLIGENT_LAYOUT = 5;

    /**
     * 视频共享模式
     */
    public static final int VIDEO_MERGE_MODE_SCREEN_SHARING = 6;

    /**
     * @Description 视频合屏模式
     */
    @IntDef({VIDEO_MERGE_MODE_MERGE_SCREEN, VIDEO_MERGE_MODE_MERGE_PLATE_FORM, VIDEO_MERGE_MODE_MERGE_SPEAKER, VIDEO_MERGE_MODE_INTELLIGENT_LAYOUT, VIDEO_MERGE_MODE_SCREEN_SHARING, VIDEO_MERGE_MODE_REALTIME_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceVideoMergeMode {}

    /**
     * 智能合屏模式
     */
    public static final int INTELLIGENT_MERGE_MODE_FREE_LAYOUT = 1;
    /**
     * For the BIG_SMALL_Xn modes the value is n + 1: X2 is 3, X5 is 6 and X10 is 11. TOP and
     * BOTTOM follow at 12 and 13.
     */
    public static final int INTELLIGENT_MERGE_MODE_RECT_LAYOUT = 2;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X2 = 3;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X3 = 4;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X4 = 5;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X5 = 6;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X6 = 7;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X7 = 8;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X8 = 9;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X9 = 10;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_X10 = 11;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_TOP = 12;
    public static final int INTELLIGENT_MERGE_MODE_BIG_SMALL_BOTTOM = 13;
    public static final int INTELLIGENT_MERGE_MODE_DIVIDE_LAYOUT = 14;
    public static final int INTELLIGENT_MERGE_MODE_DIVIDE_LAYOUT_NO_ANGLE = 15;

    /**
     * @Description 智能合屏模式
     */
    @IntDef({INTELLIGENT_MERGE_MODE_FREE_LAYOUT,
            INTELLIGENT_MERGE_MODE_RECT_LAYOUT, INTELLIGENT_MERGE_MODE_BIG_SMALL_X2,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X3,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X4,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X5,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X6,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X7,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X8,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X9,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_X10,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_TOP,
            INTELLIGENT_MERGE_MODE_BIG_SMALL_BOTTOM,
            INTELLIGENT_MERGE_MODE_DIVIDE_LAYOUT,
            INTELLIGENT_MERGE_MODE_DIVIDE_LAYOUT_NO_ANGLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceIntelligentMergeMode {}

    /**
     * 辅助流混流模式
     * 服务端混流 SCS 模式
     */
    public static final int SCS_MERGE_MODE_SCREEN_SHARE                    = 1;
    /**
     * Values run from 1 to 5 with no zero, so 0 is not a valid SCS merge mode.
     */
    public static final int SCS_MERGE_MODE_PLATE_FORM                      = 2;
    public static final int SCS_MERGE_MODE_PLATE_FORM_COVER                = 3;
    public static final int SCS_MERGE_MODE_SPEAKER                         = 4;
    public static final int SCS_MERGE_MODE_WITHOUT_SCREEN_SHARE            = 5;

    /**
     * {@hide}
     */
    @IntDef({SCS_MERGE_MODE_SCREEN_SHARE, SCS_MERGE_MODE_PLATE_FORM, SCS_MERGE_MODE_PLATE_FORM_COVER, SCS_MERGE_MODE_SPEAKER, SCS_MERGE_MODE_WITHOUT_SCREEN_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScsMergeMode {}

    // 画面尺寸
    public static final int PICTURESIZE_NONE     =  0;
    /**
     * INIT (-1) sorts below NONE (0), so a check such as size >= PICTURESIZE_MIN excludes both the
     * unset and the none cases. Sizes from MIN to MAX grow with the value, from 1 to 4.
     */
    public static final int PICTURESIZE_INIT     = -1;
    public static final int PICTURESIZE_MIN      =  1;
    public static final int PICTURESIZE_SMALL    =  2;
    public static final int PICTURESIZE_LARGE    =  3;
    // 最大
    public static final int PICTURESIZE_MAX      =  4;

    /**
     * Unlike the participant types, the -1 initial value is part of this annotation, so lint
     * accepts PICTURESIZE_INIT wherever JCConferencePictureSize is required.
     */
    @IntDef({PICTURESIZE_NONE, PICTURESIZE_INIT, PICTURESIZE_MIN, PICTURESIZE_SMALL, PICTURESIZE_LARGE, PICTURESIZE_MAX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferencePictureSize {}

    /**
     * @Description 网络质量
     */
    public static final int NET_STATUS_DISCONNECTED = 0; // 断开
    /**
     * Values rise with quality from 0 (disconnected) to 5. For example, status <= NET_STATUS_BAD
     * covers bad, very bad and disconnected.
     */
    public static final int NET_STATUS_VERY_BAD     = 1; // 非常差
    public static final int NET_STATUS_BAD          = 2; // 较差
    public static final int NET_STATUS_NORMAL       = 3; // 一般
    public static final int NET_STATUS_GOOD         = 4; // 较好
    public static final int NET_STATUS_VERY_GOOD    = 5; // 非常好

    @IntDef({NET_STATUS_DISCONNECTED, NET_STATUS_VERY_BAD, NET_STATUS_BAD, NET_STATUS_NORMAL, NET_STATUS_GOOD, NET_STATUS_VERY_GOOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetStatus {}

    /**
     * 会议状态改变类型
     * 开始
     */
    public static final int CHANGE_TYPE_CONF_START = 0;
    /**
     * 结束
     */
    public static final int CHANGE_TYPE_CONF_END = 1;
    /**
     *  在线成员数量
     */
    public static final int CHANGE_TYPE_ONLINE_MEMBER_COUNT = 2;
    /**
     * 保留字段
     */
    public static final int CHANGE_TYPE_RESERVED = 3;

    /**
     * These are the values passed as changeType to onReserveConfStateChanged. CHANGE_TYPE_RESERVED
     * (3) is listed so lint accepts it, although it names no specific change.
     */
    @IntDef({CHANGE_TYPE_CONF_START, CHANGE_TYPE_CONF_END, CHANGE_TYPE_ONLINE_MEMBER_COUNT, CHANGE_TYPE_RESERVED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceReserveInfoChangeType{}

    /**
     * 会议类型
     * 全部
     */
    public static final int CONF_STATE_ALL      = VALUE_INIT;
    /**
     * 预约会议
     */
    public static final int CONF_STATE_RESERVE  = 0;
    /**
     * 开始的会议
     */
    public static final int CONF_STATE_STARTED   = 1;
    /**
     * 取消预约会议
     */
    public static final int CONF_STATE_CANCELED = 2;
    /**
     * 结束的会议
     */
    public static final int CONF_STATE_ENDED = 3;

    /**
     * CONF_STATE_ALL reuses VALUE_INIT (-1), which lies outside the 0 to 3 range of real states,
     * so it can never equal the state of an actual conference.
     */
    @IntDef({CONF_STATE_ALL, CONF_STATE_RESERVE, CONF_STATE_STARTED, CONF_STATE_CANCELED, CONF_STATE_ENDED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceConfState{}

    /**
     * The annotation names constants declared below it. Java allows this because they are
     * compile-time constants.
     */
    @IntDef({VOLUME_STATUS_NONE, VOLUME_STATUS_ZERO, VOLUME_STATUS_LOW, VOLUME_STATUS_MID, VOLUME_STATUS_HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VolumeStatus{}

    /**
     * NONE (0) means no reading and differs from ZERO (1), which is silence. The levels after it
     * rise with the value, so LOW < MID < HIGH can be compared numerically.
     */
    public static final int VOLUME_STATUS_NONE = 0; // 无效,啥也不做
    public static final int VOLUME_STATUS_ZERO = 1; // 静音即无声
    public static final int VOLUME_STATUS_LOW  = 2; // 低音量
    public static final int VOLUME_STATUS_MID  = 3; // 中音量
    public static final int VOLUME_STATUS_HIGH = 4; // 高音量

    /**
     * Same as the four-argument form with a null doodle, and it likewise returns an already held
     * instance unchanged.
     */
    public static JCConference create(JCClient client, JCMediaDevice mediaDevice,JCConferenceCallback callback) {
        return create(client, mediaDevice, null, callback);
    }

    /**
     * Returns the one shared instance and builds it only when none is held, so repeated calls give
     * back the same object until destroy runs.
     */
    public static JCConference create(JCClient client, JCMediaDevice mediaDevice, JCDoodle doodle, JCConferenceCallback callback) {
        // Once an instance exists it is returned as is. The client, media device, doodle and
        // callback passed in this call are then ignored, so destroy must run before new ones can
        // take effect.
        if (sConference != null) {
            return sConference;
        }
        // Only reached when no instance is held. The doodle may be null here, since the
        // three-argument overload passes null.
        sConference = new JCConferenceImpl(client, mediaDevice, doodle, callback);
        return sConference;
    }

    public static void destroy() {
        // With no live instance, destroy does nothing, so calling it twice has no further effect.
        if (sConference != null) {
            // The subclass releases its resources while the shared reference is still held. The
            // field is cleared only after destroyObj returns, so if it throws, the old instance
            // stays and the next create returns it.
            sConference.destroyObj();
            // Clearing the field lets the next create build a fresh instance with the arguments of
            // that call.
            sConference = null;
        }
    }

    /**
     * Called only from destroy, once per created instance, before the shared reference is dropped.
     */
    protected abstract void destroyObj();

    /**
     * 获取会议状态
     *
     * @return 见声明
     * @see JCConferenceState
     */
    public abstract int getState();

    /**
     * @Description 获取当前会议信息
     * @return 当前会议信息
     */
    public abstract JCConferenceInfo getConferenceInfo();

    /**
     * @Description 获取会议统计信息
     * @return 会议统计信息
     */
    public abstract String getStatistics();

    /**
     * 加入会议
     * @param id                会议号
     * @param chairman          是否是主持人加入
     * @param configs           会议控制项
     * @see JCConferenceCallback#onConferenceJoin(boolean, int)
     * @return 操作是否成功
     */
    public abstract boolean join(String id, boolean chairman, Map<String, String> configs);

    /**
     * 开始会议
     * @param id                会议号
     * @param chairman          是否是主持人加入
     * @param configs           会议控制项
     * @see JCConference.JCConferenceState
     * @see JCConferenceCallback#onConferenceJoin(boolean, int)
     * @return 操作是否成功
     */
    public abstract boolean start(String id, boolean chairman, Map<String, String> configs);


    /**
     * 离开会议
     * @see JCConferenceCallback#onConferenceLeave(int)
     * @return
     */
    public abstract boolean leave();

    /**
     * 停止会议
     * @see JCConferenceCallback#onConferenceLeave(int)
     * @return
     */
    public abstract boolean stop();


    /**
     * 设置自己视频流
     *
     * @param resId
     * @return
     */
    public abstract boolean setVideoStream(String resId);
    /**
     * 取音频流
     * @param userId
     * @param mute
     * @return
     */
    public abstract boolean subscribeUserAudio(String userId, boolean mute);

    /**
     * 请求视频
     * @param userId
     * @param mediaResolution
     * @return
     */
    public abstract boolean requestVideo(String userId, int mediaResolution);

    /**
     * 请求屏幕视频
     * @param userId
     * @param mediaResolution
     * @return
     */
    public abstract boolean requestScreenVideo(String userId, int mediaResolution);

    /**
     * 邀请发言
     *
     * @param userId 目标用户
     * @return 操作是否成功
     */
    public abstract boolean inviteToSpeak(String userId);

    /**
     * 邀请共享屏幕
     *
     * @param userId 目标用户
     * @return 操作是否成功
     */
    public abstract boolean inviteToScreenShare(String userId);

    /**
     * 被请求方拒绝共享屏幕
     * @param userId
     * @return
     */
    public abstract boolean rejectToScreenShare(String userId);

    /**
     * host 设置参会者角色
     * @param userId
     * @param mediaType
     * @param role
     * @see #PARTICIPANT_TYPE_VIDEO
     * @see #PARTICIPANT_TYPE_AUDIO
     * @see #PARTICIPANT_TYPE_AUDIENCE
     * @return
     */
    public abstract boolean setParticipantRoleEx(String userId, int mediaType, int role);

    /**
     * host 设置批量视频参会者角色
     * @param userIdList
     * @param audioMember
     *
     * @see #PARTICIPANT_TYPE_INIT
     * @see #PARTICIPANT_TYPE_VIDEO
     * @see #PARTICIPANT_TYPE_AUDIO
     * @see #PARTICIPANT_TYPE_AUDIENCE
     * @return
     */
    public abstract boolean changeParticipantRole(List<String> userIdList, int audioMember);

    /**
     * @Description 设置是否允许上传自己的视频流
     * @param mute
     * @return 操作是否成功
     */
    public abstract boolean enableUploadVideoStream(boolean mute);

    /**
     * 上麦
     *
     * @param mute
     * @return
     */
    public abstract boolean enableUploadAudioStream(boolean mute);

    /**
     * @param handUp              是否举手
     * @Description 设置参会者举手状态
     * @param videoMember
     * @return 操作是否成功
     */
    public abstract boolean handUpParticipant(List<String> videoMember, boolean handUp);

    /**
     * @Description 设置聚焦视频成员
     * @param focusList
     * @return 操作是否成功
     */
    public abstract boolean focusParticipant(List<String> focusList);

    /**
     * @Description 发起共享屏幕请求
     * @return 操作是否成功
     */
    public abstract boolean enableScreenShare(boolean share);

    /**
     * @Description 禁言
     * @param onMute 是否禁言
     * @param mid 目标成员
     * @return 操作是否成功
     */
    public abstract boolean mute(boolean onMute, String mid);

    /**
     * @Description 全体禁言
     * @param onMute 是否禁言
     * @return 操作是否成功
     */
    public abstract boolean muteAll(boolean onMute);

    /**
     * @Description 设置是否启用音频输出
     * @param disable
     * @return
     */
    public abstract boolean enableAudioOutput(boolean disable);

    /**
     * @Description 改变会议主持人
     * @param userId 新主持人
     * @return 操作是否成功
     */
    public abstract int changeChairman(String userId);

    /**
     * 转为音频会议
     * @return 操作是否成功
     */
    public abstract boolean transferToAudioConf();

    /**
     * 是否为音频会议
     * @return 是否为音频会议
     */
    public abstract boolean isAudioConf();

    /**
     * @Description 呼叫电话参会者
     * @param info 电话会议呼入参数
     * @see JCConferenceCallback#onInviteSipUserResult(int, boolean, int)
     * @return 操作是否成功
     */
    public abstract int inviteSipUser(JCConferenceSipInviteInfo info);

    /**
     * @Description 邀请与会者
     * @param userIds 目标与会者列表，userId列表
     * @see JCConferenceCallback#onInviteResult(int, boolean, int)
     * @return 操作是否成功
     */
    public abstract int invite(List<String> userIds);

    /**
     * @Description 邀请与会者，带邀请信息
     * @param infos
     * @see JCConferenceCallback#onInviteResult(int, boolean, int)
     * @return
     */
    public abstract int inviteEx(List<JCConferenceInviteInfo> infos);

    /**
     * @Description 移除用户
     * @param mids 目标成员，mid列表
     * @return 操作是否成功
     */
    public abstract boolean kick(List<String> mids);

    /**
     * @Description 锁定会议
     * @return 操作是否成功
     */
    public abstract boolean lock();

    /**
     * @Description 启用/停止本地录制
     * @param enable 启用/停止
     * @param params 参数
     * @return 操作是否成功
     */
    public abstract boolean enableLocalRecord(boolean enable, JCConferenceRecordLocalParams params);

    /**
     * 启用/停止远程录制
     * @param enable
     * @param params
     * @return
     */
    public abstract boolean enableRemoteRecord(boolean enable, @NonNull JCConferenceRecordRemoteParams params);

    /**
     * 添加/移除远程录制成员
     * @param enable
     * @param userList
     * @return
     */
    public abstract boolean enableRemoteRecordMember(boolean enable, List<String> userList);

    /**
     * 启动CDN推流
     * @return
     */
    public abstract boolean enableCdn();

    /**
     * 启动涂鸦
     * @return
     */
    public abstract boolean startDoodle();

    /**
     * 停止涂鸦
     * @return
     */
    public abstract boolean stopDoodle();

    /**
     * 修改用户扩展字段:（eg：nickName）
     *
     * JSON 字符串格式
     * {
     *   "key1":"value1",
     *   "key2":"value2"
     * }
     * @param expand
     * @return
     */
    public abstract int updateParticipantExpandInfo(String expand);

    /**
     * 更改参会者布局分辨率
     * @param ratio
     * @return
     */
    public abstract boolean setLocalRatio(float ratio);

    /**
     * 设置会议扩展字段
     * @param key
     * @param value
     * @return
     */
    public abstract boolean setCustomProperty(String key, String value);

    /**
     * 获取会议扩展字段
     * @param key
     * @return
     */
    public abstract String getCustomProperty(String key);

    /**
     * 发送消息
     * @param target
     * @param cookie
     * @param value
     * @return
     */
    public abstract boolean sendMessage(String target, String cookie, String value);

    /**
     * 发送命令
     * @param target
     * @param value
     * @return
     */
    public abstract boolean sendCommand(String target, String value);

    /**
     * 启动或更新会议字幕
     * @param subTitleInfo
     * @return
     */
    public abstract boolean startOrUpdateSubTitle(JCConferenceSubTitleInfo subTitleInfo);

    /**
     * 停止会议字幕
     * @return
     */
    public abstract boolean stopSubTitle();

    /**
     * 预约会议
     * @param reserveInfo
     * @return
     * @see JCConferenceCallback#onReserveResult(int, boolean, int, JCConferenceReserveInfo)
     */
    public abstract int reserve(JCConferenceReserveInfo reserveInfo);

    /**
     * 查询预约会议
     * @param pageState
     * @param pageIndex
     * @param pageCount
     * @return
     * @see JCConferenceCallback#onQueryReservedConfResult(int, boolean, int, JCConferenceQueryConfResult)
     */
    public abstract int queryReservedConf(int pageState, int pageIndex, int pageCount);

    /**
     * 查询预约信息
     * @param reserveInfo
     * @param pageCount
     * @return
     */
    public abstract int queryReservedConf(JCConferenceReserveInfo reserveInfo, int pageCount);

    /**
     * 查询单个预约会议
     * @param confId
     * @return
     * @see JCConferenceCallback#onQuerySingleConfResult(int, boolean, int, JCConferenceReserveInfo)
     */
    public abstract int querySingleConf(String confId);

    /**
     * 刷新预约会议
     * @return
     * @see JCConferenceCallback#onRefreshReservedConfResult(int, boolean, int, long, List, List, List)
     */
    public abstract int refreshReservedConf();

    /**
     * 获取会议信息
     * @param confId
     * @return
     * @see JCConferenceCallback#onQueryGoingConfResult(int, boolean, int, JCConferenceInfo, List)
     */
    public abstract int queryGoingConf(String confId);

    /**
     * 取消预约会议
     * @param confId
     * @return
     * @see JCConferenceCallback#onCancelReserveResult(int, boolean, int)
     */
    public abstract int cancelReserve(String confId);

    /**
     * 编辑预约会议
     * @param reserveInfo
     * @return
     * @see JCConferenceCallback#onEditReserveResult(int, boolean, int)
     */
    public abstract int editReserve(JCConferenceReserveInfo reserveInfo);

    /**
     * 变更主席
     * @param relinquish
     * @return
     */
    public abstract boolean setChairman(boolean relinquish);

    /**
     * 会议延时
     * @param delay
     * @return
     * @see JCConferenceCallback#onDelayResult(int, boolean, int)
     */
    public abstract int delay(int delay);

    /**
     * 将候选人导入预约会议
     * @param candidateList
     * @param confId
     * @return
     */
    public abstract int importCandidates(List<JCConferenceCandidate> candidateList, String confId);

    /**
     * 拒绝候选导入
     * @param reserveIds
     * @return
     */
    public abstract int rejectCandidate(String reserveIds);
}
