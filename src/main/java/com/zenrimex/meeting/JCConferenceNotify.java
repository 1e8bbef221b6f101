/*
 * Turns conference-engine notifications, each an event name plus an optional JSON text payload,
 * into one typed object that callers can switch on. canDealConference is a cheap prefix filter on
 * the name. The Conf2 constructor then parses the payload, sets the integer type to one of the
 * CONF2_* codes and fills at most one matching public holder, leaving all others null.
 * Notifications named "MtcConf2MessageReceivedNotification" are first acknowledged through the
 * engine and then dispatched again on their "messageType" field, and unknown types are kept as
 * custom commands. A JSONException stops parsing wherever it occurs, so type and a holder may
 * already be set while later fields keep their defaults.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcConf2Constants;
import com.cyvabex.cloud.lemon.MtcConfConstants;
import com.cyvabex.cloud.lemon.MtcSgwConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保留Sgw相关的事件
 */

class JCConferenceNotify {
    /**
     * Name prefixes accepted by canDealConference; for example "MtcConf2LockOkNotification"
     * matches the first and "MtcSgwDeliInviteOkNotification" matches the second.
     */
    private static final String TAG_CONF2 = "MtcConf2";
    private static final String TAG_SGW = "MtcSgw";

    /**
     * Source-retained marker for the type field, so Android lint can flag assignments of ints
     * outside the CONF2_* list; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONF2_NONE
            , CONF2_JOIN_OK
            , CONF2_JOIN_FAIL
            , CONF2_LEAVE
            , CONF2_RESERVE
            , CONF2_CANCEL_RESERVE_OK
            , CONF2_CANCEL_RESERVE_FAIL
            , CONF2_EDIT_RESERVE_OK
            , CONF2_EDIT_RESERVE_FAIL
            , CONF2_REFRESH_OK
            , CONF2_REFRESH_FAIL
            , CONF2_LOCK_OK
            , CONF2_LOCK_FAIL
            , CONF2_DELAY_OK
            , CONF2_DELAY_FAIL
            , CONF2_ADD_PARTICIPANT
            , CONF2_REMOVE_PARTICIPANT
            , CONF2_PARTICIPANT_CHANGED
            , CONF2_VOLUME_CHANGED
            , CONF2_INVITE_OK
            , CONF2_INVITE_FAIL
            , CONF2_CHANGE_CHAIRMAN_OK
            , CONF2_CHANGE_CHAIRMAN_FAIL
            , CONF2_SET_EXTRA_OK
            , CONF2_SET_EXTRA_FAIL
            , CONF2_PROP_CNANGED
            , CONF2_SIP_INVITE_OK
            , CONF2_SIP_INVITE_FAIL
            , CONF2_MESSAGE_RECEIVED
            , CONF2_SEARCH_OK
            , CONF2_SEARCH_FAIL
            , CONF2_UNLOCK_OK
            , CONF2_UNLOCK_FAIL
            , CONF2_QUERY_SINGLE_OK
            , CONF2_QUERY_SINGLE_FAIL
            , CONF2_QUERY_GOING_CONF //查询单个正在进行的会议
            , CONF2_TERMINATE_FAIL
            , CONF2_NETWORK_STATUSES_CHANGED
            , CONF2_MSG_JOIN_OK
            , CONF2_PARTICIPANT_EXPAND_CHANGED
            , CONF2_RESERVE_CONF_START
            , CONF2_CANDIDATES_CHANGED
            , CONF2_RECEIVE_INVITE
            , CONF2_COMMAND_RECEIVED//可以自定义的指令
            , CONF2_MUTE_OR_UNMUTE_OK
            , CONF2_MUTE_OR_UNMUTE_FAIL
            , CONF2_CHANGE_ROLE_FAIL
            , CONF2_SET_CHAIRMAN
            , CONF2_LIST_RECIEVED
            , CONF2_RESERVE_CONF_STATE_CHANGED
    })
    @interface Conf2Type {
    }

    /**
     * The codes are not a dense range: no constant is 5 or 38, and 42 to 45 are declared after 51.
     * Compare against the names rather than relying on order or on the values being usable as
     * array indexes.
     */
    public static final int CONF2_NONE = 0;
    public static final int CONF2_JOIN_OK = 1;
    public static final int CONF2_JOIN_FAIL = 2;
    public static final int CONF2_LEAVE = 3;
    public static final int CONF2_RESERVE = 4;
    public static final int CONF2_CANCEL_RESERVE_OK = 6;
    public static final int CONF2_CANCEL_RESERVE_FAIL = 7;
    public static final int CONF2_EDIT_RESERVE_OK = 8;
    public static final int CONF2_EDIT_RESERVE_FAIL = 9;
    public static final int CONF2_REFRESH_OK = 10;
    public static final int CONF2_REFRESH_FAIL = 11;
    public static final int CONF2_LOCK_OK = 12;
    public static final int CONF2_LOCK_FAIL = 13;
    public static final int CONF2_DELAY_OK = 14;
    public static final int CONF2_DELAY_FAIL = 15;
    public static final int CONF2_ADD_PARTICIPANT = 16;
    public static final int CONF2_REMOVE_PARTICIPANT = 17;
    public static final int CONF2_PARTICIPANT_CHANGED = 18;
    public static final int CONF2_VOLUME_CHANGED = 19;
    public static final int CONF2_INVITE_OK = 20;
    public static final int CONF2_INVITE_FAIL = 21;
    public static final int CONF2_CHANGE_CHAIRMAN_OK = 22;
    public static final int CONF2_CHANGE_CHAIRMAN_FAIL = 23;
    public static final int CONF2_SET_EXTRA_OK = 24;
    public static final int CONF2_SET_EXTRA_FAIL = 25;
    public static final int CONF2_MESSAGE_RECEIVED = 26;
    public static final int CONF2_SIP_INVITE_OK = 27;
    public static final int CONF2_SIP_INVITE_FAIL = 28;
    public static final int CONF2_PROP_CNANGED = 29;
    public static final int CONF2_COMMAND_RECEIVED = 30;
    public static final int CONF2_SEARCH_OK = 31;
    public static final int CONF2_SEARCH_FAIL = 32;
    public static final int CONF2_UNLOCK_OK = 33;
    public static final int CONF2_UNLOCK_FAIL = 34;
    public static final int CONF2_QUERY_SINGLE_OK = 35;
    public static final int CONF2_QUERY_SINGLE_FAIL = 36;
    public static final int CONF2_QUERY_GOING_CONF = 37;
    public static final int CONF2_TERMINATE_FAIL = 39;
    public static final int CONF2_MUTE_OR_UNMUTE_OK = 40;
    public static final int CONF2_MUTE_OR_UNMUTE_FAIL = 41;
    public static final int CONF2_NETWORK_STATUSES_CHANGED = 46;
    public static final int CONF2_MSG_JOIN_OK = 47;
    public static final int CONF2_CHANGE_ROLE_FAIL = 48;
    public static final int CONF2_SET_CHAIRMAN = 49;
    public static final int CONF2_LIST_RECIEVED = 50; //首次获取列表，等同于刷新列表
    public static final int CONF2_RESERVE_CONF_STATE_CHANGED = 51; // 预定会议状态
    public static final int CONF2_RECEIVE_INVITE = 43;
    public static final int CONF2_PARTICIPANT_EXPAND_CHANGED = 45;
    public static final int CONF2_RESERVE_CONF_START = 44;
    public static final int CONF2_CANDIDATES_CHANGED = 42;

    /**
     * Returns true when the event name begins with either prefix. The test is case sensitive, and
     * a null name throws NullPointerException because startsWith is called on it directly.
     */
    public static boolean canDealConference(String eventStr) {
        return eventStr.startsWith(TAG_CONF2) || eventStr.startsWith(TAG_SGW);
    }

    /**
     * Holds one parsed notification. It is an inner (non-static) class, so creating it needs an
     * enclosing JCConferenceNotify instance. Implementing the three constants interfaces lets key
     * names such as MtcConfIdKey and MtcConfReasonKey be used unqualified. All fields are public
     * and assigned during construction, so readers should check type first and then read the one
     * holder that matches it.
     */
    public class Conf2 implements MtcConf2Constants, MtcConfConstants, MtcSgwConstants {

        /**
         * Starts as CONF2_NONE in the constructor and is overwritten by the branch that matches
         * the notification. It stays CONF2_NONE for unmatched names, for the three names marked as
         * such below, for a payload that fails to parse, and when a message helper finds no
         * conference id. A successful join through the message path is reported as
         * CONF2_MSG_JOIN_OK.
         */
        @Conf2Type
        public int type;

        /**
         * Set only by joinOk(), reached for a "MtcConf2MessageReceivedNotification" whose
         * messageType is "joinOk".
         */
        public JoinOk joinOk;

        public class JoinOk {
            public int confId;
            public long number;
            public int viewMode;
            public int qualityGrade;
            public boolean videoSquare;
            public int capacity;
            public String confInfo;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public String deliveryUri;
            public boolean deliveryExist;
            public String userData;
            public String title;
            public String memberList;

            /**
             * Pre-sets three strings to empty so they are not null; screenUserId keeps this value
             * when the payload has no screen-sharing user URI.
             */
            public JoinOk() {
                screenUserId = "";
                userData = "";
                title = "";
            }
        }

        /**
         * Fills joinOk from a "joinOk" message. Without a conference id key it returns before
         * touching type, so the object stays CONF2_NONE. Scalars use opt* getters, so missing keys
         * give 0, false or "" rather than failing. The screen render id and delivery URI are
         * looked up from the engine by the parsed conference id, which is why confId is assigned
         * before those lookups.
         */
        private void joinOk(JSONObject json) {
            if (!json.has(MtcConfIdKey)) {
                return;
            }
            type = CONF2_MSG_JOIN_OK;
            joinOk = new JoinOk();
            joinOk.confId = json.optInt(MtcConfIdKey);
            joinOk.number = json.optLong(MtcConfNumberKey);
            joinOk.viewMode = json.optInt(MtcConfViewModeKey);
            joinOk.qualityGrade = json.optInt(MtcConfQualityGradeKey);
            joinOk.videoSquare = json.optBoolean(MtcConfVideoSquareKey);
            joinOk.capacity = json.optInt(MtcConfCapacityKey);
            joinOk.userData = json.optString(MtcConfDataKey);
            joinOk.screenUserUri = json.optString(MtcConfScreenUserKey);
            // Resolve the screen-sharing user only when a URI is present; otherwise screenUserId
            // stays "" and screenRenderId stays null.
            if (!TextUtils.isEmpty(joinOk.screenUserUri)) {
                joinOk.screenUserId = MtcEngine.getInstance().userUriToUserId(joinOk.screenUserUri);
                joinOk.screenRenderId = MtcConf.Mtc_ConfGetProp(joinOk.confId, "ScreenURI");
            }
            // Read on every join; deliveryExist below is derived by comparing this value with each
            // participant URI.
            joinOk.deliveryUri = MtcConf.Mtc_ConfGetProp(joinOk.confId, "DeliveryURI");
            // check Delivery exist
            try {
                // getJSONArray throws if the participant list key is missing or not an array. The
                // local catch absorbs that, leaves deliveryExist false and still lets confInfo and
                // memberList be read. Example: deliveryUri "u2" with participant URIs "u1", "u2",
                // "u3" sets the flag at index 1 and stops scanning.
                JSONArray participants = json.getJSONArray(MtcConfPartpLstKey);
                for (int i = 0; i < participants.length(); i++) {
                    String participantUri = participants.getJSONObject(i).optString(MtcConfUserUriKey);
                    if (TextUtils.equals(joinOk.deliveryUri, participantUri)) {
                        joinOk.deliveryExist = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
            // Conference details and the member list are kept as raw JSON text and passed on
            // unparsed.
            joinOk.confInfo = json.optString("conference");
            joinOk.memberList = json.optString("memberList");
        }

        /**
         * Set for "MtcConf2JoinDidFailNotification"; event and reason are copied as plain ints and
         * default to 0 when absent.
         */
        public JoinFail joinFail;

        public class JoinFail {
            public int confId;
            public long number;
            public int event;
            public int reason;
        }

        /**
         * Shared by three notifications. Did-leave and error copy id, number, event and reason
         * from the payload, while terminate-ok sets only confId and a fixed reason of 2005,
         * leaving number and event at 0. The type code alone cannot tell these apart.
         */
        public Leave leave;

        public class Leave {
            public int confId;
            public long number;
            public int event;
            public int reason;
        }

        /**
         * Built by both reserve notifications with type CONF2_RESERVE. When succeed is true,
         * confNumber (read as text from the "confId" key) and uuid are filled; when false, only
         * reason is.
         */
        public ReserveResult reserveResult;

        public class ReserveResult {
            public boolean succeed;
            public String confNumber;
            public int reason;
            public String uuid;
        }

        /**
         * number is -1 when the payload has no number key.
         */
        public ReserveCancelOk reserveCancelOk;

        public class ReserveCancelOk {
            public long number;
        }

        /**
         * Filled from the reason key of the cancel-failed notification, 0 when absent.
         */
        public ReserveCancelFail reserveCancelFail;

        public class ReserveCancelFail {
            public int reason;
        }

        /**
         * number defaults to -1 and uuid to "" when their keys are missing.
         */
        public ReserveEditOk reserveEditOk;

        public class ReserveEditOk {
            public long number;
            public String uuid;
        }

        /**
         * Used by both the refresh-ok and list-received notifications. Added and updated
         * conferences are stored as each entry re-serialized to JSON text, and removed ones as the
         * plain strings found in the removed list. The lists start empty, so they are never null.
         */
        public ConfRefreshOk confRefreshOk;

        public class ConfRefreshOk {
            public long lastUpdateTime;
            public String lastUpdateTimeEx;
            public List<String> addConfs = new ArrayList<>();
            public List<String> updateConfs = new ArrayList<>();
            public List<String> removeConfs = new ArrayList<>();
            public boolean isEnd; // 是否最后一个包
        }

        /**
         * Filled by memberJoin for a "join" message.
         */
        public AddParticipant addParticipant;

        public class AddParticipant {
            public int confId;
            public String userUri;
            public boolean isDelivery;
            public String memberList;
        }

        /**
         * Filled by memberLeave for a "leave" message.
         */
        public RemoveParticipant removeParticipant;

        public class RemoveParticipant {
            public int confId;
            public int reason;
            public String uri;
        }

        /**
         * For a "join" message: guarded by the conference id like joinOk, then records the changed
         * user and member list. isDelivery is true only when "changeUser" equals the engine's
         * delivery URI for this conference; for example, delivery URI "d1" with changeUser "d1"
         * gives true, and "a1" gives false.
         */
        private void memberJoin(JSONObject json) {
            if (!json.has(MtcConfIdKey)) {
                return;
            }
            type = CONF2_ADD_PARTICIPANT;
            addParticipant = new AddParticipant();
            addParticipant.confId = json.optInt(MtcConfIdKey);
            final String delivery = MtcConf.Mtc_ConfGetProp(addParticipant.confId, "DeliveryURI");
            addParticipant.memberList = json.optString("memberList");
            addParticipant.userUri = json.optString("changeUser");
            addParticipant.isDelivery = TextUtils.equals(delivery, addParticipant.userUri);
        }

        /**
         * Shared by "roleStateChange" and "memberExpand" messages; only type,
         * CONF2_PARTICIPANT_CHANGED or CONF2_PARTICIPANT_EXPAND_CHANGED, says which one produced
         * it.
         */
        public ParticipantChanged participantChanged;

        public class ParticipantChanged {
            public int confId;
            public String memberList;
        }

        /**
         * For a "leave" message. confId and reason are set before the member list is parsed, so
         * they survive a parse failure.
         */
        private void memberLeave(JSONObject json) {
            if (!json.has(MtcConfIdKey)) {
                return;
            }
            type = CONF2_REMOVE_PARTICIPANT;
            removeParticipant = new RemoveParticipant();
            removeParticipant.confId = json.optInt(MtcConfIdKey);
            removeParticipant.reason = json.optInt(MtcConfReasonKey);
            // memberList is JSON text, so it is parsed here, and only the first element's
            // "userIdentity" becomes uri. Example: a list whose entries have userIdentity "a" then
            // "b" gives "a". An empty string, non-array text or an empty array throws
            // JSONException, which is caught locally, so uri stays null and type remains
            // CONF2_REMOVE_PARTICIPANT.
            String memberList = json.optString("memberList");
            try {
                JSONArray jsonArray = new JSONArray(memberList);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                removeParticipant.uri = jsonObject.optString("userIdentity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same guard as joinOk; stores the raw member list for a role-state change.
         */
        private void memberUpdate(JSONObject json) {
            if (!json.has(MtcConfIdKey)) {
                return;
            }

            type = CONF2_PARTICIPANT_CHANGED;
            participantChanged = new ParticipantChanged();
            participantChanged.confId = json.optInt(MtcConfIdKey);
            participantChanged.memberList = json.optString("memberList");
        }

        /**
         * 多窗口混合事件
         */
        private void memberExpandUpdate(JSONObject json) {
            // Parses exactly like memberUpdate and writes the same holder; only the type code
            // differs, so consumers must branch on type to tell the two events apart.
            if (!json.has(MtcConfIdKey)) {
                return;
            }

            type = CONF2_PARTICIPANT_EXPAND_CHANGED;
            participantChanged = new ParticipantChanged();
            participantChanged.confId = json.optInt(MtcConfIdKey);
            participantChanged.memberList = json.optString("memberList");
        }

        /**
         * Filled by the volume-changed notification.
         */
        public VolumeChanged volumeChanged;

        public class VolumeChanged {
            public int confId;
            public long number;
            /**
             * Keyed by user id converted from each participant URI; if two entries map to the same
             * id, the later entry's volume replaces the earlier one.
             */
            public Map<String, Integer> mapVolume;
        }

        /**
         * Filled for the change-role-failed notification with the text under the literal key
         * "MtcConfDetailReasonKey".
         */
        public JCConf2ChangeRoleFail changeRoleFail;

        public class JCConf2ChangeRoleFail {
            public String detailReason;
        }

        /**
         * Filled for a "beComeChairmanOrNormalMember" message; only the raw member list is
         * carried.
         */
        public SetChairmanChanged setChairmanChanged;

        public class SetChairmanChanged {
            public String memberList;
        }

        /**
         * Filled by the property-changed notification; screenUserId defaults to "" and
         * screenRenderId to null when no screen user URI is present.
         */
        public PropChange propChange;

        public class PropChange {
            public int confId;
            public long number;
            public String title;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public String userData;

            public PropChange() {
                screenUserId = "";
            }
        }

        /**
         * Two query notifications fill different fields. The plain query-ok fills jsonConfs and
         * jsonCount, the Query4-ok fills only jsonString, and the remaining fields stay null.
         */
        public SearchResult searchResult;

        public class SearchResult {
            public String jsonString;

            public String jsonConfs;
            public String jsonCount;
        }

        /**
         * Filled for the reserved-conference query with the raw detail text.
         */
        public SearchSingleResult searchSingleResult;

        public class SearchSingleResult {
            public String jsonConfData;
        }

        /**
         * Shared by the going-conference query and the query-by-id, for both success and failure.
         * When succeed is false only reason is set; when true, confInfo and possibly memberList
         * are.
         */
        public QueryGoingConfResult queryGoingConfResult;

        public class QueryGoingConfResult {
            public boolean succeed;//是否成功
            public int reason;//失败原因
            public String confInfo;//会议详情
            public String memberList;//参会人列表
        }

        /**
         * Filled for the terminate-failed notification.
         */
        public TerminateFail terminateFail;

        public class TerminateFail {
            public int confId; // 会议ID
            public int reason; // 失败原因
        }

        /**
         * Filled for the network-status notification; partpNetStatusList holds one entry per item
         * of the payload's status list, in payload order.
         */
        public NetStatus netStatus;

        public class NetStatus {
            public int confId;
            public int number;

            public List<PartpNetStatus> partpNetStatusList;
        }

        /**
         * One participant's status: the user id is converted from its URI, and isUpstream is false
         * when the flag is absent.
         */
        public class PartpNetStatus {
            public String userId;
            public int status;
            public boolean isUpstream;
        }

        /**
         * Carries any message whose messageType is not one of the names handled explicitly.
         */
        public CommandReceived commandReceived;

        public class CommandReceived {
            public int confId;
            public String ackId;
            /**
             * Holds the raw messageType string, distinct from the outer int type, which is
             * CONF2_COMMAND_RECEIVED for every custom command.
             */
            public String type;
            public String uri;
            public String conference;
            public String memberList;
        }

        /**
         * Filled for an "invite" message; inviterUri comes from "changeUser".
         */
        public ReceiveInvite receiveInvite;

        public class ReceiveInvite {
            public String inviterUri;
            public String confInfo = null;
            public String memberList = null;
        }

        /**
         * Filled for a "reserveConfStart" message with the raw conference text.
         */
        public ReserveConfStart reserveConfStart;

        public class ReserveConfStart {
            public String confInfo;
        }

        /**
         * Filled for an "updateMember" message.
         */
        public CandidatesChanged candidatesChanged;

        public class CandidatesChanged {
            public int confId;
            public String memberList;
        }

        // 预定会议状态监听，会议开始/会议结束/在线人数变化
        public JCConf2ReserveConfStateChange reserveConfStateChange;

        /**
         * Shared by four messages, all with type CONF2_RESERVE_CONF_STATE_CHANGED, and changeType
         * tells them apart: "confStart" gives START, "confDestroy" gives DESTROY,
         * "onlineMemberCount" gives ONLINE_COUNT and "refreshReserveConf" gives RESERVED.
         */
        public class JCConf2ReserveConfStateChange {
            public static final int START = 0;
            public static final int DESTROY = 1;
            public static final int ONLINE_COUNT = 2;
            public static final int RESERVED = 3; // 预定会议成功
            public int changeType;
            public String confInfo;
            public String memberList;
        }

        /**
         * Filled by three notifications. For text notifications, type is "text" and fromUserId is
         * converted from the sender URI. For the two data notifications, type and content come
         * from the payload and fromUserId stays null.
         */
        public MessageReceived messageReceived;

        public class MessageReceived {
            public int confId;
            public String fromUserId;
            public String type;
            public String content;
        }

        public QueryRecordOk queryRecordOk;

        public class QueryRecordOk {
            public int code;
            public String msg;
            public List<RecordBean> dataList;
        }

        public QueryRecordFail queryRecordFail;

        public class QueryRecordFail {
            public int code;
            public String msg;
        }

        public class RecordBean {
            public int recordId;
            public String roomId;
            public String spanTime;
            public int fileState;
            public int recordNo;
            public int recordType;
            public String reason;
            public String fileUrl;
            public String startTime;
            public String endTime;
            public String communicationID;
            public int channelID;
        }

        /**
         * Parses one notification. name selects the branch and must not be null, since later
         * branches call name.equals directly. data may be null or empty, in which case "{}" is
         * parsed and every opt* read yields its default. Exceptions other than JSONException, such
         * as NumberFormatException from the terminate-failed branch, are not caught here and
         * propagate out of the constructor.
         */
        public Conf2(String name, String data) {
            type = CONF2_NONE;
            try {
                // An unparseable payload throws here, before any branch runs, so type stays
                // CONF2_NONE and every holder stays null.
                final JSONObject json = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                if (TextUtils.equals(name, "MtcConf2MessageReceivedNotification")) {
                    // The id is acknowledged back through the engine before dispatch, for every
                    // message type; a missing key gives "" because optString falls back to an
                    // empty string.
                    String ackId = json.optString("ackId");  // 给服务器的ID

                    MtcEngineConf.getInstance().conf2Ack(ackId);
                    // The second-level dispatch key: each recognized value routes to a helper or
                    // an inline block, and anything else falls through to the custom-command
                    // branch.
                    String messageType = json.optString("messageType");

                    if (TextUtils.equals(messageType, "joinOk")) {
                        joinOk(json);
                    } else if (TextUtils.equals(messageType, "join")) {
                        memberJoin(json);  // 参会者加入会议
                    } else if (TextUtils.equals(messageType, "leave")) {
                        memberLeave(json); //参会者离开会议
                    } else if (TextUtils.equals(messageType, "roleStateChange")) {
                        memberUpdate(json);   //角色变化接口(包括角色状态变化指挥)
                    } else if (TextUtils.equals(messageType, "memberExpand")) {
                        memberExpandUpdate(json);  //多窗口混合事件
                    } else if (TextUtils.equals(messageType, "updateMember")) {
                        // Handled inline without a conference id guard, so a missing id gives
                        // confId 0 instead of leaving type as CONF2_NONE.
                        type = CONF2_CANDIDATES_CHANGED;
                        candidatesChanged = new CandidatesChanged();
                        candidatesChanged.confId = json.optInt(MtcConfIdKey);
                        candidatesChanged.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "invite")) {
                        type = CONF2_RECEIVE_INVITE;
                        receiveInvite = new ReceiveInvite();
                        receiveInvite.inviterUri = json.optString("changeUser");
                        receiveInvite.confInfo = json.optString("conference");
                        receiveInvite.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "reserveConfStart")) {
                        type = CONF2_RESERVE_CONF_START;
                        reserveConfStart = new ReserveConfStart();
                        reserveConfStart.confInfo = json.optString("conference");
                    } else if (TextUtils.equals(messageType, "beComeChairmanOrNormalMember")) {
                        type = CONF2_SET_CHAIRMAN;
                        setChairmanChanged = new SetChairmanChanged();
                        setChairmanChanged.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "refreshReserveConf")) {
                        // The four reserve-state messages from here on build the same holder and
                        // differ only in changeType.
                        type = CONF2_RESERVE_CONF_STATE_CHANGED;
                        reserveConfStateChange = new JCConf2ReserveConfStateChange();
                        reserveConfStateChange.changeType = JCConf2ReserveConfStateChange.RESERVED;
                        reserveConfStateChange.confInfo = json.optString("conference");
                        reserveConfStateChange.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "confDestroy")) {
                        type = CONF2_RESERVE_CONF_STATE_CHANGED;
                        reserveConfStateChange = new JCConf2ReserveConfStateChange();
                        reserveConfStateChange.changeType = JCConf2ReserveConfStateChange.DESTROY;
                        reserveConfStateChange.confInfo = json.optString("conference");
                        reserveConfStateChange.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "confStart")) {
                        type = CONF2_RESERVE_CONF_STATE_CHANGED;
                        reserveConfStateChange = new JCConf2ReserveConfStateChange();
                        reserveConfStateChange.changeType = JCConf2ReserveConfStateChange.START;
                        reserveConfStateChange.confInfo = json.optString("conference");
                        reserveConfStateChange.memberList = json.optString("memberList");
                    } else if (TextUtils.equals(messageType, "onlineMemberCount")) {
                        type = CONF2_RESERVE_CONF_STATE_CHANGED;
                        reserveConfStateChange = new JCConf2ReserveConfStateChange();
                        reserveConfStateChange.changeType = JCConf2ReserveConfStateChange.ONLINE_COUNT;
                        reserveConfStateChange.confInfo = json.optString("conference");
                        reserveConfStateChange.memberList = json.optString("memberList");
                    } else {
                        // 除预设外，都为自定义指令
                        type = CONF2_COMMAND_RECEIVED;
                        // Custom command: the already-acknowledged ackId and the raw messageType
                        // are kept alongside the changing user.
                        commandReceived = new CommandReceived();
                        commandReceived.confId = json.optInt(MtcConfIdKey);
                        commandReceived.ackId = ackId;
                        commandReceived.type = messageType;
                        commandReceived.uri = json.optString("changeUser");
                        // The has() checks leave conference and memberList null when absent,
                        // whereas optString would give "".
                        if (json.has("conference")) {
                            commandReceived.conference = json.optString("conference");
                        }
                        if (json.has("memberList")) {
                            commandReceived.memberList = json.optString("memberList");
                        }
                    }
                } else if (TextUtils.equals(name, "MtcConf2JoinOkNotification")) {
                    // type stays CONF2_NONE
                } else if (TextUtils.equals(name, "MtcConf2JoinDidFailNotification")) {
                    type = CONF2_JOIN_FAIL;
                    joinFail = new JoinFail();
                    joinFail.confId = json.optInt(MtcConfIdKey);
                    joinFail.number = json.optLong(MtcConfNumberKey);
                    joinFail.event = json.optInt(MtcConfEventKey);
                    joinFail.reason = json.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(name, "MtcConf2DidLeaveNotification")) {
                    type = CONF2_LEAVE;
                    leave = new Leave();
                    leave.confId = json.optInt(MtcConfIdKey);
                    leave.number = json.optLong(MtcConfNumberKey);
                    leave.event = json.optInt(MtcConfEventKey);
                    leave.reason = json.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(name, "MtcConf2ErrorNotification")) {
                    type = CONF2_LEAVE;
                    leave = new Leave();
                    leave.confId = json.optInt(MtcConfIdKey);
                    leave.number = json.optLong(MtcConfNumberKey);
                    leave.event = json.optInt(MtcConfEventKey);
                    leave.reason = json.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(name, "MtcConf2TerminateOkNotification")) {
                    type = CONF2_LEAVE;
                    leave = new Leave();
                    leave.confId = json.optInt(MtcConfIdKey);
                    leave.reason = 2005;
                } else if (TextUtils.equals(name, "MtcConf2JoinedNotification")) {
                    // type stays CONF2_NONE
                } else if (TextUtils.equals(name, "MtcConf2VolumeChangedNotification")) {
                    type = CONF2_VOLUME_CHANGED;
                    volumeChanged = new VolumeChanged();
                    volumeChanged.confId = json.optInt(MtcConfIdKey);
                    volumeChanged.number = json.optLong(MtcConfNumberKey);
                    // The map is created before the list is read, so a missing or malformed list
                    // still leaves a non-null map, possibly holding entries added before the
                    // failure.
                    volumeChanged.mapVolume = new HashMap<>();
                    // The volume list is required. If it is missing, the outer catch leaves
                    // volumeChanged with an empty map.
                    JSONArray participants = json.getJSONArray(MtcConfPartpVolumeLstKey);
                    for (int i = 0; i < participants.length(); i++) {
                        JSONObject participant = participants.getJSONObject(i);
                        String participantId = MtcEngine.getInstance()
                                .userUriToUserId(participant.optString(MtcConfUserUriKey));
                        // A missing volume key records 0 for that participant.
                        int volume = participant.optInt(MtcConfVolumeKey);
                        volumeChanged.mapVolume.put(participantId, volume);
                    }
                } else if (TextUtils.equals(name, "MtcConf2ChangeRoleOkNotification")) {
                    // type stays CONF2_NONE
                } else if (TextUtils.equals(name, "MtcConf2ChangeRoleDidFailNotification")) {
                    type = CONF2_CHANGE_ROLE_FAIL;
                    changeRoleFail = new JCConf2ChangeRoleFail();
                    changeRoleFail.detailReason = json.optString("MtcConfDetailReasonKey");
                } else if (TextUtils.equals(name, "MtcConf2MuteUserOkNotification")
                        || TextUtils.equals(name, "MtcConf2UnmuteUserOkNotification")) {
                    // Mute and unmute share one code pair with no payload holder, so type alone
                    // cannot tell which operation finished.
                    type = CONF2_MUTE_OR_UNMUTE_OK;
                } else if (TextUtils.equals(name, "MtcConf2MuteUserDidFailNotification")
                        || TextUtils.equals(name, "MtcConf2UnmuteUserDidFailNotification")) {
                    type = CONF2_MUTE_OR_UNMUTE_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2LockOkNotification")) {
                    type = CONF2_LOCK_OK;
                } else if (TextUtils.equals(name, "MtcConf2LockDidFailNotification")) {
                    type = CONF2_LOCK_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2UnlockOkNotification")) {
                    type = CONF2_UNLOCK_OK;
                } else if (TextUtils.equals(name, "MtcConf2UnlockDidFailNotification")) {
                    type = CONF2_UNLOCK_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2DelayOkNotification")) {
                    type = CONF2_DELAY_OK;
                } else if (TextUtils.equals(name, "MtcConf2DelayDidFailNotification")) {
                    type = CONF2_DELAY_FAIL;
                } else if (name.equals("MtcConf2ReserveOkNotification")) {
                    type = CONF2_RESERVE;
                    reserveResult = new ReserveResult();
                    reserveResult.succeed = true;
                    // The conference number is read as text from the "confId" key, not as a long
                    // from the number key used elsewhere.
                    reserveResult.confNumber = json.optString("confId");
                    reserveResult.uuid = json.optString("confUuid", "");
                } else if (name.equals("MtcConf2ReserveDidFailNotification")) {
                    type = CONF2_RESERVE;
                    reserveResult = new ReserveResult();
                    reserveResult.succeed = false;
                    reserveResult.reason = json.optInt(MtcConfReasonKey);
                } else if (name.equals("MtcConf2CancelReservationOkNotification")) {
                    type = CONF2_CANCEL_RESERVE_OK;
                    reserveCancelOk = new ReserveCancelOk();
                    reserveCancelOk.number = json.optLong(MtcConfNumberKey, -1);
                } else if (name.equals("MtcConf2CancelReservationDidFailNotification")) {
                    type = CONF2_CANCEL_RESERVE_FAIL;
                    reserveCancelFail = new ReserveCancelFail();
                    reserveCancelFail.reason = json.optInt(MtcConfReasonKey);
                } else if (name.equals("MtcConf2EditReserveOkNotification")) {
                    type = CONF2_EDIT_RESERVE_OK;
                    reserveEditOk = new ReserveEditOk();
                    reserveEditOk.number = json.optLong(MtcConfNumberKey, -1);
                    reserveEditOk.uuid = json.optString("confUuid", "");
                } else if (name.equals("MtcConf2EditReserveDidFailNotification")) {
                    type = CONF2_EDIT_RESERVE_FAIL;
                } else if (name.equals("MtcConf2RefreshOkNotification")) {
                    type = CONF2_REFRESH_OK;
                    confRefreshOk = new ConfRefreshOk();
                    // Two shapes are handled. If the extended update time is present as non-empty
                    // text, only lastUpdateTimeEx is set and all three lists stay empty; otherwise
                    // the numeric time and the conference lists are read.
                    String updateTimeBigInt = json.optString("MtcConfUpdateTimeExKey");
                    if (!TextUtils.isEmpty(updateTimeBigInt)) {
                        confRefreshOk.lastUpdateTimeEx = json.optString("MtcConfUpdateTimeExKey");
                    } else {
                        confRefreshOk.lastUpdateTime = json.optLong("MtcConfUpdateTimeKey");
                        // Both the full list and the added list append to addConfs, in that order;
                        // for example, two entries in the full list and one in the added list give
                        // three addConfs entries with the added one last.
                        String addList = json.optString("MtcConfListKey");
                        if (!TextUtils.isEmpty(addList)) {
                            // Text under a list key that is not a JSON array of objects throws
                            // JSONException to the outer catch, which ends parsing with earlier
                            // lists already filled and later ones empty.
                            JSONArray addJson = new JSONArray(addList);
                            for (int i = 0; i < addJson.length(); i++) {
                                confRefreshOk.addConfs.add(addJson.getJSONObject(i).toString());
                            }
                        }
                        addList = json.optString("MtcConfAddedListKey");
                        if (!TextUtils.isEmpty(addList)) {
                            JSONArray addJson = new JSONArray(addList);
                            for (int i = 0; i < addJson.length(); i++) {
                                confRefreshOk.addConfs.add(addJson.getJSONObject(i).toString());
                            }
                        }
                        String updateList = json.optString("MtcConfUpdatedListKey");
                        if (!TextUtils.isEmpty(updateList)) {
                            JSONArray updateJson = new JSONArray(updateList);
                            for (int i = 0; i < updateJson.length(); i++) {
                                confRefreshOk.updateConfs.add(updateJson.getJSONObject(i).toString());
                            }
                        }
                        String removeList = json.optString("MtcConfRemovedListKey");
                        if (!TextUtils.isEmpty(removeList)) {
                            JSONArray removeJson = new JSONArray(removeList);
                            for (int i = 0; i < removeJson.length(); i++) {
                                // Removed entries are read with getString, so they are stored as
                                // plain strings rather than re-serialized objects.
                                confRefreshOk.removeConfs.add(removeJson.getString(i));
                            }
                        }
                    }
                } else if (name.equals("MtcConf2RefreshDidFailNotification")) {
                    type = CONF2_REFRESH_FAIL;
                } else if (name.equals("MtcConf2ConferenceListRecvedNotification")) {
                    // Uses the same holder as refresh-ok, but no update time is read. The full
                    // list, when non-empty, is used alone; the delta lists are read only when it
                    // is empty or absent.
                    type = CONF2_LIST_RECIEVED;
                    confRefreshOk = new ConfRefreshOk();
                    String listJson = json.optString("MtcConfListKey");
                    if (!TextUtils.isEmpty(listJson)) {
                        JSONArray jsonArray = new JSONArray(listJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            confRefreshOk.addConfs.add(jsonArray.getJSONObject(i).toString());
                        }
                    } else {
                        String addList = json.optString("MtcConfAddedListKey");
                        if (!TextUtils.isEmpty(addList)) {
                            JSONArray addJson = new JSONArray(addList);
                            for (int i = 0; i < addJson.length(); i++) {
                                confRefreshOk.addConfs.add(addJson.getJSONObject(i).toString());
                            }
                        }
                        String updateList = json.optString("MtcConfUpdatedListKey");
                        if (!TextUtils.isEmpty(updateList)) {
                            JSONArray updateJson = new JSONArray(updateList);
                            for (int i = 0; i < updateJson.length(); i++) {
                                confRefreshOk.updateConfs.add(updateJson.getJSONObject(i).toString());
                            }
                        }
                        String removeList = json.optString("MtcConfRemovedListKey");
                        if (!TextUtils.isEmpty(removeList)) {
                            JSONArray removeJson = new JSONArray(removeList);
                            for (int i = 0; i < removeJson.length(); i++) {
                                confRefreshOk.removeConfs.add(removeJson.getString(i));
                            }
                        }
                    }
                } else if (name.equals("MtcConf2InviteOkNotification")) {
                    type = CONF2_INVITE_OK;
                } else if (name.equals("MtcConf2InviteDidFailNotification")) {
                    type = CONF2_INVITE_FAIL;
                } else if (name.equals("MtcConf2ChangeChairmanOkNotification")) {
                    type = CONF2_CHANGE_CHAIRMAN_OK;
                } else if (name.equals("MtcConf2ChangeChairmanDidFailNotification")) {
                    type = CONF2_CHANGE_CHAIRMAN_FAIL;
                } else if (name.equals("MtcConf2SetExCfgOkNotification")) {
                    type = CONF2_SET_EXTRA_OK;
                } else if (name.equals("MtcConf2SetExCfgDidFailNotification")) {
                    type = CONF2_SET_EXTRA_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2PropertyChangedNotfication")) {
                    type = CONF2_PROP_CNANGED;
                    propChange = new PropChange();
                    propChange.confId = json.optInt(MtcConfIdKey);
                    propChange.number = json.optLong(MtcConfNumberKey);
                    propChange.title = json.optString("MtcConfTitleKey");
                    propChange.screenUserUri = json.optString(MtcConfScreenUserKey);
                    if (!TextUtils.isEmpty(propChange.screenUserUri)) {
                        propChange.screenUserId = MtcEngine.getInstance().userUriToUserId(propChange.screenUserUri);
                        propChange.screenRenderId = MtcConf.Mtc_ConfGetProp(propChange.confId, "ScreenURI");
                    }
                    propChange.userData = json.optString(MtcConfDataKey);
                } else if (TextUtils.equals(name, "MtcConf2DataReceivedNotification")
                        || TextUtils.equals(name, "MtcConfBypassDataReceivedNotification")
                        || TextUtils.equals(name, "MtcConf2TextReceivedNotification")) {
                    // The three names share one code, and the name check below picks how the
                    // sender and content are read.
                    type = CONF2_MESSAGE_RECEIVED;
                    messageReceived = new MessageReceived();
                    messageReceived.confId = json.optInt(MtcConfIdKey);
                    if (TextUtils.equals(name, "MtcConf2TextReceivedNotification")) {
                        messageReceived.type = "text";
                        messageReceived.fromUserId = MtcEngine.getInstance()
                                .userUriToUserId(json.optString(MtcConfUserUriKey));
                        messageReceived.content = json.optString("MtcConfTextKey");
                    } else {
                        messageReceived.type = json.optString("MtcConfDataTypeKey");
                        messageReceived.content = json.optString("MtcConfDataContentKey");
                    }
                } else if (TextUtils.equals(name, "MtcSgwDeliInviteOkNotification")) {
                    // SGW delivery invite results carry no payload holder.
                    type = CONF2_SIP_INVITE_OK;
                } else if (TextUtils.equals(name, "MtcSgwDeliInviteDidFailNotification")) {
                    type = CONF2_SIP_INVITE_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2QueryOkNotification")) {
                    type = CONF2_SEARCH_OK;
                    searchResult = new SearchResult();
                    // Both values are kept as raw text; the count is read with optString, so a
                    // numeric value arrives as its string form.
                    searchResult.jsonConfs = json.optString("MtcConfListKey");
                    searchResult.jsonCount = json.optString("MtcConfCountKey");
                } else if (TextUtils.equals(name, "MtcConf2QueryDidFailNotification")) {
                    type = CONF2_SEARCH_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2Query4OkNotification")) {
                    type = CONF2_SEARCH_OK;
                    searchResult = new SearchResult();
                    // Query4 results are kept as one raw JSON string in jsonString.
                    searchResult.jsonString = json.optString("MtcConfQueryResultJsonKey");
                } else if (TextUtils.equals(name, "MtcConf2Query4DidFailNotification")) {
                    type = CONF2_SEARCH_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2QueryReservedOkNotification")) {
                    type = CONF2_QUERY_SINGLE_OK;
                    searchSingleResult = new SearchSingleResult();
                    searchSingleResult.jsonConfData = json.optString("MtcConfDetailKey");
                } else if (TextUtils.equals(name, "MtcConf2QueryReservedDidFailNotification")) {
                    type = CONF2_QUERY_SINGLE_FAIL;
                } else if (TextUtils.equals(name, "MtcConf2QueryGoingOkNotification")) {
                    // succeed is set before the detail is read, so a missing "MtcConfDetailKey" or
                    // non-object detail text throws to the outer catch with succeed already true
                    // and confInfo null.
                    type = CONF2_QUERY_GOING_CONF;
                    queryGoingConfResult = new QueryGoingConfResult();
                    queryGoingConfResult.succeed = true;
                    String detail = json.getString("MtcConfDetailKey");
                    JSONObject detailJson = new JSONObject(detail);
                    // When the detail object has both "conference" and "memberList", they are
                    // split out; otherwise the whole detail text becomes confInfo and memberList
                    // stays null. For example, a detail with only "conference" is stored whole.
                    if (detailJson.has("conference") && detailJson.has("memberList")) {
                        queryGoingConfResult.confInfo = detailJson.getString("conference");
                        queryGoingConfResult.memberList = detailJson.getString("memberList");
                    } else {
                        queryGoingConfResult.confInfo = json.getString("MtcConfDetailKey");
                    }
                } else if (TextUtils.equals(name, "MtcConf2QueryGoingDidFailNotification")) {
                    type = CONF2_QUERY_GOING_CONF;
                    queryGoingConfResult = new QueryGoingConfResult();
                    queryGoingConfResult.succeed = false;
                    queryGoingConfResult.reason = json.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(name, "MtcConf2QueryByIdOkNotification")) {
                    // Unlike the going-conference branch, both "conference" and "memberList" are
                    // required here; a missing one throws to the outer catch after succeed has
                    // been set to true.
                    type = CONF2_QUERY_GOING_CONF;
                    queryGoingConfResult = new QueryGoingConfResult();
                    queryGoingConfResult.succeed = true;
                    String detail = json.getString("MtcConfDetailKey");
                    // Prints the raw detail to standard output before parsing it.
                    System.out.print("JCNotify MtcConf2QueryByIdOkNotification" + detail);
                    JSONObject detailJson = new JSONObject(detail);
                    queryGoingConfResult.confInfo = detailJson.getString("conference");
                    queryGoingConfResult.memberList = detailJson.getString("memberList");
                } else if (TextUtils.equals(name, "MtcConf2QueryByIdDidFailNotification")) {
                    type = CONF2_QUERY_GOING_CONF;
                    queryGoingConfResult = new QueryGoingConfResult();
                    queryGoingConfResult.succeed = false;
                    queryGoingConfResult.reason = json.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(name, "MtcConf2TerminateDidFailNotification")) {
                    type = CONF2_TERMINATE_FAIL;
                    terminateFail = new TerminateFail();
                    // Both values are fetched as strings and converted with Integer.parseInt, so
                    // they must be decimal integer text; a missing key throws JSONException to the
                    // outer catch after type is set.
                    terminateFail.confId = Integer.parseInt(json.getString(MtcConfIdKey));
                    terminateFail.reason = Integer.parseInt(json.getString(MtcConfReasonKey));
                } else if (TextUtils.equals(name, "MtcConf2NetworkStatusChangedNotification")) {
                    type = CONF2_NETWORK_STATUSES_CHANGED;
                    netStatus = new NetStatus();
                    // The list is created before the status array is read, so a missing array
                    // leaves an empty, non-null list.
                    netStatus.partpNetStatusList = new ArrayList<>();
                    netStatus.confId = json.optInt(MtcConfIdKey);
                    // number is read as an int here, matching the NetStatus field.
                    netStatus.number = json.optInt(MtcConfNumberKey);
                    JSONArray statusList = json.getJSONArray("MtcConfPartpNetworkStatusListKey");
                    for (int i = 0; i < statusList.length(); i++) {
                        JSONObject statusObj = statusList.getJSONObject(i);
                        PartpNetStatus status = new PartpNetStatus();
                        status.userId = MtcEngine.getInstance().userUriToUserId(statusObj.optString(MtcConfUserUriKey));
                        status.status = statusObj.optInt("MtcConfNetworkStatusKey");
                        status.isUpstream = statusObj.optBoolean("MtcConfIsUpstreamKey");
                        netStatus.partpNetStatusList.add(status);
                    }
                }

            } catch (JSONException e) {
                // Parsing errors are only printed; the constructor still completes, keeping any
                // type and fields set before the failing read.
                e.printStackTrace();
            }
        }
    }
}
