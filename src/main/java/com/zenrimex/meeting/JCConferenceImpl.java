/*
 * Drives a single conference session and the reserved-conference calendar on top of the
 * MtcEngineConf singleton. Each public call checks that the client is logged in and that the local
 * state allows it, fills a JCConferenceParam object, sends it, and returns success or an operation
 * id; the outcome arrives later as a string notification that onNotify parses and turns into
 * JCConferenceCallback calls. The state moves from STATE_IDLE to STATE_JOINING when start or join
 * is accepted, and to STATE_JOINED on a matching join-ok. It returns to idle on join failure,
 * leave, a terminate failure with reason 2517, or logout. mConferenceInfo holds the current
 * conference, its participants and its custom-property JSON, which carries the meeting type,
 * subtitle and doodle owner. It exists only from an accepted start or join until setState returns
 * to idle.
 */
package com.zenrimex.meeting;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcConf2;
import com.cyvabex.cloud.lemon.MtcConf2Constants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a listener on the client, the media device and the engine, so login changes,
 * camera changes, screen-capture permission and conference notifications all arrive here; the
 * constants of MtcConf2Constants are used unqualified throughout.
 */
class JCConferenceImpl extends JCConference implements JCClientCallback, JCMediaDeviceCallback, MtcEngine.MtcNotifyListener, MtcConf2Constants {

    /**
     * Listeners for every notify method; the constructor adds the first one and destroyObj empties
     * the list, so tasks posted to JCClientThreadImpl that run after that reach nobody.
     */
    private List<JCConferenceCallback> mCallbacks = new ArrayList<>();

    /**
     * Only setState assigns this, so every change runs the idle or join hooks and raises
     * onConferenceStateChange.
     */
    private int mState;
    /**
     * Assigned just before setState(STATE_JOINING) and set to null only by doWhenIdle, so while
     * the state is joining or joined it is non-null; notification branches still guard it because
     * results can arrive when idle.
     */
    private JCConferenceInfo mConferenceInfo;

    private JCClient mClient;
    private JCMediaDevice mMediaDevice;
    /**
     * Optional; when present it receives join, leave, doodle start and stop, and the first look at
     * incoming conference messages.
     */
    private JCDoodle mDoodle;
    /**
     * Counts delayed stop retries after a terminate failure with reason 2500; doWhenIdle resets it
     * to 0 so each conference gets its own retry.
     */
    private int mStopRetryCount = 0;
    /**
     * Wrappers that may absorb raw notifications before onNotify parses them; every accepted start
     * or join replaces the list with a join-ok and a participant-join wrapper.
     */
    private List<MtcInfoWrapOperation> mMtcInfoWrapOperationList;

    /**
     * Token from the last incremental refresh reply, sent with the next refreshReservedConf; it is
     * null before the first reply and is reset on logout, so the next refresh sends none.
     */
    private String refreshLastUpdateTime;
    /**
     * This and the next two lists collect CONF2_LIST_RECIEVED chunks until a CONF2_REFRESH_OK
     * carrying lastUpdateTimeEx hands them to listeners and empties them.
     */
    private List<JCConferenceReserveInfo> addList = new ArrayList<>();
    private List<JCConferenceReserveInfo> updateList = new ArrayList<>();
    private List<String> removeList = new ArrayList<>();

    /**
     * Conference messages that arrive while joining; dealConfJoinOk replays them after the join
     * callback, and doWhenIdle drops any left over.
     */
    private List<JCConferenceNotify.Conf2> mMessageCache = new ArrayList<>();

    /**
     * Handler and task for the delayed stop retry; they are kept so doWhenIdle can cancel a retry
     * that is still pending when the conference ends.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Screen-share request built by enableScreenShare(true) and held until
     * onScreenSharePermissionResult sends or drops it.
     */
    private JCConferenceParam.Conf2Media screenShareParam;

    /**
     * Client, media device and callback are required and make the constructor throw when null; the
     * doodle is optional and is bound to this conference only when given.
     */
    JCConferenceImpl(JCClient client, JCMediaDevice mediaDevice, JCDoodle doodle, JCConferenceCallback callback) {
        JCLog.infoCloud(TAG, "create");
        if (client == null) {
            throw new RuntimeException("JCConference client cannot be null!");
        }
        if (mediaDevice == null) {
            throw new RuntimeException("JCConference mediaDevice cannot be null!");
        }
        if (callback == null) {
            throw new RuntimeException("JCConference callback cannot be null!");
        }
        mCallbacks.add(callback);
        mClient = client;
        mMediaDevice = mediaDevice;
        if (null != doodle) {
            mDoodle = doodle;
            mDoodle.bindConference(this);
        }
        // Each registration here has a matching removal in destroyObj; adding one without the
        // other leaves this object receiving events after it is destroyed.
        mClient.addCallback(this);
        mMediaDevice.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
        // Paired with unInitialize in destroyObj.
        MtcEngineConf.getInstance().initialize();
        mMtcInfoWrapOperationList = new ArrayList<>();
    }

    @Override
    protected void destroyObj() {
        JCLog.infoCloud(TAG, "destroyObj");
        // Emptied first, so nothing done later in teardown reaches a listener.
        mCallbacks.clear();
        mClient.removeCallback(this);
        mMediaDevice.removeCallback(this);
        // Cleared here as well as in doWhenIdle, because destroying while joined never passes
        // through the idle state.
        MtcEngine.getInstance().hasMediaChannel = false;
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        MtcEngineConf.getInstance().unInitialize();
        mMediaDevice = null;
        mClient = null;
        mDoodle = null;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public JCConferenceInfo getConferenceInfo() {
        return mConferenceInfo;
    }

    @Override
    public int queryGoingConf(String confNumber) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "queryGoingConf account not login");
            return -1;
        }

        JCConferenceParam.Conf2QueryGoing param = new JCConferenceParam.Conf2QueryGoing();
        // Selects lookup by conference number; confNumber is passed through unchecked, so empty
        // values reach the engine as they are.
        param.type = JCConferenceParam.Conf2QueryGoing.TYPE_CONF_NUMBER;
        param.confNumber = confNumber;
        JCResult result = MtcEngineConf.getInstance().conf2QueryGoing(param);
        // Success only means the query was queued; its result comes through the notification, not
        // this return value.
        if (result.succ) {
            JCLog.infoCloud(TAG, "queryGoingConf ok operationId:%d confNumber %s", result.cookie, confNumber);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "queryGoingConf fail confNumber %s", result.cookie, confNumber);
            return -1;
        }
    }

    @Override
    public boolean start(String confNumber, boolean video, Map<String, String> config) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "start account not login");
            notifyJoin(false, REASON_NOT_LOGIN, true);
            return false;
        }
        // Any non-idle state, joining included, is refused with REASON_CONF_ALREADY_IN, so a
        // second start cannot overlap a pending one.
        if (mState != STATE_IDLE) {
            JCLog.infoCloud(TAG, "start already in conf");
            notifyJoin(false, REASON_CONF_ALREADY_IN, true);
            return false;
        }
        JCConferenceParam.Conf2Join param = new JCConferenceParam.Conf2Join();
        param.type = JCConferenceParam.Conf2Join.START;
        param.confNumber = confNumber;
        param.video = video;
        // The fields read below (display name, local audio and video, remote record, CDN uri,
        // media hosting) are whatever the param holds after setConfig has applied the map.
        param.setConfig(config);
        // A display name that is empty or only whitespace is replaced by the client's display
        // name.
        if (TextUtils.isEmpty(param.displayName) || TextUtils.isEmpty(param.displayName.trim())) {
            if (mClient != null) {
                param.displayName = mClient.getDisplayName();
            }
        }
        // Applied after the fallback, so both the given and the client name are capped; a
        // 45-character name keeps its first 40 characters.
        if (!TextUtils.isEmpty(param.displayName) && param.displayName.length() > 40) {
            param.displayName = param.displayName.substring(0, 40);
        }
        // Only start sets this; join leaves the param's default.
        param.isChairman = true;
        JCResult result = MtcEngineConf.getInstance().conf2Join(param);
        if (result.succ) {
            // Resets the wrappers for the new conference so the join-ok and participant-join
            // notifications that follow go through them first in onNotify.
            mMtcInfoWrapOperationList.clear();
            mMtcInfoWrapOperationList.add(MtcInfoWrapOperation.createInfoWrap(MtcInfoWrapOperation.TYPE_JOIN_OK));
            mMtcInfoWrapOperationList.add(MtcInfoWrapOperation.createInfoWrap(MtcInfoWrapOperation.TYPE_PARTICIPANT_JOIN));

            // The conference id returned by the engine is kept as an int; every later notification
            // is matched against it through hasConfInfo.
            mConferenceInfo = new JCConferenceInfo((int) result.longValue, currentSelfUserId());
            // These copies are read later: doWhenJoin and doWhenIdle use mMediaHosting, and
            // dealDeliveryJoin uses mCdnUri and mNeedRemoteRecord to arm CDN and remote recording.
            mConferenceInfo.mUploadAudio = param.localAudio;
            mConferenceInfo.mUploadVideo = param.localVideo;
            mConferenceInfo.mNeedRemoteRecord = param.needRemoteRecord;
            mConferenceInfo.mCdnUri = param.cdnUri;
            mConferenceInfo.mMediaHosting = param.mediaHosting;
            // mConferenceInfo is set before the state changes, because setState notifies listeners
            // synchronously and they may read getConferenceInfo.
            setState(STATE_JOINING);
            JCLog.infoCloud(TAG, "start confId " + mConferenceInfo.getConfId());
            return true;
        } else {
            JCLog.errorCloud(TAG, "start callFuc fail");
            notifyJoin(false, REASON_CONF_FUNCTION_ERROR, true);
            return false;
        }
    }

    @Override
    public boolean stop() {
        if (mState != STATE_JOINING && mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "stop not in conf");
            return false;
        } else {
            JCConferenceParam.Conf2Leave param = new JCConferenceParam.Conf2Leave();
            param.confId = mConferenceInfo.getConfId();
            // TERMINATE here against LEAVE in leave() is the only difference between the two
            // requests.
            param.type = JCConferenceParam.Conf2Leave.TERMINATE;
            JCResult result = MtcEngineConf.getInstance().conf2Leave(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "stop");
                return true;
            } else {
                JCLog.errorCloud(TAG, "stop callFuc fail");
                return false;
            }
        }
    }

    @Override
    public boolean join(String confNumber, boolean video, Map<String, String> config) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "join account not login");
            notifyJoin(false, REASON_NOT_LOGIN, true);
            return false;
        }
        if (mState != STATE_IDLE) {
            JCLog.infoCloud(TAG, "join already in conf");
            notifyJoin(false, REASON_CONF_ALREADY_IN, true);
            return false;
        }
        JCConferenceParam.Conf2Join param = new JCConferenceParam.Conf2Join();
        // JOIN rather than START; the wrapper list, conference info and joining state are set up
        // the same way on success.
        param.type = JCConferenceParam.Conf2Join.JOIN;
        param.confNumber = confNumber;
        param.video = video;
        param.setConfig(config);
        if (TextUtils.isEmpty(param.displayName) || TextUtils.isEmpty(param.displayName.trim())) {
            if (mClient != null) {
                param.displayName = mClient.getDisplayName();
            }
        }
        if (!TextUtils.isEmpty(param.displayName) && param.displayName.length() > 40) {
            param.displayName = param.displayName.substring(0, 40);
        }
        JCResult result = MtcEngineConf.getInstance().conf2Join(param);
        if (result.succ) {
            mMtcInfoWrapOperationList.clear();
            mMtcInfoWrapOperationList.add(MtcInfoWrapOperation.createInfoWrap(MtcInfoWrapOperation.TYPE_JOIN_OK));
            mMtcInfoWrapOperationList.add(MtcInfoWrapOperation.createInfoWrap(MtcInfoWrapOperation.TYPE_PARTICIPANT_JOIN));

            mConferenceInfo = new JCConferenceInfo((int) result.longValue, currentSelfUserId());

            mConferenceInfo.mUploadAudio = param.localAudio;
            mConferenceInfo.mUploadVideo = param.localVideo;
            mConferenceInfo.mMediaHosting = param.mediaHosting;
            mConferenceInfo.mNeedRemoteRecord = param.needRemoteRecord;
            mConferenceInfo.mCdnUri = param.cdnUri;
            setState(STATE_JOINING);
            JCLog.infoCloud(TAG, "join confId " + mConferenceInfo.getConfId());
            return true;
        } else {
            JCLog.errorCloud(TAG, "join callFuc fail");
            notifyJoin(false, REASON_CONF_FUNCTION_ERROR, true);
            return false;
        }
    }

    @Override
    public boolean leave() {
        if (mState != STATE_JOINING && mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "leave not in conf");
            return false;
        } else {
            JCConferenceParam.Conf2Leave param = new JCConferenceParam.Conf2Leave();
            param.confId = mConferenceInfo.getConfId();
            param.type = JCConferenceParam.Conf2Leave.LEAVE;
            // When the caller owns the doodle, the owner property is cleared before the leave
            // request. stopDoodle only acts while STATE_JOINED, so during joining it just returns
            // false.
            if (TextUtils.equals(mConferenceInfo.getDoodleOwnerId(), mClient.getUserId())) {
                JCLog.errorCloud(TAG, "leave stopDoodle");
                stopDoodle();
            }
            JCResult result = MtcEngineConf.getInstance().conf2Leave(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "leave");
                return true;
            } else {
                JCLog.errorCloud(TAG, "leave callFuc fail");
                return false;
            }
        }
    }

    @Override
    public boolean lock() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "lock account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "lock not in conf");
            return false;
        }
        if (mConferenceInfo.mSelf.isChairman()) {
            JCConferenceParam.Conf2Lock param = new JCConferenceParam.Conf2Lock();
            // Example: lock is false, so true is requested and the log below says "lock"; the log
            // reports the requested direction, derived from the state before the request.
            param.lock = !mConferenceInfo.lock;
            param.confId = mConferenceInfo.getConfId();
            JCResult result = MtcEngineConf.getInstance().conf2Lock(param);
            if (result.succ) {
                if (mConferenceInfo.lock) {
                    JCLog.info(TAG, "unlock");
                } else {
                    JCLog.info(TAG, "lock");
                }
                return true;
            } else {
                JCLog.errorCloud(TAG, "lock callFuc fail");
                return false;
            }
        } else {
            JCLog.errorCloud(TAG, "lock fail for not Chairman");
            return false;
        }
    }

    @Override
    public int changeChairman(String userId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "changeChairman account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "changeChairman not in conf");
            return -1;
        }
        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
        if (p == null) {
            return -1;
        }
        // Allowed when the caller is chairman, or when the caller is the creator and names itself.
        // A creator who is not chairman and names someone else gets -1.
        if (!mConferenceInfo.mSelf.isChairman()
                && !((mConferenceInfo.mSelf.getUserId().equals(mConferenceInfo.getCreator())) && mConferenceInfo.mSelf.getUserId().equals(p.getUserId()))) {
            JCLog.infoCloud(TAG, "changeChairman fail for not Chairman or Creator");
            return -1;
        } else {
            JCConferenceParam.Conf2ChangeChairman param = new JCConferenceParam.Conf2ChangeChairman();
            param.confId = mConferenceInfo.getConfId();
            param.userUri = p.uri;
            JCResult result = MtcEngineConf.getInstance().conf2ChangeChairman(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "changeChairman operationId = %d",   result.cookie);
                return result.cookie;
            } else {
                JCLog.errorCloud(TAG, "changeChairman callFuc fail");
                return -1;
            }
        }
    }

    @Override
    public boolean kick(List<String> userIds) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "kick account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "kick not in conf");
            return false;
        }
        if (mConferenceInfo.mSelf.isChairman()) {
            JCConferenceParam.Conf2UserDeal param = new JCConferenceParam.Conf2UserDeal();
            param.type = JCConferenceParam.Conf2UserDeal.KICK;
            param.confId = mConferenceInfo.getConfId();
            // userIds must be non-null because it is iterated directly.
            for (String userId : userIds) {
                JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                if (p != null) {
                    JCLog.infoCloud(TAG, "kick uri:%s", p.uri);
                    param.uris.add(p.uri);
                }
            }
            JCResult result = MtcEngineConf.getInstance().conf2UserDeal(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "kick");
                return true;
            } else {
                JCLog.errorCloud(TAG, "kick callFuc fail");
                return false;
            }
        } else {
            JCLog.errorCloud(TAG, "kick fail for not Chairman");
            return false;
        }
    }

    @Override
    public boolean mute(boolean mute, String userId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "mute account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "mute not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "mute fail for not Chairman");
            return false;
        }
        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
        if (p == null) {
            JCLog.infoCloud(TAG, "mute no this Participant userId:%s", userId);
            return false;
        }

        JCConferenceParam.Conf2UserDeal param = new JCConferenceParam.Conf2UserDeal();
        param.type = JCConferenceParam.Conf2UserDeal.MUTE;
        param.confId = mConferenceInfo.getConfId();
        param.uris.add(p.uri);
        param.mute = mute;
        JCResult result = MtcEngineConf.getInstance().conf2UserDeal(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "mute userId:%s", userId);
            // Stores a record under the operation id with the mute direction and the target user;
            // the failure branch of onNotify looks it up to build a failed COMMANDINFO_MUTE for
            // that user.
            JCConferenceCookie cookie = mConferenceInfo.handleCookie(result.cookie, true, false);
            cookie.type = mute ? JCConferenceCookie.COOKIE_TYPE_CONFERENCE_MUTE : JCConferenceCookie.COOKIE_TYPE_CONFERENCE_UNMUTE;
            cookie.userIds.add(p.getUserId());
            return true;
        } else {
            JCLog.errorCloud(TAG, "mute callFuc fail");
            return false;
        }
    }

    @Override
    public boolean muteAll(boolean mute) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "muteAll account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "muteAll not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "muteAll fail for not Chairman");
            return false;
        }

        JCConferenceParam.Conf2UserDeal param = new JCConferenceParam.Conf2UserDeal();
        param.type = JCConferenceParam.Conf2UserDeal.ALL_MUTE;
        param.confId = mConferenceInfo.getConfId();
        param.mute = mute;
        JCResult result = MtcEngineConf.getInstance().conf2UserDeal(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "muteAll %s", mute);
            // The MUTEALL or UNMUTEALL cookie type makes a later failure report
            // COMMANDINFO_ALLMUTE with the current allMute flag instead of a per-user result.
            JCConferenceCookie cookie = mConferenceInfo.handleCookie(result.cookie, true, false);
            cookie.type = mute ? JCConferenceCookie.COOKIE_TYPE_CONFERENCE_MUTEALL : JCConferenceCookie.COOKIE_TYPE_CONFERENCE_UNMUTEALL;
            return true;
        } else {
            JCLog.errorCloud(TAG, "muteAll callFuc fail");
            return false;
        }
    }

    @Override
    public int delay(int duration) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "delay account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "delay not in conf");
            return -1;
        }
        if (mConferenceInfo.mSelf.isChairman()) {
            JCConferenceParam.Conf2Delay param = new JCConferenceParam.Conf2Delay();
            param.confId = mConferenceInfo.getConfId();
            param.time = duration;
            JCResult result = MtcEngineConf.getInstance().conf2Delay(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "delay");
                return result.cookie;
            } else {
                JCLog.errorCloud(TAG, "delay callFuc fail");
                return -1;
            }
        } else {
            JCLog.infoCloud(TAG, "delay fail for not Chairman");
            return -1;
        }
    }

    @Override
    public int updateParticipantExpandInfo(String expand) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "updateParticipantExpandInfo account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            return -1;
        }
        JCConferenceParam.Conf2UpdateMemberExtra param = new JCConferenceParam.Conf2UpdateMemberExtra();
        param.confId = mConferenceInfo.getConfId();
        // Keyed by the participant uri, not the user id.
        param.extra.put(mConferenceInfo.getSelf().uri, expand);
        JCResult result = MtcEngineConf.getInstance().conf2SetMemberExtra(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "updateConfExtra");
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "updateConfExtra callFuc fail");
            return -1;
        }
    }

    @Override
    public boolean focusParticipant(List<String> userIdList) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "focusParticipant account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "focusParticipant not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman()) {
            JCLog.infoCloud(TAG, "focusParticipant fail for not Chairman");
            return false;
        }
        JCConferenceParam.Conf2SetMemberProperty param = new JCConferenceParam.Conf2SetMemberProperty();
        param.type = JCConferenceParam.Conf2SetMemberProperty.TypeFocus;
        param.confId = mConferenceInfo.getConfId();
        // Unknown ids are skipped; an empty or all-unknown list still sends a focus request with
        // no uris.
        if (userIdList != null) {
            param.enable = true;
            for (String userId : userIdList) {
                JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                if (p != null) {
                    param.userUriList.add(p.uri);
                }
            }
        } else {
            // Example: A and C are focused and B is not; null sends enable=false with the uris of
            // A and C, leaving B untouched.
            param.enable = false;
            for (JCConferenceParticipant participant : mConferenceInfo.getParticipants()) {
                if (participant.isFocus()) {
                    param.userUriList.add(participant.uri);
                }
            }
        }
        JCResult result = MtcEngineConf.getInstance().conf2SetMemberProperty(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "focusParticipant");
        } else {
            JCLog.errorCloud(TAG, "focusParticipant callFuc fail");
        }
        return result.succ;
    }

    @Override
    public boolean handUpParticipant(List<String> userIdList, boolean handUp) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "handUpParticipant account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "handUpParticipant not in conf");
            return false;
        }
        JCConferenceParam.Conf2SetMemberProperty param = new JCConferenceParam.Conf2SetMemberProperty();
        param.type = JCConferenceParam.Conf2SetMemberProperty.TypeHandUp;
        param.confId = mConferenceInfo.getConfId();
        // One flag covers the whole list, so raising some hands and lowering others takes two
        // calls.
        param.enable = handUp;
        for (String userId : userIdList) {
            JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
            if (p != null) {
                param.userUriList.add(p.uri);
            }
        }
        JCResult result = MtcEngineConf.getInstance().conf2SetMemberProperty(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "handUpParticipant");
        } else {
            JCLog.errorCloud(TAG, "handUpParticipant callFuc fail");
        }
        return result.succ;
    }

    @Override
    public boolean setChairman(boolean chairman) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "setChairman account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "setChairman not in conf");
            return false;
        }
        JCConferenceParam.Conf2SetMemberProperty param = new JCConferenceParam.Conf2SetMemberProperty();
        param.type = JCConferenceParam.Conf2SetMemberProperty.TypeSetChairman;
        param.confId = mConferenceInfo.getConfId();
        param.enable = chairman;
        // When the caller is missing from the participant list, the request is still sent, with an
        // empty uri list.
        JCConferenceParticipant p = mConferenceInfo.getParticipant(mClient.getUserId());
        if (p != null) {
            param.userUriList.add(p.uri);
        }
        JCResult result = MtcEngineConf.getInstance().conf2SetMemberProperty(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "setChairman");
        } else {
            JCLog.errorCloud(TAG, "setChairman callFuc fail");
        }
        return result.succ;
    }

    @Override
    public boolean inviteToScreenShare(String userId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "inviteToScreenShare account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "inviteToScreenShare not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "inviteToScreenShare fail for not Chairman");
            return false;
        }
        // sendMessage repeats the login and state checks and fails when the target is not a
        // participant.
        return this.sendMessage("RequestScreenShare", "RequestScreenShare", userId);
    }

    @Override
    public boolean inviteToSpeak(String userId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "inviteToSpeak account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "inviteToSpeak not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "inviteToSpeak fail for not Chairman");
            return false;
        }
        JCConferenceParticipant participant = getConferenceInfo().getParticipant(userId);
        if (participant == null) {
            JCLog.errorCloud(TAG, "inviteToSpeak conf not contain this participant %s", userId);
            return false;
        }

        // Uses the local isMute flag, which follows the last mute command, so an unmute still in
        // flight on the server is requested again.
        if (participant.isMute) {
            mute(false, userId);
        }

        return this.sendMessage("InvitationToSpeak", "InvitationToSpeak", userId);
    }

    @Override
    public boolean rejectToScreenShare(String userId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "rejectToScreenShare account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "rejectToScreenShare not in conf");
            return false;
        }
        JCConferenceParticipant participant = mConferenceInfo.getParticipant(userId);
        // A user id missing from the participant list fails the same way as a non-chairman target.
        if (participant == null || !participant.isChairman()) {
            JCLog.infoCloud(TAG, "rejectToScreenShare fail for not Chairman");
            return false;
        }
        return this.sendMessage("RejectScreenShare", "RejectScreenShare", userId);
    }

    @Override
    public boolean transferToAudioConf() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "transferToAudioConf account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "transferToAudioConf not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "transferToAudioConf fail for not Chairman");
            return false;
        }
        // getCustomProperty returns null when the key is absent, so a meeting without MeetingType
        // is treated as video.
        if (TextUtils.equals(getCustomProperty("MeetingType"), "Audio")) {
            JCLog.infoCloud(TAG, "transferToAudioConf already audio conf");
            return false;
        }
        // Video upload is stopped only once the property request is accepted; a refused request
        // leaves local video as it was.
        if (setCustomProperty("MeetingType", "Audio")) {
            enableUploadVideoStream(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAudioConf() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "isAudioConf account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "isAudioConf not in conf");
            return false;
        }
        return TextUtils.equals("Audio", getCustomProperty("MeetingType"));
    }

    @Override
    public boolean startOrUpdateSubTitle(JCConferenceSubTitleInfo subTitleInfo) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "startOrUpdateSubTitle account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "startOrUpdateSubTitle not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "startOrUpdateSubTitle fail for not Chairman");
            return false;
        }
        if (TextUtils.isEmpty(subTitleInfo.content)) {
            JCLog.errorCloud(TAG, "startOrUpdateSubTitle content null");
            return false;
        }
        try {
            JSONObject subTitleObj = new JSONObject();
            subTitleObj.put(JCConferenceConstants.KEY_MEETING_SUBTITLE_CONTENT, subTitleInfo.content);
            subTitleObj.put(JCConferenceConstants.KEY_MEETING_SUBTITLE_CAROUSEL, subTitleInfo.carouseOn);
            // setCustomProperty returns false when the stored value is already identical, so
            // resending the same content and carousel flag reports failure without a request.
            if (setCustomProperty(JCConferenceConstants.KEY_MEETING_SUBTITLE, subTitleObj.toString())) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JCLog.error(TAG, "startOrUpdateSubTitle fail for json error");
        }
        return false;
    }

    @Override
    public boolean stopSubTitle() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "stopSubTitle account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "stopSubTitle not in conf");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman) {
            JCLog.infoCloud(TAG, "stopSubTitle fail for not Chairman");
            return false;
        }
        // A null value makes setCustomProperty remove the key.
        return null != mConferenceInfo.mSubTitleInfo && setCustomProperty(JCConferenceConstants.KEY_MEETING_SUBTITLE, null);
    }

    @Override
    public boolean startDoodle() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "startDoodle account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "startDoodle not in conf");
            return false;
        }
        // Any recorded owner, the caller included, blocks a second start.
        if (!TextUtils.isEmpty(mConferenceInfo.mDoodleOwnerId)) {
            JCLog.errorCloud(TAG, "startDoodle fail already user startDoodle");
            return false;
        }
        // mDoodle.doodleStart and onDoodleStart follow from dealConfPropChanged, not from this
        // call.
        return setCustomProperty(JCConferenceConstants.KEY_DOODLE_OWNER, mClient.getUserId());
    }

    @Override
    public boolean stopDoodle() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "stopDoodle account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "stopDoodle not in conf");
            return false;
        }
        // Compared against the locally recorded owner; if the owner changed on the server but the
        // change has not arrived, the check uses the old value.
        if (TextUtils.equals(mConferenceInfo.getDoodleOwnerId(), mClient.getUserId())) {
            return setCustomProperty(JCConferenceConstants.KEY_DOODLE_OWNER, null);
        }
        JCLog.infoCloud(TAG, "stopDoodle fail not doodleOwner");
        return false;
    }

    @Override
    public boolean setLocalRatio(float ratio) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "setLocalRatio account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "setLocalRatio not in conf");
            return false;
        }
        JCLog.info(TAG, "setLocalRatio.ratio:%f", ratio);
        JCConferenceParam.ConfSetAdaptiveAspect param = new JCConferenceParam.ConfSetAdaptiveAspect();
        param.confId = mConferenceInfo.getConfId();
        param.ratio = ratio;
        return MtcEngineConf.getInstance().confSetAdaptiveAspect(param).succ;
    }

    @Override
    public boolean enableUploadAudioStream(boolean enable) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableUploadAudioStream account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableUploadAudioStream not in conf");
            return false;
        }
        // The range test relies on the numeric order of the participant-type constants; a type
        // outside the two bounds counts as audience here.
        if (enable && (mConferenceInfo.mSelf.type < PARTICIPANT_TYPE_VIDEO || mConferenceInfo.mSelf.type > PARTICIPANT_TYPE_AUDIO)) {
            JCLog.errorCloud(TAG, "enableUploadAudioStream fail for AUDIENCE");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.LOCAL_AUDIO;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            // Local flags are written only after the engine accepts the request, so a refused call
            // leaves them describing the previous state.
            mConferenceInfo.mUploadAudio = enable;
            mConferenceInfo.mSelf.audio = enable;
            JCLog.infoCloud(TAG, "enableUploadAudioStream %b", enable);
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableUploadAudioStream callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableUploadVideoStream(boolean enable) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableUploadVideoStream account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableUploadVideoStream not in conf");
            return false;
        }
        // isAudioConf repeats the login and state checks, so in practice this only tests the
        // MeetingType property.
        if (enable && isAudioConf()) {
            JCLog.errorCloud(TAG, "enableUploadVideoStream fail for not video conf");
            return false;
        }
        if (enable && mConferenceInfo.mSelf.type != PARTICIPANT_TYPE_VIDEO) {
            JCLog.errorCloud(TAG, "enableUploadVideoStream fail for not video member");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.LOCAL_VIDEO;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            mConferenceInfo.mUploadVideo = enable;
            mConferenceInfo.mSelf.video = enable;
            JCLog.infoCloud(TAG, "enableUploadVideoStream %b", enable);
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableUploadVideoStream callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableAudioOutput(boolean enable) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableAudioOutput account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableAudioOutput not in conf");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.LOCAL_AUDIO_OUT;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            mConferenceInfo.mAudioOutput = enable;
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableAudioOutput callFuc fail");
            return false;
        }
    }

    @Override
    public boolean subscribeUserAudio(String userId, boolean subscribeAudio) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "subscribeUserAudio account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "subscribeUserAudio not in conf");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            JCLog.infoCloud(TAG, "subscribeUserAudio userId null or empty");
            return false;
        }
        JCConferenceParticipant participant = mConferenceInfo.getParticipant(userId);
        if (participant == null) {
            JCLog.infoCloud(TAG, "subscribeUserAudio this userId not in conf");
            return false;
        }
        if (participant.getUserId() == mConferenceInfo.getSelf().getUserId()) {
            JCLog.infoCloud(TAG, "subscribeUserAudio fail for userId is self");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.SubscribeUserAudio;
        param.confId = mConferenceInfo.getConfId();
        // The other media calls use p.uri; this one converts the id again.
        param.uri = MtcEngine.getInstance().userIdToUserUri(userId);
        param.on = subscribeAudio;
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "subscribeUserAudio userId:%s", userId);
            participant.isSubscribeAudio = subscribeAudio;
            return true;
        } else {
            JCLog.errorCloud(TAG, "subscribeUserAudio callFuc fail");
            return false;
        }
    }

    @Override
    public boolean setVideoStream(String cameraId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "setVideoStream account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "setVideoStream not in conf");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.BIND_CAMERA;
        param.confId = mConferenceInfo.getConfId();
        param.camera = cameraId;
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "setVideoStream %s", cameraId);
            return true;
        } else {
            JCLog.errorCloud(TAG, "setVideoStream callFuc fail");
            return false;
        }
    }

    @Override
    public boolean requestVideo(String userId, int videoResolution) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "requestVideo account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "requestVideo not in conf");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            JCLog.infoCloud(TAG, "requestVideo userId is empty");
            return false;
        }
        if (TextUtils.equals(mConferenceInfo.getSelf().getUserId(), userId)) {
            JCLog.infoCloud(TAG, "requestVideo fail for self");
            return false;
        }
        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
        if (p == null) {
            JCLog.infoCloud(TAG, "requestVideo fail for this member not in conf");
            return false;
        }
        if (p.isVideo()) {
            JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
            param.type = JCConferenceParam.Conf2Media.REQUEST_VIDEO;
            param.confId = mConferenceInfo.getConfId();
            param.uri = p.uri;
            JCLog.info(TAG, "requestVideo uri=%s", param.uri);
            // Unknown resolution constants become -1 and the request is still sent with that
            // value.
            param.pictureSize = translateToMtcPictureSize(videoResolution);
            param.frameRate = 30;

            JCResult result = MtcEngineConf.getInstance().conf2Media(param);
            if (result.succ) {
                JCLog.infoCloud(TAG, "requestVideo userId=%s pictureSize=%d", userId, videoResolution);
                // Stores the caller's resolution constant, not the translated size, so reading it
                // back gives the same constant that was passed in.
                p.pictureSize = videoResolution;
                return true;
            } else {
                JCLog.errorCloud(TAG, "requestVideo callFuc fail");
                return false;
            }
        } else {
            JCLog.infoCloud(TAG, "requestVideo %s not open video", userId);
            return false;
        }
    }

    @Override
    public boolean requestScreenVideo(String screenUri, int videoResolution) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "requestScreenVideo account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "requestVideo not in conf");
            return false;
        }

        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.REQUEST_VIDEO;
        param.confId = mConferenceInfo.getConfId();
        param.uri = screenUri;
        param.pictureSize = translateToMtcPictureSize(videoResolution);
        param.frameRate = 30;

        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "requestScreenVideo screenUri:%s pictureSize=%d", screenUri, videoResolution);
            return true;
        } else {
            JCLog.errorCloud(TAG, "requestScreenVideo callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableCdn() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableCdn account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableCdn not in conf");
            return false;
        }
        // NONE means no delivery member has joined or no CDN uri was configured at start or join.
        if (mConferenceInfo.mCdnState == JCConferenceInfo.CDN_STATE_NONE) {
            JCLog.infoCloud(TAG, "enableCdn not ready");
            return false;
        }
        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.CDN;
        param.confId = mConferenceInfo.getConfId();
        // Example: mCdnState READY gives on=true; RUNNING gives on=false.
        param.on = (mConferenceInfo.mCdnState == JCConferenceInfo.CDN_STATE_READY);
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "enableCdn %b",param.on);
            // The state moves only after the engine accepts, so a refused request leaves the
            // toggle where it was.
            if (mConferenceInfo.mCdnState == JCConferenceInfo.CDN_STATE_READY) {
                mConferenceInfo.mCdnState = JCConferenceInfo.CDN_STATE_RUNNING;
            } else {
                mConferenceInfo.mCdnState = JCConferenceInfo.CDN_STATE_READY;
            }
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableCdn callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableLocalRecord(boolean enable, JCConferenceRecordLocalParams params) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableLocalRecord account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableLocalRecord not in conf");
            return false;
        }
        // Because of these two checks, enable always differs from mLocalRecording when the request
        // is sent.
        if (enable && mConferenceInfo.mLocalRecording) {
            JCLog.infoCloud(TAG, "Local recording has been turned on");
            return false;
        }
        if (!enable && !mConferenceInfo.mLocalRecording) {
            JCLog.infoCloud(TAG, "Local recording has been turned off");
            return false;
        }
        if (enable && (params == null || TextUtils.isEmpty(params.filePath))) {
            JCLog.infoCloud(TAG, "enableLocalRecord path null");
            return false;
        }
        JCConferenceParam.Conf2LocalRecord param = new JCConferenceParam.Conf2LocalRecord();
        param.type = JCConferenceParam.Conf2Media.LOCAL_RECORD;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        if(param.on){
            param.filePath = params.filePath;
            param.frameRate = params.frameRate;
            param.mergeMode = params.mergeMode;
            param.intellegenceMergeMode= params.intelligentMergeMode;
            param.scsMergeMode = params.scsMergeMode;
            param.iBitRate = params.iBitRate;
            param.videoWidth = params.videoWidth;
            param.videoHeight = params.videoHeight;
            param.recAudio = params.recAudio;
            param.recVideo = params.recVideo;
            param.includeSelf = params.includeSelf;
            param.recordResolution = translateToMtcPictureSize(params.recordResolution);
        }
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "enableLocalRecord %b",param.on);
            if(param.on){
                if(null != param.filePath){
                    // Keeps everything up to and including the last slash: "/sdcard/rec/a.mp4"
                    // gives "/sdcard/rec/". A path with no slash gives an empty string, since
                    // lastIndexOf returns -1 and substring(0, 0) is empty.
                    String dirPath = param.filePath.substring(0,param.filePath.lastIndexOf("/")+1);
                    PreferenceManager.getDefaultSharedPreferences(mClient.getContext())
                            .edit()
                            .putString("localRecordDir", dirPath)
                            .commit();
                }
            } else {
                // commit writes synchronously, so the key is gone before this method returns.
                PreferenceManager.getDefaultSharedPreferences(mClient.getContext())
                        .edit().remove("localRecordDir").commit();
            }
            // Toggling here is the same as assigning enable, because the guards above make the two
            // differ.
            mConferenceInfo.mLocalRecording = !mConferenceInfo.mLocalRecording;
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableLocalRecord callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableRemoteRecord(boolean enable, JCConferenceRecordRemoteParams params) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableRemoteRecord account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableRemoteRecord not in conf");
            return false;
        }
        // NONE refuses both directions, including a stop.
        if (mConferenceInfo.mRemoteRecordState == JCConferenceInfo.RECORD_STATE_NONE) {
            JCLog.infoCloud(TAG, "enableRemoteRecord not ready");
            return false;
        }
        if (enable && mConferenceInfo.mRemoteRecordState == JCConferenceInfo.RECORD_STATE_RUNNING) {
            JCLog.infoCloud(TAG, "remote recording has been turned on");
            return false;
        }
        if (!enable && mConferenceInfo.mRemoteRecordState == JCConferenceInfo.RECORD_STATE_READY) {
            JCLog.infoCloud(TAG, "remote recording has been turned off");
            return false;
        }
        // Null params when enabling are replaced by a default JCConferenceRecordRemoteParams, so
        // every field below comes from its defaults.
        if(enable && null == params){
            params = new JCConferenceRecordRemoteParams();
        }
        JCConferenceParam.Conf2RemoteRecord param = new JCConferenceParam.Conf2RemoteRecord();
        param.type = JCConferenceParam.Conf2Media.REMOTE_RECORD;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        if(enable && null != params){
            param.recordVideo = params.recordVideo;
            param.recordResolution = translateToMtcPictureSize(params.recordResolution);
            param.frameRate = params.frameRate;
            param.mergeMode = params.mergeMode;
            param.videoWidth = params.videoWidth;
            param.videoHeight = params.videoHeight;
            param.iBitrate = params.iBitrate;
            param.extraInfo = params.extraInfo;
            param.watermarkTextMap = params.watermarkTextMap;
            param.protocol = params.protocol;
            param.uploadEndpoint = params.uploadEndpoint;
            param.accessKey = params.accessKey;
            param.secretKey = params.secretKey;
            param.bucketName = params.bucketName;
            param.fileName = params.fileName;
            param.splitFileSize = params.splitFileSize;
            param.recLayoutType = params.recLayoutType;
            param.userIdList = params.userIdList;
        }
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "enableRemoteRecord %b",param.on);
            // Toggle logic as in enableCdn; the guards above make it match the requested
            // direction.
            if (mConferenceInfo.mRemoteRecordState == JCConferenceInfo.RECORD_STATE_READY) {
                mConferenceInfo.mRemoteRecordState = JCConferenceInfo.RECORD_STATE_RUNNING;
            } else {
                mConferenceInfo.mRemoteRecordState = JCConferenceInfo.RECORD_STATE_READY;
            }
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableRemoteRecord callFuc fail");
            return false;
        }
    }

    @Override
    public boolean enableRemoteRecordMember(boolean enable, List<String> userIdList) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.errorCloud(TAG, "enableRemoteRecord account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "enableRemoteRecord not in conf");
            return false;
        }
        if (mConferenceInfo.mRemoteRecordState != JCConferenceInfo.RECORD_STATE_RUNNING) {
            JCLog.errorCloud(TAG, "enableRemoteRecordMember not remote recording");
            return false;
        }
        if (null == userIdList || userIdList.isEmpty()) {
            JCLog.errorCloud(TAG, "enableRemoteRecordMember userIdList null");
            return false;
        }
        // Requests go out in list order, each built from the id through userIdToUserUri.
        for (String userId : userIdList) {
            JCConferenceParticipant participant = mConferenceInfo.getParticipant(userId);
            if (null == participant) {
                JCLog.errorCloud(TAG, "enableRemoteRecordMember user:%s not in conf", userId);
                continue;
            }
            JCConferenceParam.Conf2SetState param = new JCConferenceParam.Conf2SetState();
            param.confId = mConferenceInfo.getConfId();
            // remote recording audio and video mask bits
            param.mask = 12288;
            param.userUri = MtcEngine.getInstance().userIdToUserUri(userId);
            // Enabling and disabling write different values under the same mask.
            param.value = enable ? 4096 : 8192;
            JCResult result = MtcEngineConf.getInstance().conf2SetState(param);
            if (!result.succ) {
                JCLog.errorCloud(TAG, "enableRemoteRecordMember callFuc fail", userId);
            }
        }
        // true only means the loop ran; it does not mean any request was accepted.
        return true;
    }

    @Override
    public boolean enableScreenShare(boolean enable) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "enableScreenShare account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "enableScreenShare not in conf");
            return false;
        }

        JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
        param.type = JCConferenceParam.Conf2Media.SCREEN_SHARE;
        param.confId = mConferenceInfo.getConfId();
        param.on = enable;
        param.uri = mConferenceInfo.getSelf().uri;
        param.camera = ZmfVideo.CaptureScreen;

        // A true return for enable means capture was requested, not that sharing started.
        if (enable) {
            if (mMediaDevice.enableScreenCapture(true)) {
                screenShareParam = param;
                JCLog.infoCloud(TAG, "MediaDevice.enableScreenCapture %b", true);
                return true;
            } else {
                JCLog.errorCloud(TAG, "MediaDevice.enableScreenCapture callFuc fail");
                return false;
            }
        }
        // Only the disable path reaches here; the request built above carries on=false.
        JCResult result = MtcEngineConf.getInstance().conf2Media(param);
        if (result.succ) {
            mMediaDevice.enableScreenCapture(false);
            JCLog.infoCloud(TAG, "enableScreenShare %b", enable);
            return true;
        } else {
            JCLog.errorCloud(TAG, "enableScreenShare callFuc fail");
            return false;
        }
    }

    @Override
    public String getStatistics() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "getStatistics account not login");
            return "";
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "getStatistics not in conf");
            return "";
        }
        JCConferenceParam.Conf2Statistics param = new JCConferenceParam.Conf2Statistics();
        param.confId = mConferenceInfo.getConfId();
        param.userIdList = mConferenceInfo.getUserIdList();
        JCLog.infoCloud(TAG, "getStatistics");
        return MtcEngineConf.getInstance().conf2Statistics(param).strValue;
    }

    @Override
    public boolean sendMessage(String type, String content, String toUserId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "sendMessage account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "sendMessage not in conf");
            return false;
        }
        JCConferenceParam.Conf2Message param = new JCConferenceParam.Conf2Message();
        param.confId = mConferenceInfo.getConfId();
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("MESSAGE_TYPE", type);
            msgObj.put("MESSAGE_SENDER", currentSelfUserId());
            // The sender id is packed into the type object so receivers can fall back to it when
            // the notification carries no fromUserId.
            param.type = msgObj.toString();
            param.content = content;
            // TextUtils.isEmpty treats null and "" alike, so both leave the recipient unset.
            if (!TextUtils.isEmpty(toUserId)) {
                JCConferenceParticipant participant = mConferenceInfo.getParticipant(toUserId);
                if (participant == null) {
                    JCLog.errorCloud(TAG, "sendMessage no JCConferenceParticipant toUserId:%s", toUserId);
                    return false;
                }
                param.toUserUri = participant.uri;
            }
            if (MtcEngineConf.getInstance().conf2SendMessage(param).succ) {
                JCLog.infoCloud(TAG, "sendMessage toUserId:%s content %s", toUserId, content);
                return true;
            } else {
                JCLog.errorCloud(TAG, "sendMessage callFuc fail");
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean sendCommand(String name, String value) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "sendCommand account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "sendCommand not in conf");
            return false;
        }
        JCConferenceParam.Conf2Command param = new JCConferenceParam.Conf2Command();
        param.confId = mConferenceInfo.getConfId();
        param.name = name;
        param.param = value;
        if (MtcEngineConf.getInstance().conf2SendCmd(param).succ) {
            JCLog.infoCloud(TAG, "sendCommand name:%s param:%s ", name, value);
            return true;
        } else {
            JCLog.errorCloud(TAG, "sendCommand callFuc fail");
            return false;
        }
    }

    @Override
    public boolean setCustomProperty(String key, String value) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "setCustomProperty account not login");
            return false;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "setCustomProperty not in conf");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            JCLog.errorCloud(TAG, "setCustomProperty key null");
            return false;
        }
        // With no properties yet, editing starts from an empty object.
        JSONObject json = mConferenceInfo.getCustomProperty();
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // Example: {"MeetingType":"Audio"} with key "MeetingType" and value null removes the
            // key, leaving an empty object.
            if (TextUtils.isEmpty(value)) {
                if (json.has(key)) {
                    json.remove(key);
                } else {
                    return false;
                }
            } else {
                // optString with "" as fallback makes a stored value and an identical new one
                // compare equal, so no duplicate request is sent.
                if (json.has(key) && TextUtils.equals(json.optString(key, ""), value)) {
                    return false;
                }
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JCConferenceParam.Conf2CustomProperty param = new JCConferenceParam.Conf2CustomProperty();
        param.confId = mConferenceInfo.getConfId();
        // An object emptied by the removal is sent as "" rather than "{}".
        if (json.length() > 0) {
            param.property = json.toString();
        } else {
            param.property = "";
        }
        // true means the engine accepted the request; the property is not yet changed locally.
        if (MtcEngineConf.getInstance().conf2SetProperty(param).succ) {
            JCLog.infoCloud(TAG, "setCustomProperty %s:%s", key, value);
            return true;
        } else {
            JCLog.errorCloud(TAG, "setCustomProperty callFuc fail");
            return false;
        }
    }

    @Override
    public String getCustomProperty(String key) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "getCustomProperty account not login");
            return null;
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "getCustomProperty not in conf");
            return null;
        }
        if (mConferenceInfo.getCustomProperty() != null && mConferenceInfo.getCustomProperty().has(key)) {
            String value = mConferenceInfo.getCustomProperty().optString(key);
            JCLog.infoCloud(TAG, "getCustomProperty %s:%s", key, value);
            return value;
        } else {
            JCLog.infoCloud(TAG, "getCustomProperty not has this key");
            return null;
        }
    }

    @Override
    public int invite(List<String> userIds) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "invite account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "invite not in conf");
            return -1;
        }
        JCConferenceParam.Conf2UserDeal param = new JCConferenceParam.Conf2UserDeal();
        param.type = JCConferenceParam.Conf2UserDeal.INVITE;
        param.confId = mConferenceInfo.getConfId();
        for (String userId : userIds) {
            String userUri = MtcEngine.getInstance().userIdToUserUri(userId);
            param.uris.add(userUri);
        }
        JCResult result = MtcEngineConf.getInstance().conf2UserDeal(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "invite");
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "invite callFuc fail");
            return -1;
        }
    }

    @Override
    public int inviteEx(List<JCConferenceInviteInfo> users) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "inviteEx account not login");
            return -1;
        }
        if (users == null || users.size() == 0) {
            JCLog.errorCloud(TAG, "inviteEx users null");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "inviteEx not in conf");
            return -1;
        }
        JCConferenceParam.Conf2UserDeal param = new JCConferenceParam.Conf2UserDeal();
        param.type = JCConferenceParam.Conf2UserDeal.INVITE;
        param.confId = mConferenceInfo.getConfId();

        List<JCConferenceParam.Conf2UserDeal.Invite> inviteUserList = new ArrayList<>();
        for (JCConferenceInviteInfo userInfo : users) {
            JCConferenceParam.Conf2UserDeal.Invite invite = new JCConferenceParam.Conf2UserDeal.Invite();
            invite.uri = MtcEngine.getInstance().userIdToUserUri(userInfo.userId);
            // For email-type ids the default uri is replaced by one built by
            // MtcUser.Mtc_UserFormUri from the raw id.
            if (userInfo.userIdType == Id_TYPE_EMAIL) {
                invite.uri = MtcUser.Mtc_UserFormUri(2, userInfo.userId);
            }
            invite.displayName = userInfo.displayName;
            invite.expand = userInfo.expandInfo;
            inviteUserList.add(invite);
        }
        param.userInfo = inviteUserList;
        JCResult result = MtcEngineConf.getInstance().conf2UserDeal(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "inviteEx");
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "inviteEx callFuc fail");
            return -1;
        }
    }

    @Override
    public int importCandidates(List<JCConferenceCandidate> candidates, String content) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "importCandidates account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.infoCloud(TAG, "importCandidates not in conf");
            return -1;
        }
        if (candidates == null || candidates.size() == 0) {
            JCLog.infoCloud(TAG, "importCandidates candidates null");
            return -1;
        }
        // The list includes candidates that dealConfCandidates stored, not only joined members, so
        // re-importing a known candidate is filtered out as well. Example: candidates A and B with
        // A present send only B.
        List<String> existUserIdList = mConferenceInfo.getUserIdList();
        List<JCConferenceCandidate> toAddCandidates = new ArrayList<>();
        for(JCConferenceCandidate info : candidates){
            if(!existUserIdList.contains(info.userId)){
                toAddCandidates.add(info);
            }
        }
        if(toAddCandidates.size() == 0){
            JCLog.errorCloud(TAG, "importCandidates already exit");
            return -1;
        }
        try {
            JSONObject extraObj = null;
            // content is parsed as JSON here; a parse failure skips to the catch and returns -1
            // without sending.
            if (null != content) {
                extraObj = new JSONObject(content);
            } else {
                extraObj = new JSONObject();
            }
            JSONArray candidateArr = new JSONArray();
            for (JCConferenceCandidate info : toAddCandidates) {
                JSONObject infoObj = new JSONObject();
                String uri = MtcEngine.getInstance().userIdToUserUri(info.userId);
                if (info.userIdType == Id_TYPE_EMAIL) {
                    uri = MtcUser.Mtc_UserFormUri(2, info.userId);
                }
                infoObj.put("MtcConfInfoUserIdKey", uri);
                infoObj.put("MtcConfDisplayNameKey", info.displayName);
                candidateArr.put(infoObj);
            }
            extraObj.put("MtcConfCandListKey", candidateArr);
            JCConferenceParam.Conf2CandidateDeal param = new JCConferenceParam.Conf2CandidateDeal();
            param.type = JCConferenceParam.Conf2CandidateDeal.CANDIDATE_DEAL_TYPE_IMPORT;
            param.confId = mConferenceInfo.getConfId();
            param.content = extraObj.toString();
            JCResult result = MtcEngineConf.getInstance().conf2DealCandidates(param);
            if (result.succ) {
                // The IMPORTCANDIDATES cookie type makes dealInviteResult answer with
                // onImportCandidatesResult instead of onInviteResult, since both results arrive as
                // invite notifications.
                JCConferenceCookie cookie = mConferenceInfo.handleCookie(result.cookie, true, false);
                cookie.type = JCConferenceCookie.COOKIE_TYPE_CONFERENCE_IMPORTCANDIDATES;
                JCLog.infoCloud(TAG, "importCandidates");
                return result.cookie;
            } else {
                JCLog.errorCloud(TAG, "importCandidates callFuc fail");
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int rejectCandidate(String confId) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "rejectCandidate account not login");
            return -1;
        }
        JCConferenceParam.Conf2CandidateDeal param = new JCConferenceParam.Conf2CandidateDeal();
        param.type = JCConferenceParam.Conf2CandidateDeal.CANDIDATE_DEAL_TYPE_REJECT;
        // Goes into confNumber, not confId.
        param.confNumber = confId;
        JCResult result = MtcEngineConf.getInstance().conf2DealCandidates(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "rejectCandidate cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "rejectCandidate callFuc fail");
            return -1;
        }
    }

    @Override
    public int reserve(JCConferenceReserveInfo info) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "reserve account not login");
            return -1;
        }
        if (info == null) {
            JCLog.errorCloud(TAG, "reserve reserveInfo null");
            return -1;
        }
        JCConferenceParam.Conf2Reserve param = new JCConferenceParam.Conf2Reserve();
        param.type = JCConferenceParam.Conf2Reserve.START;
        param.value = info.toJsonString();
        JCResult result = MtcEngineConf.getInstance().conf2Reserve(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "reserve operationId %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "reserve callFuc fail");
            return -1;
        }
    }

    @Override
    public int cancelReserve(String uuid) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "cancelReserve account not login");
            return -1;
        }
        if (TextUtils.isEmpty(uuid)) {
            JCLog.errorCloud(TAG, "cancelReserve fail uuid null");
            return -1;
        }
        JCConferenceParam.Conf2Reserve param = new JCConferenceParam.Conf2Reserve();
        param.type = JCConferenceParam.Conf2Reserve.CANCEL;
        param.confUuid = uuid;
        JCResult result = MtcEngineConf.getInstance().conf2Reserve(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "cancelReserve cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "cancelReserve callFuc fail");
            return -1;
        }
    }

    @Override
    public int editReserve(JCConferenceReserveInfo info) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "editReserve account not login");
            return -1;
        }
        if (info == null) {
            JCLog.infoCloud(TAG, "editReserve reserveInfo null");
            return -1;
        }
        JCConferenceParam.Conf2Reserve param = new JCConferenceParam.Conf2Reserve();
        param.type = JCConferenceParam.Conf2Reserve.UPDATE;
        param.confUuid = info.uuid;
        param.value = info.toJsonString();
        JCResult result = MtcEngineConf.getInstance().conf2Reserve(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "editReserve cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "editReserve callFuc fail");
            return -1;
        }
    }

    @Override
    public int refreshReservedConf() {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "refreshReservedConf2 account not login");
            return -1;
        }
        JCConferenceParam.Conf2Refresh param = new JCConferenceParam.Conf2Refresh();
        param.refresh2 = true;
        // Null on the first call and after logout.
        param.lastUpdateTimeEx = refreshLastUpdateTime;
        JCResult result = MtcEngineConf.getInstance().conf2Refresh(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "refreshReservedConf2 cookie %d refreshLastUpdateTime %s", result.cookie, refreshLastUpdateTime);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "refreshReservedConf2 callFuc fail");
            return -1;
        }
    }

    @Override
    public int queryReservedConf(int state, int page, int count) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "queryReservedConf account not login");
            return -1;
        }
        JCConferenceParam.Conf2Search param = new JCConferenceParam.Conf2Search();
        param.state = state;
        param.page = page;
        param.count = count;
        JCResult result = MtcEngineConf.getInstance().conf2Search(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "queryReservedConf cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "queryReservedConf callFuc fail");
            return -1;
        }
    }

    @Override
    public int queryReservedConf(JCConferenceReserveInfo info, int count) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "queryReservedConf2 account not login");
            return -1;
        }

        JCConferenceParam.Conf2Search param = new JCConferenceParam.Conf2Search();
        // count is the page size, and the page is always 1. Without info, the search starts from no
        // number and time 0.
        param.count = count;
        param.page = 1;
        if (info != null) {
            param.confNumber = info.getConfNumber();
            param.time = info.getStartTime();
        } else {
            param.confNumber = null;
            param.time = 0;
        }
        JCResult result = MtcEngineConf.getInstance().conf2Search2(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "queryReservedConf2 cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "queryReservedConf2 callFuc fail");
            return -1;
        }
    }

    @Override
    public int querySingleConf(String confUuid) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "querySingleConf account not login");
            return -1;
        }
        if(TextUtils.isEmpty(confUuid)){
            JCLog.infoCloud(TAG, "querySingleConf uuid null");
            return -1;
        }
        JCConferenceParam.Conf2SearchSingle param = new JCConferenceParam.Conf2SearchSingle();
        param.confUuid = confUuid;
        JCResult result = MtcEngineConf.getInstance().conf2SearchSingle(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "querySingleConf cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "querySingleConf callFuc fail");
            return -1;
        }
    }

    @Override
    public int inviteSipUser(JCConferenceSipInviteInfo info) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.infoCloud(TAG, "inviteSipUser account not login");
            return -1;
        }
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "inviteSipUser not in conf");
            return -1;
        }
        JCConferenceParam.Conf2InviteSipUser param = new JCConferenceParam.Conf2InviteSipUser();
        // Number and password come from the current conference, not from info.
        param.confNumber = mConferenceInfo.confNumber;
        param.userId = info.userId;
        param.password = mConferenceInfo.password;
        param.callerNum = info.callerNum;
        param.coreNetId = info.coreNetwork;
        param.config = info.buildSipParam();
        JCResult result = MtcEngineConf.getInstance().conf2InviteSipUser(param);
        if (result.succ) {
            JCLog.infoCloud(TAG, "inviteSipUser cookie %d", result.cookie);
            return result.cookie;
        } else {
            JCLog.errorCloud(TAG, "inviteSipUser callFuc fail");
            return -1;
        }
    }

    @Override
    public void onClientStateChange(int state, int oldState) {

    }

    @Override
    public void onLogin(boolean succeed, int reason) {

    }

    @Override
    public void onLogout(int reason) {
        if (mState != STATE_IDLE) {
            notifyLeave(REASON_NOT_LOGIN);
            setState(STATE_IDLE);
        }
        // Cleared so the next refresh after a login sends no token.
        refreshLastUpdateTime = null;
    }

    @Override
    public void onCameraUpdate() {
        if (mMediaDevice.isCameraOpen()) {
            setVideoStream(mMediaDevice.getCurrentCamera().cameraId);
        } else if (mMediaDevice.isVideoFileOpen()) {
            setVideoStream(mMediaDevice.getVideoFileId());
        }
    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onAudioOutputTypeChange(int audioOutputType) {

    }

    @Override
    public void onDeviceError(boolean sound) {

    }

    @Override
    public void onScreenSharePermissionResult(boolean granted) {
        JCLog.infoCloud(TAG, "onScreenSharePermissionResult:%b", granted);
        if (granted) {
            if (mState == STATE_JOINED) {
                if (null != screenShareParam) {
                    JCResult result = MtcEngineConf.getInstance().conf2Media(screenShareParam);
                    if (result.succ) {
                        JCLog.infoCloud(TAG, "onScreenSharePermissionResult Conf2Media.SCREEN_SHARE success");
                    } else {
                        JCLog.infoCloud(TAG, "onScreenSharePermissionResult Conf2Media.SCREEN_SHARE fail");
                    }
                } else {
                    JCLog.infoCloud(TAG, "screenShareParam null");
                }
            } else {
                JCLog.errorCloud(TAG, "onScreenSharePermissionResult not in conf");
            }
        } else {
            // Only refusal stops capture here; a grant while not joined leaves capture to
            // doWhenIdle.
            mMediaDevice.enableScreenCapture(false);
        }
        // Dropped in every branch so a stale request cannot be sent by a later permission result.
        screenShareParam = null;
    }

    /**
     * Returns the current conference when the notification's id matches it, else null; with no
     * current conference it always returns null, so callers can use it as a combined presence and
     * id check.
     */
    private JCConferenceInfo hasConfInfo(int confId) {
        if (mConferenceInfo != null && mConferenceInfo.getConfId() == confId) {
            return mConferenceInfo;
        } else {
            return null;
        }
    }

    @Override
    public void onNotify(String type, int operationId, String content) {
        // Anything canDealConference rejects never reaches the wrappers.
        if (!JCConferenceNotify.canDealConference(type)) {
            return;
        }
        JCConferenceNotify.Conf2 notify = null;
        // A non-null result that is not finished means a wrapper took the notification and is
        // waiting for more, so nothing is dispatched yet; a finished result replaces parsing with
        // the wrapper's notification.
        MtcInfoWrapOperation.MtcInfoDealResult wrapResult = dealWrapOperation(type, content);
        if (wrapResult != null) {
            if (!wrapResult.finish) {
                return;
            } else {
                notify = wrapResult.notify;
            }
        } else {
            // Without a wrapper, the raw type and content are parsed into a Conf2.
            notify = new JCConferenceNotify().new Conf2(type, content);
        }
        if (notify.type == JCConferenceNotify.CONF2_MSG_JOIN_OK) {
            JCLog.info(TAG, "CONF2_MSG_JOIN_OK");

            JCConferenceNotify.Conf2.JoinOk notifyMtcJoinOk = notify.joinOk;
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "dealConfJoinOk mConferenceInfo null");
                return;
            }

            if (mConferenceInfo.getConfId() != notifyMtcJoinOk.confId) {
                JCLog.error(TAG, "onNotify CONF2_JOIN_OK _confId error");
                return;
            }

            // A repeated join-ok after the conference is joined is ignored, so the conference info
            // is not rebuilt.
            if (mState == STATE_JOINED) {
                JCLog.error(TAG, "onNotify already join ok");
                return;
            }

            // The conference fields and the full member list are loaded before dealConfJoinOk
            // moves to STATE_JOINED, because doWhenJoin reads mSelf and allMute.
            mConferenceInfo.generalFromJson(notifyMtcJoinOk.confInfo);
            mConferenceInfo.capacity = notifyMtcJoinOk.capacity;
            mConferenceInfo.mDeliveryUri = notifyMtcJoinOk.deliveryUri;
            mConferenceInfo.deliveryExist = notifyMtcJoinOk.deliveryExist;
            mConferenceInfo.mScreenUserId = notifyMtcJoinOk.screenUserId;
            mConferenceInfo.mScreenRenderId = notifyMtcJoinOk.screenRenderId;
            mConferenceInfo.mUserData = notifyMtcJoinOk.userData;

            // mSelf is pointed at the stored participant looked up by id, so later updates to that
            // participant are seen through mSelf as well.
            JCConferenceInfo.ParticipantListInfo ptInfo = mConferenceInfo.generalParticipantList(notifyMtcJoinOk.memberList, true);
            if (ptInfo != null) {
                if (ptInfo.participantList != null && ptInfo.self != null) {
                    mConferenceInfo.mSelf = mConferenceInfo.getParticipant(ptInfo.self.userId);
                }
            }

            dealConfJoinOk(notify.joinOk);
        } else if (notify.type == JCConferenceNotify.CONF2_JOIN_FAIL) {
            if (mConferenceInfo == null) {
                JCLog.info(TAG, "CONF2_JOIN_FAIL mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.joinFail.confId) == null) {
                JCLog.error("onNotify", "CONF2_JOIN_FAIL mConfId error");
                return;
            }
            // The hasConfInfo check above must come first; after this call mConferenceInfo is
            // null.
            setState(STATE_IDLE);
            notifyJoin(false, translateFromMtcReason(notify.joinFail.reason), false);
        } else if (notify.type == JCConferenceNotify.CONF2_LEAVE) {
            if (mConferenceInfo == null) {
                JCLog.info(TAG, "CONF2_LEAVE mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.leave.confId) == null) {
                JCLog.error(TAG, "CONF2_LEAVE mConfId error");
                return;
            }
            // The engine reason is translated, so a kick shows as REASON_KICKED and a normal quit
            // as REASON_QUIT.
            setState(STATE_IDLE);
            notifyLeave(translateFromMtcReason(notify.leave.reason));
        } else if (notify.type == JCConferenceNotify.CONF2_TERMINATE_FAIL) {
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_TERMINATE_FAIL mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.terminateFail.confId) == null) {
                JCLog.error(TAG, "JCConf2 TerminateFail confId error");
                return;
            }
            // Trace: the first 2500 failure raises the count from 0 to 1 and schedules stop in
            // 3000 ms; if that attempt fails with 2500 too, the count is already 1, so leave is
            // called instead.
            if (2500 == notify.terminateFail.reason) {
                // retry the termination once before falling back to leaving
                if (mStopRetryCount < 1) {
                    mStopRetryCount += 1;
                    // A Handler built with no arguments uses the Looper of the calling thread, so
                    // the retry runs on the thread that delivered this notification, and that
                    // thread needs a Looper.
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            JCLog.errorCloud("onNotify", "CONF2_TERMINATE_FAIL Stop");
                            stop();
                        }
                    };
                    // Kept in fields so doWhenIdle can remove the task if the conference ends
                    // within the 3000 ms.
                    handler.postDelayed(runnable, 3000);
                } else {
                    // leave repeats its own state checks, so when the conference already ended it
                    // returns false.
                    leave();
                }
            } else if (2517 == notify.terminateFail.reason) {
                // Reports the end as REASON_OVER, although translateFromMtcReason would map 2517
                // to REASON_CONF_NUMBER_NOT_FOUND.
                setState(STATE_IDLE);
                notifyLeave(REASON_OVER);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_ADD_PARTICIPANT) {
            // hasConfInfo also covers the case of no conference.
            if (hasConfInfo(notify.addParticipant.confId) == null) {
                JCLog.error(TAG, "CONF2_REMOVE_PARTICIPANT mConfId error");
                return;
            }
            // A delivery member is not a participant. Before the join completes it is ignored
            // here, and dealConfJoinOk handles it through deliveryExist instead.
            if (notify.addParticipant.isDelivery) {
                if (mState == STATE_JOINED) {
                    dealDeliveryJoin();
                    mConferenceInfo.mDelivery = new JCConferenceParticipant(notify.addParticipant.userUri);
                }
            } else {
                // The member list is merged even while joining; only the callback waits for
                // STATE_JOINED, and only the first entry in the list is reported.
                JCConferenceInfo.ParticipantListInfo ptInfo = mConferenceInfo.generalParticipantList(notify.addParticipant.memberList, true);
                if (ptInfo != null) {
                    if (ptInfo.participantList != null && !ptInfo.participantList.isEmpty()) {
                        JCConferenceParticipant temp = ptInfo.participantList.get(0);
                        JCConferenceParticipant member = mConferenceInfo.getParticipant(temp.userId);
                        if (mState == STATE_JOINED) {
                            notifyParticipantJoin(member);
                        }
                    }
                }
            }
        } else if (notify.type == JCConferenceNotify.CONF2_REMOVE_PARTICIPANT) {
            // Participant removal is handled only while joined.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_REMOVE_PARTICIPANT mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.removeParticipant.confId) == null || mState != STATE_JOINED) {
                JCLog.error(TAG, "CONF2_REMOVE_PARTICIPANT mConfId error");
                return;
            }
            // Looked up by uri. notifyParticipantLeft also releases the doodle when the departing
            // member owned it.
            JCConferenceParticipant old = mConferenceInfo.removeParticipantWithUri(notify.removeParticipant.uri);
            if (old != null) {
                notifyParticipantLeft(old);
            } else {
                JCLog.error(TAG, "no this participant");
            }
        } else if (notify.type == JCConferenceNotify.CONF2_PARTICIPANT_CHANGED) {
            // Changes to members already present. Each entry is either an update to a joined
            // member or a new join, for example a candidate who has just joined. An empty or
            // missing list is only logged.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.participantChanged.confId) == null || mState != STATE_JOINED) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED mConfId error");
                return;
            }
            // generalParticipantList is called with false here, unlike the join-ok and add paths,
            // which pass true.
            JCConferenceInfo.ParticipantListInfo ptInfo = mConferenceInfo.generalParticipantList(notify.participantChanged.memberList, false);
            if (ptInfo == null) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED MEMBERLIST NULL");
                return;
            }
            List<JCConferenceParticipant> memberList = ptInfo.participantList;
            if (memberList != null && memberList.size() > 0) {
                for (int i = 0; i < memberList.size(); i++) {
                    JCConferenceParticipant p = memberList.get(i);
                    JCConferenceParticipant oldMember = mConferenceInfo.getParticipant(p.getUserId());
                    // The change set is computed before addOrUpdateParticipant stores the incoming
                    // values, so it compares the previous member with the new one; the listener
                    // receives oldMember.
                    if (oldMember != null && oldMember.isJoined()) {
                        JCConferenceParticipant.ChangedParam param = oldMember.getChangedParamWhenRoleOrStateChanged(p);
                        mConferenceInfo.addOrUpdateParticipant(p);
                        notifyParticipantUpdate(oldMember, param);
                    } else {
                        // Unknown members and known but not yet joined members are announced as
                        // joins after being stored.
                        JCLog.info(TAG, "CONF2_PARTICIPANT_CHANGED this participant userId:%s", p.getUserId());
                        mConferenceInfo.addOrUpdateParticipant(p);
                        notifyParticipantJoin(mConferenceInfo.getParticipant(p.getUserId()));
                    }
                }
            } else {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED memberList: %s", notify.participantChanged.memberList);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_PARTICIPANT_EXPAND_CHANGED) {
            // Uses the same payload fields as CONF2_PARTICIPANT_CHANGED but copies only
            // expandInfo, and reports a ChangedParam whose only flag is expandInfoChanged.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.participantChanged.confId) == null || mState != STATE_JOINED) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED mConfId error");
                return;
            }
            JCConferenceInfo.ParticipantListInfo ptInfo = mConferenceInfo.generalParticipantList(notify.participantChanged.memberList, false);
            if (ptInfo == null) {
                JCLog.error(TAG, "CONF2_PARTICIPANT_EXPAND_CHANGED MEMBERLIST NULL");
                return;
            }
            List<JCConferenceParticipant> memberList = ptInfo.participantList;
            if (memberList != null && memberList.size() > 0) {
                // Only the first entry is applied; a member not stored locally is ignored without
                // a log.
                JCConferenceParticipant info = memberList.get(0);
                JCConferenceParticipant oldMember = mConferenceInfo.getParticipant(info.getUserId());
                if (oldMember != null) {
                    oldMember.expandInfo = info.expandInfo;
                    JCConferenceParticipant.ChangedParam param = new JCConferenceParticipant.ChangedParam();
                    param.expandInfoChanged = true;
                    notifyParticipantUpdate(oldMember, param);
                }
            } else {
                JCLog.error(TAG, "CONF2_PARTICIPANT_CHANGED memberList: %s", notify.participantChanged.memberList);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_CANDIDATES_CHANGED) {
            // The full candidate list is applied by dealConfCandidates, which adds new candidates,
            // drops missing ones and reports both lists.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_CANDIDATES_CHANGED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.candidatesChanged.confId) == null || mState != STATE_JOINED) {
                return;
            }
            dealConfCandidates(notify.candidatesChanged.memberList);
        } else if (notify.type == JCConferenceNotify.CONF2_VOLUME_CHANGED) {
            // Volume updates for joined members. Every joined member named in the map is reported,
            // even when its volume did not change.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_VOLUME_CHANGED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.volumeChanged.confId) == null || mState != STATE_JOINED) {
                JCLog.error(TAG, "CONF2_VOLUME_CHANGED mConfId error");
                return;
            }
            JCConferenceNotify.Conf2.VolumeChanged volumeInfo = notify.volumeChanged;
            List<JCConferenceParticipant> volumeChangedList = new ArrayList<>();
            Iterator<String> it = volumeInfo.mapVolume.keySet().iterator();
            for (; it.hasNext(); ) {
                String userId = it.next();
                JCConferenceParticipant participant = mConferenceInfo.getParticipant(userId);
                // Candidates in the participant list are not joined and are logged like unknown
                // ids.
                if (participant != null && participant.isJoined) {
                    int volume = volumeInfo.mapVolume.get(userId);
                    if (participant.getVolume() != volume) {
                        participant.updateVolume(volume);
                    }
                    volumeChangedList.add(participant);
                } else {
                    JCLog.error(TAG, "no this participant");
                }
            }
            notifyParticipantVolumeChanged(volumeChangedList);
        } else if (notify.type == JCConferenceNotify.CONF2_NETWORK_STATUSES_CHANGED) {
            // Members not stored locally are skipped without a log, and the callback runs even
            // when the resulting list is empty.
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_NETWORK_STATUSES_CHANGED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.netStatus.confId) == null || mState != STATE_JOINED) {
                return;
            }
            List<JCConferenceParticipant> netChangeList = new ArrayList<>();
            for (JCConferenceNotify.Conf2.PartpNetStatus status : notify.netStatus.partpNetStatusList) {
                JCConferenceParticipant p = mConferenceInfo.getParticipant(status.userId);
                if (p != null) {
                    p.netStatus = status.status;
                    netChangeList.add(p);
                }
            }
            notifyParticipantNetChanged(netChangeList);
        } else if (notify.type == JCConferenceNotify.CONF2_MUTE_OR_UNMUTE_OK) {
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_MUTE_OR_UNMUTE_OK mConferenceInfo null");
                return;
            }
            mConferenceInfo.handleCookie(operationId, false, true);
        } else if (notify.type == JCConferenceNotify.CONF2_MUTE_OR_UNMUTE_FAIL) {
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_MUTE_OR_UNMUTE_FAIL mConferenceInfo null");
                return;
            }
            JCConferenceCookie cookie = mConferenceInfo.handleCookie(operationId, false, true);
            if (cookie == null) {
                return;
            }
            // The all-mute report carries the current allMute flag, which has not changed because
            // no command arrived.
            if (cookie.type == JCConferenceCookie.COOKIE_TYPE_CONFERENCE_MUTEALL || cookie.type == JCConferenceCookie.COOKIE_TYPE_CONFERENCE_UNMUTEALL) {
                JCConferenceCommandInfo info = new JCConferenceCommandInfo();
                info.type = JCConferenceCommandInfo.COMMANDINFO_ALLMUTE;
                info.commandMute = new JCConferenceCommandInfo.CommandMute();
                info.commandMute.allMute = mConferenceInfo.allMute;
                info.commandMute.result = false;
                notifyCommandReceivedResult(info);
            } else if (cookie.type == JCConferenceCookie.COOKIE_TYPE_CONFERENCE_MUTE || cookie.type == JCConferenceCookie.COOKIE_TYPE_CONFERENCE_UNMUTE) {
                // mute stores exactly one user id, so the first entry is the target; if that
                // member has left since, nothing is reported.
                String userId = cookie.userIds.get(0);
                JCConferenceParticipant member = mConferenceInfo.getParticipant(userId);
                if (member == null) {
                    return;
                }
                JCConferenceCommandInfo info = new JCConferenceCommandInfo();
                info.type = JCConferenceCommandInfo.COMMANDINFO_MUTE;
                info.commandMute = new JCConferenceCommandInfo.CommandMute();
                JCConferenceCommandInfo.CommandMute.Member m = new JCConferenceCommandInfo.CommandMute.Member();
                m.isMute = member.isMute;
                m.userId = userId;
                info.commandMute.members.add(m);
                info.commandMute.result = false;
                notifyCommandReceivedResult(info);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_CHANGE_ROLE_FAIL) {
            JCConferenceCommandInfo info = new JCConferenceCommandInfo();
            info.type = JCConferenceCommandInfo.COMMANDINFO_CHANGE_ROLE;
            info.commandChangeRole = new JCConferenceCommandInfo.CommandChangeRole();
            info.commandChangeRole.result = false;
            // Exact string match; a detail text that differs in any way falls through to the
            // defaults.
            if (TextUtils.equals(notify.changeRoleFail.detailReason, "JSMConf.video_member_role_full_error")) {
                info.commandChangeRole.type = PARTICIPANT_TYPE_VIDEO;
                info.commandChangeRole.reason = JCConferenceCommandInfo.REASON_OUTNUMBER_VIDEO_MEMBER_COUNT;
            } else if (TextUtils.equals(notify.changeRoleFail.detailReason, "JSMConf.audio_member_role_full_error")) {
                info.commandChangeRole.type = PARTICIPANT_TYPE_AUDIO;
                info.commandChangeRole.reason = JCConferenceCommandInfo.REASON_OUTNUMBER_AUDIO_MEMBER_COUNT;
            }
            notifyCommandReceivedResult(info);
        } else if (notify.type == JCConferenceNotify.CONF2_LOCK_OK) {
            notifyLockResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_LOCK_FAIL) {
            notifyLockResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_UNLOCK_OK) {
            notifyLockResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_UNLOCK_FAIL) {
            notifyLockResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_DELAY_OK) {
            notifyDelayResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_DELAY_FAIL) {
            notifyDelayResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_RESERVE) {
            JCConferenceReserveInfo reserveInfo = null;
            int reason = REASON_NONE;
            if (notify.reserveResult.succeed) {
                reserveInfo = new JCConferenceReserveInfo();
                reserveInfo.uuid = notify.reserveResult.uuid;
                reserveInfo.confNumber = notify.reserveResult.confNumber;
            } else {
                reason = translateFromMtcReason(notify.reserveResult.reason);
            }
            notifyReserveResult(operationId, notify.reserveResult.succeed, reason, reserveInfo);
        } else if (notify.type == JCConferenceNotify.CONF2_RESERVE_CONF_START) {
            dealReserveConfStart(notify);
        } else if (notify.type == JCConferenceNotify.CONF2_CANCEL_RESERVE_OK) {
            notifyCancelReserveResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_CANCEL_RESERVE_FAIL) {
            notifyCancelReserveResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_EDIT_RESERVE_OK) {
            notifyEditReserveResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_EDIT_RESERVE_FAIL) {
            notifyEditReserveResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_REFRESH_OK) {
            JCConferenceNotify.Conf2.ConfRefreshOk result = notify.confRefreshOk;
            if(!TextUtils.isEmpty(result.lastUpdateTimeEx)){//回复的是refresh2
                refreshLastUpdateTime = result.lastUpdateTimeEx;
                List<JCConferenceReserveInfo> addListResult = new ArrayList<>();
                addListResult.addAll(this.addList);
                this.addList.clear();

                List<JCConferenceReserveInfo> updateListResult = new ArrayList<>();
                updateListResult.addAll(this.updateList);
                this.updateList.clear();

                List<String> removeListResult = new ArrayList<>();
                removeListResult.addAll(this.removeList);
                this.removeList.clear();

                // Copies go to listeners and the fields are emptied, so the next refresh starts
                // with empty lists and the copies are not changed by later chunks.
                notifyRefreshResult(operationId, true, REASON_NONE, result.lastUpdateTime,addListResult,updateListResult,removeListResult);
            } else {//回复的是refresh
                // jsonToReserveInfoList iterates its argument, so addConfs and updateConfs must be
                // non-null in this reply form.
                notifyRefreshResult(operationId, true, REASON_NONE, result.lastUpdateTime, jsonToReserveInfoList(result.addConfs), jsonToReserveInfoList(result.updateConfs), result.removeConfs);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_REFRESH_FAIL) {
            notifyRefreshResult(operationId, false, REASON_NONE, 0, null, null, null);
        } else if (notify.type == JCConferenceNotify.CONF2_LIST_RECIEVED) {
            JCConferenceNotify.Conf2.ConfRefreshOk result = notify.confRefreshOk;
            if (null != result.removeConfs && result.removeConfs.size() > 0) {
                for (String uuid:result.removeConfs) {
                    removeList.add(uuid);
                }
            }
            // addConfs and updateConfs must be non-null here for the same reason as above.
            List<JCConferenceReserveInfo> addInfoList = jsonToReserveInfoList(result.addConfs);
            if (null != addInfoList && addInfoList.size() > 0) {
                addList.addAll(addInfoList);
            }

            List<JCConferenceReserveInfo> updateInfoList = jsonToReserveInfoList(result.updateConfs);
            if (null != updateInfoList && updateInfoList.size() > 0) {
                updateList.addAll(updateInfoList);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_INVITE_OK) {
            dealInviteResult(true, operationId, notify);
        } else if (notify.type == JCConferenceNotify.CONF2_INVITE_FAIL) {
            dealInviteResult(false, operationId, notify);
        } else if (notify.type == JCConferenceNotify.CONF2_RECEIVE_INVITE) {
            dealInviteReceived(notify);
        } else if (notify.type == JCConferenceNotify.CONF2_CHANGE_CHAIRMAN_OK) {
            notifyChangeChairmanResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_CHANGE_CHAIRMAN_FAIL) {
            notifyChangeChairmanResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_SET_EXTRA_OK) {
            notifyUpdateParticipantExpandInfoResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_SET_EXTRA_FAIL) {
            notifyUpdateParticipantExpandInfoResult(operationId, false, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_PROP_CNANGED) {
            if (hasConfInfo(notify.propChange.confId) == null || mState != STATE_JOINED) {
                JCLog.error(TAG, "CONF2_PROP_CNANGED mConfId error");
                return;
            }
            dealConfPropChanged(notify);
        } else if (notify.type == JCConferenceNotify.CONF2_MESSAGE_RECEIVED) {
            // Messages for another conference id, or when there is no conference, are dropped.
            if (hasConfInfo(notify.messageReceived.confId) == null) {
                JCLog.error(TAG, "CONF2_MESSAGE_RECEIVED mConfId error");
                return;
            }
            // messages arriving before join completes are delivered after join ok
            if (mState == STATE_JOINING) {
                mMessageCache.add(notify);
                return;
            }
            // Reached only when joined or idle with a matching conference.
            dealConfMessageReceived(notify);
        } else if (notify.type == JCConferenceNotify.CONF2_SEARCH_OK) {
            JCConferenceQueryConfResult result = genSearchResult(notify.searchResult.jsonString, notify.searchResult.jsonCount, notify.searchResult.jsonConfs);
            notifyReservedConfResult(operationId, true, REASON_NONE, result);
        } else if (notify.type == JCConferenceNotify.CONF2_SEARCH_FAIL) {
            notifyReservedConfResult(operationId, false, REASON_NONE, null);
        } else if (notify.type == JCConferenceNotify.CONF2_QUERY_SINGLE_OK) {
            notifyQuerySingleResult(operationId, true, REASON_NONE, JCConferenceReserveInfo.jsonStringToReserveInfo(notify.searchSingleResult.jsonConfData));
        } else if (notify.type == JCConferenceNotify.CONF2_QUERY_SINGLE_FAIL) {
            notifyQuerySingleResult(operationId, false, REASON_NONE, null);
        } else if (notify.type == JCConferenceNotify.CONF2_COMMAND_RECEIVED) {
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_COMMAND_RECEIVED mConferenceInfo null");
                return;
            }
            if (hasConfInfo(notify.commandReceived.confId) == null || mState != STATE_JOINED) {
                return;
            }
            // Any type without a branch below is still passed to the listeners unchanged.
            JCConferenceCommandInfo commandInfo = JCConferenceCommandInfo.create(notify.commandReceived);

            if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_LOCK) {
                // lock() reads this flag to choose the direction of its next toggle.
                mConferenceInfo.lock = commandInfo.commandLock.lock;
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_ALLMUTE) {
                // Example: chairman A with members B and C; all-mute true sets isMute on B and C
                // only, and A keeps its flag.
                mConferenceInfo.allMute = commandInfo.commandMute.allMute;
                for (JCConferenceParticipant p : mConferenceInfo.getParticipants()) {
                    if (!p.isChairman) {
                        p.isMute = commandInfo.commandMute.allMute;
                    }
                }
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_MUTE) {
                for (JCConferenceCommandInfo.CommandMute.Member member : commandInfo.commandMute.members) {
                    JCConferenceParticipant p = mConferenceInfo.getParticipant(member.userId);
                    if (p != null) {
                        p.isMute = member.isMute;
                    }
                }
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_CHANGE_CHAIRMAN) {
                // The chairman flag and mChairmanList entry move from the previous to the current
                // chairman; either one may be missing locally and is then skipped.
                JCConferenceParticipant old = mConferenceInfo.getParticipant(commandInfo.commandChangeChairman.previousChairmanUserId);
                if (old != null) {
                    old.isChairman = false;
                    mConferenceInfo.mChairmanList.remove(old);
                }
                JCConferenceParticipant current = mConferenceInfo.getParticipant(commandInfo.commandChangeChairman.currentChairmanUserId);
                if (current != null) {
                    current.isChairman = true;
                    mConferenceInfo.mChairmanList.add(current);
                }
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_DELAY) {
                // The incoming duration is a new total, turned into an increment for listeners.
                // Example: keepDuration 60 and a command of 90 report 30 and leave keepDuration at
                // 90.
                commandInfo.commandDelay.duration = commandInfo.commandDelay.duration - mConferenceInfo.keepDuration;
                mConferenceInfo.keepDuration += commandInfo.commandDelay.duration;
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_FOCUS) {
                // Focus and unfocus lists are both optional and ids missing locally are skipped;
                // the hand-up branch below follows the same pattern.
                if (commandInfo.commandFocus.focusParticipantUserId != null) {
                    for (String userId : commandInfo.commandFocus.focusParticipantUserId) {
                        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                        if (p != null) {
                            p.isFocus = true;
                        }
                    }
                }
                if (commandInfo.commandFocus.cancelFocusParticipantUserId != null) {
                    for (String userId : commandInfo.commandFocus.cancelFocusParticipantUserId) {
                        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                        if (p != null) {
                            p.isFocus = false;
                        }
                    }
                }
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_HANDUP) {
                if (commandInfo.commandHandUp.handUpParticipantUserId != null) {
                    for (String userId : commandInfo.commandHandUp.handUpParticipantUserId) {
                        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                        if (p != null) {
                            p.isHandUp = true;
                        }
                    }
                }
                if (commandInfo.commandHandUp.cancelHandUpParticipantUserId != null) {
                    for (String userId : commandInfo.commandHandUp.cancelHandUpParticipantUserId) {
                        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
                        if (p != null) {
                            p.isHandUp = false;
                        }
                    }
                }
            } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_CHANGE_ROLE) {
                // Applies the new type and state to every listed member still present; audio and
                // video flags are recomputed from them.
                for (String originUserId : commandInfo.commandChangeRole.participantUserId) {
                    JCConferenceParticipant participant = mConferenceInfo.getParticipant(originUserId);
                    if (participant == null) {
                        continue;
                    }
                    participant.type = commandInfo.commandChangeRole.type;
                    participant.state = commandInfo.commandChangeRole.state;
                    participant.audio = participant.hasAudio();
                    participant.video = participant.hasVideo();
                    // Only the caller's own entry also changes the engine role and local uploads.
                    if (originUserId.equals(mConferenceInfo.getSelf().getUserId())) {
                        JCConferenceParam.Conf2SetRole param = new JCConferenceParam.Conf2SetRole();
                        param.confId = mConferenceInfo.getConfId();
                        param.userUri = participant.uri;
                        param.mask = 3;
                        // Audience gets value 1 and stops both uploads; any other role gets value
                        // 3, and an audio-only role also stops video.
                        if (commandInfo.commandChangeRole.type == PARTICIPANT_TYPE_AUDIENCE) {
                            param.value = 1;
                            MtcEngineConf.getInstance().conf2SetRole(param);
                            enableUploadVideoStream(false);
                            enableUploadAudioStream(false);
                        } else {
                            param.value = 3;
                            MtcEngineConf.getInstance().conf2SetRole(param);
                            if (commandInfo.commandChangeRole.type == PARTICIPANT_TYPE_AUDIO) {
                                enableUploadVideoStream(false);
                            }
                        }
                    }
                }
            }

            // Reached for every command type, after the local changes above.
            notifyCommandReceivedResult(commandInfo);
        } else if (notify.type == JCConferenceNotify.CONF2_QUERY_GOING_CONF) {
            if (notify.queryGoingConfResult.succeed) {
                JCConferenceInfo confInfo = (JCConferenceInfo.jsonToConferenceInfo(notify.queryGoingConfResult.confInfo));
                List<JCConferenceParticipant> memberList = JCConferenceInfo.getParticipantList(notify.queryGoingConfResult.memberList);
                notifyQueryGoingResult(operationId, true, REASON_NONE, confInfo, memberList);
            } else {
                notifyQueryGoingResult(operationId, false, translateFromMtcReason(notify.queryGoingConfResult.reason), null, null);
            }
        } else if (notify.type == JCConferenceNotify.CONF2_SIP_INVITE_OK) {
            notifyInviteSipUserResult(operationId, true, REASON_NONE);
        } else if (notify.type == JCConferenceNotify.CONF2_SIP_INVITE_FAIL) {
            notifyInviteSipUserResult(operationId, false, REASON_OTHER);
        } else if (notify.type == JCConferenceNotify.CONF2_SET_CHAIRMAN) {
            if (mConferenceInfo == null) {
                JCLog.error(TAG, "CONF2_SET_CHAIRMAN mConferenceInfo null");
                return;
            }
            // The callback is posted even when parsing gives null; it then receives null.
            if (!TextUtils.isEmpty(notify.setChairmanChanged.memberList)) {
                List<JCConferenceParticipant> memberList = JCConferenceInfo.getParticipantList(notify.setChairmanChanged.memberList);
                if(memberList != null) {
                    for (JCConferenceParticipant p : memberList) {
                        JCConferenceParticipant temp = mConferenceInfo.getParticipant(p.getUserId());
                        if (temp != null) {
                            temp.isChairman = p.isChairman;
                            if (temp.isChairman) {
                                mConferenceInfo.mChairmanList.add(temp);
                            } else {
                                mConferenceInfo.mChairmanList.remove(temp);
                            }
                        }
                    }
                }
                notifyChairmanUpdate(memberList);
            }
        } else if(notify.type == JCConferenceNotify.CONF2_RESERVE_CONF_STATE_CHANGED) {
            JCConferenceReserveInfo reserveInfo = JCConferenceReserveInfo.jsonStringToReserveInfo(notify.reserveConfStateChange.confInfo);
            reserveInfo.parseMemberList(notify.reserveConfStateChange.memberList);
            notifyReserveConfStateChange(reserveInfo,notify.reserveConfStateChange.changeType);
        }
    }

    /**
     * SIP invite results that arrive after leaving are dropped, because the check reads the
     * current state, not the state at request time.
     */
    private void notifyInviteSipUserResult(int operationId, boolean result, int reason) {
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "InviteSip return but not in conf");
            return;
        }
        JCLog.infoCloud(TAG, "InviteSip operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onInviteSipUserResult(operationId, result, reason);
        }
    }

    /**
     * The doodle learns of a successful join synchronously, while the listeners are reached
     * through a task posted to JCClientThreadImpl with isBusyNotify. start and join failures pass
     * true and engine results pass false.
     */
    private void notifyJoin(final boolean result, final int reason, boolean isBusyNotify) {
        if (mDoodle != null && result) {
            mDoodle.confJoin(mClient);
        }
        Runnable task = new Runnable() {
            public void run() {
                JCLog.infoCloud(JCConference.TAG, "join result:%b reason:%d", result, reason);
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onConferenceJoin(result, reason);
                }
            }
        };
        // Posted, so the listeners run after this method returns and read mCallbacks only when the
        // task runs.
        JCClientThreadImpl.getInstance().post(task, isBusyNotify);
    }

    /**
     * Runs synchronously. onLogout calls it while mConferenceInfo is still set, and the
     * CONF2_LEAVE branch calls it after idle, so it must not read mConferenceInfo.
     */
    private void notifyLeave(int reason) {
        if (mDoodle != null) {
            mDoodle.confLeave();
        }
        JCLog.infoCloud(TAG, "leave reason:%d", reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceLeave(reason);
        }
    }

    /**
     * Called only from setState, after the idle or join hook.
     */
    private void notifyStateChange(int state, int oldState) {
        JCLog.infoCloud(TAG, "StateChange %d->%d", oldState, state);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceStateChange(state, oldState);
        }
    }

    private void notifyLockResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "LockResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onLockResult(operationId, result, reason);
        }
    }

    private void notifyDelayResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "DelayResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onDelayResult(operationId, result, reason);
        }
    }

    /**
     * Every server command and every locally built command info, such as delivery join or property
     * change, goes through here.
     */
    private void notifyCommandReceivedResult(JCConferenceCommandInfo commandInfo) {
        JCLog.infoCloud(TAG, "CommandReceivedResult, command type:%s", commandInfo.type);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onCommandReceivedResult(commandInfo);
        }
    }

    /**
     * The participant must be non-null, because its user id is read for the log.
     */
    private void notifyParticipantJoin(JCConferenceParticipant participant) {
        JCLog.infoCloud(TAG, "ParticipantJoin %s", participant.getUserId());
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceParticipantJoin(participant);
        }
    }

    /**
     * If the departing member owned the doodle, the local owner is cleared, the doodle stops, and
     * stopDoodle tries to remove the owner property.
     */
    private void notifyParticipantLeft(JCConferenceParticipant participant) {
        if (TextUtils.equals(participant.getUserId(), mConferenceInfo.getDoodleOwnerId())) {
            mConferenceInfo.mDoodleOwnerId = "";
            if (mDoodle != null) {
                mDoodle.doodleStop();
            }
            // stopDoodle compares the recorded owner with the caller; the owner was just blanked,
            // so here it logs and returns false.
            stopDoodle();
        }
        JCLog.infoCloud(TAG, "ParticipantLeft %s", participant.getUserId());
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceParticipantLeft(participant);
        }
    }

    private void notifyParticipantUpdate(JCConferenceParticipant participant, JCConferenceParticipant.ChangedParam changedParam) {
        JCLog.info(TAG, "ParticipantUpdate userId:%s", participant.getUserId());
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceParticipantUpdate(participant, changedParam);
        }
    }

    /**
     * This and the network variant below have no log line, since they can fire often.
     */
    private void notifyParticipantVolumeChanged(List<JCConferenceParticipant> volumeChangedList) {
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceParticipantVolumeChanged(volumeChangedList);
        }
    }

    private void notifyParticipantNetChanged(List<JCConferenceParticipant> netChangedList) {
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceParticipantNetChanged(netChangedList);
        }
    }

    private void notifyInviteResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "InviteResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onInviteResult(operationId, result, reason);
        }
    }

    private void notifyInviteReceived(JCConferenceInfo conferenceInfo, JCConferenceParticipant participant, JCConferenceInviteInfo selfInfo) {
        JCLog.infoCloud(TAG, "InviteReceived, confNumber:%s inviter:%s", conferenceInfo.confNumber, participant.userId);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onInviteReceived(conferenceInfo, participant, selfInfo);
        }
    }

    private void notifyImportCandidatesResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "ImportCandidatesResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onImportCandidatesResult(operationId, result, reason);
        }
    }

    private void notifyChangeChairmanResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "ChangeChairmanResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onChangeChairmanResult(operationId, result, reason);
        }
    }

    private void notifyUpdateParticipantExpandInfoResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "UpdateParticipantExpandInfoResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onUpdateParticipantExpandInfoResult(operationId, result, reason);
        }
    }

    private void notifyMessageReceived(String type, String content, String fromUserId) {
        JCLog.infoCloud(TAG, "MessageReceived sender:%s type:%s content:%s", fromUserId, type, content);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onMessageReceive(fromUserId, type, content);
        }
    }

    private void notifyQueryGoingResult(int operationId, boolean result, int reason, JCConferenceInfo confInfo, List<JCConferenceParticipant> memberList) {
        JCLog.infoCloud(TAG, "QueryGoingResult operationId:%d result:%s reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onQueryGoingConfResult(operationId, result, reason, confInfo, memberList);
        }
    }

    /**
     * Logs the size of the whole participant list, candidates included, after dealConfCandidates
     * has applied the changes.
     */
    private void notifyCandidatesChanged(List<String> addList, List<String> removeList) {
        JCLog.infoCloud(TAG, "CandidatesChanged Participants count:%d", mConferenceInfo.getParticipants().size());
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onConferenceCandidatesChanged(addList, removeList);
        }
    }

    /**
     * Posted through JCClientThreadImpl like the invite and transfer notices below; memberList is
     * captured as given, even null.
     */
    private void notifyChairmanUpdate(final List<JCConferenceParticipant> memberList) {
        JCLog.infoCloud(TAG, "ChairmanUpdate");
        Runnable task = new Runnable() {
            public void run() {
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onChairmanUpdate(memberList);
                }
            }
        };
        // Uses the single-argument post, unlike notifyJoin.
        JCClientThreadImpl.getInstance().post(task);
    }

    private void notifyInviteToScreenShare(final String fromUserId) {
        JCLog.infoCloud(TAG, "notifyInviteToScreenShare fromUserId:%s", fromUserId);
        Runnable task = new Runnable() {
            public void run() {
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onInviteToScreenShare(fromUserId);
                }
            }
        };
        JCClientThreadImpl.getInstance().post(task);
    }

    private void notifyInviteToSpeak(final String fromUserId) {
        JCLog.infoCloud(TAG, "notifyInviteToSpeak fromUserId:%s", fromUserId);
        Runnable task = new Runnable() {
            public void run() {
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onInviteToSpeak(fromUserId);
                }
            }
        };
        JCClientThreadImpl.getInstance().post(task);
    }

    private void notifyRejectToScreenShare(final String fromUserId) {
        JCLog.infoCloud(TAG, "notifyRejectToScreenShare fromUserId:%s", fromUserId);
        Runnable task = new Runnable() {
            public void run() {
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onRejectToScreenShare(fromUserId);
                }
            }
        };
        JCClientThreadImpl.getInstance().post(task);
    }

    private void notifyTransferToAudioConf() {
        JCLog.infoCloud(TAG, "notifyTransferToAudioConf");
        Runnable task = new Runnable() {
            public void run() {
                for (JCConferenceCallback callback : mCallbacks) {
                    callback.onTransferToAudioConf();
                }
            }
        };
        JCClientThreadImpl.getInstance().post(task);
    }

    /**
     * conferenceInfo is null on failure.
     */
    private void notifyReserveResult(int operationId, boolean result, int reason, JCConferenceReserveInfo conferenceInfo) {
        JCLog.infoCloud(TAG, "ReserveResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onReserveResult(operationId, result, reason, conferenceInfo);
        }
    }

    private void notifyCancelReserveResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "CancelReserveResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onCancelReserveResult(operationId, result, reason);
        }
    }

    private void notifyEditReserveResult(int operationId, boolean result, int reason) {
        JCLog.infoCloud(TAG, "EditReserveResult, operationId:%d result:%b reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onEditReserveResult(operationId, result, reason);
        }
    }

    private void notifyReserveConfStart(JCConferenceReserveInfo conferenceInfo) {
        JCLog.infoCloud(TAG, "ReserveConfStart, confNumber:%s", conferenceInfo.confNumber);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onReserveConfStart(conferenceInfo);
        }
    }

    private void notifyReserveConfStateChange(JCConferenceReserveInfo conferenceInfo,int changeType) {
        JCLog.infoCloud(TAG, "ReserveConfStateChange, confNumber:%s state:%d changeType:%d", conferenceInfo.confNumber,conferenceInfo.state,changeType);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onReserveConfStateChanged(conferenceInfo,changeType);
        }
    }

    /**
     * Failure passes 0 and null lists, so listeners must check the result before reading them.
     */
    private void notifyRefreshResult(int operationId, boolean result, int reason, long lastUpdateTime, List<JCConferenceReserveInfo> addConfs, List<JCConferenceReserveInfo> updateConfs, List<String> removeConfs) {
        JCLog.infoCloud(TAG, "RefreshResult result:%b reason:%d", result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onRefreshReservedConfResult(operationId, result, reason, lastUpdateTime, addConfs, updateConfs, removeConfs);
        }
    }

    private void notifyReservedConfResult(int operationId, boolean result, int reason, JCConferenceQueryConfResult queryConfResult) {
        JCLog.infoCloud(TAG, "ReservedConfResult operationId:%d result:%s reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onQueryReservedConfResult(operationId, result, reason, queryConfResult);
        }
    }

    private void notifyQuerySingleResult(int operationId, boolean result, int reason, JCConferenceReserveInfo conferenceInfo) {
        JCLog.infoCloud(TAG, "QuerySingleResult operationId:%d result:%s reason:%d", operationId, result, reason);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onQuerySingleConfResult(operationId, result, reason, conferenceInfo);
        }
    }

    private void notifySubTitleStartOrUpdate(JCConferenceSubTitleInfo info) {
        JCLog.infoCloud(TAG, "notifySubTitleStartOrUpdate content:%s carouseOn:%s", info.content, info.carouseOn);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onSubTitleStartOrUpdate(info);
        }
    }

    private void notifySubTitleStop() {
        JCLog.infoCloud(TAG, "notifySubTitleStop");
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onSubTitleStop();
        }
    }

    private void notifyDoodleStart(String doodleUserId) {
        JCLog.infoCloud(TAG, "notifyDoodleStart doodleUserId:%s", doodleUserId);
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onDoodleStart(doodleUserId);
        }
    }

    private void notifyDoodleStop() {
        JCLog.infoCloud(TAG, "notifyDoodleStop");
        for (JCConferenceCallback callback : mCallbacks) {
            callback.onDoodleStop();
        }
    }

    /**
     * One entry per JSON string, in the same order; a null input list throws, because it is
     * iterated directly.
     */
    private List<JCConferenceReserveInfo> jsonToReserveInfoList(List<String> json) {
        List<JCConferenceReserveInfo> result = new ArrayList<>();
        for (String data : json) {
            result.add(JCConferenceReserveInfo.jsonStringToReserveInfo(data));
        }
        return result;
    }

    /**
     * Setting the current state again does nothing, so no duplicate callback fires. mState is
     * assigned before the hooks run, so they see the new state, and the listeners are told after
     * the hooks.
     */
    private void setState(int state) {
        if (mState != state) {
            int oldState = mState;
            mState = state;
            // doWhenIdle nulls mConferenceInfo, so onConferenceStateChange to idle finds no
            // conference.
            if (mState == STATE_IDLE) {
                doWhenIdle();
            } else if (mState == STATE_JOINED) {
                doWhenJoin();
            }
            // Example: JOINING to JOINED runs doWhenJoin and then reports (JOINED, JOINING).
            notifyStateChange(mState, oldState);
        }
    }

    /**
     * Starts media once the join is confirmed. With media hosting, it sends at most one upload
     * request and starts audio. It then rebinds the video source, enables audio processing and
     * marks the engine as having a media channel.
     */
    private void doWhenJoin() {
        if (mConferenceInfo.mMediaHosting) {
            // Audio is uploaded only when the member has audio and the room is not all-muted.
            // Video additionally needs audio upload and a video-type member.
            boolean uploadAudio = mConferenceInfo.mSelf.isAudio() && !mConferenceInfo.allMute;
            boolean uploadVideo = mConferenceInfo.mSelf.isVideo() && uploadAudio && mConferenceInfo.mSelf.type == PARTICIPANT_TYPE_VIDEO;
            if (uploadVideo) {
                JCConferenceParam.Conf2Media audioVideoParam = new JCConferenceParam.Conf2Media();
                audioVideoParam.type = JCConferenceParam.Conf2Media.LOCAL_ALL;
                audioVideoParam.confId = mConferenceInfo.getConfId();
                audioVideoParam.on = true;
                MtcEngineConf.getInstance().conf2Media(audioVideoParam);
            } else if (mConferenceInfo.mSelf.isVideo() && mConferenceInfo.mSelf.type == PARTICIPANT_TYPE_VIDEO) {
                JCConferenceParam.Conf2Media videoParam = new JCConferenceParam.Conf2Media();
                videoParam.type = JCConferenceParam.Conf2Media.LOCAL_VIDEO;
                videoParam.confId = mConferenceInfo.getConfId();
                videoParam.on = true;
                MtcEngineConf.getInstance().conf2Media(videoParam);
            } else if (uploadAudio && mConferenceInfo.mSelf.type >= PARTICIPANT_TYPE_VIDEO && mConferenceInfo.mSelf.type <= PARTICIPANT_TYPE_AUDIO) {
                JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
                param.type = JCConferenceParam.Conf2Media.LOCAL_AUDIO;
                param.confId = mConferenceInfo.getConfId();
                param.on = true;
                MtcEngineConf.getInstance().conf2Media(param);
            }
            // Started even when no upload request was sent, so remote audio can play.
            mMediaDevice.startAudio();
        }
        // mState is already JOINED, so setVideoStream inside passes its state check.
        onCameraUpdate();

        // Audio processing is enabled for every joined conference, whatever the hosting setting.
        MtcConf.Mtc_ConfDspSetEnable(true);
        MtcConf2.Mtc_Conf2DspSetRxAnr(mConferenceInfo.getConfId(), true, (short)3);

        // doWhenIdle and destroyObj reset this flag.
        MtcEngine.getInstance().hasMediaChannel = true;
    }

    /**
     * Tears down per-conference state. Capture stops when a media device is still attached; with
     * media hosting audio and all videos stop too. Then the conference info, message cache, retry
     * counter and pending stop retry are cleared.
     */
    private void doWhenIdle() {
        if (mMediaDevice != null) {
            mMediaDevice.enableScreenCapture(false);
            // Reads mConferenceInfo before it is nulled below; every path into the idle state
            // passes through a non-idle state, where it is set.
            if (mConferenceInfo.mMediaHosting) {
                mMediaDevice.stopAudio();
                mMediaDevice.stopAllVideos();
            }
        }
        // From here on, hasConfInfo returns null, so late notifications for this conference are
        // ignored.
        mConferenceInfo = null;
        mMessageCache.clear();
        mStopRetryCount = 0;
        // A stop retry still pending is cancelled so it cannot fire in a later conference.
        if (null != handler) {
            handler.removeCallbacks(runnable);
        }
        MtcEngine.getInstance().hasMediaChannel = false;
    }

    /**
     * Runs when the delivery member is present, either reported in join-ok or joining afterwards.
     * It arms CDN when a CDN uri was given and remote recording when it was asked for, then
     * announces COMMANDINFO_DELIVERY_JOIN.
     */
    private void dealDeliveryJoin() {
        if (!TextUtils.isEmpty(mConferenceInfo.mCdnUri)) {
            mConferenceInfo.mCdnState = JCConferenceInfo.CDN_STATE_READY;
        }
        if (mConferenceInfo.mNeedRemoteRecord) {
            mConferenceInfo.mRemoteRecordState = JCConferenceInfo.RECORD_STATE_READY;
        }
        JCConferenceCommandInfo commandInfo = new JCConferenceCommandInfo();
        commandInfo.type = JCConferenceCommandInfo.COMMANDINFO_DELIVERY_JOIN;
        notifyCommandReceivedResult(commandInfo);
    }

    /**
     * Builds a search result from one of two reply formats. A full result object gives hasNextPage
     * and a list. Otherwise a count object gives four counters and a separate array gives the
     * list. Parse errors are printed and the result is returned with what was filled so far.
     */
    private JCConferenceQueryConfResult genSearchResult(String jsonResult, String jsonCount, String jsonConfs) {
        JCLog.infoCloud(TAG, "genSearchResult");
        JCConferenceQueryConfResult result = new JCConferenceQueryConfResult();
        // The single-object form takes precedence; when it is present, the count and list strings
        // are not read.
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                result.hasMore = jsonObject.optBoolean("hasNextPage");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                result.listReserveInfo = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.listReserveInfo.add(JCConferenceReserveInfo.jsonStringToReserveInfo(jsonArray.getJSONObject(i).toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: {"reserveConf":2,"endConf":5} gives ReservedCountKey 2, EndedCountKey 5,
            // and 0 for the two missing keys through optInt.
            if (!TextUtils.isEmpty(jsonCount)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonCount);
                    result.mapCount = new HashMap<>();
                    result.mapCount.put("ReservedCountKey", jsonObject.optInt("reserveConf"));
                    result.mapCount.put("StartedCountKey", jsonObject.optInt("startConf"));
                    result.mapCount.put("CanceledCountKey", jsonObject.optInt("cancelConf"));
                    result.mapCount.put("EndedCountKey", jsonObject.optInt("endConf"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(jsonConfs)) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonConfs);
                    result.listReserveInfo = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.listReserveInfo.add(JCConferenceReserveInfo.jsonStringToReserveInfo(jsonArray.getJSONObject(i).toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean changeParticipantRole(List<String> userIds, int roleType) {
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "setParticipantRole not in conf");
            return false;
        }
        if (userIds == null || userIds.size() == 0) {
            JCLog.errorCloud(TAG, "setParticipantRole userId null or empty");
            return false;
        }
        if (!mConferenceInfo.mSelf.isChairman()) {
            JCLog.infoCloud(TAG, "setParticipantRole fail for not Chairman");
            return false;
        }

        JSONArray userUriArray = new JSONArray();
        for (String userId : userIds) {
            JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
            if (p != null) {
                userUriArray.put(p.uri);
            }
        }
        JCConferenceParam.Conf2SetRole param = new JCConferenceParam.Conf2SetRole();
        param.confId = mConferenceInfo.getConfId();
        // The uris travel as a JSON array string; all unknown ids give "[]".
        param.uris = userUriArray.toString();
        param.roleType = roleType;
        JCLog.infoCloud(TAG, "changeParticipantRole");
        return MtcEngineConf.getInstance().conf2ChangeRole(param).succ;
    }

    @Override
    public boolean setParticipantRoleEx(String userId, int mask, int roleValue) {
        if (mState != STATE_JOINED) {
            JCLog.errorCloud(TAG, "setParticipantRoleEx not in conf");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            JCLog.errorCloud(TAG, "setParticipantRoleEx userId null or empty");
            return false;
        }
        JCConferenceParticipant p = mConferenceInfo.getParticipant(userId);
        if (p == null) {
            JCLog.errorCloud(TAG, "setParticipantRoleEx this userId not in conf");
            return false;
        }
        JCConferenceParam.Conf2SetRole param = new JCConferenceParam.Conf2SetRole();
        param.confId = mConferenceInfo.getConfId();
        param.userUri = p.uri;
        param.mask = mask;
        param.value = roleValue;
        JCLog.infoCloud(TAG, "setParticipantRoleEx %s",  userId);
        return MtcEngineConf.getInstance().conf2SetRole(param).succ;
    }

    private String currentSelfUserId() {
        return mClient.getUserId();
    }

    /**
     * Completes a join. The state is set to JOINED first, because enableScreenShare,
     * getCustomProperty and stopDoodle all require it. Leftover screen sharing and doodle
     * ownership held by the caller are then released, the subtitle is cached, and listeners hear
     * of the join before any cached messages are replayed.
     */
    private void dealConfJoinOk(JCConferenceNotify.Conf2.JoinOk notifyMtcJoinOk) {
        if (mConferenceInfo == null) {
            JCLog.error(TAG, "dealConfJoinOk mConferenceInfo null");
            return;
        }

        if (mConferenceInfo.getConfId() != notifyMtcJoinOk.confId) {
            JCLog.error(TAG, "onNotify CONF2_JOIN_OK _confId \u9519\u8bef");
            return;
        }
        // Runs doWhenJoin and onConferenceStateChange before anything below.
        setState(STATE_JOINED);

        // If join-ok says the caller is sharing its screen, for example after rejoining, the local
        // record is blanked and a stop request is sent.
        if (!TextUtils.isEmpty(mConferenceInfo.mScreenRenderId) && TextUtils.equals(mConferenceInfo.mScreenUserId, mClient.getUserId())) {
            mConferenceInfo.mScreenRenderId = "";
            mConferenceInfo.mScreenUserId = "";

            enableScreenShare(false);
        }
        // The owner is recorded before stopDoodle, because stopDoodle compares it with the caller;
        // then the local record is blanked.
        mConferenceInfo.mDoodleOwnerId = getCustomProperty(JCConferenceConstants.KEY_DOODLE_OWNER);
        if (!TextUtils.isEmpty(mConferenceInfo.mDoodleOwnerId) && TextUtils.equals(mConferenceInfo.mDoodleOwnerId, mClient.getUserId())) {
            stopDoodle();
            mConferenceInfo.mDoodleOwnerId = "";
        }
        // The subtitle is cached without calling onSubTitleStartOrUpdate; listeners can read it
        // from the conference info after the join callback.
        String subTitle = getCustomProperty(JCConferenceConstants.KEY_MEETING_SUBTITLE);
        if (!TextUtils.isEmpty(subTitle)) {
            try {
                JSONObject subTitleObj = new JSONObject(subTitle);
                String content = subTitleObj.optString(JCConferenceConstants.KEY_MEETING_SUBTITLE_CONTENT, "");
                boolean carouseOn = subTitleObj.optBoolean(JCConferenceConstants.KEY_MEETING_SUBTITLE_CAROUSEL, false);
                JCConferenceSubTitleInfo info = new JCConferenceSubTitleInfo();
                info.content = content;
                info.carouseOn = carouseOn;
                mConferenceInfo.mSubTitleInfo = info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Posted with isBusyNotify false, after the local cleanup above.
        notifyJoin(true, REASON_NONE, false);
        // A delivery member already present at join time gets the same handling as one that joins
        // later.
        if (mConferenceInfo.deliveryExist) {
            dealDeliveryJoin();
        }

        // Replayed in arrival order after the join callback was posted, then cleared so doWhenIdle
        // finds nothing to drop.
        if (mMessageCache.size() > 0) {
            for (JCConferenceNotify.Conf2 notify : mMessageCache) {
                dealConfMessageReceived(notify);
            }
            mMessageCache.clear();
        }
    }

    /**
     * Decodes one conference message. The type field is parsed as JSON; three exact control pairs
     * map to screen-share and speak notices, and anything else goes to the doodle first and then
     * to onMessageReceive. Example: type {"MESSAGE_TYPE":"chat"} with content "hi" reaches
     * listeners as ("chat", "hi").
     */
    private void dealConfMessageReceived(JCConferenceNotify.Conf2 notify) {
        try {
            JSONObject typeObject = new JSONObject(notify.messageReceived.type);
            String messageType = typeObject.optString("MESSAGE_TYPE");
            String messageSenderId = notify.messageReceived.fromUserId;
            // The sender from the notification wins; the sender packed into the type by
            // sendMessage is only a fallback.
            if (TextUtils.isEmpty(messageSenderId)) {
                messageSenderId = typeObject.optString("MESSAGE_SENDER");
            }
            String content = notify.messageReceived.content;
            // Type and content must both match; a "RequestScreenShare" type with other content is
            // treated as an ordinary message.
            if (TextUtils.equals(messageType, "RequestScreenShare") && TextUtils.equals(content, "RequestScreenShare")) {
                notifyInviteToScreenShare(messageSenderId);
            } else if (TextUtils.equals(messageType, "RejectScreenShare") && TextUtils.equals(content, "RejectScreenShare")) {
                notifyRejectToScreenShare(messageSenderId);
            } else if(TextUtils.equals(messageType, "InvitationToSpeak") && TextUtils.equals(content, "InvitationToSpeak")) {
                notifyInviteToSpeak(messageSenderId);
            } else {
                // When the doodle handles the message, generalDoodleMsg returns true and listeners
                // never see it.
                if(mDoodle == null || !mDoodle.generalDoodleMsg(messageType, content, messageSenderId)) {
                    notifyMessageReceived(messageType, content, messageSenderId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A type that is not JSON is delivered as "text" with the raw content, but only when
            // the notification names a sender; otherwise it is dropped.
            if (!TextUtils.isEmpty(notify.messageReceived.fromUserId)) {
                String messageType = "text";
                String content = notify.messageReceived.content;
                String messageSenderId = notify.messageReceived.fromUserId;
                notifyMessageReceived(messageType, content, messageSenderId);
            }
        }
    }

    /**
     * Makes the local candidate set match the server's full list. Candidates, stored participants
     * who are not joined, are added when new and removed when missing; joined members are never
     * touched. Example: stored candidates X and Y with a new list of Y and Z add Z and remove X.
     */
    private void dealConfCandidates(String memberList) {
        if (mState != STATE_JOINED) {
            return;
        }
        List<JCConferenceParticipant> cndList = mConferenceInfo.generalParticipantList(memberList, false).participantList;
        List<String> userIdList = new ArrayList<String>();
        // These locals hide the refresh fields of the same names; those fields are not changed
        // here.
        List<String> addList = new ArrayList<String>();
        for (JCConferenceParticipant p : cndList) {
            String userId = p.getUserId();
            userIdList.add(userId);
            JCConferenceParticipant old = mConferenceInfo.getParticipant(userId);
            // A listed user already stored, joined or not, is not added again.
            if (old == null && !p.isJoined()) {
                addList.add(p.getUserId());
                mConferenceInfo.addOrUpdateParticipant(p);
            }
        }
        List<String> removeList = new ArrayList<String>();
        List<JCConferenceParticipant> participantList = mConferenceInfo.getParticipants();
        // Walking backwards keeps the indexes of unvisited entries valid if removeParticipant
        // shrinks the same list.
        for (int i = participantList.size() - 1; i >= 0; i--) {
            JCConferenceParticipant old = participantList.get(i);
            if (!old.isJoined() && !userIdList.contains(old.getUserId())) {
                removeList.add(old.getUserId());
                mConferenceInfo.removeParticipant(old.getUserId());
            }
        }

        notifyCandidatesChanged(addList, removeList);
    }

    /**
     * Handles a property change in two parts: the custom-property JSON, carried as user data, and
     * the screen-share owner. For user data, property values are read before and after mUserData
     * is replaced, and the first difference found raises exactly one event. Every return in that
     * part leaves the method, so the screen-share part runs only when no earlier branch returned.
     */
    private void dealConfPropChanged(JCConferenceNotify.Conf2 notify) {
        String userData = notify.propChange.userData;
        // Identical user data skips the whole property part and goes straight to the screen-share
        // check.
        if (!TextUtils.equals(mConferenceInfo.mUserData, userData)) {
            String preMeetingType = getCustomProperty("MeetingType");
            String preSubTitle = getCustomProperty(JCConferenceConstants.KEY_MEETING_SUBTITLE);
            String preDoodleUserId = getCustomProperty(JCConferenceConstants.KEY_DOODLE_OWNER);
            mConferenceInfo.mUserData = userData;
            String sufMeetingType = getCustomProperty("MeetingType");
            String sufSubTitle = getCustomProperty(JCConferenceConstants.KEY_MEETING_SUBTITLE);
            String sufDoodleUserId = getCustomProperty(JCConferenceConstants.KEY_DOODLE_OWNER);
            // A switch to audio-only comes first: video upload stops and onTransferToAudioConf
            // runs, so any subtitle or doodle change in the same update is not reported.
            if (!TextUtils.equals(preMeetingType, sufMeetingType) && "Audio".equals(sufMeetingType)) {
                enableUploadVideoStream(false);
                notifyTransferToAudioConf();
                return;
            }
            // Order of checks: subtitle appears, subtitle disappears, subtitle content or carousel
            // changes, doodle owner appears, doodle owner disappears, and otherwise a generic
            // custom-property command.
            if (TextUtils.isEmpty(preSubTitle) && !TextUtils.isEmpty(sufSubTitle)) {
                try {
                    JSONObject subTitleObj = new JSONObject(sufSubTitle);
                    String content = subTitleObj.optString(JCConferenceConstants.KEY_MEETING_SUBTITLE_CONTENT, "");
                    boolean carouseOn = subTitleObj.optBoolean(JCConferenceConstants.KEY_MEETING_SUBTITLE_CAROUSEL, false);
                    JCConferenceSubTitleInfo info = new JCConferenceSubTitleInfo();
                    info.content = content;
                    info.carouseOn = carouseOn;
                    mConferenceInfo.mSubTitleInfo = info;
                    notifySubTitleStartOrUpdate(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JCLog.error(TAG, "SubTitle error %s", "" + e.getMessage());
                }
                return;
            }

            if (!TextUtils.isEmpty(preSubTitle) && TextUtils.isEmpty(sufSubTitle)) {
                mConferenceInfo.mSubTitleInfo = null;
                notifySubTitleStop();
                return;
            }

            // A subtitle present before and after, with the same content and carousel flag, falls
            // through to the doodle checks below.
            if (!TextUtils.isEmpty(preSubTitle) && !TextUtils.isEmpty(sufSubTitle)) {
                String sufContent = "";
                boolean sufCarouseOn = false;
                try {
                    JSONObject subTitleObj = new JSONObject(sufSubTitle);
                    sufContent = subTitleObj.optString(JCConferenceConstants.KEY_MEETING_SUBTITLE_CONTENT, "");
                    sufCarouseOn = subTitleObj.optBoolean(JCConferenceConstants.KEY_MEETING_SUBTITLE_CAROUSEL, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JCLog.error(TAG, "SubTitleSuf error %s", "" + e.getMessage());
                }
                String preContent = "";
                boolean preCarouseOn = false;
                try {
                    JSONObject subTitleObj = new JSONObject(preSubTitle);
                    preContent = subTitleObj.optString(JCConferenceConstants.KEY_MEETING_SUBTITLE_CONTENT, "");
                    preCarouseOn = subTitleObj.optBoolean(JCConferenceConstants.KEY_MEETING_SUBTITLE_CAROUSEL, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JCLog.error(TAG, "SubTitlePre error %s", "" + e.getMessage());
                }
                if (!TextUtils.equals(preContent, sufContent) || (sufCarouseOn != preCarouseOn)) {
                    JCConferenceSubTitleInfo info = new JCConferenceSubTitleInfo();
                    info.carouseOn = sufCarouseOn;
                    info.content = sufContent;
                    mConferenceInfo.mSubTitleInfo = info;
                    notifySubTitleStartOrUpdate(info);
                    return;
                } else {
                    JCLog.info(TAG, "SubTitle not change");
                }
            }

            // Only the appearance and removal of an owner are detected; a direct handover from one
            // owner to another reaches the generic command below.
            if (TextUtils.isEmpty(preDoodleUserId) && !TextUtils.isEmpty(sufDoodleUserId)) {
                mConferenceInfo.mDoodleOwnerId = sufDoodleUserId;
                if (mDoodle != null) {
                    mDoodle.doodleStart(sufDoodleUserId);
                }
                notifyDoodleStart(sufDoodleUserId);
                return;
            }
            if (!TextUtils.isEmpty(preDoodleUserId) && TextUtils.isEmpty(sufDoodleUserId)) {
                mConferenceInfo.mDoodleOwnerId = "";
                if (mDoodle != null) {
                    mDoodle.doodleStop();
                }
                notifyDoodleStop();
                return;
            }
            // Reached for any other user-data change, including an unchanged subtitle; the command
            // carries no details, so listeners re-read the properties.
            JCConferenceCommandInfo commandInfo = new JCConferenceCommandInfo();
            commandInfo.type = JCConferenceCommandInfo.COMMANDINFO_CUSTOM_PROPERTY_CHANGED;
            notifyCommandReceivedResult(commandInfo);
        }
        // Screen-share part: compares the recorded sharer with the new one, turns the transition
        // into a START or STOP command, and stops local capture when the previous sharer was the
        // caller.
        String screenUserId = notify.propChange.screenUserId;
        if (!TextUtils.equals(mConferenceInfo.mScreenUserId, screenUserId)) {
            JCLog.info(TAG, "dealConfPropChanged mConferenceInfo.mScreenUserId:%s, screenUserid:%s", mConferenceInfo.mScreenUserId, screenUserId);
            boolean isShareSelf = false;
            JCConferenceCommandInfo commandInfo = new JCConferenceCommandInfo();
            // Nobody sharing to somebody sharing gives START; when the new sharer is the caller, a
            // SCREEN_CAPTURE request binds the screen as its video source.
            if (TextUtils.isEmpty(mConferenceInfo.mScreenUserId) && !TextUtils.isEmpty(screenUserId)) {
                // Compares against the client's user id, while the later branches compare against
                // mSelf's id.
                if (TextUtils.equals(notify.propChange.screenUserId, mClient.getUserId())) {
                    JCConferenceParam.Conf2Media param = new JCConferenceParam.Conf2Media();
                    param.type = JCConferenceParam.Conf2Media.SCREEN_CAPTURE;
                    param.confId = mConferenceInfo.getConfId();
                    param.camera = ZmfVideo.CaptureScreen;
                    MtcEngineConf.getInstance().conf2Media(param);
                    JCLog.infoCloud(TAG, "Mtc_Conf2SetScreenCapture videoSource=%s", ZmfVideo.CaptureScreen);
                }
                commandInfo.type = JCConferenceCommandInfo.COMMANDINFO_SCREEN_SHARE_START;
            } else if (!TextUtils.isEmpty(mConferenceInfo.mScreenUserId) && TextUtils.isEmpty(screenUserId)) {
                commandInfo.type = JCConferenceCommandInfo.COMMANDINFO_SCREEN_SHARE_STOP;
                isShareSelf = TextUtils.equals(mConferenceInfo.mScreenUserId, mConferenceInfo.getSelf().getUserId());
            } else {
                // One sharer replaced by another is reported as START, and capture stops locally
                // if the caller was the previous sharer.
                commandInfo.type = JCConferenceCommandInfo.COMMANDINFO_SCREEN_SHARE_START;
                isShareSelf = TextUtils.equals(mConferenceInfo.mScreenUserId, mConferenceInfo.getSelf().getUserId());
            }
            // mMediaDevice is null after destroyObj, hence the guard.
            if (isShareSelf && mMediaDevice != null) {
                mMediaDevice.enableScreenCapture(false);
            }
            // The render id and the sharer are updated before listeners are told, so they read the
            // new values.
            mConferenceInfo.mScreenRenderId = notify.propChange.screenRenderId;
            mConferenceInfo.mScreenUserId = screenUserId;
            notifyCommandReceivedResult(commandInfo);
        }
    }

    /**
     * Invite and candidate-import results share the invite notifications; the cookie type stored
     * by importCandidates picks onImportCandidatesResult, and anything else, including a missing
     * cookie, goes to onInviteResult. With no conference, nothing is reported.
     */
    private void dealInviteResult(boolean result, int cookie, JCConferenceNotify.Conf2 notify) {
        if (mConferenceInfo == null) {
            JCLog.error(TAG, "dealInviteResult mConferenceInfo null");
            return;
        }
        JCConferenceCookie conferenceCookie = mConferenceInfo.handleCookie(cookie, false, true);
        if (conferenceCookie != null) {
            // Only importCandidates stores this type.
            if (conferenceCookie.type == JCConferenceCookie.COOKIE_TYPE_CONFERENCE_IMPORTCANDIDATES) {
                notifyImportCandidatesResult(cookie, result, REASON_NONE);
            } else {
                notifyInviteResult(cookie, result, REASON_NONE);
            }
        } else {
            notifyInviteResult(cookie, result, REASON_NONE);
        }
    }

    /**
     * Builds the invitation from the conference JSON and the member list. The member whose uri
     * equals the inviter uri becomes the inviter; every other member overwrites the invitee info,
     * so with several the last one wins.
     */
    private void dealInviteReceived(JCConferenceNotify.Conf2 notify) {
        if (notify.type != JCConferenceNotify.CONF2_RECEIVE_INVITE) {
            return;
        }
        JCConferenceInfo conferenceInfo = JCConferenceInfo.jsonToConferenceInfo(notify.receiveInvite.confInfo);
        JCConferenceParticipant inviter = new JCConferenceParticipant();
        JCConferenceInviteInfo inviteInfo = new JCConferenceInviteInfo();
        try {
            JSONArray array = new JSONArray(notify.receiveInvite.memberList);
            // A JSON error stops the loop, and whatever was filled so far is still reported.
            for (int i = 0; i < array.length(); i++) {
                JSONObject memberObject = array.getJSONObject(i);
                String uri = memberObject.optString("userIdentity");
                String userId = MtcEngine.getInstance().userUriToUserId(uri);
                // Uris are compared exactly as they appear in the JSON.
                if (TextUtils.equals(uri, notify.receiveInvite.inviterUri)) {
                    inviter.userId = userId;
                    inviter.displayName = memberObject.optString("memberName");
                    inviter.isChairman = memberObject.optInt("isChairman") == 1;
                } else {
                    inviteInfo.userId = userId;
                    inviteInfo.expandInfo = memberObject.optString("memberExpand");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reported even when parsing failed, in which case the inviter and invitee are left empty.
        notifyInviteReceived(conferenceInfo, inviter, inviteInfo);
    }

    /**
     * Converts the booked conference's JSON into a reserve info; the creator is turned from a uri
     * into a user id. A parse error reports an info with only the fields read before the failure.
     */
    private void dealReserveConfStart(JCConferenceNotify.Conf2 notify) {
        if (notify.type != JCConferenceNotify.CONF2_RESERVE_CONF_START) {
            return;
        }
        // opt* readers give empty or zero defaults for missing keys, so the info is always
        // complete in shape.
        JCConferenceReserveInfo conferenceInfo = new JCConferenceReserveInfo();
        try {
            JSONObject object = new JSONObject(notify.reserveConfStart.confInfo);
            conferenceInfo.uuid = object.optString("confUuid");
            conferenceInfo.confNumber = object.optString("confId");
            conferenceInfo.password = object.optString("password");
            conferenceInfo.title = object.optString("title");
            conferenceInfo.creator = MtcEngine.getInstance().userUriToUserId(object.optString("createUserIdentity"));
            conferenceInfo.mediaType = object.optInt("isConfOpenVideo");
            conferenceInfo.startTime = object.optLong("startTime");
            conferenceInfo.duration = object.optInt("keepDuration");
            conferenceInfo.state = object.optInt("confStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyReserveConfStart(conferenceInfo);
    }

    /**
     * Asks each wrapper in list order, which after start or join is join-ok then participant-join,
     * and returns the first non-null answer; null means no wrapper wants this notification.
     */
    private MtcInfoWrapOperation.MtcInfoDealResult dealWrapOperation(String type, String str) {
        for (MtcInfoWrapOperation operation : mMtcInfoWrapOperationList) {
            MtcInfoWrapOperation.MtcInfoDealResult result = operation.deal(type, str);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Maps engine reason codes to this class's reasons; any code without a case becomes
     * REASON_OTHER.
     */
    private int translateFromMtcReason(int reason) {
        int result;
        switch (reason) {
            case 2005:
                result = REASON_OVER;
                break;
            case 2106:
                result = REASON_FULL;
                break;
            case 2517:
                result = REASON_CONF_NUMBER_NOT_FOUND;
                break;
            case 2520:
                result = REASON_GROUP_CONF_EXIST;
                break;
            case 2001:
                result = REASON_QUIT;
                break;
            case 2002:
                result = REASON_KICKED;
                break;
            case 2003:
                result = REASON_OFFLINE;
                break;
            case 2103:
                result = REASON_TIMEOUT;
                break;
            // Two engine codes share REASON_INVALID_PASSWORD: 2104 and 2506 give the same result.
            case 2104:
            case 2506:
                result = REASON_INVALID_PASSWORD;
                break;
            case 2505:
                result = REASON_LOCK;
                break;
            case 2522:
                result = REASON_NO_CONF_IN_GROUP;
                break;
            case 2523:
                result = REASON_CONF_NUMBER_EXIST;
                break;
            case 2524:
                result = REASON_CONF_ALREADY_ENDED;
                break;
            case 2525:
                result = REASON_CONF_APP_CONCURRENCY_FUL;
                break;
            case 2526:
                result = REASON_CONF_ALL_CONCURRENCY_FUL;
                break;
            default:
                result = REASON_OTHER;
        }
        return result;
    }

    /**
     * Maps the public picture-size constants to engine sizes: MIN 256, SMALL 512, LARGE 768, MAX
     * 1024, NONE 0. The constants are tested in that order.
     */
    private int translateToMtcPictureSize(int pictureSize) {
        if (pictureSize == PICTURESIZE_MIN) {
            return 256;
        }
        if (pictureSize == PICTURESIZE_SMALL) {
            return 512;
        }
        if (pictureSize == PICTURESIZE_LARGE) {
            return 768;
        }
        if (pictureSize == PICTURESIZE_MAX) {
            return 1024;
        }
        if (pictureSize == PICTURESIZE_NONE) {
            return 0;
        }
        // Any other value gives -1, which requestVideo, requestScreenVideo and the record calls
        // pass on unchanged.
        return -1;
    }
}
