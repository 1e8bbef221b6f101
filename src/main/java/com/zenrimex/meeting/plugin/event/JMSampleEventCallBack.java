/*
 * Implements every callback of the bus interface with an empty body. A listener can extend it and
 * override only the events it handles, while the others are silently ignored. Added to JMBus as it
 * is, an instance receives all posts and does nothing with them.
 */
package com.zenrimex.meeting.plugin.event;

import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceQueryConfResult;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMContact;

import java.util.List;

/**
 * Subclasses may override any subset of methods, and because every body here is empty, overrides
 * have nothing to gain from calling super.
 */
public class JMSampleEventCallBack implements JMBus.JMEventCallBack {
    @Override
    public void onParticipantJoin(JCConferenceParticipant participant) {

    }

    /**
     * Left empty, so join results are dropped unless a subclass overrides this; the same holds for
     * each method that follows.
     */
    @Override
    public void onConfJoin(boolean result, int reason) {

    }

    /**
     * The infoList that arrives here is the exact object given to the bus, shared with every other
     * listener of the same post.
     */
    @Override
    public void onQueryGoingConfResult(int cookie, boolean success, int reason, JCConferenceInfo confInfo, List<JCConferenceParticipant> infoList) {

    }

    @Override
    public void onLogin(boolean result, int reason) {

    }

    @Override
    public void onClientStateChange(int state, int oldState) {

    }

    @Override
    public void onLogout(int reason) {

    }

    @Override
    public void onConferenceLeave(int reason) {

    }

    @Override
    public void onConferenceParticipantLeft(JCConferenceParticipant participant) {

    }

    @Override
    public void onMuteStateResult(JCConferenceParticipant info) {

    }

    @Override
    public void onAllMuteStateResult(boolean enable) {

    }

    @Override
    public void onChangeChairman(JCConferenceParticipant participant) {

    }

    @Override
    public void onAudioChanged(JCConferenceParticipant participant) {

    }

    @Override
    public void onVideoChanged(JCConferenceParticipant participant) {

    }

    @Override
    public void onSharePermissionResult(boolean enable) {

    }

    @Override
    public void onUpdateConfMemberNet(List<JCConferenceParticipant> participantList) {

    }

    @Override
    public void onUpdateConfMemberVolume(List<JCConferenceParticipant> participantList) {

    }

    @Override
    public void onEnableScreenShare(boolean enable) {

    }

    @Override
    public void onRefreshReservedConfResult(boolean success, List<JCConferenceReserveInfo> infoList) {

    }

    @Override
    public void onReserveResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo) {

    }

    @Override
    public void onQuerySingleConfResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo) {

    }

    @Override
    public void onCancelReserveResult(int cookie, boolean success, int reason) {

    }

    /**
     * When this is reached through JMDataManager.setHandUpList, the uuid has already been added to
     * or removed from the hand-up list.
     */
    @Override
    public void onConfHandUpResult(String uuid) {

    }

    @Override
    public void onQueryReservedConfResult(int cookie, boolean success, int reason, JCConferenceQueryConfResult summary) {

    }

    @Override
    public void onReserveConfStateChanged(JCConferenceReserveInfo confInfo, int changeType) {

    }

    @Override
    public void onClickVideoParticipant(JCConferenceParticipant participant) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas videoCanvas) {

    }

    /**
     * Takes no arguments, so an override learns only that the stop-share click happened.
     */
    @Override
    public void onClickStopShare() {

    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas videoCanvas, boolean isSelf) {

    }

    @Override
    public void onLockStateResult(boolean enable) {

    }

    @Override
    public void onContactsCallBack(List<JMContact> contactList) {

    }

    /**
     * Receives the invite text passed to JMBus.postConfInviteResult.
     */
    @Override
    public void onConfInviteResult(int operationId, String confInvite) {

    }
}
