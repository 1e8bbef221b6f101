/*
 * Turns the conference parameter objects passed in from callers into calls on the MtcConf2
 * conference API, plus one MtcSgw SIP call, and wraps each native return code in a JCResult. The
 * class is a process-wide singleton reached through getInstance. Calling initialize registers it
 * with MtcEngine as an init listener, so beforeCliStart can configure conference statistics before
 * the client starts. Most request methods build a JSON payload from optional fields, leave a key
 * out when its field is empty or set to -1, and then make one native call. Many of them also take
 * a fresh cookie from MtcEngine.genCookie, pass it to the native call and return it in the result.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf2;
import com.cyvabex.cloud.lemon.MtcConf2Constants;
import com.cyvabex.cloud.lemon.MtcConfConstants;
import com.cyvabex.cloud.lemon.MtcConfDb;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcSgw;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.cyvabex.cloud.lemon.MtcConf.Mtc_ConfSetAdaptiveAspect;
import static com.cyvabex.cloud.lemon.MtcConf2.*;

/**
 * Implements the constants interfaces so ZOK, ZFAILED, ZMAXUINT and similar codes can be used
 * unqualified, and implements MtcInitNotifyListener so MtcEngine can call it around client start.
 */
class MtcEngineConf implements MtcConstants, MtcConfConstants, MtcConf2Constants, MtcEngine.MtcInitNotifyListener {

    static final String TAG = "MtcEngineConf";

    /**
     * Private so that the only instance is the one the nested holder creates.
     */
    private MtcEngineConf() {
    }

    static MtcEngineConf getInstance() {
        return MtcConferenceEngineHolder.INSTANCE;
    }

    /**
     * Must run before the client starts, or MtcEngine will not call beforeCliStart and the
     * statistics settings will not be applied; unInitialize removes the same listener again.
     */
    void initialize() {
        MtcEngine.getInstance().addMtcInitNotifyListener(this);
    }

    void unInitialize() {
        MtcEngine.getInstance().removeMtcInitNotifyListener(this);
    }

    @Override
    public void beforeCliStart() {
        // Runs inside the listener callback, so the statistics switch, upload type and MTU size
        // are already set when the client starts.
        MtcConfDb.Mtc_ConfDbSetStsEnable(true);
        MtcConfDb.Mtc_ConfDbSetStsUploadType(1);
        MtcConfDb.Mtc_ConfDbSetMtuSize(1236);
    }

    @Override
    public void afterCliStart() {

    }

    /**
     * Builds the join or start JSON from the parameters, logs a copy with the password masked, and
     * then calls Mtc_Conf2Start or Mtc_Conf2Join depending on conf.type. On success the native
     * return value is carried back in the result.
     */
    JCResult conf2Join(JCConferenceParam.Conf2Join conf) {
        int err = ZFAILED;
        // state mask: 3 base, +8 with local audio, +4 with local video
        int confState = 3;
        // Worked example: with local audio and video both on, the state is 3 + 8 + 4 = 15; with
        // only audio on it is 11; with neither it stays 3.
        if (conf.localAudio) {
            confState += 8;
        }
        if (conf.localVideo) {
            confState += 4;
        }
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("MtcConfStateKey", confState);
            // Optional string fields that are empty are left out of the JSON entirely rather than
            // sent as empty values.
            if (!TextUtils.isEmpty(conf.password)) {
                jobj.put("MtcConfPasswordKey", conf.password);
            }
            // A join role or default member role outside 0 to 2, for example -1, leaves its key
            // out of the JSON.
            if (conf.joinRole >= 0 && conf.joinRole <= 2) {
                jobj.put("MtcConfCcRoleKey", conf.joinRole);
            }
            if (conf.defaultMemberRole >= 0 && conf.defaultMemberRole <= 2) {
                jobj.put("defaultMemberRole", conf.defaultMemberRole);
            }
            if (!TextUtils.isEmpty(conf.confUuid)) {
                jobj.put("confUuid", conf.confUuid);
            }
            if (!TextUtils.isEmpty(conf.partExpand)) {
                jobj.put("memberExpand", conf.partExpand);
            }
            if (!TextUtils.isEmpty(conf.confExpand)) {
                jobj.put("confExpand", conf.confExpand);
            }
            // The sender limit is only sent when it is positive, so 0 and negative values leave
            // the key out.
            if (conf.maxSender > 0) {
                jobj.put("MtcConfMaxSenderKey", conf.maxSender);
            }
            // The replay flag and the flags that follow it are always written, whatever their
            // values.
            jobj.put("MtcConfReplayKey", conf.needRemoteRecord);
            // An explicit SVC resolution string takes precedence. The fixed preset string is only
            // used when no SVC string is given and fixedResolution is set.
            if (!TextUtils.isEmpty(conf.svcResolution)) {
                jobj.put("MtcConfResolutionInfoKey", conf.svcResolution);
            } else if (conf.fixedResolution) {
                jobj.put("MtcConfResolutionInfoKey", "1 360 50 360 150 360 450");
            }
            // For these numeric fields -1 means unset and leaves the key out. Any other value,
            // including 0, is sent.
            if (conf.maxFrameRate != -1) {
                jobj.put("MtcConfFpsKey", conf.maxFrameRate);
            }
            if (conf.maxBitrate != -1) {
                jobj.put("MtcConfMaxBitrateKey", conf.maxBitrate);
            }
            if (conf.wholeRatio != -1) {
                // The image ratio is sent as a string, not as a number.
                jobj.put("MtcConfImageRatioKey", String.valueOf(conf.wholeRatio));
            }
            if (conf.defaultBitrate != -1) {
                jobj.put("MtcConfDefaultBitrateKey", conf.defaultBitrate);
            }
            jobj.put("MtcConfVideoSquareKey", conf.videoSquare);
            jobj.put("MtcConfSmoothModeKey", conf.smoothMode);
            jobj.put("MtcConfQualityGradeKey", conf.maxResolution);
            jobj.put("MtcConfCapacityKey", conf.capacity);
            if (!TextUtils.isEmpty(conf.webCastingUri)) {
                jobj.put("MtcConfWebCastingUriKey", conf.webCastingUri);
            }
            jobj.put("MtcConfTitleKey", conf.title);
            jobj.put("MtcConfCloseWhenAloneKey", conf.confCloseWhenAlone);
            jobj.put("MtcConfCreateWithNotExistKey", conf.createAndJoin);
            // The merge width and height are checked on their own here, so only one of the two can
            // be present; the record paths further down require both.
            if (conf.cdRecMergeWidth != -1) {
                jobj.put("MergeWidth", conf.cdRecMergeWidth);
            }
            if (conf.cdRecMergeHeight != -1) {
                jobj.put("MergeHeight", conf.cdRecMergeHeight);
            }
            // Heartbeat interval and timeout are only sent when positive.
            if (conf.heartTime > 0) {
                jobj.put("MtcConfHbTimeKey", conf.heartTime);
            }
            if (conf.heartTimeOut > 0) {
                jobj.put("MtcConfHbTimeoutKey", conf.heartTimeOut);
            }
            // The chairman flag is written as the string "1" or "0", not as a JSON boolean.
            if (conf.isChairman) {
                jobj.put("isChairman", "1");
            } else {
                jobj.put("isChairman", "0");
            }
            final String json = jobj.toString();
            // the logged copy hides the password
            JSONObject logObj = new JSONObject(json);
            if (logObj.has("MtcConfPasswordKey")) {
                logObj.put("MtcConfPasswordKey", "******");
            }
            final String info = String.format("regionId %d, confNumber %s, displayName %s, video %b, json %s", conf.regionId, conf.confNumber, conf.displayName, conf.video, logObj.toString());
            // START calls Mtc_Conf2Start. Every other type takes the join path through
            // Mtc_Conf2Join.
            if (conf.type == JCConferenceParam.Conf2Join.START) {
                JCLog.infoCloud(TAG, "Mtc_Conf2Start:%s", info);
                err = MtcConf2.Mtc_Conf2Start(conf.regionId, conf.confNumber, 0, conf.displayName, conf.video, json);
            } else {
                JCLog.infoCloud(TAG, "Mtc_Conf2Join:%s", info);
                err = MtcConf2.Mtc_Conf2Join(conf.regionId, conf.confNumber, 0, conf.displayName, true, json);
            }

            // ZMAXUINT and 1000 count as failure. Any other return value becomes a successful
            // result that carries that value.
            if (err != ZMAXUINT && err != 1000) {
                return new JCResult(true, err);
            }

        } catch (JSONException e) {
            // A JSON build failure skips the native call and falls through to a failed result.
            e.printStackTrace();
        }
        return new JCResult(false);
    }

    /**
     * LEAVE leaves the conference and TERMINATE ends it. Any other type keeps ZFAILED and returns
     * false.
     */
    JCResult conf2Leave(JCConferenceParam.Conf2Leave conf) {
        int err = ZFAILED;
        if (conf.type == JCConferenceParam.Conf2Leave.LEAVE) {
            err = MtcConf2.Mtc_Conf2Leave2(conf.confId);
        } else if (conf.type == JCConferenceParam.Conf2Leave.TERMINATE) {
            err = MtcConf2.Mtc_Conf2Terminate(conf.confId, null);
        }
        return new JCResult(err == ZOK);
    }

    JCResult conf2Lock(JCConferenceParam.Conf2Lock conf) {
        // The cookie passed to the native call is returned in the result, so the caller holds the
        // same value that was sent with the request.
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2Lock(cookie, conf.confId, conf.lock) == ZOK, cookie, 0);
    }

    JCResult conf2Delay(JCConferenceParam.Conf2Delay conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2Delay(cookie, conf.confId, conf.time) == ZOK, cookie, 0);
    }

    /**
     * Dispatches invite, kick, mute and mute-all requests on conf.type. The cookie is generated
     * before the dispatch, so a result is returned with a cookie even when no type matches and the
     * call fails.
     */
    JCResult conf2UserDeal(JCConferenceParam.Conf2UserDeal conf) {
        int err = ZFAILED;
        int cookie = MtcEngine.getInstance().genCookie();
        if (conf.type == JCConferenceParam.Conf2UserDeal.INVITE) {
            JSONArray jsonArray = new JSONArray();
            // A non-empty uris list is used first and sent as a plain JSON array of strings. Only
            // when it is null or empty does the detailed userInfo list get used instead.
            if (conf.uris != null && conf.uris.size() > 0) {
                for (String str : conf.uris) {
                    jsonArray.put(str);
                }
            } else {
                for (JCConferenceParam.Conf2UserDeal.Invite info : conf.userInfo) {
                    // Entries without a URI are skipped, so they never reach the invite payload.
                    if (TextUtils.isEmpty(info.uri)) {
                        continue;
                    }
                    // A missing expand value is sent as an empty string, so memberExpand is always
                    // present in each invite object.
                    String expand = "";
                    if (!TextUtils.isEmpty(info.expand)) {
                        expand = info.expand;
                    }
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userIdentity", info.uri);
                        if (!TextUtils.isEmpty(info.displayName)) {
                            obj.put("memberName", info.displayName);
                        }
                        obj.put("memberExpand", expand);
                        jsonArray.put(obj);

                    } catch (JSONException exp) {
                        // If one invite entry fails to build, it is logged and dropped, and the
                        // remaining entries are still sent.
                        JCLog.error(TAG, exp.getMessage());
                    }
                }
            }
            String json = jsonArray.toString();
            err = MtcConf2.Mtc_Conf2Invite(cookie, conf.confId, json);
        } else if (conf.type == JCConferenceParam.Conf2UserDeal.KICK) {
            JSONArray jsonArray = new JSONArray();
            for (String str : conf.uris) {
                jsonArray.put(str);
            }
            String json = jsonArray.toString();
            err = MtcConf2.Mtc_Conf2KickUsers(conf.confId, json);

        } else if (conf.type == JCConferenceParam.Conf2UserDeal.MUTE) {
            JSONArray jsonArray = new JSONArray();
            for (String str : conf.uris) {
                jsonArray.put(str);
            }
            String json = jsonArray.toString();
            err = MtcConf2.Mtc_Conf2MuteUsers(cookie, conf.confId, conf.mute, json);
        } else if (conf.type == JCConferenceParam.Conf2UserDeal.ALL_MUTE) {
            // Mute-all sends the literal "-1" in place of a URI array.
            err = MtcConf2.Mtc_Conf2MuteUsers(cookie, conf.confId, conf.mute, "-1");
        }

        return new JCResult(err == ZOK, cookie, 0);
    }

    JCResult conf2ChangeChairman(JCConferenceParam.Conf2ChangeChairman conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2ChangeChairman(cookie, conf.confId, conf.userUri) == ZOK, cookie, 0);
    }

    /**
     * Builds one object per map entry, pairing the user identity with its extra configuration
     * string. An entry that fails to build is skipped and the rest are still sent.
     */
    JCResult conf2SetMemberExtra(JCConferenceParam.Conf2UpdateMemberExtra conf) {
        JSONArray cfg = new JSONArray();
        for (Map.Entry<String, String> entry : conf.extra.entrySet()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("userIdentity", entry.getKey());
                obj.put("MtcConfUserExCfgKey", entry.getValue());
                cfg.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2SetExCfg(cookie, conf.confId, cfg.toString()) == ZOK, cookie, 0);
    }

    JCResult conf2SetProperty(JCConferenceParam.Conf2CustomProperty conf) {
        // The property is stored under the fixed key MtcConfDataKey. No cookie is used, so the
        // result carries 0.
        return new JCResult(Mtc_Conf2SetProp(conf.confId, "MtcConfDataKey", conf.property) == ZOK, 0, 0);
    }

    JCResult conf2SetMemberProperty(JCConferenceParam.Conf2SetMemberProperty conf) {
        // A null or empty list fails at once, without a native call or a cookie.
        if (conf.userUriList == null || conf.userUriList.size() == 0) {
            return new JCResult(false, 0, 0);
        }
        String uri;
        // A single URI is passed as it is. Several URIs are joined into a JSON array string, so a
        // and b become ["a","b"].
        if (1 == conf.userUriList.size()) {
            uri = conf.userUriList.get(0);
        }
        else {
            JSONArray arr = new JSONArray();
            for (String str : conf.userUriList) {
                arr.put(str);
            }
            uri = arr.toString();
        }
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2SetMemberProperty(cookie, conf.confId, uri, conf.type, conf.enable) == ZOK, cookie, 0);
    }

    JCResult conf2Reserve(JCConferenceParam.Conf2Reserve conf) {
        int err = ZFAILED;
        int cookie = MtcEngine.getInstance().genCookie();
        // START creates a reservation from conf.value, CANCEL and UPDATE work on conf.confUuid,
        // and any other type fails.
        if (conf.type == JCConferenceParam.Conf2Reserve.START) {
            err = Mtc_Conf2Reserve(cookie, conf.value);
        } else if (conf.type == JCConferenceParam.Conf2Reserve.CANCEL) {
            err = Mtc_Conf2CancelReserve(cookie, conf.confUuid);
        } else if (conf.type == JCConferenceParam.Conf2Reserve.UPDATE) {
            err = Mtc_Conf2EditReserve(cookie, conf.confUuid, conf.value);
        }
        return new JCResult(err == ZOK, cookie, 0);
    }

    JCResult conf2Refresh(JCConferenceParam.Conf2Refresh conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        int err = ZFAILED;
        // refresh2 picks Mtc_Conf2Refresh2 with lastUpdateTimeEx. Otherwise the older
        // Mtc_Conf2Refresh call with lastUpdateTime is used.
        if (conf.refresh2) {
            err = Mtc_Conf2Refresh2(cookie, conf.lastUpdateTimeEx);
        } else {
            err = Mtc_Conf2Refresh(cookie, conf.lastUpdateTime);
        }
        return new JCResult(err == ZOK, cookie, 0);
    }

    /**
     * Dispatches on conf.type. Each branch makes at most one native call, except local recording,
     * which sends a configuration command before the start command. The result is true only when
     * the last native call returned ZOK.
     */
    JCResult conf2Media(JCConferenceParam.Conf2Media conf) {
        int err = ZFALSE;
        // Sending all local media passes 3, the sum of the audio value 1 and the video value 2
        // used by the branches below.
        if (conf.type == JCConferenceParam.Conf2Media.LOCAL_ALL) {
            if (conf.on) {
                err = Mtc_Conf2StartSend(conf.confId, 3);
            } else {
                err = Mtc_Conf2StopSend(conf.confId, 3);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.LOCAL_AUDIO) {
            if (conf.on) {
                err = Mtc_Conf2StartSend(conf.confId, 1);
            } else {
                err = Mtc_Conf2StopSend(conf.confId, 1);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.LOCAL_VIDEO) {
            if (conf.on) {
                err = Mtc_Conf2StartSend(conf.confId, 2);
            } else {
                err = Mtc_Conf2StopSend(conf.confId, 2);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.LOCAL_AUDIO_OUT) {
            // The speaker mute flag is the inverse of on, so turning audio output on unmutes the
            // speaker.
            err = Mtc_Conf2SetSpkMute(conf.confId, !conf.on);
        } else if (conf.type == JCConferenceParam.Conf2Media.REQUEST_VIDEO) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("MtcConfUserUriKey", conf.uri);
                jobj.put("MtcConfPictureSizeKey", conf.pictureSize);
                jobj.put("MtcConfFrameRateKey", conf.frameRate);
                // Requesting a remote user's video is sent as a generic conference command with
                // the URI, picture size and frame rate in JSON.
                err = Mtc_Conf2Command(conf.confId, "MtcConfCmdRequestVideo", jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.BIND_CAMERA) {
            err = Mtc_Conf2SetVideoCapture(conf.confId, conf.camera);
        } else if (conf.type == JCConferenceParam.Conf2Media.CDN) {
            if (conf.on) {
                err = Mtc_Conf2StartCdn(conf.confId);
            } else {
                err = Mtc_Conf2StopCdn(conf.confId);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.REMOTE_RECORD) {
            if (conf.on) {
                // If conf is not a Conf2RemoteRecord, both strings stay empty and the start
                // command is sent with an empty payload.
                String jsonStr = "";
                String logStr = "";
                if (conf instanceof JCConferenceParam.Conf2RemoteRecord) {
                    JCConferenceParam.Conf2RemoteRecord record = (JCConferenceParam.Conf2RemoteRecord) conf;
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("MtcConfIsVideoKey", record.recordVideo);
                        if (record.recordResolution != -1) {
                            jobj.put("VideoLevel", record.recordResolution);
                        }
                        if (record.mergeMode != -1) {
                            jobj.put("MergeMode", record.mergeMode);
                        }
                        if (record.frameRate != -1) {
                            jobj.put("MergeFPS", record.frameRate);
                        }
                        if (record.iBitrate != -1) {
                            jobj.put("MergeBitrate", record.iBitrate);
                        }
                        // Merge dimensions are only sent when both width and height are set.
                        if (record.videoWidth != -1 && record.videoHeight != -1) {
                            jobj.put("MergeHeight", record.videoHeight);
                            jobj.put("MergeWidth", record.videoWidth);
                        }
                        if (!TextUtils.isEmpty(record.extraInfo)) {
                            jobj.put("MtcConfExInfoKey", record.extraInfo);
                        }
                        // RecordWatermarkText is always written, as an empty object when there is
                        // no watermark map.
                        JSONObject jtext = new JSONObject();
                        if (record.watermarkTextMap != null) {
                            for (Map.Entry<String, String> entry : record.watermarkTextMap.entrySet()) {
                                jtext.put(entry.getKey(), entry.getValue());
                            }
                        }
                        jobj.put("RecordWatermarkText", jtext);

                        if (!TextUtils.isEmpty(record.recLayoutType)) {
                            jobj.put("MtcConfRecLayoutTypeKey", record.recLayoutType);
                        }
                        JSONObject jobjStorage = new JSONObject();
                        if (!TextUtils.isEmpty(record.protocol)) {
                            jobjStorage.put("Protocol", record.protocol);
                        }
                        if (!TextUtils.isEmpty(record.bucketName)) {
                            jobjStorage.put("BucketName", record.bucketName);
                        }
                        if (!TextUtils.isEmpty(record.fileName)) {
                            jobjStorage.put("FileKey", record.fileName);
                        }
                        if (!TextUtils.isEmpty(record.accessKey)) {
                            jobjStorage.put("AccessKey", record.accessKey);
                        }
                        if (!TextUtils.isEmpty(record.secretKey)) {
                            jobjStorage.put("SecretKey", record.secretKey);
                        }
                        if (!TextUtils.isEmpty(record.uploadEndpoint)) {
                            jobjStorage.put("UploadEndpoint", record.uploadEndpoint);
                        }
                        if (record.splitFileSize != -1) {
                            jobjStorage.put("SplitFileSize", record.splitFileSize);
                        }
                        jobj.put("Storage", jobjStorage);
                        // Recorded members are given as user ids and turned into user URIs before
                        // they are sent.
                        if (record.userIdList != null && !record.userIdList.isEmpty()) {
                            JSONArray jarry = new JSONArray();
                            for (String each : record.userIdList) {
                                jarry.put(MtcEngine.getInstance().userIdToUserUri(each));
                            }
                            jobj.put("MtcConfRemoteRecordMemberListKey", jarry);
                        }
                        // The payload string must be taken before the masking below. jobjStorage
                        // is nested inside jobj by reference, so the masking shows up only in
                        // logStr.
                        jsonStr = jobj.toString();
                        // the logged copy hides the storage secret
                        if (jobjStorage.has("SecretKey")) {
                            jobjStorage.put("SecretKey", "******");
                        }
                        logStr = jobj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JCLog.errorCloud(TAG, "remote record exception %s", e.getMessage());
                        // A JSON failure returns false without sending any record command.
                        return new JCResult(false);
                    }
                }
                JCLog.infoCloud(TAG, "MtcConfCmdReplayStartRecord %s", logStr);
                err = Mtc_Conf2Command(conf.confId, "MtcConfCmdReplayStartRecord", jsonStr);
            } else {
                err = Mtc_Conf2Command(conf.confId, "MtcConfCmdReplayStopRecord", null);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.LOCAL_RECORD) {
            if (conf.on) {
                String jsonStr = "";
                // Local recording is two commands: a merge configuration command, and then the
                // start command.
                if (conf instanceof JCConferenceParam.Conf2LocalRecord) {
                    JCConferenceParam.Conf2LocalRecord record = (JCConferenceParam.Conf2LocalRecord) conf;
                    JSONObject jobjI2;
                    try {
                        jobjI2 = new JSONObject();
                        if (record.videoWidth != -1 && record.videoHeight != -1) {
                            jobjI2.put("MergeHeight", record.videoHeight);
                            jobjI2.put("MergeWidth", record.videoWidth);
                        }
                        if (record.intellegenceMergeMode != -1) {
                            jobjI2.put("MergeModeI", record.intellegenceMergeMode);
                        }
                        if (record.scsMergeMode != -1) {
                            jobjI2.put("ScsMode", record.scsMergeMode);
                        }
                        if (record.frameRate != -1) {
                            jobjI2.put("MergeFPS", record.frameRate);
                        }
                        if (record.iBitRate != -1 ){
                            jobjI2.put("MergeBitrate", record.iBitRate);
                        }
                        String jsonI2 = jobjI2.toString();
                        JCLog.infoCloud(TAG, "MtcConfConfigMediaMergeI2Key %s", jsonI2);
                        // The merge configuration is sent first. The start payload is only built
                        // if this command returns ZOK.
                        err = Mtc_Conf2Command(conf.confId, "Mtc_ConfConfigMediaMerge_i2", jsonI2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new JCResult(false);
                    }
                    if (err == ZOK ) {
                        JSONObject jobj = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(record.filePath)) {
                                jobj.put("FileName", record.filePath);
                            }
                            if (record.mergeMode != -1) {
                                jobj.put("MergeMode", record.mergeMode);
                            }
                            if (record.recordResolution != -1) {
                                jobj.put("VideoLevel", record.recordResolution);
                            }
                            if (record.frameRate != -1) {
                                jobj.put("MergeFPS", record.frameRate);
                            }
                            // The audio, video and self-merge flags are always written, unlike the
                            // -1 guarded fields above them.
                            jobj.put("RecAudio", record.recAudio);
                            jobj.put("RecVideo", record.recVideo);
                            jobj.put("MergeSelf", record.includeSelf);
                            jsonStr = jobj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new JCResult(false);
                        }
                    }
                }
                JCLog.infoCloud(TAG, "MtcConfStartMediaRecordKey %s", jsonStr);
                // Runs even when the configuration command failed, in which case jsonStr is empty.
                // The result reflects only this call.
                err = Mtc_Conf2Command(conf.confId, "Mtc_ConfStartMediaRecord", jsonStr);
            } else {
                err = Mtc_Conf2Command(conf.confId, "Mtc_ConfStopMediaRecord", null);
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.SubscribeUserAudio) {
            err = Mtc_Conf2SubscribeUserAudio(conf.confId, conf.uri, conf.on);
        } else if (conf.type == JCConferenceParam.Conf2Media.SCREEN_SHARE) {
            if (conf.on) {
                // Screen sharing on names the sharing user's URI, and off passes null to clear the
                // screen user.
                err = Mtc_Conf2SetScreenUser(conf.confId, conf.uri, "");
            } else {
                err = Mtc_Conf2SetScreenUser(conf.confId, null, "");
            }
        } else if (conf.type == JCConferenceParam.Conf2Media.SCREEN_CAPTURE) {
            err = Mtc_Conf2SetScreenCapture(conf.confId, conf.camera);
        }
        return new JCResult(err == ZOK);
    }

    /**
     * Collects each statistics category with its own native query and packs them into one JSON
     * object returned as the result's string. An empty category is stored as an empty string.
     */
    JCResult conf2Statistics(JCConferenceParam.Conf2Statistics conf) {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            String jsonConfig = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsConfig", null);
            jobj.put("Config", TextUtils.isEmpty(jsonConfig) ? "" : jsonConfig);

            String jsonNetwork = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsNetwork", null);
            jobj.put("Network", TextUtils.isEmpty(jsonNetwork) ? "" : jsonNetwork);

            String jsonTransport = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsTransport", null);
            jobj.put("Transport", TextUtils.isEmpty(jsonTransport) ? "" : jsonTransport);

            JSONArray jarry = new JSONArray();
            // Per-participant entries are keyed by the caller's user id, not the URI used in the
            // query. Users whose statistics come back empty are left out.
            for (String each : conf.userIdList) {
                String jsonParticipant = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsParticipant", MtcEngine.getInstance().userIdToUserUri(each));
                if (!TextUtils.isEmpty(jsonParticipant)) {
                    JSONObject jObjParticipant = new JSONObject();
                    jObjParticipant.put(each, jsonParticipant);
                    jarry.put(jObjParticipant);
                }
            }
            jobj.put("Participants", jarry);

            String jsonConfigRelay = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsConfigRelay", null);
            jobj.put("ConfigRelay", TextUtils.isEmpty(jsonConfigRelay) ? "" : jsonConfigRelay);

            String jsonNetworkRelay = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsNetworkRelay", null);
            jobj.put("NetworkRelay", TextUtils.isEmpty(jsonNetworkRelay) ? "" : jsonNetworkRelay);

            String jsonTransportRelay = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsTransportRelay", null);
            jobj.put("TransportRelay", TextUtils.isEmpty(jsonTransportRelay) ? "" : jsonTransportRelay);

            JSONArray jarryRelay = new JSONArray();
            // Same as the participant loop above, but for the relay statistics.
            for (String each : conf.userIdList) {
                String jsonParticipant = Mtc_Conf2GetStatistics(conf.confId, "MtcConfStsParticipantRelay", MtcEngine.getInstance().userIdToUserUri(each));
                if (!TextUtils.isEmpty(jsonParticipant)) {
                    JSONObject jobjParticipant = new JSONObject();
                    jobjParticipant.put(each, jsonParticipant);
                    jarryRelay.put(jobjParticipant);
                }
            }
            jobj.put("ParticipantsRelay", jarryRelay);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure still returns success, with an empty statistics string.
            return new JCResult(true, "");
        }
        return new JCResult(true, jobj.toString());
    }

    JCResult conf2InviteSipUser(JCConferenceParam.Conf2InviteSipUser conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        // Empty optional strings are converted to null before the SGW SIP invite call. Password
        // and userId are passed as given.
        return new JCResult(MtcSgw.Mtc_SgwDeliSipInviteX(cookie, conf.confNumber, conf.password, conf.userId,
                TextUtils.isEmpty(conf.callerNum) ? null : conf.callerNum,
                TextUtils.isEmpty(conf.coreNetId) ? null : conf.coreNetId,
                TextUtils.isEmpty(conf.config) ? null : conf.config) == ZOK, cookie, 0);
    }

    JCResult conf2SendMessage(JCConferenceParam.Conf2Message conf) {
        int err = ZFAILED;
        // A message with no target goes to the whole conference. Only these broadcasts can take
        // the bypass path.
        if (TextUtils.isEmpty(conf.toUserUri)) {
            // Worked example: a 5000-character broadcast goes out as bypass data whatever its
            // type, while a 100-character one is sent as text or data according to its type.
            if (conf.content.length() > 4096) {
                err = Mtc_Conf2SendBypassData(conf.confId, conf.type, conf.content);
            } else {
                // The type string counts as text only if it contains the word text in double
                // quotes, such as a JSON fragment; a bare text does not match.
                if (conf.type.contains("\"text\"")) {
                    err = Mtc_Conf2SendText(conf.confId, null, conf.content);
                } else {
                    err = Mtc_Conf2SendData(conf.confId, null, conf.type, conf.content);
                }
            }
        } else {
            if (conf.type.contains("\"text\"")) {
                err = Mtc_Conf2SendText(conf.confId, conf.toUserUri, conf.content);
            } else {
                err = Mtc_Conf2SendData(conf.confId, conf.toUserUri, conf.type, conf.content);
            }
        }
        return new JCResult(err == ZOK);
    }

    JCResult conf2SendCmd(JCConferenceParam.Conf2Command conf) {
        // The command name is prefixed, so the name Foo is sent as MtcConfCmdFoo.
        final int err = Mtc_Conf2Command(conf.confId, "MtcConfCmd" + conf.name, conf.param);
        return new JCResult(err == ZOK);
    }

    JCResult conf2Search(JCConferenceParam.Conf2Search conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2Query(cookie, conf.state, conf.page, conf.count) == ZOK, cookie, 0);
    }

    JCResult conf2Search2(JCConferenceParam.Conf2Search conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        String jsonStr = null;
        // A conference number becomes a filter object whose key is confId. Without one, a null
        // filter is passed.
        if (!TextUtils.isEmpty(conf.confNumber)) {
            JSONObject jobj;
            try {
                jobj = new JSONObject();
                jobj.put("confId", conf.confNumber);
                jsonStr = jobj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JCResult(Mtc_Conf2Query4(cookie, conf.page, conf.count, conf.time, jsonStr) == ZOK, cookie, 0);
    }

    JCResult conf2SearchSingle(JCConferenceParam.Conf2SearchSingle conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        return new JCResult(Mtc_Conf2QueryReserve(cookie, conf.confUuid) == ZOK, cookie, 0);
    }

    JCResult conf2QueryGoing(JCConferenceParam.Conf2QueryGoing conf) {
        int err = ZFAILED;
        int cookie = MtcEngine.getInstance().genCookie();
        // Only the conference-number query type is handled. Any other type fails but still returns
        // the generated cookie.
        if (conf.type == JCConferenceParam.Conf2QueryGoing.TYPE_CONF_NUMBER) {
            err = Mtc_Conf2QueryGoing(cookie, conf.confNumber);
        }
        return new JCResult(err == ZOK, cookie, 0);
    }

    JCResult conf2Ack(String msgId) {
        // Acknowledgements pass cookie 0 and return no cookie.
        return new JCResult(Mtc_Conf2Ack(0, msgId) == ZOK);
    }

    JCResult conf2SetRole(JCConferenceParam.Conf2SetRole conf) {
        // mask picks which role bits change and value gives their new settings. conf2SetState does
        // the same for member state.
        return new JCResult(Mtc_Conf2SetRoleX(conf.confId, conf.userUri, conf.mask, conf.value) == ZOK);
    }

    JCResult conf2SetState(JCConferenceParam.Conf2SetState conf) {
        return new JCResult(Mtc_Conf2SetStateX(conf.confId, conf.userUri, conf.mask, conf.value) == ZOK);
    }

    JCResult conf2ChangeRole(JCConferenceParam.Conf2SetRole conf) {
        int cookie = MtcEngine.getInstance().genCookie();
        // Unlike conf2SetRole, this changes the role type for the URIs in conf.uris and goes
        // through a cookie.
        return new JCResult(Mtc_Conf2ChangeRole(cookie, conf.confId, conf.uris, conf.roleType) == ZOK, cookie, 0);
    }

    JCResult conf2DealCandidates(JCConferenceParam.Conf2CandidateDeal conf) {
        int err = ZFAILED;
        int cookie = MtcEngine.getInstance().genCookie();
        // Importing candidates invites by conf.confId with conf.content. Rejecting declines by
        // conf.confNumber with empty strings for the remaining arguments.
        if (conf.type == JCConferenceParam.Conf2CandidateDeal.CANDIDATE_DEAL_TYPE_IMPORT) {
            err = Mtc_Conf2InviteX(cookie, conf.confId, conf.content);
        } else if (conf.type == JCConferenceParam.Conf2CandidateDeal.CANDIDATE_DEAL_TYPE_REJECT) {
            err = Mtc_ConfDeclineInviteX(cookie, conf.confNumber, "", "");
        }
        return new JCResult(err == ZOK, cookie, 0);
    }

    JCResult confSetAdaptiveAspect(JCConferenceParam.ConfSetAdaptiveAspect conf) {
        // Always enables adaptive aspect and only passes the caller's ratio.
        return new JCResult(Mtc_ConfSetAdaptiveAspect(conf.confId, true, conf.ratio) == ZOK);
    }

    /**
     * The instance is created once, when the holder class is first loaded on the first getInstance
     * call, and the JVM's class initialization rules keep it to a single object.
     */
    private static final class MtcConferenceEngineHolder {
        private final static MtcEngineConf INSTANCE = new MtcEngineConf();
    }
}
