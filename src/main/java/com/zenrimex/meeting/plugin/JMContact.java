/*
 * Holds a meeting member's identity plus an optional phone, photo and user type, and converts them
 * to and from SDK member records. The two from methods take identity from a reservation member or
 * a conference participant. They then parse the extra fields out of that record's JSON expand
 * text. toReserveMember writes the same JSON keys back, so a contact passed through
 * toReserveMember and then from(ReserveMember) keeps its phone, photo and user type. The joined
 * flag is only read from participants and is not written by toReserveMember.
 */
package com.zenrimex.meeting.plugin;

import android.text.TextUtils;

import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceReserveInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员联系人
 */
public class JMContact implements Serializable {

    private String nickName;
    private String photoUrl;
    private String phone;
    //本地图片
    private String photoBase64;
    // 用户id
    private String userName;
    // 是否在会议中
    private boolean isJoined;
    // 用户类型 外部用户传过来的
    private int userType;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoBase64() {
        return photoBase64;
    }

    public void setPhotoBase64(String photoBase64) {
        this.photoBase64 = photoBase64;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }


    /**
     * Identity is set before parsing, so it survives malformed JSON; on a JSONException the extra
     * fields keep their earlier values and the error is only printed. A missing key yields null
     * for the text fields and 0 for user_type.
     */
    public JMContact from(JCConferenceReserveInfo.ReserveMember data) {
        setUserName(data.getIdentify());
        setNickName(data.getDisplayName());
        // Null or empty expand text skips parsing altogether.
        if (!TextUtils.isEmpty(data.getExpandInfo())) {
            try {
                JSONObject jsonObject = new JSONObject(data.getExpandInfo()) ;
                setPhone(jsonObject.optString("phone", null ));
                setPhotoUrl(jsonObject.optString("photo_url", null ));
                setPhotoBase64(jsonObject.optString("photo_base64", null ));
                setUserType(jsonObject.optInt("user_type", 0 ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JMContact from(JCConferenceParticipant data) {
        setNickName(data.getDisplayName());
        setUserName(data.getUserId());
        setJoined(data.isJoined());
        // This path checks only for null, so an empty string reaches the JSONObject constructor,
        // throws, and is caught like any other malformed text.
        if (data.getExpandInfo() != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.getExpandInfo()) ;
                setPhone(jsonObject.optString("phone", null ));
                setPhotoUrl(jsonObject.optString("photo_url", null ));
                setPhotoBase64(jsonObject.optString("photo_base64", null ));
                setUserType(jsonObject.optInt("user_type", 0 ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }


    /**
     * Builds a new SDK reservation member. The expand JSON gets phone and photo keys only when
     * those values are non-empty, while user_type is always written. For example, a contact with
     * phone "", no photos and userType 2 yields {"user_type":2}.
     */
    public JCConferenceReserveInfo.ReserveMember toReserveMember() {
        JCConferenceReserveInfo.ReserveMember member = new JCConferenceReserveInfo.ReserveMember();
        member.setIdentify(userName);
        member.setDisplayName(nickName);
        JSONObject extra = new JSONObject();
        if (!TextUtils.isEmpty(phone)) {
            try {
                extra.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            try {
                extra.put("photo_url", photoUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(photoBase64)) {
            try {
                extra.put("photo_base64", photoBase64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            extra.put("user_type", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        member.setExpandInfo(extra.toString());
        return member;
    }
}
