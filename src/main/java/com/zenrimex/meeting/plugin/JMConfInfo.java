/*
 * Holds one meeting's details for the plugin and fills them from either of two SDK records: a
 * reservation record or a live conference record. Each from method copies the shared fields. It
 * then sets type to 0 for an instant meeting or 1 for a reserved one, using JMHelper.isFastConf.
 * It also turns the source member list into JMContact objects through the matching JMContact.from
 * overload. Both from methods return this, so a new instance can be created and filled in one
 * expression.
 */
package com.zenrimex.meeting.plugin;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceReserveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议信息
 */
public class JMConfInfo {
    private String confNumber;
    private String title;
    private long createTime;

    private String creatorUserName;
    private String creatorNickName;

    private long startTime;
    private int keepDuration;
    /**
     * Stays -1 until setState or a from method runs. from(JCConferenceInfo) always overwrites it
     * with the started state, while from(JCConferenceReserveInfo) copies the reservation's own
     * state.
     */
    private int state = -1;
    private String password;
    /**
     * Null unless set directly or filled by a from method whose source list was non-null.
     */
    private List<JMContact> members;
    // 0 开始会议。 1 预约会议
    private int type;

    public String getConfNumber() {
        return confNumber;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getKeepDuration() {
        return keepDuration;
    }

    public void setKeepDuration(int keepDuration) {
        this.keepDuration = keepDuration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<JMContact> getMembers() {
        return members;
    }

    public void setMembers(List<JMContact> members) {
        this.members = members;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JMConfInfo() {
    }

    /**
     * Copies a reservation record and keeps its own state. The instant check uses the
     * reservation's expand data and duration: if isFastConf returns true the type becomes 0,
     * otherwise 1.
     */
    public JMConfInfo from(JCConferenceReserveInfo info) {
        setState(info.getState());
        setKeepDuration(info.getDuration());
        setStartTime(info.getStartTime());
        setCreateTime(info.getCreateTime());
        setConfNumber(info.getConfNumber());
        setCreatorNickName(info.getCreatorName());
        setCreatorUserName(info.getCreator());
        setTitle(info.getTitle());
        setPassword(info.getPassword());
        // 如果不是即时会议 就是预约会议
        setType(JMHelper.getInstance().isFastConf(info.getConfExpand(), info.getDuration()) ? 0 : 1);
        // When the reservation has no member list, members keeps whatever it held before, which is
        // null on a new instance; an empty source list gives an empty list instead.
        if (info.getMembers() != null) {
            List<JMContact> members = new ArrayList<>();
            for (JCConferenceReserveInfo.ReserveMember member : info.getMembers()) {
                members.add(new JMContact().from(member));
            }
            setMembers(members);
        }
        return this;
    }


    /**
     * Copies a live conference record. The instant check here uses the conference extra and keep
     * duration rather than the reservation's expand data.
     */
    public JMConfInfo from(JCConferenceInfo info) {
        setConfNumber(info.getConfNumber());
        setPassword(info.getPassword());
        setTitle(info.getTitle());
        setCreateTime(info.getCreateTime());
        setStartTime(info.getStartTime());
        setKeepDuration(info.getKeepDuration());
        setCreatorUserName(info.getCreator());
        setCreatorNickName(info.getCreatorName());
        // 即时会议设置成开始
        setState(JCConference.CONF_STATE_STARTED);
        setType(JMHelper.getInstance().isFastConf(info.getExtra(), info.getKeepDuration()) ? 0 : 1);
        // Participants become contacts that also carry their joined flag; a null participant list
        // leaves members untouched.
        if (info.getParticipants() != null) {
            List<JMContact> members = new ArrayList<>();
            for (JCConferenceParticipant member : info.getParticipants()) {
                members.add(new JMContact().from(member));
            }
            setMembers(members);
        }
        return this;
    }
}
