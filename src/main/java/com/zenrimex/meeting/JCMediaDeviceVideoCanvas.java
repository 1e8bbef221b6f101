/*
 * Holds one SurfaceView made by ZmfEngine, along with the video source it shows and a render type.
 * Each public operation becomes a JCParam request sent to the ZmfEngine singleton: a RenderDeal
 * for pause, resume, rotate and camera switch, and a Snapshot for snapshot. The view never changes
 * after construction, but switchCamera replaces the source, so later resume and snapshot calls use
 * the new source.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.view.SurfaceView;

@SuppressWarnings("unused")
public class JCMediaDeviceVideoCanvas {
    final static String TAG = JCMediaDeviceVideoCanvas.class.getSimpleName();

    private SurfaceView mSurfaceView;
    private String mVideoSource;
    private int mRenderType;

    JCMediaDeviceVideoCanvas(Context context, String videoSource, int renderType) {
        mVideoSource = videoSource;
        mSurfaceView = ZmfEngine.getInstance().createView();
        mRenderType = renderType;
    }

    public SurfaceView getVideoView() {
        return mSurfaceView;
    }

    /**
     * The old source is saved before the field is overwritten, because the REPLACE request carries
     * both old and new sources while keeping the same view.
     */
    void switchCamera(String videoSource) {
        String oldVideoSource = mVideoSource;
        mVideoSource = videoSource;
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.REPLACE;
        renderDeal.view = mSurfaceView;
        renderDeal.videoSource = mVideoSource;
        renderDeal.oldVideoSource = oldVideoSource;
        ZmfEngine.getInstance().dealRender(renderDeal);
    }

    /**
     * A STOP request needs only the view, and a failure is only logged, not reported to the
     * caller.
     */
    public void pause() {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.STOP;
        renderDeal.view = mSurfaceView;
        JCResult result = ZmfEngine.getInstance().dealRender(renderDeal);
        if (!result.succ) {
            JCLog.error(TAG, "pause fail");
        }
    }

    /**
     * START sends the current source, so it follows any earlier switchCamera, and sends the render
     * type mapped by translateRenderTypeToMtc.
     */
    public void resume() {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.START;
        renderDeal.videoSource = mVideoSource;
        renderDeal.view = mSurfaceView;
        renderDeal.renderType = translateRenderTypeToMtc();
        JCResult result = ZmfEngine.getInstance().dealRender(renderDeal);
        if (!result.succ) {
            JCLog.error(TAG, "resume fail");
        }
    }

    /**
     * Unlike pause and resume, this ignores the result of the ROTATE request.
     */
    public void rotate(int angle) {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.ROTATE;
        renderDeal.view = mSurfaceView;
        renderDeal.angle = angle;
        ZmfEngine.getInstance().dealRender(renderDeal);
    }

    /**
     * The capture comes from the current video source, not the view. Width, height and path pass
     * through unchanged, and a failure is logged and returns false.
     */
    public boolean snapshot(int width, int height, String filePath) {
        JCParam.Snapshot snapshot = new JCParam.Snapshot();
        snapshot.videoSource = mVideoSource;
        snapshot.width = width;
        snapshot.height = height;
        snapshot.filePath = filePath;
        JCResult result = ZmfEngine.getInstance().videoSnapshot(snapshot);
        if (!result.succ) {
            JCLog.error(TAG, "截屏失败");
            return false;
        }
        return true;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    /**
     * RENDER_FULL_SCREEN maps to 0 and RENDER_FULL_CONTENT maps to 1. Any other render type passed
     * to the constructor yields -1.
     */
    private int translateRenderTypeToMtc() {
        int renderType = -1;
        switch (mRenderType) {
            case JCMediaDevice.RENDER_FULL_SCREEN:
                renderType = 0;
                break;
            case JCMediaDevice.RENDER_FULL_CONTENT:
                renderType = 1;
                break;
        }
        return renderType;
    }
}
