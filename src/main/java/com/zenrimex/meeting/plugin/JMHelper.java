/*
 * A process-wide singleton that wraps the meeting SDK's client, media device, doodle and
 * conference objects and relays their callbacks as events on the JMBus event bus. The expected
 * order is setConfig to supply the JMConfig and the host callback, then initialize to create the
 * SDK objects, then login. After that, startConf reserves a conference starting now, and
 * onReserveResult joins it; joinConf joins an existing number directly. Shared state includes the
 * config, the SDK references, a map from reserve cookie to start time, and the participant lists
 * that getParticipants rebuilds for the UI. Results that come later go through mHandler or the bus
 * rather than return values.
 */
package com.zenrimex.meeting.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenrimex.meeting.JCClient;
import com.zenrimex.meeting.JCClientCallback;
import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceCallback;
import com.zenrimex.meeting.JCConferenceCommandInfo;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceInviteInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceQueryConfResult;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.JCConferenceSipInviteInfo;
import com.zenrimex.meeting.JCConferenceSubTitleInfo;
import com.zenrimex.meeting.JCDoodle;
import com.zenrimex.meeting.JCLog;
import com.zenrimex.meeting.JCMediaDevice;
import com.zenrimex.meeting.JCMediaDeviceCallback;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.manager.JMDataManager;
import com.zenrimex.meeting.plugin.view.floatview.ConfFloatWindow;
import com.zenrimex.meeting.plugin.view.toast.JMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议辅助类
 */
public class JMHelper implements JCClientCallback, JCConferenceCallback, JCMediaDeviceCallback {
    static final String KEY_USER_TYPE = "user_type";
    static final String KEY_PHONE = "phone";
    static final String KEY_PHOTO_BASE64 = "photo_base64";
    static final String KEY_PHOTO_URL = "photo_url";
    /**
     * Bundle key under which saveConfig stores the JMConfig and restoreConfig reads it back.
     */
    private final String KEY_CONFIG = "config";
    /**
     * Key in the conference extra JSON that startConf always sets to true and isFastConf reads
     * first.
     */
    public static final String KEY_IS_FAST_CONF = "fastConf";
    /**
     * Key in the conference extra JSON that carries a SIP conference number; startConf writes it
     * and getSipNumFromConf and getSipNumFromConfExpand read it.
     */
    private final String KEY_SIP_NUM = "sipNum";
    private static final String TAG = "JMHelper";
    /**
     * Maps each accepted reserve cookie to the start time requested in reserveConf.
     * onReserveResult removes the entry and uses the time to decide whether to join at once or
     * just report the reservation.
     */
    private Map<Integer, Long> mReserveConfMap = new HashMap<>();
    /**
     * Stored only; getVolume and setVolume read and write it, and nothing in this class applies it
     * to the SDK.
     */
    private int mVolume = 40;
    public boolean isRefresh;
    public JCClient mJCClient;
    public JCConference mJCConference;
    public JCMediaDevice mJCMediaDevice;
    /**
     * Eagerly created singleton, so the Handler below is built when the class is first loaded.
     */
    private static final JMHelper mJMHelper = new JMHelper();
    private JMConfig mConfig;
    private Context mContext;
    private JCDoodle mJCDoodle;
    /**
     * Holds the future of the latest getConfInvite task; each call overwrites it.
     */
    private Future<?> mGetConfInviteFuture;
    /**
     * The single thread runs the host's getConfInvite callbacks one at a time, off the thread that
     * asked for them.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static host callback, set by setConfig and cleared by exit; most callback methods return
     * early while it is null.
     */
    private static JMManager.JMCallBack mJMCallBack;
    /**
     * Source of the operation ids handed out by genCookie; the first id is 1.
     */
    private AtomicInteger mCookie = new AtomicInteger(0);
    /**
     * Base time on the SystemClock.elapsedRealtime scale; onConferenceJoin sets it and
     * onConferenceLeave resets it to 0.
     */
    private long mStartConfTime;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton, so
     * that thread needs a looper, and every runnable posted here runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Joined, non-audience participants that upload video or unmuted audio, with video ones first;
     * getParticipants rebuilds it.
     */
    private List<JCConferenceParticipant> topParticipant = new ArrayList<>();
    /**
     * Non-audience participants that are not joined or upload neither video nor unmuted audio;
     * getParticipants rebuilds it.
     */
    private List<JCConferenceParticipant> bottomParticipant = new ArrayList<>();
    private List<JCConferenceParticipant> audioParticipant = new ArrayList<>();
    private List<JCConferenceParticipant> videoParticipant = new ArrayList<>();
    /**
     * Single-thread scheduler that runs mVolumeNetRunnable; mVolumeNetScheduledFuture holds its
     * pending run.
     */
    ScheduledExecutorService mVolumeNetExecutorService = Executors.newSingleThreadScheduledExecutor();
    ScheduledFuture<?> mVolumeNetScheduledFuture;
    /**
     * Counts postUpdateVolumeOrNet calls; it resets at UPDATE_MAX_COUNT (10) and on every run of
     * mVolumeNetRunnable, which repeats every UPDATE_MAX_DURATION (5) seconds.
     */
    private int mUpdateCount = 0;
    private int UPDATE_MAX_DURATION = 5;
    private int UPDATE_MAX_COUNT = 10;

    public static JMHelper getInstance() {
        return mJMHelper;
    }

    private JMHelper() {

    }

    /**
     * The atomic increment keeps ids unique even when callers sit on different threads, e.g.
     * successive calls return 1, 2, 3.
     */
    private int genCookie() {
        return mCookie.incrementAndGet();
    }

    /**
     * After 10 seconds on the handler thread it turns on auto-join, sets a user name made unique
     * by the current millisecond time, and opens the home view. mConfig and mContext must already
     * be set when the runnable fires.
     */
    public void testStartHome() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfig.setAutoJoin(true);
                mConfig.setUserName("testuser" + System.currentTimeMillis());
                JMManager.getInstance().startConferenceHomeView(mContext, mConfig, null);
            }
        }, 10 * 1000);
    }

    /**
     * Restores only when no config is held, so a config set in this process is never replaced by a
     * saved copy.
     */
    public void restoreConfig(Bundle bundle) {
        if (bundle != null && mConfig == null) {
            JCLog.info(TAG, "restoreConfig");
            mConfig = (JMConfig) bundle.getSerializable(KEY_CONFIG);
        }
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * Pairs with restoreConfig; the config goes into the bundle as a Serializable under
     * KEY_CONFIG.
     */
    public void saveConfig(Bundle bundle) {
        if (bundle != null && mConfig != null) {
            JCLog.info(TAG, "saveConfig");
            bundle.putSerializable(KEY_CONFIG, mConfig);
        }
    }

    /**
     * mContext is stored before the config check, so it is set even when initialization fails. A
     * client already past STATE_NOT_INIT is kept and counts as success. Otherwise the objects are
     * created in dependency order: client, media device on the client, doodle, then conference on
     * all three. The camera is set to 1280x720 at 24 frames per second. The result is whether the
     * new client is in STATE_IDLE.
     */
    public boolean initialize(Context context) {
        mContext = context;
        if (mConfig == null) {
            JCLog.error(TAG, "initialize fail for config null");
            return false;
        }
        if (mJCClient != null && mJCClient.getState() > JCClient.STATE_NOT_INIT) {
            JCLog.info(TAG, "initialize already");
            return true;
        }
        mJCClient = JCClient.create(context, mConfig.getAppKey(), this, null);
        mJCClient.setConfig("config_key_server_address", mConfig.getServer());
        mJCClient.setConfig("config_key_terminal_type", "Mobile");
        mJCMediaDevice = JCMediaDevice.create(mJCClient, this);
        mJCMediaDevice.setCameraProperty(1280, 720, 24);
        mJCDoodle = JCDoodle.create(null);
        mJCConference = JCConference.create(mJCClient, mJCMediaDevice, mJCDoodle, this);
        return mJCClient.getState() == JCClient.STATE_IDLE;
    }

    /**
     * Destroys each SDK object through its static destroy and nulls the field, so a later
     * initialize builds everything again; it returns true in every case.
     */
    public boolean unInitialize() {
        if (mJCClient != null) {
            JCClient.destroy();
            mJCClient = null;
        }
        if (mJCConference != null) {
            JCConference.destroy();
            mJCConference = null;
        }
        if (mJCMediaDevice != null) {
            JCMediaDevice.destroy();
            mJCMediaDevice = null;
        }
        if (mJCDoodle != null) {
            JCDoodle.destroy();
            mJCDoodle = null;
        }
        return true;
    }

    /**
     * The server address is applied again so a config swapped in by setConfig after initialize
     * takes effect. The boolean only reports whether the request was issued; the outcome arrives
     * in onLogin.
     */
    public boolean login() {
        if (mJCClient == null) {
            JCLog.error(TAG, "login mJCClient null");
            return false;
        }
        mJCClient.setConfig("config_key_server_address", mConfig.getServer());
        return mJCClient.login(mConfig.getUserName(), mConfig.getPassword());
    }

    public boolean logout() {
        if (mJCClient == null) {
            JCLog.error(TAG, "logout mJCClient null");
            return false;
        }
        return mJCClient.logout();
    }

    /**
     * Classifies a number by length alone: with configured lengths [6, 8], "12345678" is a SIP
     * conference and "1234567" is not. An empty number or a null length list gives false, and
     * mConfig must not be null.
     */
    public boolean isSipConf(String confNum) {
        if (TextUtils.isEmpty(confNum) || mConfig.getSipConfNumLength() == null) {
            return false;
        }
        for (int confNumLength : mConfig.getSipConfNumLength()) {
            if (confNum.length() == confNumLength) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses an empty conference number, so the extra JSON carries no sipNum, and falls back to a
     * null display name when there is no client.
     */
    public boolean startConf(String confTitle, String password) {
        return startConf(confTitle, password, "", mJCClient == null ? null : mJCClient.getDisplayName());
    }

    /**
     * Starts an instant conference by reserving one that begins now, with the local user as its
     * only member and chairman. Because the start time is not after the current time,
     * onReserveResult joins it at once. When there is no conference object or the state is not
     * idle, a failed onConferenceJoin is posted to the handler, so listeners hear it after this
     * method returns. The busy case still returns true.
     */
    public boolean startConf(String confTitle, String password, String confNum, String displayName) {
        if (mJCConference == null) {
            JCLog.error(TAG, "startConf mJCConference null");
            post(new Runnable() {
                @Override
                public void run() {
                    onConferenceJoin(false, JCConference.REASON_OTHER);
                }
            }, true);
            return false;
        }
        if (mJCConference.getState() != JCConference.STATE_IDLE) {
            JCLog.error(TAG, "joinConf already in conf");
            post(new Runnable() {
                @Override
                public void run() {
                    onConferenceJoin(false, JCConference.REASON_CONF_ALREADY_IN);
                }
            }, true);
            return true;
        }
        List<JCConferenceReserveInfo.ReserveMember> reserveMemberList = new ArrayList<JCConferenceReserveInfo.ReserveMember>();
        JCConferenceReserveInfo.ReserveMember reserveMember = new JCConferenceReserveInfo.ReserveMember();
        reserveMember.setIdentify(mJCClient.getUserId());
        reserveMember.setChairman(true);
        reserveMember.setDisplayName(displayName);
        reserveMember.setJoinRole(0);
        reserveMember.setExpandInfo(mConfig.generalExpandInfo().toString());
        reserveMemberList.add(reserveMember);
        // The extra JSON always has fastConf true and gains sipNum only for a non-empty number,
        // e.g. {"fastConf":true,"sipNum":"12345678"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_FAST_CONF, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(confNum)) {
            try {
                jsonObject.put(KEY_SIP_NUM, confNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Duration 20 and a 16-member limit; reserveConf returns the cookie or -1, so any cookie
        // of 0 or more counts as success.
        return reserveConf(confTitle, password, System.currentTimeMillis(), 20, jsonObject.toString(), 16, reserveMemberList) > -1;
    }

    /**
     * Joins by conference number after the same null and idle checks as startConf. Here both
     * failure cases return false, and the failed join is still posted. A number whose length marks
     * it as SIP is not joined directly: startConf creates a new conference carrying it, and
     * onConferenceJoin later invites that SIP endpoint. Otherwise the join request goes out with
     * the participant map below and the joined result arrives in onConferenceJoin.
     */
    public boolean joinConf(String confNum, String password, String displayName) {
        if (mJCConference == null) {
            JCLog.error(TAG, "joinConf mJCConference null");
            post(new Runnable() {
                @Override
                public void run() {
                    onConferenceJoin(false, JCConference.REASON_OTHER);
                }
            }, true);
            return false;
        }
        if (mJCConference.getState() != JCConference.STATE_IDLE) {
            JCLog.error(TAG, "joinConf already in conf");
            post(new Runnable() {
                @Override
                public void run() {
                    onConferenceJoin(false, JCConference.REASON_CONF_ALREADY_IN);
                }
            }, true);
            return false;
        }
        if (isSipConf(confNum)) {
            return startConf(String.format(mContext.getString(R.string.conf_title_default), displayName), null, confNum, displayName);
        }
        Map<String, String> participantInfo = new HashMap<>();
        // The SDK reads these entries as strings. Audio and video upload start off for an ordinary
        // joiner; onConferenceJoin turns audio upload on only for a chairman.
        participantInfo.put("svcResolution", "1 90 100 180 220 360 500 540 1500");
        participantInfo.put("maxFrameRate", "16");
        participantInfo.put("capacity", "264");
        participantInfo.put("partUploadAudio", String.valueOf(false));
        participantInfo.put("partUploadVideo", String.valueOf(false));
        participantInfo.put("partDisplayName", displayName);
        participantInfo.put("partExpand", mConfig.generalExpandInfo().toString());
        participantInfo.put("password", password);
        return mJCConference.join(confNum, true, participantInfo);
    }

    /**
     * Builds a video-type reservation from the arguments. The cookie is recorded with its start
     * time only when the SDK accepts the request (cookie above -1), so onReserveResult can tell an
     * instant conference from a future one.
     */
    public int reserveConf(String confTitle, String confPwd, long startTime, int duration, String confExpand, int maxMember, List<JCConferenceReserveInfo.ReserveMember> reserveMemberList) {
        if (mJCConference == null) {
            JCLog.error(TAG, "reserveConf mJCConference null");
            return -1;
        }
        JCConferenceReserveInfo reserveInfo = new JCConferenceReserveInfo();
        reserveInfo.setTitle(confTitle);
        reserveInfo.setPassword(confPwd);
        reserveInfo.setStartTime(startTime);
        reserveInfo.setMemberMaxCount(maxMember);
        reserveInfo.setMediaType(JCConference.MEDIA_TYPE_VIDEO);
        reserveInfo.setDuration(duration);
        reserveInfo.setMembers(reserveMemberList);
        reserveInfo.setConfExpand(confExpand);
        int reserveCookie = mJCConference.reserve(reserveInfo);
        if (reserveCookie > -1) {
            mReserveConfMap.put(reserveCookie, startTime);
        }
        return reserveCookie;
    }

    public void leave() {
        if (mJCConference != null) {
            mJCConference.leave();
        }
    }

    public void contactCallBack(Activity activity, List<JMContact> contactList) {
        if (mJMCallBack == null) {
            return;
        }
        mJMCallBack.onRequestContacts(activity, contactList);
    }

    /**
     * Forwards the invite request to the host only while joined, passing the conference info and
     * the local user as inviter; otherwise it does nothing.
     */
    public void inviteCallBack(Activity activity) {
        if (mJCConference == null || mJCConference.getConferenceInfo() == null) {
            return;
        }
        if (mJMCallBack == null) {
            return;
        }
        if (mJCConference.getState() == JCConference.STATE_JOINED) {
            JCConferenceInfo conferenceInfo = mJCConference.getConferenceInfo();
            JMInviter jmInviter = new JMInviter().fromClient(mJCClient);
            JMConfInfo jmConfInfo = new JMConfInfo().from(conferenceInfo);
            mJMCallBack.onInviteContacts(activity, jmConfInfo, jmInviter);
        }
    }

    /**
     * Forwards to the host only when a conference object and a host callback both exist.
     */
    public void reserveCallBack(boolean isSuccess, JMConfInfo jmConfInfo) {
        if (mJCConference == null) {
            return;
        }
        if (mJMCallBack == null) {
            return;
        }
        mJMCallBack.onReserveResult(isSuccess, jmConfInfo);
    }

    /**
     * Returns an operation id at once and asks the host for invite text on the executor thread.
     * The result goes back to the handler thread and out through JMBus, tagged with that id so the
     * caller can match it. It returns -1 when there is no conference or no host callback. The
     * inviter is captured here from the client's current user id and display name.
     */
    public int getConfInvite(JMConfInfo confInfo) {
        if (mJCConference != null) {
            if (mJMCallBack == null) {
                return -1;
            }
            final int operationId = genCookie();
            final JMInviter inviter = new JMInviter(mJCClient.getUserId(), mJCClient.getDisplayName());
            mGetConfInviteFuture = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    final String jsonString = mJMCallBack.getConfInvite(confInfo, inviter);
                    Log.e("JMDetail", "---confInvite--- : " + jsonString);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JMBus.getInstance().postConfInviteResult(operationId, jsonString);
                        }
                    });

                }
            });
            return operationId;
        } else {
            return -1;
        }
    }

    /**
     * Replaces the config and host callback. If the client is logging in or logged in under a user
     * id other than the new config's user name, it logs out so that the next login uses the new
     * account.
     */
    public void setConfig(JMConfig config, JMManager.JMCallBack callBack) {
        mConfig = config;
        mJMCallBack = callBack;
        if (mJCClient != null) {
            switch (mJCClient.getState()) {
                case JCClient.STATE_LOGINING:
                case JCClient.STATE_LOGINED:
                    if (!TextUtils.equals(mJCClient.getUserId(), mConfig.getUserName())) {
                        mJCClient.logout();
                    }
                    break;
            }
        }
    }

    public JMConfig getConfig() {
        return mConfig;
    }

    /**
     * Picks a picture size from the list size: 2 gives LARGE, 4 gives SMALL, and 3 gives SMALL
     * only for the participant at index 0 and LARGE for the others. A size of 1, 0 or 5 and more
     * gives MIN. The result is -1 when not joined.
     */
    public int requestVideoSize(List<JCConferenceParticipant> partList, JCConferenceParticipant participant) {
        if (mJCConference == null || mJCConference.getState() != JCConference.STATE_JOINED) {
            return -1;
        }
        if (partList.size() != 1) {
            if (partList.size() == 2) {
                return JCConference.PICTURESIZE_LARGE;
            } else {
                if (partList.size() == 3) {
                    if (!TextUtils.equals(partList.get(0).getUserId(), participant.getUserId())) {
                        return JCConference.PICTURESIZE_LARGE;
                    } else {
                        return JCConference.PICTURESIZE_SMALL;
                    }
                } else if (partList.size() == 4) {
                    return JCConference.PICTURESIZE_SMALL;
                }
            }
        }
        return JCConference.PICTURESIZE_MIN;
    }

    /**
     * During a remote screen share every view is treated as the non-self first screen and gets
     * MIN. On the first screen the local user gets LARGE and others MIN. Other positions depend on
     * how many joined, non-audience others there are: 1 or fewer gives LARGE, 2 or 3 gives SMALL,
     * and 4 or more gives MIN.
     */
    public int requestVideoSize(int position, boolean isSelf) {
        if (mJCConference == null || mJCConference.getState() != JCConference.STATE_JOINED) {
            return -1;
        }
        // 1.如果是共享 按首屏且非本地处理
        if (isShowScreenShare()) {
            position = 0;
            isSelf = false;
        }
        // 2.首屏
        if (position == 0) {
            if (isSelf) {
                return JCConference.PICTURESIZE_LARGE;
            }
            return JCConference.PICTURESIZE_MIN;
        }

        // 3.有多个小屏
        int size = getInteractMemberWithoutSelfSize();
        // 分辨率
        if (size <= 1) {
            return JCConference.PICTURESIZE_LARGE;
        } else if (size <= 3) {
            return JCConference.PICTURESIZE_SMALL;
        } else {
            return JCConference.PICTURESIZE_MIN;
        }
    }

    /**
     * True only while joined and another user's id is set as the screen sharer; the local user's
     * own share gives false.
     */
    public boolean isShowScreenShare() {
        if (mJCConference == null) {
            return false;
        }
        if (mJCClient == null) {
            return false;
        }
        if (!isInConf()) {
            return false;
        }
        return !TextUtils.isEmpty(mJCConference.getConferenceInfo().getScreenUserId())
                && !TextUtils.equals(mJCConference.getConferenceInfo().getScreenUserId(),
                mJCClient.getUserId());
    }

    /**
     * Counts joined participants other than self, skipping audiences; 0 when not joined.
     */
    private int getInteractMemberWithoutSelfSize() {
        int size = 0;
        if (mJCConference == null || mJCConference.getState() != JCConference.STATE_JOINED) {
            return size;
        }
        List<JCConferenceParticipant> partList = mJCConference.getConferenceInfo().getParticipants();
        if (partList != null) {
            for (JCConferenceParticipant part : partList) {
                if (part.getType() == JCConference.PARTICIPANT_TYPE_AUDIENCE) {
                    continue;
                }
                if (part.isJoined() && !part.isSelf()) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Returns null when not joined, and otherwise a new list of joined participants whose type is
     * audio or video; audiences and any other type are left out.
     */
    public List<JCConferenceParticipant> getNormalParticipants() {
        if (mJCConference == null || mJCConference.getState() != JCConference.STATE_JOINED) {
            return null;
        }
        List<JCConferenceParticipant> participantList = new ArrayList<>();
        for (JCConferenceParticipant part : mJCConference.getConferenceInfo().getParticipants()) {
            if (part.getType() != JCConference.PARTICIPANT_TYPE_AUDIO
                    && part.getType() != JCConference.PARTICIPANT_TYPE_VIDEO) {
                continue;
            }
            if (!part.isJoined()) {
                continue;
            }
            participantList.add(part);
        }
        return participantList;
    }

    /**
     * Returns the live list, which the next getParticipants call clears and refills.
     */
    public List<JCConferenceParticipant> getTopParticipant() {
        return topParticipant;
    }

    /**
     * Splits topParticipant into pages of 9. With 20 participants the pages hold 9, 9 and 2, so
     * page 2 returns 2 entries. The page must be below the page count, or get throws
     * IndexOutOfBoundsException. The result is a new list holding the elements, not a view.
     */
    public List<JCConferenceParticipant> getTopParticipant(int page) {
        List<JCConferenceParticipant> participantList = new ArrayList<>();
        if (topParticipant.size() == 0) {
            return participantList;
        }
        List<List<JCConferenceParticipant>> groupListByQuantity = groupListByQuantity(topParticipant, 9);
        participantList.clear();
        participantList.addAll(groupListByQuantity.get(page));
        return participantList;
    }

    /**
     * Each group is a subList view backed by the source list, so changing the source afterwards
     * invalidates them. The quantity must be positive, or the loop never advances. For example, 5
     * items in groups of 2 give [0,2), [2,4) and [4,5).
     */
    public static <T> List<List<T>> groupListByQuantity(List<T> list, int quantity) {

        List<List<T>> listGroup = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return listGroup;
        }
        for (int i = 0; i < list.size(); i += quantity) {
            int toIndex = i + quantity;
            listGroup.add(list.subList(i, toIndex > list.size() ? list.size() : toIndex));
        }
        return listGroup;
    }

    public List<JCConferenceParticipant> getBottomParticipant() {
        return bottomParticipant;
    }

    /**
     * Rebuilds the four lists from the conference participants; when not joined or when the list
     * is empty, the previous contents stay. Within each list the chairman goes to index 0 and self
     * goes right behind the chairman, or to the front when the first entry is not the chairman.
     * Example: A with video, self with video, chairman C with unmuted audio and D with muted audio
     * give video [self, A], audio [C], top [self, A, C] and bottom [D].
     */
    public void getParticipants() {
        if (mJCConference == null || mJCConference.getState() != JCConference.STATE_JOINED) {
            return;
        }
        List<JCConferenceParticipant> partList = mJCConference.getConferenceInfo().getParticipants();
        if (partList != null && partList.size() > 0) {
            videoParticipant.clear();
            audioParticipant.clear();
            topParticipant.clear();
            bottomParticipant.clear();

            for (JCConferenceParticipant part : partList) {
                if (part.getType() == JCConference.PARTICIPANT_TYPE_AUDIENCE) {
                    continue;
                }
                if (((part.isAudio() && !part.isMute()) || part.isVideo()) && part.isJoined()) {
                    // 上传视频的在音频的前面(房主在最前面，自己在房主后面)
                    if (part.isVideo()) {
                        if (part.isChairman()) {
                            videoParticipant.add(0, part);
                        } else if (part.isSelf()) {
                            if (videoParticipant.size() > 0) {
                                if (videoParticipant.get(0).isChairman()) {
                                    videoParticipant.add(1, part);
                                } else {
                                    videoParticipant.add(0, part);
                                }
                            } else {
                                videoParticipant.add(part);
                            }
                        } else {
                            videoParticipant.add(part);
                        }
                    } else {
                        if (part.isChairman()) {
                            audioParticipant.add(0, part);
                        } else if (part.isSelf()) {
                            if (audioParticipant.size() > 0) {
                                if (audioParticipant.get(0).isChairman()) {
                                    audioParticipant.add(1, part);
                                } else {
                                    audioParticipant.add(0, part);
                                }
                            } else {
                                audioParticipant.add(part);
                            }
                        } else {
                            audioParticipant.add(part);
                        }
                    }
                    continue;
                }
                // 未上传音视频或未加入
                if (part.isChairman()) {
                    bottomParticipant.add(0, part);
                } else if (part.isSelf()) {
                    if (bottomParticipant.size() > 0) {
                        if (bottomParticipant.get(0).isChairman()) {
                            bottomParticipant.add(1, part);
                        } else {
                            bottomParticipant.add(0, part);
                        }
                    } else {
                        bottomParticipant.add(part);
                    }
                } else {
                    bottomParticipant.add(part);
                }
            }

            // Video participants come before audio participants, so pages from
            // getTopParticipant(page) show video first.
            topParticipant.addAll(videoParticipant);
            topParticipant.addAll(audioParticipant);
        }
    }

    /**
     * Elapsed conference time is SystemClock.elapsedRealtime() minus this value; it is 0 before a
     * join and after a leave.
     */
    public long getStartConfTime() {
        return mStartConfTime;
    }

    /**
     * Known join failure reasons replace the def string resource with a specific message; any
     * other reason shows def as passed.
     */
    public void showConfJoinFail(Activity activity, int reason, int def) {
        switch (reason) {
            case JCConference.REASON_INVALID_PASSWORD:
                def = R.string.conf_pwd_error;
                break;
            case JCConference.REASON_LOCK:
                def = R.string.conf_lock_tip;
                break;
            case JCConference.REASON_CONF_NUMBER_NOT_FOUND:
                def = R.string.conf_not_exit;
                break;
            case JCConference.REASON_CONF_APP_CONCURRENCY_FUL:
                def = R.string.conf_app_concurrency_ful;
                break;
            case JCConference.REASON_CONF_ALL_CONCURRENCY_FUL:
                def = R.string.conf_all_concurrency_ful;
                break;
            case JCConference.REASON_CONF_ALREADY_IN:
                def = R.string.conf_already_in;
                break;
        }
        JMToast.showText(activity, def);
    }

    /**
     * True defers the runnable to the handler's thread; false runs it immediately on the caller's
     * thread.
     */
    private void post(Runnable runnable, boolean isPost) {
        if (isPost) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Invites a SIP endpoint into the conference over video and MCU using the configured core
     * network and DTMF password. The URI is "sip:" + number + "@" + the configured domain, e.g.
     * number 12345678 gives sip:12345678@ followed by the domain. The result is whether the SDK
     * accepted the invite, not whether it connected.
     */
    private boolean joinSipConf(String sipNum) {
        if (mJCConference == null) {
            return false;
        }
        JCConferenceSipInviteInfo jcConferenceSipInviteInfo = new JCConferenceSipInviteInfo();
        jcConferenceSipInviteInfo.displayName = mJCClient.getDisplayName();
        jcConferenceSipInviteInfo.sipUri = true;
        jcConferenceSipInviteInfo.video = true;
        jcConferenceSipInviteInfo.mcu = true;
        jcConferenceSipInviteInfo.route = false;
        jcConferenceSipInviteInfo.coreNetwork = mConfig.getSipCoreNetwork();
        jcConferenceSipInviteInfo.dtmfPassword = mConfig.getSipPassword();
        jcConferenceSipInviteInfo.userId = "sip:" + sipNum + "@" + mConfig.getSipDomain();
        return mJCConference.inviteSipUser(jcConferenceSipInviteInfo) > -1;
    }

    /**
     * Reads sipNum from the current conference's extra JSON and returns null when the extra is
     * empty, is not valid JSON or lacks the key. The conference info must not be null.
     */
    public String getSipNumFromConf() {
        if (mJCConference != null) {
            String extra = mJCConference.getConferenceInfo().getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    return jsonObject.optString(KEY_SIP_NUM, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public boolean isFastConf(String extra, int duration) {
        if (!TextUtils.isEmpty(extra)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
                // An explicit fastConf key in the extra decides. A non-boolean value reads as
                // false. With no key, or an extra that is not JSON, a duration under 30 counts as
                // fast; startConf's 20 is one such duration.
                if (jsonObject.has(KEY_IS_FAST_CONF)) {
                    return jsonObject.optBoolean(KEY_IS_FAST_CONF);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return duration < 30;
    }

    /**
     * Same lookup as getSipNumFromConf on a given extra string, e.g. {"sipNum":"123"} gives "123"
     * and {"fastConf":true} gives null.
     */
    public String getSipNumFromConfExpand(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                return jsonObject.optString(KEY_SIP_NUM, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    boolean isInConf() {
        return mJCConference != null && mJCConference.getState() == JCConference.STATE_JOINED;
    }

    /**
     * Leaves any conference, then logs out, then drops the host callback; the SDK objects remain
     * for a later initialize check.
     */
    void exit() {
        leave();
        logout();
        mJMCallBack = null;
    }

    /**********************************ClientCallback****************************************/
    @Override
    public void onLogin(boolean result, int reason) {
        // The display name comes from the config's nick name once login succeeds, before listeners
        // hear of it.
        if (result) {
            mJCClient.setDisplayName(mConfig.getNickName());
        }
        JMBus.getInstance().postLogin(result, reason);
    }

    @Override
    public void onLogout(int reason) {
        JMBus.getInstance().postLogout(reason);
    }

    @Override
    public void onClientStateChange(int state, int oldState) {
        JMBus.getInstance().postClientStateChange(state, oldState);
    }

    @Override
    public void onQueryGoingConfResult(int cookie, boolean result, int reason, JCConferenceInfo confInfo, List<JCConferenceParticipant> participants) {
        JMBus.getInstance().postQueryGoingConfResult(cookie, result, reason, confInfo, participants);
    }

    /**********************************ConferenceCallback***********************************/
    @Override
    public void onConferenceStateChange(int state, int reason) {
    }

    @Override
    public void onConferenceJoin(boolean result, int reason) {
        // The start time is back-dated by the duration already reported, so a late joiner's timer
        // shows the conference's age. With elapsedRealtime 100000 and a duration of 30000 the base
        // is 70000. A SIP number in the extra triggers the SIP invite, and a chairman starts
        // uploading audio. The failure posted from startConf or joinConf with no conference object
        // takes only the false branch, so no conference is touched.
        if (result) {
            mStartConfTime = SystemClock.elapsedRealtime() - mJCConference.getConferenceInfo().getConfDuration();
            String sipNum = getSipNumFromConf();
            if (isSipConf(sipNum)) {
                joinSipConf(sipNum);
            }
            if (mJCConference.getConferenceInfo().getSelf().isChairman()) {
                mJCConference.enableUploadAudioStream(true);
            }
            mJCConference.setLocalRatio(1.0f);
        }
        JMBus.getInstance().postJoin(result, reason);
    }

    @Override
    public void onConferenceLeave(int reason) {
        // Resets the start time, notifies listeners, then dismisses the floating conference
        // window.
        mStartConfTime = 0;
        JMBus.getInstance().postConferenceLeave(reason);
        ConfFloatWindow.getInstance(mContext).dismiss();
    }

    @Override
    public void onConferenceParticipantJoin(JCConferenceParticipant participant) {
        JMBus.getInstance().postParticipantJoin(participant);
    }

    @Override
    public void onConferenceParticipantUpdate(JCConferenceParticipant participant, JCConferenceParticipant.ChangedParam param) {
        // Each changed flag posts its own event, so one update can produce up to three.
        if (param.isMuteChanged) {
            JMBus.getInstance().postMuteStateResult(participant);
        }
        if (param.isAudioChanged) {
            JMBus.getInstance().postAudioChanged(participant);
        }
        if (param.isVideoChanged) {
            JMBus.getInstance().postVideoChanged(participant);
        }
    }

    @Override
    public void onConferenceParticipantLeft(JCConferenceParticipant participant) {
        JMBus.getInstance().postConferenceParticipantLeft(participant);
    }

    @Override
    public void onMessageReceive(String userId, String text, String other) {
    }

    @Override
    public void onInviteResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onInviteReceived(JCConferenceInfo confInfo, JCConferenceParticipant introducer, JCConferenceInviteInfo invitees) {

    }

    @Override
    public void onChairmanUpdate(List<JCConferenceParticipant> participants) {

    }

    @Override
    public void onUpdateParticipantExpandInfoResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onImportCandidatesResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onConferenceCandidatesChanged(List<String> changedIds, List<String> allIds) {

    }

    @Override
    public void onInviteSipUserResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onDelayResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onSubTitleStartOrUpdate(JCConferenceSubTitleInfo subTitleInfo) {

    }

    @Override
    public void onSubTitleStop() {

    }

    @Override
    public void onAudioOutputTypeChange(int type) {

    }

    @Override
    public void onCommandReceivedResult(JCConferenceCommandInfo commandInfo) {
        // Handles each command type separately. All-mute reads the state from the conference info
        // rather than the command. Mute acts only on the local user's entry, showing a toast and
        // posting its mute state. A chairman change posts the new chairman's participant. A
        // hand-up takes the first id of the raised list, or else of the cancelled list, or an
        // empty string when both are null, and hands it to JMDataManager. A role change is only
        // logged.
        if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_LOCK) {
            JMBus.getInstance().postLockStateResult(commandInfo.commandLock.lock);
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_ALLMUTE) {
            JMBus.getInstance().postAllMuteStateResult(getInstance().mJCConference.getConferenceInfo().getAllMute());
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_MUTE) {
            for (JCConferenceCommandInfo.CommandMute.Member member : commandInfo.commandMute.members) {
                JCConferenceParticipant p = getInstance().mJCConference.getConferenceInfo().getParticipant(member.userId);
                if (TextUtils.equals(p.getUserId(), getInstance().mJCClient.getUserId())) {
                    if (p.isMute()) {
                        JMToast.showText(mContext, mContext.getString(R.string.conf_mute_self), Toast.LENGTH_SHORT,
                                R.mipmap.conf_part_unmute);
                    } else {
                        JMToast.showText(mContext, mContext.getString(R.string.conf_unmute_partname), Toast.LENGTH_SHORT,
                                R.mipmap.conf_part_mute);
                    }
                    JMBus.getInstance().postMuteStateResult(p);
                }
            }
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_CHANGE_CHAIRMAN) {
            String oldChairman = commandInfo.commandChangeChairman.previousChairmanUserId;
            String newChairman = commandInfo.commandChangeChairman.currentChairmanUserId;
            JCConferenceParticipant participant = getInstance().mJCConference.getConferenceInfo().getParticipant(newChairman);
            JMBus.getInstance().postChangeChairman(participant);
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_SCREEN_SHARE_START) {
            JMBus.getInstance().postEnableScreenShare(true);
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_SCREEN_SHARE_STOP) {
            JMBus.getInstance().postEnableScreenShare(false);
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_HANDUP) {
            String handUpUserId = "";
            if (commandInfo.commandHandUp.handUpParticipantUserId != null) {
                handUpUserId = commandInfo.commandHandUp.handUpParticipantUserId.get(0);
            } else if (commandInfo.commandHandUp.cancelHandUpParticipantUserId != null) {
                handUpUserId = commandInfo.commandHandUp.cancelHandUpParticipantUserId.get(0);
            }
            JMDataManager.getInstance().setHandUpList(handUpUserId);
        } else if (commandInfo.type == JCConferenceCommandInfo.COMMANDINFO_CHANGE_ROLE) {

            if (commandInfo.commandChangeRole.type == JCConference.PARTICIPANT_TYPE_VIDEO) {
                Log.e(TAG, "将成员设为视频成员");
            } else if (commandInfo.commandChangeRole.type == JCConference.PARTICIPANT_TYPE_AUDIO) {
                Log.e(TAG, "将成员设为音频成员");
            } else if (commandInfo.commandChangeRole.type == JCConference.PARTICIPANT_TYPE_AUDIENCE) {
                Log.e(TAG, "将成员设为观众");
            }

        }

    }

    /************************reserve************************************/
    @Override
    public void onReserveResult(int cookie, boolean result, int reason, JCConferenceReserveInfo reserveInfo) {
        // The cookie entry is removed whatever the result. A successful reservation whose recorded
        // start time is not after now, such as one made by startConf, is joined at once, and no
        // reserve result is posted for it. Reservations with a later start time or no map entry
        // (start time null), and every failure, are posted to the bus, e.g. a cookie stored with
        // the current time joins, while one stored an hour ahead posts.
        Long startTime = mReserveConfMap.remove(cookie);
        if (result) {
            JCLog.info(TAG, "onReserveResult number:%s", reserveInfo.getConfNumber());
            if (startTime != null && startTime <= System.currentTimeMillis()) {
                joinConf(reserveInfo.getConfNumber(), reserveInfo.getPassword(), mJCClient.getDisplayName());
                return;
            }
        }
        JMBus.getInstance().postReserveResult(cookie, result, reason, reserveInfo);
    }

    @Override
    public void onCancelReserveResult(int cookie, boolean result, int reason) {
        // Refreshes the reserved list before posting, so the new list comes later through
        // onRefreshReservedConfResult.
        mJCConference.refreshReservedConf();
        JMBus.getInstance().postCancelReserveResult(cookie, result, reason);
    }

    @Override
    public void onEditReserveResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onReserveConfStart(JCConferenceReserveInfo reserveInfo) {
        // A reserved conference starting is reported as a state change of type
        // CHANGE_TYPE_CONF_START, so listeners handle both through one event.
        JMBus.getInstance().postReserveConfStateChanged(reserveInfo, JCConference.CHANGE_TYPE_CONF_START);
    }

    @Override
    public void onReserveConfStateChanged(JCConferenceReserveInfo reserveConfInfo, int changeType) {
        JMBus.getInstance().postReserveConfStateChanged(reserveConfInfo, changeType);
    }


    @Override
    public void onRefreshReservedConfResult(int cookie, boolean result, int reason, long svrTimestamp, List<JCConferenceReserveInfo> reserveList, List<JCConferenceReserveInfo> updateList, List<String> deleteList) {
        // Non-empty full and update lists go to the same JMDataManager setter with different
        // second arguments (1 and 2), and deleted ids are removed. Only the full list is posted.
        if (reserveList != null && reserveList.size() > 0) {
            JMDataManager.getInstance().setReserveList(reserveList, 1);
        }
        if (updateList != null && updateList.size() > 0) {
            JMDataManager.getInstance().setReserveList(updateList, 2);
        }
        if (deleteList != null && deleteList.size() > 0) {
            JMDataManager.getInstance().removeReserveList(deleteList);
        }
        JMBus.getInstance().postRefreshReservedConfResult(result, reserveList);
    }

    @Override
    public void onQueryReservedConfResult(int cookie, boolean result, int reason, JCConferenceQueryConfResult confResult) {
        JMBus.getInstance().postQueryReservedConfResult(cookie, result, reason, confResult);
    }


    @Override
    public void onQuerySingleConfResult(int cookie, boolean result, int reason, JCConferenceReserveInfo reserveConfInfo) {
        JMBus.getInstance().postQuerySingleConfResult(cookie, result, reason, reserveConfInfo);
    }

    /************************volume************************************/

    private Runnable mVolumeNetRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            mUpdateCount = 0;
            mVolumeNetScheduledFuture = mVolumeNetExecutorService.schedule(mVolumeNetRunnable, UPDATE_MAX_DURATION, TimeUnit.SECONDS);
        }

    };

    /**
     * Every call adds one to mUpdateCount. On the tenth call since the last reset the pending run
     * is cancelled and the future cleared, which stops the repeating cycle. Below that count a new
     * run is scheduled only when a future is already held, so nothing starts the cycle from a null
     * future.
     */
    private void postUpdateVolumeOrNet() {
        mUpdateCount++;
        if (mUpdateCount >= UPDATE_MAX_COUNT) {
            mUpdateCount = 0;
            if (mVolumeNetScheduledFuture != null) {
                mVolumeNetScheduledFuture.cancel(true);
                mVolumeNetScheduledFuture = null;
            }
        } else {
            if (mVolumeNetScheduledFuture != null) {
                mVolumeNetScheduledFuture = mVolumeNetExecutorService.schedule(mVolumeNetRunnable, UPDATE_MAX_DURATION, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public void onConferenceParticipantVolumeChanged(final List<JCConferenceParticipant> arrayList) {
        // Volume changes are forwarded as a batch list, as are network changes below.
        JMBus.getInstance().postUpdateConfMemberVolume(arrayList);
    }

    @Override
    public void onConferenceParticipantNetChanged(List<JCConferenceParticipant> arrayList) {
        JMBus.getInstance().postUpdateConfMemberNet(arrayList);
    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {
        // Video frames received for a canvas are forwarded so views can react to rendering.
        JMBus.getInstance().postRenderReceived(jcMediaDeviceVideoCanvas);
    }

    @Override
    public void onDoodleStart(String s) {

    }

    @Override
    public void onDoodleStop() {

    }

    /**************************************camera***********************************/
    private boolean isCameraError = false;

    @Override
    public void onCameraUpdate() {
    }

    @Override
    public void onDeviceError(boolean isRecover) {
        // Only errors with isRecover true act: the toast shows every time, but video upload is
        // turned off just on the first one while isCameraError is false.
        if (isRecover) {
            JMToast.showText(mContext, mContext.getString(R.string.conf_camera_error));
            if (!isCameraError) {
                setCameraError(true);
                getInstance().mJCConference.enableUploadVideoStream(false);
            }
        }
    }

    public void setCameraError(boolean cameraError) {
        isCameraError = cameraError;
    }

    public boolean getIsCameraError() {
        return isCameraError;
    }

    @Override
    public void onChangeChairmanResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onScreenSharePermissionResult(boolean result) {
        // Only a granted permission is posted; a refusal produces no event.
        if (result) {
            JMBus.getInstance().postSharePermissionResult(true);
        }
    }

    @Override
    public void onInviteToScreenShare(String userId) {

    }

    @Override
    public void onRejectToScreenShare(String userId) {

    }

    @Override
    public void onLockResult(int cookie, boolean result, int reason) {

    }

    @Override
    public void onInviteToSpeak(String userId) {

    }

    @Override
    public void onTransferToAudioConf() {

    }
}
