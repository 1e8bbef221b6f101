/*
 * Merges the two conference notifications from the mtc layer that describe one event into a single
 * result before it is forwarded. createInfoWrap picks a merger by type. Each merger's deal parses
 * the JSON, finds or creates a pending MtcInfoDealResult keyed by conference id or by user, stores
 * its half there and calls its own dealMtcInfo. Once both halves are present, or a join failure
 * arrives, dealMtcInfo builds a Conf2 notify, sets finish and drops the pending entry. Pending
 * state lives in each merger instance, so both halves must go to the same object.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于合并mtc发过来的关于会议操作的两条消息，已达到各场景下合并
 */
abstract class MtcInfoWrapOperation {

    private static final String TAG = "MtcInfoWrapOperation";

    @Retention(RetentionPolicy.SOURCE)
    public @interface MtcInfoType {
    }

    public static final int TYPE_JOIN_OK = 0;
    public static final int TYPE_PARTICIPANT_JOIN = 1;

    /**
     * Returns a new merger for TYPE_JOIN_OK or TYPE_PARTICIPANT_JOIN and null for any other value;
     * each call starts with an empty pending map, so halves fed to different instances never pair.
     */
    static final MtcInfoWrapOperation createInfoWrap(@MtcInfoType int type) {
        if (type == TYPE_JOIN_OK) {
            return new MtcJoinOkInfoWrapOperation();
        } else if (type == TYPE_PARTICIPANT_JOIN) {
            return new MtcParticipantJoinInfoWrapOperation();
        }
        return null;
    }

    /**
     * Returns the pending result it just updated, whose finish flag says whether notify is ready,
     * or null when the name or messageType is not handled or the JSON fails to parse.
     */
    abstract MtcInfoDealResult deal(String notifyName, String msgInfo);

    /**
     * Pairs a "joinOk" message-received notification with a JoinOk or JoinDidFail notification for
     * the same conference id.
     */
    private static class MtcJoinOkInfoWrapOperation extends MtcInfoWrapOperation {
        //key为confId
        private Map<Integer, MtcInfoDealResult> mMtcInfoMap = new HashMap<>();

        @Override
        MtcInfoDealResult deal(String notifyName, String msgInfo) {
            JSONObject json;
            try {
                // Empty input parses as an empty object, so optInt yields conference id 0 and the
                // half is still stored under that id.
                json = new JSONObject(TextUtils.isEmpty(msgInfo) ? "{}" : msgInfo);
                if (TextUtils.equals("MtcConf2MessageReceivedNotification", notifyName)) {
                    if (TextUtils.equals("joinOk", json.optString("messageType"))) {
                        int mtcConfId = json.optInt("MtcConfIdKey");
                        MtcInfoDealResult result = mMtcInfoMap.get(mtcConfId);
                        if (result == null) {
                            // Only one conference is kept pending: if halves for conf 5 wait and a
                            // message for conf 7 arrives, the conf 5 entry is discarded.
                            mMtcInfoMap.clear();
                            result = new MtcInfoDealResult();
                            mMtcInfoMap.put(mtcConfId, result);
                        }
                        result.msgInfo = msgInfo;
                        dealMtcInfo(mtcConfId, result);
                        return result;
                    }
                } else if (TextUtils.equals("MtcConf2JoinOkNotification", notifyName)) {
                    int mtcConfId = json.optInt("MtcConfIdKey");
                    MtcInfoDealResult result = mMtcInfoMap.get(mtcConfId);
                    if (result == null) {
                        mMtcInfoMap.clear();
                        result = new MtcInfoDealResult();
                        mMtcInfoMap.put(mtcConfId, result);
                    }
                    result.jsmsInfo = msgInfo;
                    dealMtcInfo(mtcConfId, result);
                    return result;
                } else if (TextUtils.equals("MtcConf2JoinDidFailNotification", notifyName)) {
                    int mtcConfId = json.optInt("MtcConfIdKey");
                    // A failure takes the entry out of the map; if there was none, a new one is
                    // put back, and dealMtcInfo removes it again because jsmsFail forces the
                    // merge.
                    MtcInfoDealResult result = mMtcInfoMap.remove(mtcConfId);
                    if (result == null) {
                        mMtcInfoMap.clear();
                        result = new MtcInfoDealResult();
                        mMtcInfoMap.put(mtcConfId, result);
                    }
                    result.jsmsFail = true;
                    result.jsmsInfo = msgInfo;
                    dealMtcInfo(mtcConfId, result);
                    return result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                JCLog.error(TAG, "MtcJoinOkInfoWrapOperation deal " + e.getMessage());
            }
            return null;
        }

        private void dealMtcInfo(int mtcConfId, MtcInfoDealResult result) {
            // Merges only when both halves are non-empty, or at once on failure, where msgInfo may
            // still be null.
            if ((!TextUtils.isEmpty(result.msgInfo) && !TextUtils.isEmpty(result.jsmsInfo)) || result.jsmsFail) {
                JSONObject json;
                try {
                    if (result.jsmsFail) {
                        result.notify = new JCConferenceNotify().new Conf2("MtcConf2JoinDidFailNotification", result.jsmsInfo);
                    } else {
                        json = new JSONObject(result.msgInfo);
                        JSONObject jsmsJson = new JSONObject(result.jsmsInfo);
                        //补全界面界面需要的字段，共享相关的以jsms为准。
                        json.put("MtcConfScreenUserKey", jsmsJson.optString("MtcConfScreenUserKey"));
                        json.put("MtcConfDataKey", jsmsJson.optString("MtcConfDataKey"));
                        result.notify = new JCConferenceNotify().new Conf2("MtcConf2MessageReceivedNotification", json.toString());
                    }
                    // finish is set only after parsing succeeds; on a JSONException the entry is
                    // still removed below, leaving an unfinished result with a null notify.
                    result.finish = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    JCLog.error(TAG, "dealMtcInfo fail " + e.getMessage());
                }
                mMtcInfoMap.remove(mtcConfId);
            }
        }
    }

    /**
     * Pairs a "join" message-received notification with a Joined notification, keyed by user.
     */
    private static class MtcParticipantJoinInfoWrapOperation extends MtcInfoWrapOperation {
        //key为user
        private Map<String, MtcInfoDealResult> mMtcInfoMap = new HashMap<>();

        @Override
        MtcInfoDealResult deal(String notifyName, String msgInfo) {
            JSONObject json;
            try {
                json = new JSONObject(TextUtils.isEmpty(msgInfo) ? "{}" : msgInfo);
                if (TextUtils.equals("MtcConf2MessageReceivedNotification", notifyName)) {
                    if (TextUtils.equals("join", json.optString("messageType"))) {
                        // A missing changeUser gives "", so such messages all share one pending
                        // entry.
                        String key = json.optString("changeUser");
                        MtcInfoDealResult result = mMtcInfoMap.get(key);
                        if (result == null) {
                            result = new MtcInfoDealResult();
                            mMtcInfoMap.put(key, result);
                        }
                        result.msgInfo = msgInfo;
                        // A missing memberList reads as an empty list, and a first entry that is
                        // not an object carries no role, so dealMtcInfo still runs for either.
                        JSONArray array = new JSONArray(json.optString("memberList", "[]"));
                        if (array.length() > 0) {
                            JSONObject object = array.optJSONObject(0);
                            if (object != null && object.has("memberRole")) {
                                int memberRole = object.optInt("memberRole");
                                // For an audience member a placeholder fills the jsms half, so the
                                // message alone completes the merge without waiting for a Joined
                                // notification.
                                if (memberRole == JCConference.PARTICIPANT_TYPE_AUDIENCE && TextUtils.isEmpty(result.jsmsInfo)) {
                                    result.jsmsInfo = "jsms";
                                }
                            }
                        }
                        dealMtcInfo(key, result);
                        return result;
                    }
                } else if (TextUtils.equals("MtcConf2JoinedNotification", notifyName)) {
                    // Pairs with the message half only when this user URI equals that message's
                    // changeUser value.
                    String key = json.optString("MtcConfUserUriKey");
                    MtcInfoDealResult result = mMtcInfoMap.get(key);
                    if (result == null) {
                        result = new MtcInfoDealResult();
                        mMtcInfoMap.put(key, result);
                    }
                    result.jsmsInfo = msgInfo;
                    dealMtcInfo(key, result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void dealMtcInfo(String key, MtcInfoDealResult result) {
            if ((!TextUtils.isEmpty(result.msgInfo) && !TextUtils.isEmpty(result.jsmsInfo))) {
                // The notify carries the message-received JSON unchanged; the jsms half only gates
                // when it is sent.
                result.notify = new JCConferenceNotify().new Conf2("MtcConf2MessageReceivedNotification", result.msgInfo);
                result.finish = true;
                mMtcInfoMap.remove(key);
            }
        }
    }


    /**
     * Accumulates both halves of one event between deal calls; notify is meaningful only once
     * finish is true.
     */
    class MtcInfoDealResult {
        String msgInfo;
        String jsmsInfo;
        JCConferenceNotify.Conf2 notify;
        //收到加入失败通知
        boolean jsmsFail;
        //如果为true则发送notify
        boolean finish;
    }
}
