/*
 * Tracks which video canvas renders each conference participant and starts, resizes or stops
 * streams as the layout changes. renderAddOrUpdateParticipant reads the top, bottom and page lists
 * from JMHelper and picks a picture size from the number of top slots. It releases bottom-list
 * canvases, passes page members to videoCanvas and releases top members that are off the page.
 * Every remote release pairs requestVideo with PICTURESIZE_NONE, stopVideo and removal from the
 * map.
 */
package com.zenrimex.meeting.plugin.manager;

import android.text.TextUtils;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCLog;
import com.zenrimex.meeting.JCMediaDevice;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMCanvasManager {
    private static final String TAG = "JMCanvasManager";
    /**
     * Created lazily on the first getInstance call; the map lives as long as this instance, so
     * entries persist across layout passes.
     */
    static JMCanvasManager instance;

    /**
     * Holds the participants whose video was started here. HashMap lookups rely on the participant
     * class's equals and hashCode, and every removal except clear calls stopVideo first.
     */
    private Map<JCConferenceParticipant, JCMediaDeviceVideoCanvas> mVideoCanvasMap = new HashMap<>();

    public static JMCanvasManager getInstance() {
        if (instance == null) {
            instance = new JMCanvasManager();
        }
        return instance;
    }

    /**
     * Returns the live map rather than a copy, so callers that change it change this manager's
     * state.
     */
    public Map<JCConferenceParticipant, JCMediaDeviceVideoCanvas> getVideoCanvasMap() {
        return mVideoCanvasMap;
    }

    /**
     * A linear scan that matches by equal video source, not by canvas identity; the first matching
     * key wins, and null means no entry matched.
     */
    public JCConferenceParticipant getJCConferenceParticipant(JCMediaDeviceVideoCanvas videoCanvas) {
        if (mVideoCanvasMap == null) return null;
        for (JCConferenceParticipant key : mVideoCanvasMap.keySet()) {
            if (mVideoCanvasMap.get(key).getVideoSource().equals(videoCanvas.getVideoSource())) {
                return key;
            }
        }
        return null;
    }

    public JCMediaDeviceVideoCanvas getJCMediaDeviceVideoCanvas(JCConferenceParticipant mJCConferenceParticipant) {
        return mVideoCanvasMap.get(mJCConferenceParticipant);
    }

    // 清除缓存列表
    public void clear() {
        // Drops the entries without calling stopVideo or requestVideo, so streams that are still
        // running are no longer tracked here.
        mVideoCanvasMap.clear();
    }

    /**
     * Releases each conference participant whose user id differs from the argument's, compared
     * with TextUtils.equals. Once the map is empty, later participants are skipped, and the method
     * returns false in every case.
     */
    public boolean renderSelfOtherRemoveParticipant(JCConferenceParticipant jcConferenceParticipant) {
        List<JCConferenceParticipant> list = JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants();
        for (JCConferenceParticipant item : list) {
            if (!TextUtils.equals(item.getUserId(), jcConferenceParticipant.getUserId()) && !mVideoCanvasMap.isEmpty()) {
                final JCMediaDeviceVideoCanvas mJCMediaDeviceVideoCanvas = mVideoCanvasMap.get(item);
                JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), JCConference.PICTURESIZE_NONE);
                JMHelper.getInstance().mJCMediaDevice.stopVideo(mJCMediaDeviceVideoCanvas);
                mVideoCanvasMap.remove(item);
            }
        }
        return false;
    }

    /**
     * Same release, except that the participant kept is whichever one reports isSelf, so only the
     * local user's canvas can remain; it also always returns false.
     */
    public boolean renderOtherRemoveParticipant() {
        List<JCConferenceParticipant> list = JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants();
        for (JCConferenceParticipant item : list) {
            if (!item.isSelf() && !mVideoCanvasMap.isEmpty()) {
                final JCMediaDeviceVideoCanvas mJCMediaDeviceVideoCanvas = mVideoCanvasMap.get(item);
                JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), JCConference.PICTURESIZE_NONE);
                JMHelper.getInstance().mJCMediaDevice.stopVideo(mJCMediaDeviceVideoCanvas);
                mVideoCanvasMap.remove(item);
            }
        }
        return false;
    }

    //拉起视频流
    public boolean renderAddOrUpdateParticipant(int page) {
        try {
            JMHelper.getInstance().getParticipants();
            List<JCConferenceParticipant> topList = JMHelper.getInstance().getTopParticipant();//大画面显示
            List<JCConferenceParticipant> bottomList = JMHelper.getInstance().getBottomParticipant();//小画面显示
            List<JCConferenceParticipant> requestParticipantList = JMHelper.getInstance().getTopParticipant(page);//真正需要显示的参会人列表
            // Example: one top participant gives LARGE, three give SMALL, and zero or five or more
            // stay at MIN.
            int pictureSize = JCConference.PICTURESIZE_MIN;
            //根据画布数量设置不同的视频尺寸
            if (topList.size() == 1) {
                pictureSize = JCConference.PICTURESIZE_LARGE;
            } else if (topList.size() >= 2 && topList.size() <= 4) {
                pictureSize = JCConference.PICTURESIZE_SMALL;
            }
            //首先将小画面释放掉
            for (JCConferenceParticipant item : bottomList) {
                if (mVideoCanvasMap.get(item) != null) {
                    JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(mVideoCanvasMap.get(item));
                    mVideoCanvasMap.remove(item);
                }
            }
            for (JCConferenceParticipant item : topList) {
                //处理大画布
                if (requestParticipantList.contains(item)) {
                    // Page members go to videoCanvas, which starts, resizes or stops them
                    // according to their video flag; top members off the requested page are
                    // released.
                    videoCanvas(pictureSize, item);
                } else {
                    if (mVideoCanvasMap.get(item) != null) {
                        JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), JCConference.PICTURESIZE_NONE);
                        JMHelper.getInstance().mJCMediaDevice.stopVideo(mVideoCanvasMap.get(item));
                        mVideoCanvasMap.remove(item);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "error:" + e.getMessage());
            return false;
        }

    }

    /**
     * With a canvas: if local video is off, the camera canvas is stopped without requestVideo; if
     * remote video is off, NONE is sent and then the canvas is stopped; if remote video is on, a
     * new request goes out only when the stored size differs, for example SMALL against a
     * requested LARGE. Without a canvas, only participants whose video is on are started.
     */
    private void videoCanvas(int pictureSize, JCConferenceParticipant item) {
        if (mVideoCanvasMap.get(item) != null) {
            if (item.isSelf()) {
                if (!item.isVideo()) {
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(mVideoCanvasMap.get(item));
                    mVideoCanvasMap.remove(item);
                }
            } else {
                if (!item.isVideo()) {
                    JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(mVideoCanvasMap.get(item));
                    mVideoCanvasMap.remove(item);
                } else {
                    //只有现有对象存在并且画布大小发生变化时，才会发送视频分辨率调整的请求
                    if (item.getPictureSize() != pictureSize) {
                        JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), pictureSize);
                    }
                }
            }
        } else {
            if (item.isSelf()) {
                // 打开本地摄像头预览
                if (item.isVideo()) {
                    JCMediaDeviceVideoCanvas mJCMediaDeviceVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
                    // 添加已经渲染的JCMediaDeviceVideoCanvas
                    mVideoCanvasMap.put(item, mJCMediaDeviceVideoCanvas);
                }
            } else {
                if (item.isVideo()) {
                    JMHelper.getInstance().mJCConference.requestVideo(item.getUserId(), pictureSize);
                    // Stored after the request so that later passes take the resize branch instead
                    // of starting a second canvas for this participant.
                    JCMediaDeviceVideoCanvas mJCMediaDeviceVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startVideo(item.getRenderId(), JCMediaDevice.RENDER_FULL_SCREEN);
                    // 添加已经渲染的JCMediaDeviceVideoCanvas
                    mVideoCanvasMap.put(item, mJCMediaDeviceVideoCanvas);
                }

            }
        }
    }
}
