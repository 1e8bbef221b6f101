/*
 * Wraps the Zmf audio and video library as a process-wide singleton. initialize stores the
 * context, starts ZmfAudio and ZmfVideo and registers this object as a Zmf observer; unInitialize
 * undoes that and clears the listeners. The deal and record methods turn JCParam requests into Zmf
 * or MtcMedia calls and wrap the outcome in a JCResult. Zmf events arrive in handleNotification,
 * which maps the numeric type to one of the name constants through typeToName and passes it to
 * every registered listener. createView uses the stored context, so initialize must run first.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.view.SurfaceView;

import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string constants below are the event names listeners receive from handleNotification.
 */
class ZmfEngine implements ZmfObserver {
    static final String ZmfVideoCaptureStatus = "ZmfVideoCaptureStatus";
    static final String ZmfAudioErrorOccurred = "ZmfAudioErrorOccurred";
    static final String ZmfVideoScreenPermissionRequest = "ZmfVideoScreenPermissionRequest";
    static final String ZmfVideoCaptureRequestChange = "ZmfVideoCaptureRequestChange";
    static final String ZmfVideoCaptureRequestStart = "ZmfVideoCaptureRequestStart";
    static final String ZmfVideoCaptureRequestStop = "ZmfVideoCaptureRequestStop";
    static final String ZmfVideoRenderRequestAdd = "ZmfVideoRenderRequestAdd";
    static final String ZmfVideoRenderRequestRemove = "ZmfVideoRenderRequestRemove";
    static final String ZmfVideoRenderDidReceive = "ZmfVideoRenderDidReceive";
    static final String ZmfVideoRenderDidResize = "ZmfVideoRenderDidResize";
    static final String ZmfVideoErrorOccurred = "ZmfVideoErrorOccurred";
    static final String ZmfVideoCaptureDidStart = "ZmfVideoCaptureDidStart";
    static final String ZmfVideoRenderDidStart = "ZmfVideoRenderDidStart";

    private Context context;
    /**
     * Created on the first add; being a set, adding the same listener twice still gives one
     * delivery per event.
     */
    private Set<ZmfNotifyListener> mZmfNotifyListeners;


    /**
     * The holder class is initialized by the JVM on the first call, so the instance is built
     * lazily and exactly once.
     */
    static ZmfEngine getInstance() {
        return ZmfEngineHolder.INSTANCE;
    }

    interface ZmfNotifyListener {
        void onZmfNotify(String name, int status, final String msg);
    }

    void addZmfNotifyListener(ZmfNotifyListener listener) {
        if (mZmfNotifyListeners == null) {
            mZmfNotifyListeners = new HashSet<>();
        }
        mZmfNotifyListeners.add(listener);
    }

    void removeZmfNotifyListener(ZmfNotifyListener listener) {
        if (mZmfNotifyListeners != null) {
            mZmfNotifyListeners.remove(listener);
        }
    }

    /**
     * 初始化
     *
     * @param param 入参
     * @return JCResult
     */
    JCResult initialize(JCParam.Init param) {
        // Kept for createView, which builds surfaces from it after initialization.
        context = param.context;
        ZmfAudio.initialize(context);
        ZmfVideo.initialize(context);
        Zmf.addObserver(this);
        return new JCResult(true);
    }

    /**
     * Listeners are cleared, so after a later initialize none receive events until added again;
     * the stored context is left as is.
     */
    void unInitialize() {
        Zmf.removeObserver(this);
        if (mZmfNotifyListeners != null) {
            mZmfNotifyListeners.clear();
        }

        ZmfAudio.terminate();
        ZmfVideo.terminate();
    }

    /**
     * 创建渲染 view
     *
     * @return SurfaceView
     */
    SurfaceView createView() {
        return ZmfVideo.surfaceView(context);
    }


    JCResult dealCamera(JCParam.CameraDeal param) {
        // type: 0 开启, 1 关闭, 2 切换
        if (param.type == JCParam.CameraDeal.START) {
            // Rotation is applied only for a positive angle; 0 or a negative value leaves the
            // capture unrotated by this call.
            ZmfVideo.captureStart(param.camera, param.width, param.height, param.framerate);
            if (param.angle > 0) {
                ZmfVideo.captureRotate(param.camera, param.angle);
            }
        } else if (param.type == JCParam.CameraDeal.STOP) {
            ZmfVideo.captureStop(param.camera);
        } else if (param.type == JCParam.CameraDeal.SWITCH) {
            // Stops switchedCamera, then starts camera with the same size, frame rate and rotation
            // rules as START.
            ZmfVideo.captureStop(param.switchedCamera);
            ZmfVideo.captureStart(param.camera, param.width, param.height, param.framerate);
            if (param.angle > 0) {
                ZmfVideo.captureRotate(param.camera, param.angle);
            }
        }
        // Reports success for every type, including values that match no branch, since the Zmf
        // return codes are not checked.
        return new JCResult(true);
    }

    public JCResult dealAudio(JCParam.AudioDeal param) {
        if (param.start) {
            // Output starts before input; a failed start is only logged and the result is still
            // true.
            if (ZmfAudio.outputStart(param.outputDevice, param.outputSamplingRate, param.outputChannelNumber) != MtcConstants.ZOK) {
                JCLog.error("Zmf", "outputStart fail");
            }
            if (ZmfAudio.inputStart(param.inputDevice, param.inputSamplingRate, param.inputChannelNumber, 1, 1) != MtcConstants.ZOK) {
                JCLog.error("Zmf", "inputStart fail");
            }
        } else {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }
        return new JCResult(true);
    }

    /**
     * Unlike dealAudio, the start return code is neither checked nor logged.
     */
    JCResult dealAudioInput(JCParam.AudioDeal param) {
        if (param.start) {
            ZmfAudio.inputStart(param.inputDevice, param.inputSamplingRate, param.inputChannelNumber, 1, 1);
        } else {
            ZmfAudio.inputStopAll();
        }
        return new JCResult(true);
    }

    JCResult dealAudioOutput(JCParam.AudioDeal param) {
        if (param.start) {
            ZmfAudio.outputStart(param.outputDevice, param.outputSamplingRate, param.outputChannelNumber);
        } else {
            ZmfAudio.outputStopAll();
        }
        return new JCResult(true);
    }

    /**
     * 渲染视频，代理 ZmfVideo.renderStart renderStop renderAdd renderReplace renderRemoveAll renderRotate
     *
     * @param param 入参
     * @return JCResult
     */
    JCResult dealRender(JCParam.RenderDeal param) {
        // type: 0 开始, 1 停止, 2 替换, 3 旋转
        if (param.type == JCParam.RenderDeal.START) {
            // START begins rendering on the view, adds the source, then sets rotation to one of
            // two fixed values chosen by autoRotate.
            ZmfVideo.renderStart(param.view);
            ZmfVideo.renderAdd(param.view, param.videoSource, 0, param.renderType);
            ZmfVideo.renderRotate(param.view, param.autoRotate ? -1 : -2);
        } else if (param.type == JCParam.RenderDeal.STOP) {
            // STOP halts rendering and then removes every source from the view.
            ZmfVideo.renderStop(param.view);
            ZmfVideo.renderRemoveAll(param.view);
        } else if (param.type == JCParam.RenderDeal.REPLACE) {
            ZmfVideo.renderReplace(param.view, param.oldVideoSource, param.videoSource);
        } else if (param.type == JCParam.RenderDeal.ROTATE) {
            ZmfVideo.renderRotate(param.view, param.angle);
        }
        return new JCResult(true);
    }

    /**
     * 视频图像截图
     *
     * @param param 入参
     * @return JCResult
     */
    JCResult videoSnapshot(JCParam.Snapshot param) {
        // Succeeds only when snapshot returns 0.
        return new JCResult(ZmfVideo.snapshot(param.videoSource, param.width, param.height, param.filePath) == 0);
    }

    /**
     * 录像
     *
     * @param param 入参
     * @return JCResult
     */
    JCResult videoRecord(JCParam.VideoCaptureRecord param) {
        int code;
        if (param.type == JCParam.VideoCaptureRecord.START) {
            JSONObject parameter = new JSONObject();
            try {
                parameter.put("MtcMediaFileTypeKey", param.fileType);
                // Record option, quality and fill mode are fixed; a JSONException is only printed,
                // so a partly filled parameter object is still sent.
                parameter.put("MtcMediaVideoRecordOptionKey", 2);
                parameter.put("MtcMediaVideoQualityKey", 2);
                parameter.put("MtcMediaVideoFillModeKey", 0);
                parameter.put("MtcMediaVideoFrameRateKey", param.frameRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            code = MtcMedia.Mtc_MediaFileRecordVideo(param.filePath, param.captureId, param.width, param.height, parameter.toString());
        } else {
            // The stop result is ignored and the call is reported as success.
            MtcMedia.Mtc_MediaFileStopRecord(param.captureId);
            code = MtcConstants.ZOK;
        }

        return new JCResult(code == MtcConstants.ZOK);
    }

    JCResult audioRecord(JCParam.AudioCaptureRecord param) {
        int code;
        if (param.type == JCParam.AudioCaptureRecord.START) {
            // fileType is cast to short, so values outside the short range wrap; start and stop
            // both use index 0.
            code = MtcMedia.Mtc_MediaFileRecordAudio(0, param.filePath,(short) param.fileType);
        } else {
            code = MtcMedia.Mtc_MediaFileStopRecordAudio((short)0);
        }
        return new JCResult(code == MtcConstants.ZOK);
    }

    @Override
    public void handleNotification(int type, JSONObject info) {
        // A null payload is replaced so the log and the listeners get "{}" instead of failing.
        if (info == null) {
            info = new JSONObject();
        }
        JCLog.info("ZmfEngine", "handleNotification type:%d %s", type, info.toString());
        if (mZmfNotifyListeners == null) {
            return;
        }
        for (ZmfNotifyListener listener : mZmfNotifyListeners) {
            // Status is always -1 and the payload is the JSON text; unmapped types reach listeners
            // with an empty name.
            listener.onZmfNotify(typeToName(type), -1, info.toString());
        }
    }

    /**
     * Returns "" for any type without a case; case order has no effect.
     */
    private String typeToName(int type) {
        String name = "";
        switch (type) {
            case 7:
                name = ZmfAudioErrorOccurred;
                break;
            case 20:
                name = ZmfVideoCaptureRequestStart;
                break;
            case 21:
                name = ZmfVideoCaptureRequestStop;
                break;
            case 22:
                name = ZmfVideoCaptureDidStart;
                break;
            case 25:
                name = ZmfVideoRenderRequestAdd;
                break;
            case 29:
                name = ZmfVideoRenderRequestRemove;
                break;
            case 26:
                name = ZmfVideoRenderDidReceive;
                break;
            case 28:
                name = ZmfVideoRenderDidResize;
                break;
            case 27:
                name = ZmfVideoRenderDidStart;
                break;
            case 30:
                name = ZmfVideoCaptureRequestChange;
                break;
            case 31:
                name = ZmfVideoErrorOccurred;
                break;
            case 33:
                name = ZmfVideoCaptureStatus;
                break;
            case 35:
                name = ZmfVideoScreenPermissionRequest;
                break;
        }
        return name;
    }

    private static final class ZmfEngineHolder {
        private static final ZmfEngine INSTANCE = new ZmfEngine();
    }

}
