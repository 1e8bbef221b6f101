/*
 * Fans conference, login, reservation, rendering and contact events out to registered listeners
 * through one shared, eagerly created instance. Listeners that implement the nested callback
 * interface join through addCallBack and leave through removeCallBack. Each post method walks the
 * shared list in registration order. It calls the matching on-method synchronously on the posting
 * thread and passes the arguments on untouched. Nothing is queued or replayed, so a listener added
 * after a post never sees that event, and a listener that throws stops delivery to those
 * registered after it.
 */
package com.zenrimex.meeting.plugin.event;

import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceQueryConfResult;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMContact;

import java.util.ArrayList;
import java.util.List;

public class JMBus {
    /**
     * Registration order is delivery order. The list allows duplicates, so a listener added twice
     * is called twice per event, and it holds strong references, so listeners stay reachable until
     * they are removed.
     */
    private List<JMEventCallBack> mCallBackList = new ArrayList<>();
    /**
     * Built when the class is initialised, so getInstance never returns null and every caller
     * shares this one listener list.
     */
    private static JMBus mInstance = new JMBus();

    public static JMBus getInstance() {
        return mInstance;
    }

    /**
     * Appends without checking for an existing entry. Callbacks should not be added or removed
     * from inside an on-method, because the post loops iterate this ArrayList directly and a
     * structural change during that iteration can raise ConcurrentModificationException.
     */
    public void addCallBack(JMEventCallBack callBack) {
        mCallBackList.add(callBack);
    }

    public void removeCallBack(JMEventCallBack callBack) {
        // Removes only the first entry equal to the argument, so a callback added twice stays
        // registered once; an argument that was never added leaves the list unchanged.
        mCallBackList.remove(callBack);
    }

    public void postRenderStart(JCMediaDeviceVideoCanvas videoCanvas, boolean isSelf) {
        // The post methods share this shape: listeners run one after another on the caller's
        // thread, and the post returns only after the last one finishes, so slow work in any
        // listener delays whoever posted.
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onRenderStart(videoCanvas, isSelf);
        }
    }

    public void postClickStopShare() {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onClickStopShare();
        }
    }

    public void postRenderReceived(JCMediaDeviceVideoCanvas videoCanvas) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onRenderReceived(videoCanvas);
        }
    }

    public void postClickVideoParticipant(JCConferenceParticipant participant) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onClickVideoParticipant(participant);
        }
    }

    public void postReserveConfStateChanged(JCConferenceReserveInfo confInfo, int changeType) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onReserveConfStateChanged(confInfo, changeType);
        }
    }

    /**
     * The cookie, success flag and reason pass through unchanged; the bus keeps no record of which
     * cookie came from which request, so matching a result to its request is left to each
     * listener.
     */
    public void postQueryReservedConfResult(int cookie, boolean success, int reason, JCConferenceQueryConfResult summary) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onQueryReservedConfResult(cookie, success, reason, summary);
        }
    }

    /**
     * Reached from JMDataManager.setHandUpList after it has toggled the uuid, so listeners already
     * see the updated hand-up list when this runs.
     */
    public void postConfHandUpResult(String uuid) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onConfHandUpResult(uuid);
        }
    }

    public void postCancelReserveResult(int cookie, boolean success, int reason) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onCancelReserveResult(cookie, success, reason);
        }
    }

    public void postQuerySingleConfResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onQuerySingleConfResult(cookie, success, reason, confInfo);
        }
    }

    public void postReserveResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onReserveResult(cookie, success, reason, confInfo);
        }
    }

    /**
     * The same infoList object reaches every listener, so a listener that modifies it changes what
     * the later listeners receive.
     */
    public void postRefreshReservedConfResult(boolean success, List<JCConferenceReserveInfo> infoList) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onRefreshReservedConfResult(success, infoList);
        }
    }

    public void postEnableScreenShare(boolean enable) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onEnableScreenShare(enable);
        }
    }

    public void postUpdateConfMemberVolume(List<JCConferenceParticipant> infoList) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onUpdateConfMemberVolume(infoList);
        }
    }

    public void postUpdateConfMemberNet(List<JCConferenceParticipant> infoList) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onUpdateConfMemberNet(infoList);
        }
    }

    public void postSharePermissionResult(boolean enable) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onSharePermissionResult(enable);
        }
    }

    public void postAudioChanged(JCConferenceParticipant info) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onAudioChanged(info);
        }
    }

    public void postVideoChanged(JCConferenceParticipant info) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onVideoChanged(info);
        }
    }

    public void postChangeChairman(JCConferenceParticipant info) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onChangeChairman(info);
        }
    }

    public void postAllMuteStateResult(boolean enable) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onAllMuteStateResult(enable);
        }
    }

    public void postMuteStateResult(JCConferenceParticipant info) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onMuteStateResult(info);
        }
    }

    public void postLockStateResult(boolean enable) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onLockStateResult(enable);
        }
    }

    public void postConferenceParticipantLeft(JCConferenceParticipant info) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onConferenceParticipantLeft(info);
        }
    }

    public void postConferenceLeave(int reason) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onConferenceLeave(reason);
        }
    }

    public void postLogin(boolean result, int reason) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onLogin(result, reason);
        }
    }

    public void postClientStateChange(int state, int oldState) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onClientStateChange(state, oldState);
        }
    }

    public void postLogout(int reason) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onLogout(reason);
        }
    }

    /**
     * Dispatches to onConfJoin.
     */
    public void postJoin(boolean result, int reason) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onConfJoin(result, reason);
        }
    }

    /**
     * Delivers one participant object to onParticipantJoin, whereas postJoin carries only a result
     * flag and a reason to onConfJoin.
     */
    public void postParticipantJoin(JCConferenceParticipant participant) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onParticipantJoin(participant);
        }
    }

    /**
     * The conference info and its participant list travel in a single call, so listeners get both
     * from the same query result together.
     */
    public void postQueryGoingConfResult(int cookie, boolean success, int reason, JCConferenceInfo confInfo,
                                         List<JCConferenceParticipant> infoList) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onQueryGoingConfResult(cookie, success, reason, confInfo, infoList);
        }
    }


    /**
     * Each call hands listeners whatever list the poster built, with no merging or paging here.
     */
    public void postContactsCallBack(List<JMContact> contactList) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onContactsCallBack(contactList);
        }
    }


    public void postConfInviteResult(int operationId, String confInvite) {
        for (JMEventCallBack callBack : mCallBackList) {
            callBack.onConfInviteResult(operationId, confInvite);
        }
    }


    // 会议事件接口
    public interface JMEventCallBack {
        /**
         * Implementations must supply all of these methods; JMSampleEventCallBack provides empty
         * bodies for listeners that only need a few.
         */
        void onParticipantJoin(JCConferenceParticipant participant);

        void onConfJoin(boolean result, int reason);

        void onQueryGoingConfResult(int cookie, boolean success, int reason, JCConferenceInfo confInfo,
                                    List<JCConferenceParticipant> infoList);

        void onLogin(boolean result, int reason);

        void onClientStateChange(int state, int oldState);

        void onLogout(int reason);

        void onConferenceLeave(int reason);

        void onConferenceParticipantLeft(JCConferenceParticipant participant);

        void onMuteStateResult(JCConferenceParticipant info);

        void onAllMuteStateResult(boolean enable);

        void onChangeChairman(JCConferenceParticipant participant);

        void onAudioChanged(JCConferenceParticipant participant);

        void onVideoChanged(JCConferenceParticipant participant);

        void onSharePermissionResult(boolean enable);

        void onUpdateConfMemberNet(List<JCConferenceParticipant> participantList);

        void onUpdateConfMemberVolume(List<JCConferenceParticipant> participantList);

        void onEnableScreenShare(boolean enable);

        void onRefreshReservedConfResult(boolean success, List<JCConferenceReserveInfo> infoList);

        void onReserveResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo);

        void onQuerySingleConfResult(int cookie, boolean success, int reason, JCConferenceReserveInfo confInfo);

        void onCancelReserveResult(int cookie, boolean success, int reason);

        void onConfHandUpResult(String uuid);

        void onQueryReservedConfResult(int cookie, boolean success, int reason, JCConferenceQueryConfResult summary);

        void onReserveConfStateChanged(JCConferenceReserveInfo confInfo, int changeType);

        void onClickVideoParticipant(JCConferenceParticipant participant);

        void onRenderReceived(JCMediaDeviceVideoCanvas videoCanvas);

        void onClickStopShare();

        void onRenderStart(JCMediaDeviceVideoCanvas videoCanvas, boolean isSelf);

        void onLockStateResult(boolean enable);

        void onContactsCallBack(List<JMContact> contactList);

        void onConfInviteResult(int operationId, String confInvite);

    }


}
