/*
 * Holds one reserved conference and its invited members, and converts it to and from the JSON text
 * used for reservations. jsonStringToReserveInfo fills a fresh instance field by field, turning
 * user URIs into user ids through MtcEngine, and hands the "memberList" text to parseMemberList,
 * which appends to the shared members list. The creator id is set before the member list is parsed
 * so that a missing creator name can be taken from the matching member. toJsonString goes the
 * other way, turning ids back into URIs and writing times as strings.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCConferenceReserveInfo {

    /**
     * One invited member; identify holds a user id, not a URI, and is turned into a URI only when
     * the info is written out.
     */
    public static class ReserveMember {
        String identify;
        /**
         * Value 1 makes toJsonString build the URI with MtcUser.Mtc_UserFormUri(2, identify)
         * instead of the usual id-to-URI mapping.
         */
        int identifyType = 0;
        String displayName;
        String expandInfo;
        boolean chairman;
        /**
         * -1 means no role was set, and toJsonString then leaves "memberRole" out for this member.
         */
        int joinRole = -1;

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public int getIdentifyType() {
            return identifyType;
        }

        public void setIdentifyType(int identifyType) {
            this.identifyType = identifyType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getExpandInfo() {
            return expandInfo;
        }

        public void setExpandInfo(String expandInfo) {
            this.expandInfo = expandInfo;
        }

        public boolean isChairman() {
            return chairman;
        }

        public void setChairman(boolean chairman) {
            this.chairman = chairman;
        }

        public int getJoinRole() {
            return joinRole;
        }

        public void setJoinRole(int joinRole) {
            this.joinRole = joinRole;
        }
    }

    String uuid;
    String confNumber;
    String title;
    String creator;
    String creatorName;
    String password;
    int onlineMemberCount;
    int memberMaxCount;
    /**
     * Never null; setMembers and parseMemberList only append to it, so entries from earlier calls
     * stay.
     */
    List<ReserveMember> members = new ArrayList<>();
    long startTime;
    int duration;
    long endTime;
    protected int mediaType;
    long createTime;
    protected int modifyTime;
    protected int state;
    int defaultMemberRole = 0;
    protected String confExpand;

    /**
     * Joins the display names of at most the first three members with a full-width comma, e.g.
     * members A, B, C, D give "A，B，C"; no members give "".
     */
    public String titleWithMemberNames() {
        String names = "";
        for (int i = 0; i < members.size(); i++) {
            ReserveMember member = members.get(i);
            if (i == 0) {
                names = member.displayName;
            } else {
                names = names + "，" + member.displayName;
            }
            // The check comes after the append, so i == 2 stops the loop only once the third name
            // has been added.
            if (i == 2) {
                break;
            }
        }
        return names;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getOnlineMemberCount() {
        return onlineMemberCount;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<ReserveMember> getMembers() {
        return members;
    }

    /**
     * Appends to the current list rather than replacing it; null is ignored.
     */
    public void setMembers(List<ReserveMember> members) {
        if (members != null) {
            this.members.addAll(members);
        }
    }

    public int getMemberMaxCount() {
        return memberMaxCount;
    }

    public void setMemberMaxCount(int memberMaxCount) {
        this.memberMaxCount = memberMaxCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getState() {
        return state;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public int getDefaultMemberRole() {
        return defaultMemberRole;
    }

    public void setDefaultMemberRole(int role) {
        this.defaultMemberRole = role;
    }

    public String getConfExpand() {
        return confExpand;
    }

    public void setConfExpand(String confExpand) {
        this.confExpand = confExpand;
    }

    /**
     * Returns null for null or empty input and for text that is not a valid JSON object, after
     * printing the stack trace.
     */
    static JCConferenceReserveInfo jsonStringToReserveInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JCConferenceReserveInfo info = new JCConferenceReserveInfo();
            // A missing password becomes "" rather than null.
            info.password = jsonObject.optString("password", "");
            String uri = jsonObject.optString("createUserIdentity");
            // creator must be set before parseMemberList runs, since that method compares each
            // member's id with it to fill a missing creatorName.
            info.creator = MtcEngine.getInstance().userUriToUserId(uri);
            if (jsonObject.has("creatorName")) {
                info.creatorName = jsonObject.getString("creatorName");
            }
            String memberListJson = jsonObject.optString("memberList");
            if (!TextUtils.isEmpty(memberListJson)) {
                info.parseMemberList(memberListJson);
            }
            // A missing key reads as 0 for the numeric fields and as "" for the string fields
            // below.
            info.startTime = jsonObject.optLong("startTime");
            info.duration = jsonObject.optInt("keepDuration");
            info.title = jsonObject.optString("title");
            info.mediaType = jsonObject.optInt("mediaType");
            info.endTime = jsonObject.optLong("endTime");
            info.createTime = jsonObject.optLong("createTime");
            info.modifyTime = jsonObject.optInt("modifiedTime");
            info.state = jsonObject.optInt("confStatus");
            if (jsonObject.has("onlineMemberCount")) {
                info.onlineMemberCount = jsonObject.optInt("onlineMemberCount");
            }
            info.uuid = jsonObject.optString("confUuid");
            info.confNumber = jsonObject.optString("confId");
            info.memberMaxCount = jsonObject.optInt("memberCount");
            info.defaultMemberRole = jsonObject.optInt("defaultMemberRole");
            info.confExpand = jsonObject.optString("confExpand");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends a member for each array item in order; a malformed array or item stops the loop, but
     * members already added stay in the list.
     */
    void parseMemberList(String memberList) {
        if (TextUtils.isEmpty(memberList)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(memberList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                ReserveMember member = new ReserveMember();
                String uri = item.optString("userIdentity");
                member.identify = MtcEngine.getInstance().userUriToUserId(uri);
                member.displayName = item.optString("memberName", "");
                // Only the first matching member fills the name, and only when no "creatorName"
                // key was present.
                if (TextUtils.isEmpty(creatorName) && TextUtils.equals(creator, member.identify)) {
                    creatorName = member.displayName;
                }
                member.expandInfo = item.optString("memberExpand", "");
                // isChairman is read as an integer flag, so only 1 counts; a missing "memberRole"
                // gives 0 here, not the -1 default.
                member.chairman = item.optInt("isChairman") == 1;
                member.joinRole = item.optInt("memberRole");

                members.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" if building the JSON fails.
     */
    String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // An empty or null conference number is sent as "0".
            jsonObject.put("ownerConfId", TextUtils.isEmpty(confNumber) ? "0" : confNumber);
            jsonObject.put("title", title);
            jsonObject.put("password", password);
            // The creator identity is taken from the current user's URI, not from the creator
            // field.
            jsonObject.put("createUserIdentity", MtcUe.Mtc_UeGetUri());
            jsonObject.put("memberCount", memberMaxCount);
            JSONArray array = new JSONArray();
            for (ReserveMember member : members) {
                JSONObject obj = new JSONObject();
                String uri = MtcEngine.getInstance().userIdToUserUri(member.identify);
                if (member.identifyType == 1) {
                    uri = MtcUser.Mtc_UserFormUri(2, member.identify);
                }
                obj.put("userIdentity", uri);
                obj.put("memberName", member.displayName);
                obj.put("memberExpand", member.expandInfo);
                obj.put("isChairman", member.chairman ? 1 : 0);
                // Members whose role is still -1 get no "memberRole" key.
                if (member.joinRole != -1) {
                    obj.put("memberRole", member.joinRole);
                }
                array.put(obj);
            }
            jsonObject.put("memberList", array);
            // Times are written as decimal strings while keepDuration and mediaType stay numbers.
            jsonObject.put("startTime", String.valueOf(startTime));
            jsonObject.put("keepDuration", duration);
            jsonObject.put("endTime", String.valueOf(endTime));
            jsonObject.put("createTime", String.valueOf(createTime));
            jsonObject.put("mediaType", mediaType);
            // A default role of -1 leaves the key out; the default of 0 is always written.
            if (defaultMemberRole != -1) {
                jsonObject.put("defaultMemberRole", defaultMemberRole);
            }
            // org.json drops a key whose value is null, so a null confExpand, title or password is
            // not written.
            jsonObject.put("confExpand", confExpand);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
