/*
 * Keeps the client-side state of one conference. generalFromJson copies server metadata into
 * fields, and generalParticipantList parses member arrays. That parse separates out the delivery
 * participant, flags the local user, and can merge entries into mParticipantMap through
 * addOrUpdateParticipant, which keeps mChairmanList in step with each participant's isChairman
 * flag. handleCookie tracks pending numeric cookies, and the remaining fields hold media,
 * recording, sharing and subtitle state read through getters.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf2Constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCConferenceInfo implements MtcConf2Constants {

    /**
     * The record and CDN state constants share the values 0 to 2. mRemoteRecordState and mCdnState
     * start at their NONE value.
     */
    public static final int RECORD_STATE_NONE = 0;
    public static final int RECORD_STATE_READY = 1;
    public static final int RECORD_STATE_RUNNING = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceRecordState {
    }

    public static final int CDN_STATE_NONE = 0;
    public static final int CDN_STATE_READY = 1;
    public static final int CDN_STATE_RUNNING = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface JCConferenceCdnState {
    }

    /**
     * generalFromJson writes the metadata fields below from their JSON keys. Each keeps its
     * previous value when its key is absent.
     */
    String confNumber;
    String password;
    String title;
    String creator;
    String creatorName;
    boolean video;
    boolean lock;
    boolean allMute;
    boolean canUnMuteYourself;
    long createTime;
    long startTime;
    long endTime;
    long confDuration;
    int keepDuration;
    int capacity;
    int maxSender;
    int onlineMemberCount;
    String extra;
    /**
     * Starts at 1 and is replaced by confStatus when that key is parsed.
     */
    int state = 1;
    String mDeliveryUri;
    String mCdnUri;
    JCConferenceParticipant mDelivery;
    JCConferenceSubTitleInfo mSubTitleInfo;
    boolean deliveryExist;
    /**
     * Keyed by userId. Insertion order is kept, so getParticipants, getUserIdList and
     * getTitleWithMemberNames list members in the order they were first added.
     */
    LinkedHashMap<String, JCConferenceParticipant> mParticipantMap = new LinkedHashMap<>();
    /**
     * Holds those objects from mParticipantMap whose isChairman is set. addOrUpdateParticipant and
     * removeParticipant keep both collections in step, so change them together.
     */
    LinkedHashSet<JCConferenceParticipant> mChairmanList = new LinkedHashSet<>();
    JCConferenceParticipant mSelf;
    String mScreenRenderId = "";    // 共享流标记
    String mScreenUserId = "";  // 桌面共享开启人userId
    String mDoodleOwnerId = ""; // 白板所有者Id
    int mConfId = 0;
    boolean mUploadAudio;
    boolean mUploadVideo;
    /**
     * Raw custom-property JSON text, which getCustomProperty parses anew on each call.
     */
    protected String mUserData = "";
    boolean mAudioOutput = true;    // 扬声器输出
    String mCurrentUserId;  // 自己在会议中的userId
    boolean mLocalRecording = false;    // 本地录制
    boolean mNeedRemoteRecord; // 云端录制
    int mRemoteRecordState = RECORD_STATE_NONE; // 云端录制状态
    int mCdnState = CDN_STATE_NONE; // 直播推送状态
    /**
     * Holds pending cookies, at most one per value, because handleCookie allocates only when no
     * match is found.
     */
    private List<JCConferenceCookie> mCookies = new ArrayList<>();
    boolean mMediaHosting = true;

    JCConferenceInfo() {
    }

    /**
     * confId is the numeric id returned by getConfId and is distinct from confNumber, which is
     * parsed from JSON. generalParticipantList compares entries against currentUserId to flag
     * self.
     */
    protected JCConferenceInfo(int confId, String currentUserId) {
        mConfId = confId;
        mCurrentUserId = currentUserId;
    }

    protected int getConfId() {
        return mConfId;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public List<JCConferenceParticipant> getParticipants() {
        // Returns a fresh list, so callers can change it without touching the map, though the
        // participant objects themselves are shared.
        ArrayList<JCConferenceParticipant> participants = new ArrayList<>();
        participants.addAll(mParticipantMap.values());
        return participants;
    }

    public List<String> getUserIdList() {
        ArrayList<String> participants = new ArrayList<>();
        participants.addAll(mParticipantMap.keySet());
        return participants;
    }

    public JCConferenceParticipant getSelf() {
        return mSelf;
    }

    public List<JCConferenceParticipant> getChairmanList() {
        List<JCConferenceParticipant> list = new ArrayList<>();
        // Copies the set into a new list in insertion order.
        Collections.addAll(list, mChairmanList.toArray(new JCConferenceParticipant[mChairmanList.size()]));
        return list;
    }

    public JCConferenceParticipant getParticipant(String userId) {
        // A null or empty id returns null without a map lookup.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return mParticipantMap.get(userId);
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getLock() {
        return lock;
    }

    public boolean getAllMute() {
        return allMute;
    }

    public boolean getCanUnMuteYourself() {
        return canUnMuteYourself;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getConfDuration() {
        return confDuration;
    }

    public int getKeepDuration() {
        return keepDuration;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getMaxSender() {
        return maxSender;
    }

    public int getOnlineMemberCount() {
        return onlineMemberCount;
    }

    public int getState() {
        return state;
    }

    public boolean getUploadAudio() {
        return mUploadAudio;
    }

    public boolean getUploadVideo() {
        return mUploadVideo;
    }

    public boolean getAudioOutput() {
        return mAudioOutput;
    }

    public String getScreenRenderId() {
        return mScreenRenderId;
    }

    public String getScreenUserId() {
        return mScreenUserId;
    }

    public String getDoodleOwnerId() {
        return mDoodleOwnerId;
    }

    public boolean isLocalRecording() {
        return mLocalRecording;
    }

    public int getRemoteRecordState() {
        return mRemoteRecordState;
    }

    public int getCdnState() {
        return mCdnState;
    }

    public JCConferenceSubTitleInfo getSubTitleInfo() {
        return mSubTitleInfo;
    }

    /**
     * 获取当前会议中前3个联系人的名字，以逗号相连
     */
    public String getTitleWithMemberNames() {
        // Starting from "" means an empty conference yields an empty string. Example: Ann, Bob,
        // Cy, Dee gives "Ann，Bob，Cy" with full-width commas, because the loop stops after index 2.
        String names = "";
        List<JCConferenceParticipant> list = getParticipants();
        for (int i = 0; i < list.size(); i++) {
            JCConferenceParticipant participant = list.get(i);
            if (i == 0) {
                names = participant.displayName;
            } else {
                names += "，" + participant.displayName;
            }
            if (i == 2) {
                break;
            }
        }
        return names;
    }

    JCConferenceParticipant getParticipantWithUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // The URI is converted to a userId through MtcEngine and then looked up like any id.
        return getParticipant(MtcEngine.getInstance().userUriToUserId(uri));
    }

    protected JSONObject getCustomProperty() {
        // Returns null both when no data is stored and when the text is not a JSON object. A new
        // JSONObject is built on every call, so edits to it do not change mUserData.
        if (!TextUtils.isEmpty(mUserData)) {
            try {
                return new JSONObject(mUserData);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    /**
     * Finds the cookie by value. If it is found and isRemove is set, it is dropped from the list
     * but still returned. If it is absent and isAlloc is set, a new one is appended and returned;
     * otherwise the result is the found cookie or null. Example: handleCookie(5, true, false)
     * followed by handleCookie(5, false, true) first allocates the cookie, then returns and
     * removes that same object.
     */
    protected JCConferenceCookie handleCookie(int cookie, boolean isAlloc, boolean isRemove) {
        JCConferenceCookie cookieValue = null;
        for (int i = 0; i < mCookies.size(); i++) {
            if (mCookies.get(i).getCookie() == cookie) {
                cookieValue = mCookies.get(i);
                break;
            }
        }
        if (cookieValue != null) {
            if (isRemove) {
                mCookies.remove(cookieValue);
            }
        } else {
            if (isAlloc) {
                cookieValue = new JCConferenceCookie(cookie);
                mCookies.add(cookieValue);
            }
        }
        return cookieValue;
    }

    protected JCConferenceParticipant addOrUpdateParticipant(JCConferenceParticipant addParticipant) {
        if (addParticipant == null) {
            return null;
        }
        JCConferenceParticipant updateParticipant;
        // An existing participant keeps its identity and is updated in place, so references held
        // elsewhere see the new values. Only unknown ids are inserted.
        JCConferenceParticipant existParticipant = getParticipant(addParticipant.userId);
        if (existParticipant != null) {
            existParticipant.update(addParticipant);
            updateParticipant = existParticipant;
        } else {
            updateParticipant = addParticipant;
            mParticipantMap.put(updateParticipant.userId, updateParticipant);
        }
        // 当成员是主持人时需要在主持人列表中也更新
        if (updateParticipant.isChairman) {
            mChairmanList.add(updateParticipant);
        } else {
            mChairmanList.remove(updateParticipant);
        }
        return updateParticipant;
    }

    JCConferenceParticipant removeParticipant(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Whether the removed object also leaves the chairman set depends on its current
        // isChairman flag.
        JCConferenceParticipant participant = mParticipantMap.remove(userId);
        if (participant != null) {
            if (participant.isChairman) {
                mChairmanList.remove(participant);
            }
        }
        return participant;
    }

    JCConferenceParticipant removeParticipantWithUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return removeParticipant(MtcEngine.getInstance().userUriToUserId(uri));
    }

    static JCConferenceInfo jsonToConferenceInfo(String jsonString) {
        // A null, empty or whitespace-only string gives null. Otherwise a new object is returned
        // even when parsing fails, with its fields left at their defaults.
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return null;
        }
        JCConferenceInfo conferenceInfo = new JCConferenceInfo();
        conferenceInfo.generalFromJson(jsonString);
        return conferenceInfo;
    }

    void generalFromJson(String jsonString) {
        // Each field is written only when its key is present, so a partial JSON updates just those
        // fields. Only the JSONObject constructor can throw here, so malformed text leaves every
        // field unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("confId")) {
                // The JSON confId is stored as confNumber, not as mConfId.
                confNumber = jsonObject.optString("confId");
            }
            if (jsonObject.has("password")) {
                password = jsonObject.optString("password");
            }
            if (jsonObject.has("title")) {
                title = jsonObject.optString("title");
            }
            if (jsonObject.has("confExpand")) {
                extra = jsonObject.optString("confExpand");
            }
            if (jsonObject.has("createUserIdentity")) {
                creator = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("createUserIdentity"));
            }
            if (jsonObject.has(JCConferenceConstants.KEY_CREATOR_NAME)) {
                creatorName = jsonObject.optString(JCConferenceConstants.KEY_CREATOR_NAME);
            }
            if (jsonObject.has("isConfOpenVideo")) {
                // Flags use 1 for true, and any other number reads as false.
                video = jsonObject.optInt("isConfOpenVideo") == 1;
            }
            if (jsonObject.has("isConfLock")) {
                lock = jsonObject.optInt("isConfLock") == 1;
            }
            if (jsonObject.has("isAllMute")) {
                allMute = jsonObject.optInt("isAllMute") == 1;
            }
            if (jsonObject.has("createTime")) {
                createTime = jsonObject.optLong("createTime");
            }
            if (jsonObject.has("startTime")) {
                startTime = jsonObject.optLong("startTime");
            }
            if (jsonObject.has("endTime")) {
                endTime = jsonObject.optLong("endTime");
            }
            if (jsonObject.has("keepDuration")) {
                keepDuration = jsonObject.optInt("keepDuration");
            }
            if (jsonObject.has(JCConferenceConstants.KEY_MAX_SENDER)) {
                maxSender = jsonObject.optInt(JCConferenceConstants.KEY_MAX_SENDER);
            }
            if (jsonObject.has(JCConferenceConstants.KEY_ONLINE_MEMBER_COUNT)) {
                onlineMemberCount = jsonObject.optInt(JCConferenceConstants.KEY_ONLINE_MEMBER_COUNT);
            }
            if (jsonObject.has("confStatus")) {
                state = jsonObject.optInt("confStatus");
            }
            if (jsonObject.has(JCConferenceConstants.KEY_CONF_DURATION)) {
                confDuration = jsonObject.optLong(JCConferenceConstants.KEY_CONF_DURATION);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ParticipantListInfo {
        List<JCConferenceParticipant> participantList;
        JCConferenceParticipant delivery;
        JCConferenceParticipant self;
    }

    /**
     * Returns null for empty or malformed input. A delivery-role entry goes only to the delivery
     * slot, and the last such entry wins. Every other entry joins participantList, and the one
     * whose userId equals mCurrentUserId is flagged isSelf and kept as self.
     */
    ParticipantListInfo generalParticipantList(String jsonString, boolean isUpdateParticipantMap) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ParticipantListInfo participantListInfo = new ParticipantListInfo();
            participantListInfo.participantList = new ArrayList<>();
            String userIdentity = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.has("userIdentity")) {
                    userIdentity = jsonObject.optString("userIdentity");
                }
                JCConferenceParticipant participant = new JCConferenceParticipant(userIdentity);
                participant.generalFromJson(jsonObject.toString());
                if (isDelivery(participant.role)) {
                    participantListInfo.delivery = participant;
                } else {
                    if (TextUtils.equals(participant.userId, mCurrentUserId)) {
                        participant.isSelf = true;
                        participantListInfo.self = participant;
                    }
                    if (isUpdateParticipantMap) {
                        // The map may keep and update an existing object while the list below
                        // receives the freshly parsed one, so the two can hold different instances
                        // for the same user.
                        addOrUpdateParticipant(participant);
                    }
                    participantListInfo.participantList.add(participant);
                }
            }
            return participantListInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A static variant with no self flagging, no delivery slot and no map updates. Delivery
     * entries are dropped, and null is returned for empty or malformed input.
     */
    static List<JCConferenceParticipant> getParticipantList(String jsonObjects) {
        if (TextUtils.isEmpty(jsonObjects)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonObjects);
            List<JCConferenceParticipant> list = new ArrayList<>();
            String userIdentity = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.has("userIdentity")) {
                    userIdentity = jsonObject.optString("userIdentity");
                }
                JCConferenceParticipant participant = new JCConferenceParticipant(userIdentity);
                participant.generalFromJson(jsonObject.toString());
                if (!isDelivery(participant.role)) {
                    list.add(participant);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // A role counts as delivery only if its 0x100 bit is set and neither 0x400 nor 0x200 is
    private static boolean isDelivery(int role) {
        // Example: 0x100 gives true, while 0x300 and 0x500 give false because the excluding bits
        // are checked first, and 0 gives false.
        if ((role & 0x400) > 0) {
            return false;
        }
        if ((role & 0x200) > 0) {
            return false;
        }
        return (role & 0x100) > 0;
    }

}
