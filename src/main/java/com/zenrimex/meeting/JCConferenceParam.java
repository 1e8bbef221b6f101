/*
 * Plain parameter holders, one nested static class per conference operation (member actions,
 * roles, state, messages, media, recording, join, leave, reservation, search, candidates, member
 * properties), which callers in this package fill in and pass on. Their fields carry no logic of
 * their own. Package-private fields are set only from inside the package, while public ones are
 * left for callers to set. Conf2Join is the one type with behaviour: setConfig reads a
 * string-to-string map and overwrites matching join settings. Keys that are absent or fail to
 * parse leave the field's current value in place.
 */
package com.zenrimex.meeting;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only nested types and keeps no state itself, so there is never any need to create it.
 */
class JCConferenceParam {

    /**
     * Parameters for one action on conference members; type holds INVITE, KICK, MUTE or ALL_MUTE.
     */
    public static class Conf2UserDeal {

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * 邀请
         */
        public static final int INVITE = 0;
        /**
         * 踢出
         */
        public static final int KICK = 1;
        /**
         * 禁言
         */
        public static final int MUTE = 2;
        /**
         * 全体禁言
         */
        public static final int ALL_MUTE = 3;

        int confId;
        int type;
        boolean mute;
        /**
         * Both lists start empty rather than null, so callers can add entries straight away.
         */
        List<String> uris = new ArrayList<>();
        List<Invite> userInfo = new ArrayList<>();

        /**
         * One invitee entry for userInfo: the member's uri, the name to show, and free-form extra
         * data.
         */
        public static class Invite {
            public String uri;
            public String displayName;
            public String expand;
        }
    }

    public static class Conf2SetRole {
        public String userUri;
        public String uris;
        public int confId;
        public int mask;
        public int value;
        public int roleType;
    }

    public static class Conf2SetState {
        public int confId;
        public String userUri;
        public int mask;
        public int value;
    }

    public static class Conf2Message {
        public int confId;
        public String toUserUri;
        public String content;
        public String type;
    }

    public static class Conf2Command {
        public int confId;
        public String name;
        public String param;
    }

    public static class Conf2CustomProperty {
        public int confId;
        public String property;
    }

    /**
     * All three fields are package-private, so only code in this package can fill a refresh
     * request.
     */
    public static class Conf2Refresh {
        long lastUpdateTime;
        String lastUpdateTimeEx;
        boolean refresh2;
    }

    public static class Conf2Statistics {
        public int confId;
        public List<String> userIdList;
    }

    public static class ConfSetAdaptiveAspect {
        public float ratio;
        public int confId;
    }

    /**
     * Inherits on, confId, type and the other media fields from Conf2Media. Its defaults match
     * JCConferenceRecordLocalParams, except recordResolution, which starts at 768 here and at 3
     * there.
     */
    public static class Conf2LocalRecord extends Conf2Media {
        public String filePath;
        public int recordResolution = 768;
        public int frameRate = 18;
        public int mergeMode = JCConference.VIDEO_MERGE_MODE_INTELLIGENT_LAYOUT;
        public int intellegenceMergeMode = JCConference.INTELLIGENT_MERGE_MODE_FREE_LAYOUT;
        public int scsMergeMode = JCConference.SCS_MERGE_MODE_SCREEN_SHARE;
        public int videoWidth = 640;
        public int videoHeight = 360;
        public int iBitRate = 0;
        public boolean recVideo = true;
        public boolean recAudio = true;
        public boolean includeSelf = true;
    }

    /**
     * Inherits the Conf2Media fields. The numeric settings start at -1, as in
     * JCConferenceRecordRemoteParams, and recordVideo starts true.
     */
    public static class Conf2RemoteRecord extends Conf2Media {
        public String accessKey;
        public String bucketName;
        public String extraInfo;
        public String fileName;
        public String protocol;
        public String recLayoutType;
        public String secretKey;
        public String uploadEndpoint;
        public List<String> userIdList;
        public Map<String, String> watermarkTextMap;
        public boolean recordVideo = true;
        public int recordResolution = -1;
        public int frameRate = -1;
        public int mergeMode = -1;
        public int videoWidth = -1;
        public int videoHeight = -1;
        public int iBitrate = -1;
        public int splitFileSize = -1;
    }

    /**
     * Base for media switches: type takes one of the constants below to choose the operation, and
     * on turns it on or off.
     */
    public static class Conf2Media {

        /**
         * The IntDef lists only LOCAL_AUDIO, LOCAL_VIDEO and LOCAL_ALL, so lint checks only those
         * three values against this annotation.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                LOCAL_AUDIO,
                LOCAL_VIDEO,
                LOCAL_ALL
        })
        public @interface Conf2MediaType {

        }

        /**
         * 仅本地音频
         */
        public static final int LOCAL_AUDIO = 0;
        /**
         * 仅本地视频
         */
        public static final int LOCAL_VIDEO = 1;
        /**
         * 本地音视频
         */
        public static final int LOCAL_ALL = 2;
        /**
         * 请求订阅
         */
        public static final int REQUEST_VIDEO = 3;
        /**
         * 绑定摄像头
         */
        public static final int BIND_CAMERA = 4;
        /**
         * 本地设备耳机
         */
        public static final int LOCAL_AUDIO_OUT = 5;
        /**
         * CDN
         */
        public static final int CDN = 6;
        /**
         * 服务器端录制
         */
        public static final int REMOTE_RECORD = 7;
        /**
         * 本地录制
         */
        public static final int LOCAL_RECORD = 9;
        /**
         * 订阅某个成员的音频
         */
        public static final int SubscribeUserAudio = 10;
        /**
         * 分享辅流
         */
        public static final int SCREEN_SHARE = 11;
        /**
         * 订阅共享屏幕音频
         */
        public static final int SCREEN_CAPTURE = 12;

        public boolean on;
        public int confId;
        public String uri;
        public String camera;
        public int type;
        public int pictureSize;
        public int frameRate;
    }

    public static class Conf2Delay {
        int confId;
        int time;
    }

    public static class Conf2Lock {
        int confId;
        boolean lock;
    }

    /**
     * type is LEAVE to leave the conference yourself or TERMINATE to end it.
     */
    public static class Conf2Leave {
        int confId;
        int type;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                LEAVE,
                TERMINATE
        })
        public @interface Type {

        }

        /**
         * 离开会议
         */
        public static final int LEAVE = 0;
        /**
         * 终止会议
         */
        public static final int TERMINATE = 1;
    }

    /**
     * Settings used to start or join a conference. Each field keeps the default shown here until
     * setConfig overwrites it, for example capacity 8, maxSender 16 and maxResolution at the 360p
     * constant.
     */
    public static class Conf2Join {
        String confUuid;
        String confNumber;
        String confExpand;
        boolean mediaHosting = true;

        public String title;
        /**
         * Starts as an empty string rather than null, and setConfig replaces it only when the
         * "password" key is present.
         */
        public String password = "";

        public int capacity = 8;
        public int maxResolution = JCConference.MAX_RESOLUTION_360p;
        public String svcResolution;
        public int maxSender = 16;
        boolean fixedResolution;
        public int maxFrameRate = -1;
        public int maxBitrate = -1;
        public float wholeRatio = -1;
        public int defaultBitrate = -1;
        public boolean confCloseWhenAlone;

        public String cdnUri;
        public String webCastingUri;

        public boolean createAndJoin;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                START,
                JOIN
        })
        public @interface Type {
        }

        public static final int START = 0;
        public static final int JOIN = 1;
        /**
         * Either START or JOIN, as listed in the Type annotation above.
         */
        int type;

        public int defaultMemberRole = 0;

        /**
         * These defaults are the same size that setConfig sets for CD_REC_RESOLUTION_360p.
         */
        public int cdRecMergeWidth = 640;
        public int cdRecMergeHeight = 360;

        public int heartTime = -1;
        public int heartTimeOut = -1;

        boolean needRemoteRecord;

        public boolean isChairman;

        public String displayName;
        String partExpand;
        public int timeout;
        public boolean video;
        public boolean localAudio;
        public boolean localVideo;
        public int joinRole = -1;
        public boolean smoothMode;
        public boolean videoSquare;
        public int regionId;


        /**
         * 解析会议配置
         *
         * @param conf : 存放会议配置项的map
         */
        protected void setConfig(Map<String, String> conf) {
            // A null map returns before anything changes, so webCastingUri is not recomputed
            // either.
            if (conf == null) {
                return;
            }
            if (conf.containsKey("title")) {
                title = conf.get("title");
                JCLog.info("setConfig", "title:%s", title);
            }
            if (conf.containsKey("password")) {
                password = conf.get("password");
                // A non-empty password is logged as "***"; only an empty value is logged as it is.
                JCLog.info("setConfig", "password:%s", TextUtils.isEmpty(password) ? password : "***");
            }
            if (conf.containsKey("confExpand")) {
                confExpand = conf.get("confExpand");
                JCLog.info("setConfig", "confExpand:%s", confExpand);
            }
            if (conf.containsKey("capacity")) {
                try {
                    int capacity = Integer.parseInt(conf.get("capacity"));
                    JCLog.info("setConfig", "capacity:%d", capacity);
                    // Values of zero or below are logged but ignored; for example "0" leaves
                    // capacity at 8.
                    if (capacity > 0) {
                        this.capacity = capacity;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("maxSender")) {
                try {
                    int maxSender = Integer.parseInt(conf.get("maxSender"));
                    JCLog.info("setConfig", "maxSender:%d", maxSender);
                    if (maxSender > 0) {
                        this.maxSender = maxSender;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("maxResolution")) {
                try {
                    int maxResolution = Integer.parseInt(conf.get("maxResolution"));
                    // Only values from the 360p constant to the 1080p constant, both included, are
                    // kept. Anything outside that range is dropped without a log.
                    if (maxResolution >= JCConference.MAX_RESOLUTION_360p && maxResolution <= JCConference.MAX_RESOLUTION_1080p) {
                        this.maxResolution = maxResolution;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("svcResolution")) {
                svcResolution = conf.get("svcResolution");
            }
            // Unlike capacity and maxSender, the next three numbers are stored as parsed,
            // including zero and negative values.
            if (conf.containsKey("maxFrameRate")) {
                try {
                    maxFrameRate = Integer.parseInt(conf.get("maxFrameRate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("maxBitrate")) {
                try {
                    maxBitrate = Integer.parseInt(conf.get("maxBitrate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("defaultBitrate")) {
                try {
                    defaultBitrate = Integer.parseInt(conf.get("defaultBitrate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Checks get() instead of containsKey, so a key mapped to null is skipped here rather
            // than parsed.
            if (conf.get("wholeRatio") != null) {
                try {
                    wholeRatio = Float.parseFloat(conf.get("wholeRatio"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // such as "1" or "yes", sets false.
            if (conf.containsKey("videoSquare")) {
                videoSquare = Boolean.parseBoolean(conf.get("videoSquare"));
            }
            if (conf.containsKey("smoothMode")) {
                smoothMode = Boolean.parseBoolean(conf.get("smoothMode"));
            }
            if (conf.containsKey("confCloseWhenAlone")) {
                confCloseWhenAlone = Boolean.parseBoolean(conf.get("confCloseWhenAlone"));
            }
            if (conf.containsKey("createAndJoin")) {
                createAndJoin = Boolean.parseBoolean(conf.get("createAndJoin"));
            }
            if (conf.containsKey("cdn")) {
                cdnUri = conf.get("cdn");
                JCLog.info("setConfig", "cdnUri:%s", cdnUri);
            }
            // Runs on every call with a non-null map, even one without "cdn", so webCastingUri
            // follows whatever cdnUri already holds. For example, "cdn" set to "" makes
            // webCastingUri null.
            if (!TextUtils.isEmpty(cdnUri)) {
                webCastingUri = cdnUri;
            } else {
                webCastingUri = null;
            }
            JCLog.info("setConfig", "webCastingUri:%s", webCastingUri);
            if (conf.containsKey("remoteRecord")) {
                needRemoteRecord = Boolean.parseBoolean(conf.get("remoteRecord"));
            }
            if (conf.containsKey("fixedResolution")) {
                fixedResolution = Boolean.parseBoolean(conf.get("fixedResolution"));
            }

            if (conf.containsKey("mediaHosting")) {
                mediaHosting = Boolean.parseBoolean(conf.get("mediaHosting"));
            }
            if (conf.containsKey("defaultMemberRole")) {
                try {
                    defaultMemberRole = Integer.parseInt(conf.get("defaultMemberRole"));
                    JCLog.info("setConfig", "defaultMemberRole:%d", defaultMemberRole);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Only the 360p and 720p constants change the merge size, to 640x360 or 1280x720. Any
            // other number keeps the current size.
            if (conf.containsKey("cdRecResolution")) {
                try {
                    int cdRecResolution = Integer.parseInt(conf.get("cdRecResolution"));
                    if (cdRecResolution == JCConference.CD_REC_RESOLUTION_360p) {
                        cdRecMergeWidth = 640;
                        cdRecMergeHeight = 360;
                    } else if (cdRecResolution == JCConference.CD_REC_RESOLUTION_720p) {
                        cdRecMergeWidth = 1280;
                        cdRecMergeHeight = 720;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("heartTime")) {
                try {
                    heartTime = Integer.parseInt(conf.get("heartTime"));
                    JCLog.info("setConfig", "heartTime:%d", heartTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The key is spelled "heartTimeout" with a lower-case o, while the field is
            // heartTimeOut.
            if (conf.containsKey("heartTimeout")) {
                try {
                    heartTimeOut = Integer.parseInt(conf.get("heartTimeout"));
                    JCLog.info("setConfig", "heartTimeOut:%d", heartTimeOut);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The "part" keys fill this member's own join settings: partDisplayName, partExpand,
            // partJoinRole, partUploadAudio, partUploadVideo and partSetChairman.
            if (conf.containsKey("partDisplayName")) {
                displayName = conf.get("partDisplayName");
            }
            if (conf.containsKey("partExpand")) {
                partExpand = conf.get("partExpand");
            }
            if (conf.containsKey("partJoinRole")) {
                try {
                    joinRole = Integer.parseInt(conf.get("partJoinRole"));
                    JCLog.info("setConfig", "joinRole:%d", joinRole);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (conf.containsKey("partUploadAudio")) {
                localAudio = Boolean.parseBoolean(conf.get("partUploadAudio"));
            }
            if (conf.containsKey("partUploadVideo")) {
                localVideo = Boolean.parseBoolean(conf.get("partUploadVideo"));
            }
            if (conf.containsKey("partSetChairman")) {
                isChairman = Boolean.parseBoolean(conf.get("partSetChairman"));
            }
        }
    }

    public static class Conf2InviteSipUser {
        public String config;
        public String userId;
        public String password = "123456";
        public String confNumber;
        public String coreNetId;
        public String callerNum;
    }

    /**
     * type is START, CANCEL or UPDATE; confUuid and value give the target and its data.
     */
    public static class Conf2Reserve {
        String confUuid;
        String value;
        int type;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                START,
                CANCEL,
                UPDATE
        })
        public @interface Type {
        }

        public static final int START = 0;
        public static final int CANCEL = 1;
        public static final int UPDATE = 2;
    }

    public static class Conf2Search {
        String confNumber;
        int count;
        int page;
        long time;
        int state;
    }

    public static class Conf2SearchSingle {
        String confUuid;
    }

    /**
     * TYPE_CONF_NUMBER is the only query type defined, so confNumber is the key searched on.
     */
    public static class Conf2QueryGoing {

        @Retention(RetentionPolicy.SOURCE)
        @IntDef(TYPE_CONF_NUMBER)
        public @interface JCConf2QueryType {
        }

        public static final int TYPE_CONF_NUMBER = 0;

        String confNumber;
        int type;
    }

    /**
     * type chooses whether the candidate is imported or rejected.
     */
    public static class Conf2CandidateDeal {

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CANDIDATE_DEAL_TYPE_IMPORT,
                CANDIDATE_DEAL_TYPE_REJECT
        })
        public @interface Conf2CandidateDealType {
        }

        public static final int CANDIDATE_DEAL_TYPE_IMPORT = 0;
        public static final int CANDIDATE_DEAL_TYPE_REJECT = 1;

        int confId;
        int type;

        String confNumber;
        String content;
    }

    /**
     * type picks one of the five member properties below, and enable is the value applied to every
     * uri in userUriList, which starts empty.
     */
    public static class Conf2SetMemberProperty {
        public static final int TypeRecord = 0;
        public static final int TypeScreenShare = 1;
        public static final int TypeFocus = 2;
        public static final int TypeHandUp = 3;
        public static final int TypeSetChairman = 4;

        public int confId;
        public int type;
        public List<String> userUriList = new ArrayList<>();
        public boolean enable;
    }

    /**
     * The extra map starts empty, so entries can be put into it without a null check.
     */
    public static class Conf2UpdateMemberExtra {
        int confId;
        Map<String, String> extra = new HashMap<>();
    }

    public static class Conf2ChangeChairman {
        int confId;
        String userUri;
    }
}
