/*
 * Plain holder of the login, profile, meeting and SIP settings the plugin reads, with a getter and
 * setter per field. The two photo fields are the exception: they only have setters and are read
 * back solely through generalExpandInfo. That method turns the phone, photos and user type into a
 * JSON object.
 */
package com.zenrimex.meeting.plugin;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议配置，由宿主构建后传给 JMManager.startConferenceHomeView。It is kept by JMHelper and saved
 * with the activity state, so every field is Serializable. autoJoin and dialogConfInfo are one-shot
 * flags that the plugin clears on the host's instance.
 */
public class JMConfig implements Serializable {

    private String appKey;
    private String server;
    // 登录账号
    private String userName;
    // 登录密码
    private String password;
    private String nickName;
    private String phone;
    private String photoUrl;
    // 本地图片
    private String photoBase64;
    // 用户类型 0 内部用户，1 外部用户
    private int userType;
    private String watermark;
    private String confNum;
    private String confPassword;
    private boolean autoJoin;
    private boolean dialogConfInfo;
    // 长度在此列表中的会议号按 SIP 号处理
    private int[] sipConfNumLength;
    private String sipDomain;
    private String sipCoreNetwork;
    private String sipPassword;

    public String getAppKey() {
        return appKey;
    }

    /**
     * Setters do no checking; null and empty strings are stored as given.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhotoBase64(String photoBase64) {
        this.photoBase64 = photoBase64;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Any int is accepted; only 0 and 1 carry a meaning, per the field comment.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * Kept as text, so leading zeros in a conference number survive.
     */
    public String getConfNum() {
        return confNum;
    }

    public void setConfNum(String confNum) {
        this.confNum = confNum;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public boolean isAutoJoin() {
        return autoJoin;
    }

    public void setAutoJoin(boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    public boolean isDialogConfInfo() {
        return dialogConfInfo;
    }

    public void setDialogConfInfo(boolean dialogConfInfo) {
        this.dialogConfInfo = dialogConfInfo;
    }

    public int[] getSipConfNumLength() {
        return sipConfNumLength;
    }

    /**
     * The array itself is kept, not a copy, so later changes to the caller's array show through
     * here.
     */
    public void setSipConfNumLength(int[] sipConfNumLength) {
        this.sipConfNumLength = sipConfNumLength;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }

    public String getSipCoreNetwork() {
        return sipCoreNetwork;
    }

    public void setSipCoreNetwork(String sipCoreNetwork) {
        this.sipCoreNetwork = sipCoreNetwork;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    /**
     * Expand info of the current user, in the form JMContact.toReserveMember() writes and
     * JMContact.from(...) reads: empty phone and photo fields are left out, user_type is always
     * written.
     */
    public JSONObject generalExpandInfo() {
        // A new object on each call, so callers may add to it freely.
        JSONObject extra = new JSONObject();
        try {
            // TextUtils.isEmpty treats null and "" alike, so an unset phone and a blank phone are
            // both omitted.
            if (!TextUtils.isEmpty(phone)) {
                extra.put(JMHelper.KEY_PHONE, phone);
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                extra.put(JMHelper.KEY_PHOTO_URL, photoUrl);
            }
            if (!TextUtils.isEmpty(photoBase64)) {
                extra.put(JMHelper.KEY_PHOTO_BASE64, photoBase64);
            }
            // Written even at its default 0, so a reader always finds the key. For example, a set
            // phone, no photos and type 1 give {KEY_PHONE: phone, KEY_USER_TYPE: 1}.
            extra.put(JMHelper.KEY_USER_TYPE, userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }
}
