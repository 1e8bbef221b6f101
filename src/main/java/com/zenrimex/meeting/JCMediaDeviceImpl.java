/*
 * Manages cameras, external video-file frames, audio input and output, screen capture and
 * recording on top of the ZmfEngine singleton and the static ZmfVideo API. Each operation fills a
 * JCParam request from the stored capture settings or audioParam, passes it to ZmfEngine, and
 * keeps boolean state flags alongside. Render canvases are kept in three lists by source, and the
 * camera or video-file source is stopped when the last canvas showing it is stopped. Engine events
 * arrive through onZmfNotify and, like camera and audio-route changes, are posted to
 * JCClientThreadImpl and delivered there to each registered JCMediaDeviceCallback. The constructor
 * initializes the engine and registers the listeners, and destroyObj removes them before
 * uninitializing the engine.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyvabex.cloud.zmf.ZmfVideo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements JCClientCallback and ZmfEngine.ZmfNotifyListener so that one object can be registered
 * both with the client and with the engine's notification stream.
 */
class JCMediaDeviceImpl extends JCMediaDevice implements JCClientCallback, ZmfEngine.ZmfNotifyListener {

    /**
     * Built from the base class's simple name, so log lines carry JCMediaDevice rather than the
     * implementation name.
     */
    static final String TAG = JCMediaDevice.class.getSimpleName();

    /**
     * Starts with the callback passed to the constructor and grows through addCallback; the notify
     * methods iterate it on the client thread when their runnables run.
     */
    private List<JCMediaDeviceCallback> mCallbacks = new ArrayList<>();
    /**
     * Canvases rendering the local camera; its size acts as a usage count, because stopVideo
     * closes the camera once it empties, and a successful camera switch retargets every canvas
     * here.
     */
    private List<JCMediaDeviceVideoCanvas> mCameraCanvas = new ArrayList<>();
    /**
     * Canvases rendering mVideoFileId; when the last one is removed in stopVideo, stopVideoFile is
     * called.
     */
    private List<JCMediaDeviceVideoCanvas> mVideoFileCanvas = new ArrayList<>();
    /**
     * Canvases for any other source id; adding or removing them never starts or stops a capture.
     */
    private List<JCMediaDeviceVideoCanvas> mOtherCanvas = new ArrayList<>();
    /**
     * Rebuilt by refreshCameras and handed out as is by getCameras, so callers see the same list
     * object this class iterates when switching cameras.
     */
    private List<JCMediaDeviceCamera> mCameraDevices = new ArrayList<>();

    private boolean mCameraOpen;
    private boolean mVideoFileOpen;
    /**
     * startAudio and stopAudio set all three audio flags together, while
     * startAudioInput/stopAudioInput and startAudioOutput/stopAudioOutput change only their own
     * flag.
     */
    private boolean mAudioStart;
    private boolean mAudioInputStart;
    private boolean mAudioOutputStart;

    /**
     * Camera capture settings read by startCamera, both switch methods, and as the default size
     * for video recording; they change only through setCameraProperty.
     */
    private int mCaptureWidth;
    private int mCaptureHeight;
    private int mFrameRate;
    private int mAngle;
    /**
     * Screen capture settings used by enableScreenCapture and as the default recording size when
     * the capture id is ZmfVideo.CaptureScreen.
     */
    private int mScreenCaptureWidth;
    private int mScreenCaptureHeight;
    private int mScreenCaptureFrameRate;
    /**
     * Either VIDEO_ANGLE_AUTO or a fixed angle given to setVideoAngle; getVideoAngle returns it as
     * stored.
     */
    private int mVideoAngle;
    private String mVideoFileId;
    /**
     * Direct buffer that setVideoFileFrame reuses across frames while large enough; stopVideoFile
     * drops it so the next session allocates again.
     */
    private ByteBuffer mVideoFileFrameBuffer;

    /**
     * The camera capture runs on; it can differ from defaultCamera after a switch or
     * specifyCamera, and stopCamera sets it back to defaultCamera.
     */
    private JCMediaDeviceCamera mCurrentCamera;
    private JCClient mClient;
    private AudioManager mAudioManager;
    private AndroidAudioManager mAndroidAudioManager;
    /**
     * One flag shared by audio and video recording, so only one recording of either kind can run
     * at a time.
     */
    private boolean mCaptureRecording;

    JCMediaDeviceImpl(JCClient client, JCMediaDeviceCallback mediaDeviceCallback) {
        super();
        
        // Both arguments are checked before any engine or listener work, so a null argument leaves
        // nothing half registered.
        if (client == null) {
            throw new RuntimeException("JCClient cannot be null!");
        }
        if (mediaDeviceCallback == null) {
            throw new RuntimeException("JCMediaDeviceCallback cannot be null!");
        }
        // With an uninitialized client the constructor returns here, so the engine is not
        // initialized, no camera is enumerated, no listener is registered and mClient and
        // audioParam keep their default values.
        if (client.getState() == JCClient.STATE_NOT_INIT) {
            JCLog.error(TAG, "JCClient not initialized.");
            return;
        }

        JCLog.infoCloud(TAG, "create");

        // The engine is initialized with the client's context before refreshCameras queries
        // ZmfVideo for cameras.
        JCParam.Init init = new JCParam.Init();
        init.context = client.getContext();
        ZmfEngine.getInstance().initialize(init);

        mCameraOpen = false;
        mVideoFileOpen = false;
        mAudioStart = false;
        mAudioInputStart = false;
        mAudioOutputStart = false;

        // Default camera capture is 640x360 at 30 frames per second with no extra rotation; screen
        // capture defaults to 1280x720 at 10.
        mCaptureWidth = 640;
        mCaptureHeight = 360;
        mFrameRate = 30;
        mAngle = 0;

        mScreenCaptureWidth = 1280;
        mScreenCaptureHeight = 720;
        mScreenCaptureFrameRate = 10;

        // -1: follow device rotation
        mVideoAngle = VIDEO_ANGLE_AUTO;

        // Fills mCameraDevices and picks defaultCamera and mCurrentCamera before any capture can
        // be started.
        refreshCameras();

        // Fixed source id; startVideo compares against it to route a canvas to video-file capture,
        // and setVideoFileFrame delivers frames under it.
        mVideoFileId = "6e946949562a5cee94987c91ae53162b";

        // The client is stored before its context is used below, and this object registers with
        // both the client and the engine so that destroyObj can remove it from both.
        mClient = client;
        mCallbacks.add(mediaDeviceCallback);
        mClient.addCallback(this);
        ZmfEngine.getInstance().addZmfNotifyListener(this);
        mAudioManager = (AudioManager) mClient.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Route changes are forwarded synchronously (async false); the posted runnable reads the
        // route type from mAndroidAudioManager when it runs instead of using the value passed
        // here.
        mAndroidAudioManager = new AndroidAudioManager(mClient.getContext(), new AndroidAudioManager.ICallback() {
            @Override
            public void onAudioRouteChange(int audioType) {
                notifyAudioOutputTypeChange(false);
            }
        });

        // A fresh parameter object; startAudio, restartAudio, startAudioInput and startAudioOutput
        // copy its devices, sampling rates and channel counts into each request.
        audioParam = new JCMediaDeviceAudioParam();

        mCaptureRecording = false;
    }

    /**
     * Rebuilds the camera list from ZmfVideo and chooses which camera is default and current.
     */
    private void refreshCameras() {
        mCameraDevices.clear();

        int count = ZmfVideo.cameraGetCount();

        JCMediaDeviceCamera front = null;
        JCMediaDeviceCamera back = null;
        JCMediaDeviceCamera other = null;

        for (int i = 0; i < count; i++) {
            // cameraGetName fills slot 0 with the camera id and slot 1 with its display name.
            String[] name = new String[2];

            ZmfVideo.cameraGetName(i, name);

            JCMediaDeviceCamera camera = new JCMediaDeviceCamera();

            camera.cameraId = name[0];
            camera.cameraName = name[1];

            int[] result = new int[4];

            // Only result[0] is used: 1 marks a front camera, 2 a back camera, and any other value
            // an unknown one.
            ZmfVideo.captureGetOrient(camera.cameraId, result);

            if (result[0] == 1) {
                front = camera;
                camera.cameraType = CAMERA_FRONT;
            } else if (result[0] == 2) {
                back = camera;
                camera.cameraType = CAMERA_BACK;
            } else {
                other = camera;
                camera.cameraType = CAMERA_UNKNOWN;
            }

            // Every enumerated camera is added, but when several share a type only the last one
            // seen is kept as that type's candidate.
            mCameraDevices.add(camera);
        }

        // 当前选择的摄像头不在里面切换成别的
        if (!hasCamera(defaultCamera)) {
            // Fallback order is front, then back, then any other; for example a device with only a
            // back camera and an unknown camera gets the back camera, and with no cameras both
            // fields become null.
            if (front != null) {
                defaultCamera = front;
                mCurrentCamera = front;
            } else if (back != null) {
                defaultCamera = back;
                mCurrentCamera = back;
            } else if (other != null) {
                defaultCamera = other;
                mCurrentCamera = other;
            } else {
                defaultCamera = null;
                mCurrentCamera = null;
            }
        } else {
            // A default camera that still exists is kept and also becomes the current camera,
            // undoing any earlier switch.
            mCurrentCamera = defaultCamera;
        }
    }

    /**
     * Matches by cameraId with TextUtils.equals, so a different object with the same id counts as
     * present; a null argument is never present.
     */
    boolean hasCamera(JCMediaDeviceCamera placeHolder) {
        if (placeHolder == null) {
            return false;
        }

        for (JCMediaDeviceCamera camera : mCameraDevices) {
            if (TextUtils.equals(camera.cameraId, placeHolder.cameraId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void destroyObj() {
        JCLog.infoCloud(TAG, "destroyObj");

        // Lists and listeners are released before unInitialize, so no engine notification is
        // delivered to this object while the engine shuts down.
        mCameraDevices.clear();
        mCallbacks.clear();
        mClient.removeCallback(this);
        mClient = null;
        ZmfEngine.getInstance().removeZmfNotifyListener(this);
        ZmfEngine.getInstance().unInitialize();
    }

    @Override
    public boolean isAudioInputStart() {
        return mAudioInputStart;
    }

    @Override
    public boolean isAudioOutputStart() {
        return mAudioOutputStart;
    }

    @Override
    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    @Override
    public boolean isSpeakerOn() {
        // With the internal logic on, the answer comes from the tracked route; otherwise it is the
        // system AudioManager's speakerphone flag.
        if (useInternalAudioDeviceLogic) {
            return mAndroidAudioManager.getAudioType() == AUDIO_ROUTE_SPEAKER;
        } else {
            return mAudioManager.isSpeakerphoneOn();
        }
    }

    @Override
    public JCMediaDeviceCamera getCurrentCamera() {
        return mCurrentCamera;
    }

    @Override
    public List<JCMediaDeviceCamera> getCameras() {
        return mCameraDevices;
    }

    @Override
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        JCLog.infoCloud(TAG, "startCameraVideo renderType:%d", renderType);

        // Only defaultCamera is checked, but the canvas is bound to mCurrentCamera; refreshCameras
        // sets the two together.
        if (defaultCamera == null) {
            JCLog.errorCloud(TAG, "startCameraVideo fail for no camera");
            return null;
        }

        // Does nothing if the camera is already open, and its result is not checked, so a canvas
        // is returned even if the camera failed to start.
        startCamera();

        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(mClient.getContext(), mCurrentCamera.cameraId, renderType);

        // The canvas is resumed and added to mCameraCanvas so a later stopVideo can count it and
        // close the camera with the last one.
        canvas.resume();

        mCameraCanvas.add(canvas);

        return canvas;
    }

    @Override
    public JCMediaDeviceVideoCanvas startVideo(String id, int renderType) {
        JCLog.infoCloud(TAG, "startVideo videoSource:%s renderType:%d", id, renderType);

        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(mClient.getContext(), id, renderType);

        canvas.resume();

        // Only the fixed video-file id starts a capture here (startVideoFile, which also stops the
        // camera); any other id just gets a canvas in mOtherCanvas.
        if (TextUtils.equals(id, mVideoFileId)) {
            startVideoFile();
            mVideoFileCanvas.add(canvas);
        } else {
            mOtherCanvas.add(canvas);
        }

        return canvas;
    }

    @Override
    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        if (canvas == null) {
            JCLog.error(TAG, "stopVideo fail canvas null");
            return;
        }

        JCLog.infoCloud(TAG, "stopVideo videoSource:%s", canvas.getVideoSource());

        // 需要先停止渲染数据
        canvas.pause();

        // A canvas is looked up in the camera list first, then the file list; one found in neither
        // goes to the last branch, where removal has no effect if it was never added.
        if (mCameraCanvas.contains(canvas)) {
            mCameraCanvas.remove(canvas);
            if (mCameraCanvas.size() == 0) {
                JCLog.infoCloud(TAG, "stopVideo no local video object");
                // 没有对象渲染就关闭
                stopCamera();
            }
        } else if (mVideoFileCanvas.contains(canvas)) {
            mVideoFileCanvas.remove(canvas);
            if (mVideoFileCanvas.size() == 0) {
                JCLog.infoCloud(TAG, "stopVideo no file video object");
                // 没有对象渲染就关闭
                stopVideoFile();
            }
        } else {
            mOtherCanvas.remove(canvas);
        }
    }

    @Override
    public boolean isAudioStart() {
        return mAudioStart;
    }

    @Override
    public boolean startAudio() {
        if (mAudioStart) {
            JCLog.info(TAG, "startAudio already start");
        } else {
            JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();
            hongshanAudioDeal.start = true;
            hongshanAudioDeal.inputDevice = audioParam.audioInputDevice;
            hongshanAudioDeal.outputDevice = audioParam.audioOutputDevice;
            hongshanAudioDeal.inputSamplingRate = audioParam.audioInputSamplingRate;
            hongshanAudioDeal.outputSamplingRate = audioParam.audioOutputSamplingRate;
            hongshanAudioDeal.inputChannelNumber = audioParam.audioInputChannelNumber;
            hongshanAudioDeal.outputChannelNumber = audioParam.audioOutputChannelNumber;

            JCResult tempResult = ZmfEngine.getInstance().dealAudio(hongshanAudioDeal);

            if (tempResult.succ) {
                JCLog.infoCloud(TAG, "startAudio");
            } else {
                JCLog.errorCloud(TAG, "startAudio callFuc fail");
            }

            // The flags are set whatever dealAudio returned, so isAudioStart reports true after
            // this call even when the engine failed.
            mAudioStart = true;
            mAudioInputStart = true;
            mAudioOutputStart = true;

            if (useInternalAudioDeviceLogic) {
                // The route manager is started with defaultSpeakerOn only when the internal
                // audio-device logic is on.
                mAndroidAudioManager.start(defaultSpeakerOn);
            }
        }

        // Always true on return, both on a first start and when audio was already running.
        return mAudioStart;
    }

    /**
     * Stops and starts engine audio with the current audioParam; used on an engine audio error,
     * does nothing when audio is off and leaves the state flags unchanged.
     */
    private void restartAudio() {
        if (!mAudioStart) {
            return;
        }

        JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

        // The stop request carries only start=false; the same object is then refilled for the
        // start request.
        hongshanAudioDeal.start = false;
        ZmfEngine.getInstance().dealAudio(hongshanAudioDeal);

        hongshanAudioDeal.start = true;
        hongshanAudioDeal.inputDevice = audioParam.audioInputDevice;
        hongshanAudioDeal.outputDevice = audioParam.audioOutputDevice;
        hongshanAudioDeal.inputSamplingRate = audioParam.audioInputSamplingRate;
        hongshanAudioDeal.outputSamplingRate = audioParam.audioOutputSamplingRate;
        hongshanAudioDeal.inputChannelNumber = audioParam.audioInputChannelNumber;
        hongshanAudioDeal.outputChannelNumber = audioParam.audioOutputChannelNumber;
        JCResult tempResult = ZmfEngine.getInstance().dealAudio(hongshanAudioDeal);
        if (tempResult.succ) {
            JCLog.info(TAG, "restart audio succ");
        } else {
            JCLog.info(TAG, "restart audio fail");
        }
    }

    @Override
    public boolean stopAudio() {
        if (mAudioStart) {
            JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

            hongshanAudioDeal.start = false;

            JCResult result = ZmfEngine.getInstance().dealAudio(hongshanAudioDeal);

            if (result.succ) {
                JCLog.infoCloud(TAG, "stopAudio");
            } else {
                JCLog.errorCloud(TAG, "stopAudio callFuc fail");
            }

            // The system audio mode is reset to MODE_NORMAL before the flags are cleared.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioStart = false;
            mAudioInputStart = false;
            mAudioOutputStart = false;

            // The route manager is stopped whether or not useInternalAudioDeviceLogic is set,
            // unlike startAudio which starts it only when set.
            mAndroidAudioManager.stop();

        } else {
            JCLog.info(TAG, "stopAudio already stop");
        }

        // Always true on return, since either branch leaves mAudioStart false.
        return !mAudioStart;
    }

    @Override
    public boolean startAudioInput() {
        // Unlike startAudioOutput there is no already-started check, so each call sends a new
        // start request.
        JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

        hongshanAudioDeal.start = true;
        hongshanAudioDeal.inputDevice = audioParam.audioInputDevice;

        hongshanAudioDeal.inputSamplingRate = audioParam.audioInputSamplingRate;
        hongshanAudioDeal.inputChannelNumber = audioParam.audioInputChannelNumber;

        JCResult result = ZmfEngine.getInstance().dealAudioInput(hongshanAudioDeal);

        // The flag takes the engine result, so a failed start leaves input marked as off.
        mAudioInputStart = result.succ;

        JCLog.infoCloud(TAG, "startAudioInput");

        return mAudioInputStart;
    }

    @Override
    public boolean stopAudioInput() {
        // Returns false only when input is already off; once a stop is sent the engine result is
        // ignored and true is returned.
        if (!mAudioInputStart) {
            JCLog.info(TAG, "stopAudioInput AudioInput not start");
            return false;
        }

        JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

        hongshanAudioDeal.start = false;

        ZmfEngine.getInstance().dealAudioInput(hongshanAudioDeal);

        JCLog.infoCloud(TAG, "stopAudioInput");

        mAudioInputStart = false;

        return true;
    }

    @Override
    public boolean startAudioOutput() {
        // An already running output makes this return false, not true as startCamera does in the
        // same situation.
        if (mAudioOutputStart) {
            JCLog.info(TAG, "startAudioOutput AudioOutput already start");
            return false;
        }

        JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

        hongshanAudioDeal.start = true;
        hongshanAudioDeal.outputDevice = audioParam.audioOutputDevice;

        hongshanAudioDeal.outputSamplingRate = audioParam.audioOutputSamplingRate;
        hongshanAudioDeal.outputChannelNumber = audioParam.audioOutputChannelNumber;

        JCResult result = ZmfEngine.getInstance().dealAudioOutput(hongshanAudioDeal);

        // The flag follows the engine result, yet the route manager below is still started on
        // failure when the internal logic is on.
        mAudioOutputStart = result.succ;

        JCLog.infoCloud(TAG, "startAudioOutput");

        if (useInternalAudioDeviceLogic) {
            mAndroidAudioManager.start(defaultSpeakerOn);
        }

        return mAudioOutputStart;
    }

    @Override
    public boolean stopAudioOutput() {
        if (!mAudioOutputStart) {
            JCLog.info(TAG, "stopAudioOutput AudioOutput not start");
            return false;
        }

        JCParam.AudioDeal hongshanAudioDeal = new JCParam.AudioDeal();

        hongshanAudioDeal.start = false;

        ZmfEngine.getInstance().dealAudioOutput(hongshanAudioDeal);

        JCLog.infoCloud(TAG, "stopAudioOutput");

        mAudioOutputStart = false;

        // The route manager is stopped whenever output was on, regardless of
        // useInternalAudioDeviceLogic.
        mAndroidAudioManager.stop();

        return true;
    }

    @Override
    public boolean startCamera() {
        // An open camera counts as success without another engine request.
        if (mCameraOpen) {
            JCLog.info(TAG, "startCamera camera already start");
            return true;
        }

        JCParam.CameraDeal hongshanCameraDeal = new JCParam.CameraDeal();
        hongshanCameraDeal.type = JCParam.CameraDeal.START;
        // Needs a non-null mCurrentCamera; startCameraVideo checks defaultCamera before calling,
        // and the two are set together by refreshCameras and stopCamera.
        hongshanCameraDeal.camera = mCurrentCamera.cameraId;

        hongshanCameraDeal.width = mCaptureWidth;
        hongshanCameraDeal.height = mCaptureHeight;
        hongshanCameraDeal.framerate = mFrameRate;
        hongshanCameraDeal.angle = mAngle;

        JCResult result = ZmfEngine.getInstance().dealCamera(hongshanCameraDeal);

        // mCameraOpen becomes true and listeners hear of it only when the engine accepts the
        // start.
        if (result.succ) {
            JCLog.infoCloud(TAG, "startCamera");
            mCameraOpen = true;
            notifyCameraUpdate(true);
            return true;
        } else {
            JCLog.errorCloud(TAG, "startCamera callFuc fail");
            return false;
        }
    }

    @Override
    public boolean stopCamera() {
        if (mCameraOpen) {
            JCParam.CameraDeal hongshanCameraDeal = new JCParam.CameraDeal();
            hongshanCameraDeal.type = JCParam.CameraDeal.STOP;
            hongshanCameraDeal.camera = mCurrentCamera.cameraId;
            JCResult hongshanResult_ = ZmfEngine.getInstance().dealCamera(hongshanCameraDeal);
            if (hongshanResult_.succ) {
                JCLog.infoCloud(TAG, "stopCamera");
            } else {
                JCLog.errorCloud(TAG, "stopCamera callFuc fail");
            }
            // The camera is marked closed and listeners notified even when the engine stop fails.
            mCameraOpen = false;
            // After a stop the current camera falls back to defaultCamera, so a camera picked by a
            // switch is not kept for the next start.
            mCurrentCamera = defaultCamera;
            notifyCameraUpdate(true);
        } else {
            JCLog.infoCloud(TAG, "stopCamera camera already stop");
        }

        // Always true, including when the camera was already closed.
        return true;
    }

    @Override
    public boolean switchCamera() {
        if (mCameraOpen) {

            // With one or no camera nothing is switched and true is returned.
            if (mCameraDevices.size() <= 1) {
                JCLog.info(TAG, "no camera switch");
                return true;
            }

            boolean needNext = false;

            JCMediaDeviceCamera next = null;

            // Picks the camera after the current one in list order; with cameras [A, B, C] and
            // current B the loop stops at C, and with current C the loop ends without a match.
            for (JCMediaDeviceCamera temp : mCameraDevices) {
                if (needNext) {
                    next = temp;
                    break;
                }

                if (TextUtils.equals(temp.cameraId, mCurrentCamera.cameraId)) {
                    needNext = true;
                }
            }

            // Wraps to the first camera when the current one is last or not found, so in [A, B, C]
            // a switch from C goes to A.
            if (next == null) {
                next = mCameraDevices.get(0);
            }

            return switchCamera(next);
        } else {
            JCLog.error(TAG, "Switching camera is not turned on");
        }
        return false;
    }

    @Override
    public boolean switchCamera(JCMediaDeviceCamera camera) {
        if (mCameraOpen) {

            JCParam.CameraDeal hongshanCameraDeal = new JCParam.CameraDeal();
            hongshanCameraDeal.type = JCParam.CameraDeal.SWITCH;

            // The engine request names both the camera being left (switchedCamera) and the new
            // one.
            hongshanCameraDeal.switchedCamera = mCurrentCamera.cameraId;

            // mCurrentCamera takes the new camera before the size checks and the engine call.
            mCurrentCamera = camera;

            hongshanCameraDeal.camera = mCurrentCamera.cameraId;

            if (mCameraDevices.size() == 0) {
                return false;
            }
            // With exactly one camera no engine request is sent and true is returned.
            if (mCameraDevices.size() == 1) {
                JCLog.info(TAG, "Only one camera");
                return true;
            }
            // No angle is set for this switch, unlike switchCameraBetweenFrontAndBack, which also
            // passes mAngle.
            hongshanCameraDeal.width = mCaptureWidth;
            hongshanCameraDeal.height = mCaptureHeight;
            hongshanCameraDeal.framerate = mFrameRate;
            JCResult result = ZmfEngine.getInstance().dealCamera(hongshanCameraDeal);

            if (result.succ) {
                // After a successful switch every camera canvas is pointed at the new camera id.
                for (JCMediaDeviceVideoCanvas canvas : mCameraCanvas) {
                    canvas.switchCamera(hongshanCameraDeal.camera);
                }

                notifyCameraUpdate(true);

                return true;
            } else {
                JCLog.error(TAG, "Switching camera failed");
            }
        } else {
            JCLog.error(TAG, "Switching camera is not turned on");
        }
        return false;
    }

    @Override
    public boolean switchCameraBetweenFrontAndBack() {
        if (!mCameraOpen) {
            return false;
        }

        JCLog.infoCloud(TAG, "switchCameraBetweenFrontAndBack CaptureFront:%s , CaptureBack:%s, current:%s",
                ZmfVideo.CaptureFront(), ZmfVideo.CaptureBack(), mCurrentCamera.cameraId);

        // Only a camera that refreshCameras typed as front or back can switch; an unknown-type
        // camera returns false.
        if (mCurrentCamera.cameraType != CAMERA_FRONT
                && mCurrentCamera.cameraType != CAMERA_BACK) {
            JCLog.errorCloud(TAG, "current camera is not front or back");
            return false;
        }

        JCParam.CameraDeal dealCamera = new JCParam.CameraDeal();
        dealCamera.type = JCParam.CameraDeal.SWITCH;

        dealCamera.switchedCamera = mCurrentCamera.cameraId;

        // Takes the first camera of the opposite type in list order and makes it current.
        for (JCMediaDeviceCamera temp : mCameraDevices) {
            if (mCurrentCamera.cameraType == CAMERA_FRONT && temp.cameraType == CAMERA_BACK) {
                mCurrentCamera = temp;
                dealCamera.camera = temp.cameraId;
                break;
            }
            if (mCurrentCamera.cameraType == CAMERA_BACK && temp.cameraType == CAMERA_FRONT) {
                mCurrentCamera = temp;
                dealCamera.camera = temp.cameraId;
                break;
            }
        }

        // When no camera of the opposite type exists, camera was never assigned, this check
        // returns false, and mCurrentCamera has not changed.
        if (TextUtils.isEmpty(dealCamera.camera)) {
            JCLog.errorCloud(TAG, "switchCameraBetweenFrontAndBack fail not FrontAndBack camera");
            return false;
        }

        dealCamera.angle = mAngle;
        dealCamera.width = mCaptureWidth;
        dealCamera.height = mCaptureHeight;
        dealCamera.framerate = mFrameRate;

        JCResult result = ZmfEngine.getInstance().dealCamera(dealCamera);

        if (!result.succ) {
            JCLog.errorCloud(TAG, "switchCameraBetweenFrontAndBack callFuc fail");
            return false;
        }

        for (JCMediaDeviceVideoCanvas canvas : mCameraCanvas) {
            canvas.switchCamera(dealCamera.camera);
        }

        notifyCameraUpdate(true);

        return true;
    }

    @Override
    public void specifyCamera(JCMediaDeviceCamera camera) {
        // Only stored; it is not checked against the camera list and takes effect on the next
        // startCamera or switch.
        mCurrentCamera = camera;
    }

    @Override
    public void specifyCameraAngle(int angle) {
        // Integer division rounds toward zero to a multiple of 90: 135 becomes 90, 270 stays 270,
        // and -100 becomes -90.
        mAngle = angle / 90 * 90;
    }

    @Override
    public void setCameraProperty(int width, int height, int framerate) {
        // Stored for the next start, switch or default-size recording; a running capture is not
        // reconfigured here.
        mCaptureWidth = width;
        mCaptureHeight = height;
        mFrameRate = framerate;
    }

    @Override
    public void setScreenCaptureProperty(int width, int height, int framerate) {
        mScreenCaptureWidth = width;
        mScreenCaptureHeight = height;
        mScreenCaptureFrameRate = framerate;
    }

    @Override
    public int getCameraType(int index) {
        // An index outside the camera list gives CAMERA_NONE instead of an exception.
        if (index < 0 || index >= mCameraDevices.size()) {
            return CAMERA_NONE;
        }

        // Compares the id with ZmfVideo's front and back capture ids rather than reading the
        // cameraType recorded by refreshCameras.
        if (mCameraDevices.get(index).cameraId.equals(ZmfVideo.CaptureFront())) {
            return CAMERA_FRONT;
        } else if (mCameraDevices.get(index).cameraId.equals(ZmfVideo.CaptureBack())) {
            return CAMERA_BACK;
        } else {
            return CAMERA_UNKNOWN;
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        // Speaker changes go through the route manager when the internal logic is on and straight
        // to the system AudioManager otherwise.
        if (useInternalAudioDeviceLogic) {
            mAndroidAudioManager.setSpeakerphoneOn(enable);
        } else {
            mAudioManager.setSpeakerphoneOn(enable);
        }
    }

    @Override
    public boolean isVideoFileOpen() {
        return mVideoFileOpen;
    }

    @Override
    public String getVideoFileId() {
        return mVideoFileId;
    }

    @Override
    public boolean startVideoFile() {
        if (mVideoFileOpen) {
            JCLog.info(TAG, "Video file capture is turned on");
            return true;
        }

        // 关闭摄像头
        stopCamera();

        // No engine request opens this source; frames arrive through setVideoFileFrame, which
        // refuses them until this flag is set.
        mVideoFileOpen = true;

        notifyCameraUpdate(true);

        return true;
    }

    @Override
    public void setVideoFileFrame(byte[] data, int type, int width, int height, int angle, int time, boolean keyFrame) {
        if (!mVideoFileOpen) {
            JCLog.errorCloud(TAG, "setVideoFileFrame Video file capture is not open");
            return;
        }

        // 竖屏数据需要旋转
        int rotation = width < height ? 90 : 0;

        int[] cap = null;
        String info = null;

        // 100: H264 数据直接送入
        if (type == H264) {
            // H264 frames carry their metadata in an 11-int array, and the encoded bytes are
            // copied into the reused buffer as is.
            cap = new int[11];
            cap[0] = data.length; // len
            cap[3] = 1; // end
            cap[5] = keyFrame ? 1 : 0; // key
            // The buffer is reallocated only when it is missing or smaller than the frame; a
            // larger buffer is reused from position 0 and cap[0] carries the real length.
            if (mVideoFileFrameBuffer == null || mVideoFileFrameBuffer.capacity() < data.length) {
                mVideoFileFrameBuffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            }
            ((Buffer) mVideoFileFrameBuffer).position(0);
            mVideoFileFrameBuffer.put(data);
        } else {
            // 由底层转换成I420
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            ((Buffer) byteBuffer).position(0);
            // The source bytes are copied into a newly allocated direct buffer on every call; only
            // the output buffer is reused.
            byteBuffer.put(data);

            // The output buffer gets 4 bytes per pixel, for example 640x360 gives 921,600 bytes.
            // An existing buffer is reused while its capacity is at least that, so it only grows
            // and is never shrunk here.
            int padEndLength = width * height * 4;
            if (mVideoFileFrameBuffer == null || mVideoFileFrameBuffer.capacity() < padEndLength) {
                mVideoFileFrameBuffer = ByteBuffer.allocateDirect(padEndLength).order(ByteOrder.nativeOrder());
            }
            // The padded size starts as the plain frame size.
            int[] paddedSize = new int[]{width, height};
            // ZmfVideo writes the converted frame into mVideoFileFrameBuffer, applying the
            // rotation chosen above.
            ZmfVideo.convertToI420(mVideoFileFrameBuffer, type, byteBuffer, width, height, rotation, paddedSize);
        }

        // Portrait frames are reported with swapped dimensions and the rotation subtracted: a
        // 360x640 frame with angle 0 gets rotation 90, size {640, 360} and angle 270, while a
        // 640x360 frame gets 360.
        ZmfVideo.onVideoCapture(mVideoFileId, time, angle + 360 - rotation, angle + 360 - rotation,
                rotation == 0 ? new int[]{width, height} : new int[]{height, width},
                mVideoFileFrameBuffer,
                type == H264 ? "H264" : info, cap);
    }

    @Override
    public boolean stopVideoFile() {
        // Returns true even when file capture was already off.
        if (!mVideoFileOpen) {
            JCLog.info(TAG, "Video file capture is off");
            return true;
        }

        JCParam.CameraDeal hongshanCameraDeal = new JCParam.CameraDeal();
        hongshanCameraDeal.type = JCParam.CameraDeal.STOP;
        hongshanCameraDeal.camera = mVideoFileId;
        // The stop is sent under mVideoFileId and its result is not checked; the flag is cleared
        // anyway.
        ZmfEngine.getInstance().dealCamera(hongshanCameraDeal);

        mVideoFileOpen = false;
        mVideoFileFrameBuffer = null;

        notifyCameraUpdate(true);

        return true;
    }

    @Override
    public int getAudioRouteType() {
        // Reads the route manager even when useInternalAudioDeviceLogic is off.
        return mAndroidAudioManager.getAudioType();
    }

    @Override
    public void setVideoAngle(int videoAngle) {
        mVideoAngle = videoAngle;
        // The auto case passes 15 and 0 to both capture and render rotation listening; a fixed
        // angle passes 0 and that angle.
        if (mVideoAngle == VIDEO_ANGLE_AUTO) {
            ZmfVideo.captureListenRotation(15, 0);
            ZmfVideo.renderListenRotation(15, 0);
        } else {
            ZmfVideo.captureListenRotation(0, mVideoAngle);
            ZmfVideo.renderListenRotation(0, mVideoAngle);
        }
    }

    @Override
    public int getVideoAngle() {
        return mVideoAngle;
    }

    @Override
    public boolean startVideoCaptureRecord(String path, String cap, int width, int height, int fileType) {
        // Refused while any audio or video recording is running, since the two share
        // mCaptureRecording.
        if (mCaptureRecording) {
            JCLog.error(TAG, "startVideoCaptureRecord fail already CaptureRecording");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            JCLog.error(TAG, "startVideoCaptureRecord fail with filePath null");
            return false;
        }
        if (TextUtils.isEmpty(cap)) {
            JCLog.error(TAG, "startVideoCaptureRecord fail with captureId null");
            return false;
        }

        JCLog.info(TAG, "startVideoCaptureRecord filePath:%s captureId:%s width:%d height:%d",
                path, cap, width, height);

        JCParam.VideoCaptureRecord record = new JCParam.VideoCaptureRecord();
        record.type = JCParam.VideoCaptureRecord.START;
        record.filePath = path;
        record.captureId = cap;
        // The public file type is mapped to the engine's numeric code by
        // translateToMtcVideoFileType.
        record.fileType = translateToMtcVideoFileType(fileType);

        // A width or height of -1 means the default for the source: for the screen capture id -1
        // becomes 1280 or 720, for anything else the camera's 640 or 360 unless changed.
        if (width == -1) {
            if (TextUtils.equals(cap, ZmfVideo.CaptureScreen)) {
                record.width = mScreenCaptureWidth;
            } else {
                record.width = mCaptureWidth;
            }
        } else {
            record.width = width;
        }

        if (height == -1) {
            if (TextUtils.equals(cap, ZmfVideo.CaptureScreen)) {
                record.height = mScreenCaptureHeight;
            } else {
                record.height = mCaptureHeight;
            }
        } else {
            record.height = height;
        }

        // The camera frame rate is used even when recording the screen source.
        record.frameRate = mFrameRate;

        JCResult result = ZmfEngine.getInstance().videoRecord(record);

        // The recording flag is set only if the engine accepts the start.
        if (result.succ) {
            mCaptureRecording = true;
            JCLog.info(TAG, "startVideoCaptureRecord success");
        } else {
            JCLog.error(TAG, "startVideoCaptureRecord fail with callFuc fail");
        }

        return result.succ;
    }

    @Override
    public boolean stopVideoCaptureRecord(String cap) {
        // Refused when no recording is running; the capture id passed is not compared with the one
        // started.
        if (!mCaptureRecording) {
            JCLog.error(TAG, "stopVideoCaptureRecord fail not CaptureRecording");
            return false;
        }

        JCParam.VideoCaptureRecord record = new JCParam.VideoCaptureRecord();
        record.type = JCParam.VideoCaptureRecord.STOP;
        record.captureId = cap;

        JCResult result = ZmfEngine.getInstance().videoRecord(record);

        if (result.succ) {
            // The flag is cleared only on success, so after a failed stop further recordings stay
            // blocked.
            mCaptureRecording = false;
            JCLog.info(TAG, "stopVideoCaptureRecord success");
        } else {
            JCLog.error(TAG, "stopVideoCaptureRecord fail with callFuc fail");
        }

        return result.succ;
    }

    @Override
    public boolean startAudioRecord(String path, int type) {
        // Shares the recording flag with video recording, so a running video recording blocks an
        // audio one.
        if (mCaptureRecording) {
            JCLog.error(TAG, "startAudioRecord fail already CaptureRecording");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            JCLog.error(TAG, "startAudioRecord fail with filePath null");
            return false;
        }

        JCParam.AudioCaptureRecord record = new JCParam.AudioCaptureRecord();
        record.type = JCParam.AudioCaptureRecord.START;
        record.filePath = path;
        // Unrecognized types are mapped to a fallback code by translateToMtcAudioFileType.
        record.fileType = translateToMtcAudioFileType(type);

        JCResult result = ZmfEngine.getInstance().audioRecord(record);

        if (result.succ) {
            mCaptureRecording = true;
            JCLog.info(TAG, "startAudioRecord success");
        } else {
            JCLog.error(TAG, "startAudioRecord fail with callFuc fail");
        }

        return result.succ;
    }

    @Override
    public boolean stopAudioRecord() {
        if (!mCaptureRecording) {
            JCLog.error(TAG, "stopAudioRecord fail not CaptureRecording");
            return false;
        }

        JCParam.AudioCaptureRecord record = new JCParam.AudioCaptureRecord();
        // The stop request carries no path or type; it clears the shared flag on success whichever
        // recording set it.
        record.type = JCParam.AudioCaptureRecord.STOP;

        JCResult result = ZmfEngine.getInstance().audioRecord(record);

        if (result.succ) {
            mCaptureRecording = false;
            JCLog.info(TAG, "stopAudioRecord success");
        } else {
            JCLog.error(TAG, "stopAudioRecord fail with callFuc fail");
        }

        return result.succ;
    }

    @Override
    public String getScreenCaptureId() {
        // The same id that enableScreenCapture starts and that recording compares against for
        // screen defaults.
        return ZmfVideo.CaptureScreen;
    }

    @Override
    protected boolean enableScreenCapture(boolean enable) {
        // No screen-capture state is kept here; each call just sends a start or stop request and
        // reports the engine result.
        final JCParam.CameraDeal camera = new JCParam.CameraDeal();

        if (enable) {
            camera.type = JCParam.CameraDeal.START;
            camera.camera = ZmfVideo.CaptureScreen;
            camera.width = mScreenCaptureWidth;
            camera.height = mScreenCaptureHeight;
            camera.framerate = mScreenCaptureFrameRate;

            JCResult result = ZmfEngine.getInstance().dealCamera(camera);

            if (result.succ) {
                JCLog.infoCloud(TAG, "enableScreenCapture %b", enable);
                return true;
            } else {
                JCLog.errorCloud(TAG, "enableScreenCapture %b callFuc fail", enable);
                return false;
            }
        } else {
            camera.type = JCParam.CameraDeal.STOP;
            camera.camera = ZmfVideo.CaptureScreen;

            JCResult result = ZmfEngine.getInstance().dealCamera(camera);

            if (result.succ) {
                JCLog.infoCloud(TAG, "enableScreenCapture %b", enable);
                return true;
            } else {
                JCLog.errorCloud(TAG, "enableScreenCapture %b callFuc fail", enable);
                return false;
            }
        }
    }

    @Override
    public void stopAllVideos() {
        // Each canvas is paused before its list is cleared, so none keeps rendering after the
        // lists forget it.
        for (JCMediaDeviceVideoCanvas canvas : mCameraCanvas) {
            canvas.pause();
        }
        mCameraCanvas.clear();

        for (JCMediaDeviceVideoCanvas canvas : mVideoFileCanvas) {
            canvas.pause();
        }
        mVideoFileCanvas.clear();

        // The video-file source is stopped unconditionally; stopVideoFile returns at once when it
        // is off.
        stopVideoFile();

        for (JCMediaDeviceVideoCanvas canvas : mOtherCanvas) {
            canvas.pause();
        }
        mOtherCanvas.clear();
        // The camera is stopped last and only if open, which also resets mCurrentCamera to
        // defaultCamera.
        if (mCameraOpen) {
            stopCamera();
        }
    }

    @Override
    protected void addCallback(JCMediaDeviceCallback mediaDeviceCallback) {
        // No duplicate check: adding the same callback twice makes it receive every event twice.
        mCallbacks.add(mediaDeviceCallback);
    }

    @Override
    protected void removeCallback(JCMediaDeviceCallback mediaDeviceCallback) {
        // Removes a single occurrence, as List.remove does.
        mCallbacks.remove(mediaDeviceCallback);
    }

    /**
     * Callers in this class always pass true; the flag is handed to JCClientThreadImpl.post, which
     * decides how the runnable is run.
     */
    private void notifyCameraUpdate(boolean async) {
        JCLog.infoCloud(TAG, "async:%b notifyCameraUpdate", async);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "camera update");
                // The callback list is read when the runnable runs, so callbacks added or removed
                // before then are respected.
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onCameraUpdate();
                }
            }
        }, async);
    }

    private void notifyAudioOutputTypeChange(boolean async) {
        JCLog.infoCloud(TAG, "async:%b notifyAudioOutputTypeChange", async);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The route type is read twice when the runnable runs, once for the log and once
                // per callback.
                JCLog.info(TAG, "audio route change " + mAndroidAudioManager.getAudioType());
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onAudioOutputTypeChange(mAndroidAudioManager.getAudioType());
                }
            }
        }, async);
    }

    private void notifyRenderReceived(final String videoId, boolean async) {
        JCLog.infoCloud(TAG, "async:%b notifyRenderReceived %s", async, videoId);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The canvas is looked up when the runnable runs; if stopVideo removed it
                // meanwhile, an error is logged and no callback is called.
                JCMediaDeviceVideoCanvas canvas = getCanvasByRenderId(videoId);
                if (canvas == null) {
                    JCLog.errorCloud(TAG, "Render object not found");
                    return;
                }
                JCLog.info(TAG, "Received rendering data " + videoId);
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onRenderReceived(canvas);
                }
            }
        }, async);
    }

    private void notifyRenderStart(final String videoId, boolean async) {
        JCLog.infoCloud(TAG, "async:%b notifyRenderStart %s", async, videoId);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCMediaDeviceVideoCanvas canvas = getCanvasByRenderId(videoId);
                if (canvas == null) {
                    JCLog.errorCloud(TAG, "Render object not found");
                    return;
                }
                JCLog.info(TAG, "Start of rendering");
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onRenderStart(canvas);
                }
            }
        }, async);
    }

    private void notifyDeviceError(final boolean camera) {
        JCLog.infoCloud(TAG, "notifyDeviceError isCameraDevice %b", camera);

        // Unlike the other notify methods this uses post without an async argument, leaving the
        // dispatch mode to JCClientThreadImpl's default.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "media device error");

                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onDeviceError(camera);
                }
            }
        });
    }

    private void notifyScreenPermissionResult(final boolean got, boolean async) {
        JCLog.infoCloud(TAG, "async:%b notifyScreenPermissionResult result %b", async, got);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "screen permission:%b", got);

                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onScreenSharePermissionResult(got);
                }
            }
        }, async);
    }

    /**
     * Searches camera, then other, then video-file canvases and returns the first whose video
     * source equals the id; null if none matches.
     */
    private JCMediaDeviceVideoCanvas getCanvasByRenderId(String renderId) {
        for (JCMediaDeviceVideoCanvas candidate : mCameraCanvas) {
            if (TextUtils.equals(candidate.getVideoSource(), renderId)) {
                return candidate;
            }
        }
        for (JCMediaDeviceVideoCanvas candidate : mOtherCanvas) {
            if (TextUtils.equals(candidate.getVideoSource(), renderId)) {
                return candidate;
            }
        }
        for (JCMediaDeviceVideoCanvas candidate : mVideoFileCanvas) {
            if (TextUtils.equals(candidate.getVideoSource(), renderId)) {
                return candidate;
            }
        }
        return null;
    }

    private int getAudioMode() {
        // Before HONEYCOMB the mode is MODE_NORMAL, since MODE_IN_COMMUNICATION was added in that
        // API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return AudioManager.MODE_NORMAL;
        }
        return AudioManager.MODE_IN_COMMUNICATION;
    }

    @Override
    public void onLogin(boolean success, int code) {

    }

    @Override
    public void onLogout(int reason) {

    }

    @Override
    public void onClientStateChange(int toState, int fromState) {

    }

    @Override
    public void onZmfNotify(String subject, int cookie, String body) {
        // Subjects JCNotify does not handle are ignored before any parsing or logging.
        if (!JCNotify.canDealZmf(subject)) {
            return;
        }

        JCLog.info(TAG, "name=%s cookie:%d info=%s", subject, cookie, body == null ? "" : body);

        // Media is an inner class of JCNotify, so an outer instance is created to construct it.
        JCNotify.Media media = (new JCNotify()).new Media(subject, body);

        // On a camera error the camera is stopped first, then listeners get onDeviceError(true).
        if (media.type == JCNotify.MEDIA_TYPE_VIDEO_ERROR) {
            // 通知上层有关闭的摄像头出现系统错误
            stopCamera();
            notifyDeviceError(true);
        } else if (media.type == JCNotify.MEDIA_TYPE_AUDIO_ERROR) {
            // An audio error restarts engine audio with the current settings and tells no
            // listener.
            restartAudio();
        } else if (media.type == JCNotify.MEDIA_TYPE_RENDER_RECEIVED) {
            // Render and permission events are forwarded with async false.
            notifyRenderReceived(media.renderReceived.renderId, false);
        } else if (media.type == JCNotify.MEDIA_TYPE_RENDER_START) {
            notifyRenderStart(media.renderStart.renderId, false);
        } else if (media.type == JCNotify.MEDIA_TYPE_SCREEN_SHARE_PERMISSION_DENY) {
            notifyScreenPermissionResult(false, false);
        } else if (media.type == JCNotify.MEDIA_TYPE_SCREEN_SHARE_PERMISSION_OK) {
            notifyScreenPermissionResult(true, false);
        }
    }

    /**
     * Maps the public audio record type to the engine's numeric file type.
     */
    private int translateToMtcAudioFileType(int skyFileType) {

        if (skyFileType == AUDIO_RECORD_FILE_PCM) {
            return 1;
        } else if (skyFileType == AUDIO_RECORD_FILE_WAV_PCM) {
            return 3;
        } else if (skyFileType == AUDIO_RECORD_FILE_WAV_PCMA) {
            return 5;
        } else if (skyFileType == AUDIO_RECORD_FILE_WAV_PCMU) {
            return 4;
        } else {
            // Any unrecognized type falls back to the same code as AUDIO_RECORD_FILE_WAV_PCMU.
            return 4;
        }
    }

    /**
     * Maps the public video record type to the engine's numeric file type.
     */
    private int translateToMtcVideoFileType(int skyFileType) {

        if (skyFileType == VIDEO_RECORD_FILE_AVI_VP8) {
            return 9;
        } else if (skyFileType == VIDEO_RECORD_FILE_AVI_I420) {
            return 10;
        } else if (skyFileType == VIDEO_RECORD_FILE_AVI_H264) {
            return 11;
        } else if (skyFileType == VIDEO_RECORD_FILE_MP4_H264) {
            return 12;
        } else {
            // Any unrecognized type falls back to the same code as VIDEO_RECORD_FILE_MP4_H264.
            return 12;
        }
    }
}
