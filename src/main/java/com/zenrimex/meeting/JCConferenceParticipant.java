/*
 * A conference participant's state, filled either from a server JSON description (generalFromJson)
 * or copied from a newer instance (update). Audio and video use are not read directly. They come
 * from the state bit mask combined with the member type through hasAudio and hasVideo.
 * getChangedParamWhenRoleOrStateChanged compares those derived flags between an old and a new
 * instance to report what changed. Volume is smoothed on each updateVolume call and mapped to a
 * status band by translateVolumeStatus. Identity for equals and hashCode is the user id alone.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf2Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参会人
 */
public class JCConferenceParticipant implements Cloneable, MtcConf2Constants {
    /**
     * Filled from the JSON key "confId", not from a key of its own name.
     */
    String confNumber;

    /**
     * 用户id
     */
    String userId;
    /**
     * 渲染用的唯一id
     */
    String renderId;
    /**
     * 用户名称
     */
    String displayName;
    /**
     * 用户扩展信息
     */
    String expandInfo;
    /**
     * uri
     */
    String uri;

    /**
     * 是否已加入会议
     */
    boolean isJoined;

    /**
     * Starts true, and neither update nor generalFromJson changes it.
     */
    boolean isSubscribeAudio = true;

    /**
     * 是否是会议主持人
     */
    boolean isChairman;
    /**
     * 是否是自己
     */
    boolean isSelf;

    /**
     * 是否禁言
     */
    boolean isMute;

    /**
     * 参会角色
     */
    int role;
    /**
     * 状态位 audio:8 video:4 mute:2
     */
    int state;

    /**
     * 是否使用音频
     */
    boolean audio;

    /**
     * 是否使用视频
     */
    boolean video;

    /**
     * 注视状态
     */
    boolean isFocus;

    /**
     * 举手状态
     */
    boolean isHandUp;

    /**
     * 成员类型
     */
    int type;

    /**
     * 加入会议时间
     */
    long createTime;

    /**
     * 是否在等候区排队
     */
    boolean isWaitingRoom;

    /**
     * 是否开启视频
     */
    boolean isOpenedMemberVideo;

    /**
     * 子成员是否录制
     */
    boolean isMemberRecord;

    /**
     * 是否屏幕共享
     */
    boolean isScreenShare;

    /**
     * 子成员屏幕是否被锁定
     */
    boolean isLockMemberScreen;

    /**
     * 是否离开会议
     */
    boolean isLeave;

    /**
     * 分辨率
     */
    int pictureSize;

    /**
     * volume holds the smoothed level from updateVolume, and preVolume holds the value it had just
     * before the latest update.
     */
    int volume = 0;
    int preVolume;

    int netStatus = JCConference.NET_STATUS_NORMAL;

    /**
     * Leaves uri and userId null, so equals treats the instance as equal only to itself, and
     * hashCode falls back to identity.
     */
    JCConferenceParticipant() {
    }

    /**
     * 构造函数
     *
     * @param uri
     *            : 参会者 uri
     */
    protected JCConferenceParticipant(String uri) {
        // userId is derived from the uri, and renderId starts as the same uri until update copies
        // another value.
        this.uri = uri;
        userId = MtcEngine.getInstance().userUriToUserId(uri);
        renderId = this.uri;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExpandInfo() {
        return expandInfo;
    }

    /**
     * 渲染时需要用到
     * @return renderId
     */
    public String getRenderId() {
        return renderId;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isChairman() {
        return isChairman;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public boolean isHandUp() {
        return isHandUp;
    }

    public boolean isSubscribeAudio() {
        return isSubscribeAudio;
    }

    public int getVolume() {
        return volume;
    }

    public int getPreVolume() {
        return preVolume;
    }

    public int getVolumeStatus() {
        return translateVolumeStatus(volume);
    }

    public int getType() {
        return type;
    }

    public int getRole() {
        return role;
    }

    public int getPictureSize() {
        return pictureSize;
    }

    public int getNetStatus() {
        return netStatus;
    }

    /**
     * Every flag defaults to false; getChangedParamWhenRoleOrStateChanged sets only the mute,
     * audio and video ones.
     */
    public static class ChangedParam {
        public boolean isMuteChanged;
        public boolean isAudioChanged;
        public boolean isVideoChanged;
        public boolean expandInfoChanged;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null){
            return false;
        }
        if (getClass() != o.getClass()){
            return false;
        }
        JCConferenceParticipant participant = (JCConferenceParticipant) o;
        if (participant.getUserId() == null) {
            return false;
        }
        if (participant.userId.equals(userId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : System.identityHashCode(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected boolean hasAudio() {
        // True only when state has the 8 bit set and type lies from PARTICIPANT_TYPE_VIDEO to
        // PARTICIPANT_TYPE_AUDIO, both included.
        return (state & 8) > 0 && type >= JCConference.PARTICIPANT_TYPE_VIDEO && type <= JCConference.PARTICIPANT_TYPE_AUDIO;
    }

    protected boolean hasVideo() {
        // Needs the 4 bit in state and a type no greater than PARTICIPANT_TYPE_VIDEO.
        return (state & 4) > 0 && type <= JCConference.PARTICIPANT_TYPE_VIDEO;
    }

    private boolean isMuteState() {
        return (state & 2) > 0;
    }

    /**
     * The first reading after silence is taken as it is. Later readings are blended 70/30 with the
     * previous value and rounded up, for example volume 50 and raw 25 give 35 + 7.5 = 42.5, stored
     * as 43. A muted participant, or one without audio, drops straight to 0.
     */
    protected void updateVolume(int rawVolume) {
        preVolume = volume;
        if (audio && !isMute) {
            if (volume == 0) {
                volume = rawVolume;
            } else {
                // 加权平滑
                volume = (int) Math.ceil(volume * 0.7 + rawVolume * 0.3);
            }
        } else {
            volume = 0;
        }
    }

    /**
     * Flags are compared only when this user id ends with the old one's user id. Otherwise all
     * three stay false.
     */
    ChangedParam getChangedParamWhenRoleOrStateChanged(JCConferenceParticipant old) {
        ChangedParam changedParam = new ChangedParam();
        if (userId.endsWith(old.getUserId())) {
            changedParam.isMuteChanged = isMuteState() != old.isMuteState();
            changedParam.isAudioChanged = hasAudio() != old.hasAudio();
            changedParam.isVideoChanged = hasVideo() != old.hasVideo();
        }
        return changedParam;
    }

    /**
     * 更新用户属性
     *
     * @param user : 参会人新的属性
     */
    void update(JCConferenceParticipant user) {
        displayName = user.displayName;
        expandInfo = user.expandInfo;
        renderId = user.renderId;
        isJoined = user.isJoined;
        isChairman = user.isChairman;
        isMute = user.isMute;
        role = user.role;
        state = user.state;
        audio = user.audio;
        video = user.video;
        isFocus = user.isFocus;
        isHandUp = user.isHandUp;
        type = user.type;
        createTime = user.createTime;
        isWaitingRoom = user.isWaitingRoom;
        isOpenedMemberVideo = user.isOpenedMemberVideo;
        isMemberRecord = user.isMemberRecord;
        isScreenShare = user.isScreenShare;
        isLockMemberScreen = user.isLockMemberScreen;
        isLeave = user.isLeave;
        isSelf = user.isSelf;
    }

    /**
     * 从json中解析
     * @param json
     */
    void generalFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("confId")) {
                confNumber = jsonObject.optString("confId");
            }

            if (jsonObject.has("memberName")) {
                displayName = jsonObject.optString("memberName");
            }
            if (jsonObject.has("memberExpand")) {
                expandInfo = jsonObject.optString("memberExpand");
            }
            if (jsonObject.has("isJoined")) {
                isJoined = (jsonObject.optInt("isJoined") == 1);
            }

            if (jsonObject.has("isChairman")) {
                isChairman = (jsonObject.optInt("isChairman") == 1);
            }

            if (jsonObject.has("isMemberMute")) {
                isMute = (jsonObject.optInt("isMemberMute") == 1);
            }

            if (jsonObject.has("isFocus")) {
                isFocus = (jsonObject.optInt("isFocus") == 1);
            }

            if (jsonObject.has("isHandsUp")) {
                isHandUp = (jsonObject.optInt("isHandsUp") == 1);
            }

            if (jsonObject.has("role")) {
                role = jsonObject.optInt("role");
            }

            if (jsonObject.has("state")) {
                state = jsonObject.optInt("state");
            }

            if (jsonObject.has("memberRole")) {
                type = jsonObject.optInt("memberRole");
            }
            if (jsonObject.has("createTime")) {
                createTime = jsonObject.optLong("createTime");
            }
            if (jsonObject.has("isOpenedMemberVideo")) {
                isOpenedMemberVideo = (jsonObject.optInt("isOpenedMemberVideo") == 1);
            }
            if (jsonObject.has("isWaitingRoom")) {
                isWaitingRoom = (jsonObject.optInt("isWaitingRoom") == 1);
            }
            if (jsonObject.has("isLockMemberScreen")) {
                isLockMemberScreen = (jsonObject.optInt("isLockMemberScreen") == 1);
            }
            if (jsonObject.has("isMemberRecord")) {
                isMemberRecord = (jsonObject.optInt("isMemberRecord") == 1);
            }
            if (jsonObject.has("isScreenShare")) {
                isScreenShare = (jsonObject.optInt("isScreenShare") == 1);
            }
            if (jsonObject.has("isLeave")) {
                isLeave = (jsonObject.optInt("isLeave") == 1);
            }

            // Recomputed after state and memberRole are read, so audio and video always reflect
            // the mask just parsed.
            audio = hasAudio();
            video = hasVideo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 gives NONE, 1 gives ZERO, 2 to 30 gives LOW and 31 to 60 gives MID. Anything else,
     * including values above 60 and negatives, gives HIGH.
     */
    int translateVolumeStatus(int volume) {
        if (volume == 0) {
            return JCConference.VOLUME_STATUS_NONE;
        } else if (volume == 1) {
            return JCConference.VOLUME_STATUS_ZERO;
        } else if (volume > 1 && volume <= 30) {
            return JCConference.VOLUME_STATUS_LOW;
        } else if (volume > 30 && volume <= 60) {
            return JCConference.VOLUME_STATUS_MID;
        } else {
            return JCConference.VOLUME_STATUS_HIGH;
        }
    }
}
