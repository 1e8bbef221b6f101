/*
 * Abstract media device API covering audio, speaker routing, cameras, file video, recording and
 * screen capture, plus the integer constants and lint annotations its methods take. One shared
 * instance is created lazily by create as a JCMediaDeviceImpl and released by destroy. The nested
 * classes hold audio parameters and camera descriptions.
 */
package com.zenrimex.meeting;

import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 媒体设备类
 *
 */
public abstract class JCMediaDevice {
    /**
     * 视频格式
     */
    public static final int I420 = 1;
    /**
     * With I420 = 1, IYUV is 2 and YV12 is 10.
     */
    public static final int IYUV = I420 + 1;
    public static final int YV12 = I420 + 9;
    public static final int H264 = 100;

    /**
     * 视频角度
     */
    public static final int VIDEO_ANGLE_AUTO = -1;//自动检测角度
    /**
     * Angles are in degrees; VIDEO_ANGLE_AUTO, which is -1, sits outside that range.
     */
    public static final int VIDEO_ANGLE_0 = 0;
    public static final int VIDEO_ANGLE_90 = 90;
    public static final int VIDEO_ANGLE_180 = 180;
    public static final int VIDEO_ANGLE_270 = 270;

    /**
     * 音频通道
     */
    public static final int AUDIO_ROUTE_RECEIVER = 0;
    public static final int AUDIO_ROUTE_SPEAKER = 1;
    public static final int AUDIO_ROUTE_HEADSET = 2;
    public static final int AUDIO_ROUTE_BLUETOOTH = 3;

    /**
     * 音频录制
     */
    public static final int AUDIO_RECORD_FILE_PCM = 0;
    public static final int AUDIO_RECORD_FILE_WAV_PCM = 1;
    public static final int AUDIO_RECORD_FILE_WAV_PCMU = 2;
    public static final int AUDIO_RECORD_FILE_WAV_PCMA = 3;
    public static final int AUDIO_RECORD_FILE_WAV_AMR = 4;

    /**
     * 摄像头类型
     */
    public static final int CAMERA_NONE = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    public static final int CAMERA_UNKNOWN = 3;

    /**
     * 视频录制
     */
    public static final int VIDEO_RECORD_FILE_AVI_VP8 = 1;
    /**
     * The values do not follow declaration order: VP8 is 1, I420 is 2, AVI H264 is 3 and MP4 H264
     * is 4, as in startVideoCaptureRecord's doc.
     */
    public static final int VIDEO_RECORD_FILE_AVI_H264 = 3;
    public static final int VIDEO_RECORD_FILE_AVI_I420 = 2;
    public static final int VIDEO_RECORD_FILE_MP4_H264 = 4;

    /**
     * 渲染模式
     */
    public static final int RENDER_FULL_SCREEN = 0;
    public static final int RENDER_FULL_CONTENT = 1;
    public static final int RENDER_FULL_AUTO = 2;

    /**
     * Mtc与Android系统对应的视频格式
     */
    public static final int UYVY = IYUV + 9;
    public static final int YUY2 = IYUV + 7;
    public static final int MJPG = I420 + 11;
    public static final int NV21 = I420 + 12;
    public static final int NV12 = I420 + 13;
    public static final int RGB24 = I420 + 2;
    public static final int RGB565 = I420 + 6;
    public static final int ARGB1555 = I420 + 7;
    public static final int ARGB444 = I420 + 5;
    public static final int ABGR = I420 + 3;
    public static final int ARGB = I420 + 4;
    public static final int BGRA = I420 + 14;

    /**
     * 设备相关
     */
    private static JCMediaDevice sMediaDevice;

    /**
     * Neither field is set in this class, so both start null.
     */
    public JCMediaDeviceAudioParam audioParam;
    public JCMediaDeviceCamera defaultCamera;

    public boolean defaultSpeakerOn = false;
    public boolean useInternalAudioDeviceLogic = true;

    /**
     * Once an instance exists, it is returned as is and the new client and callback are not used;
     * a fresh instance needs destroy first.
     */
    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        if (sMediaDevice != null) {
            return sMediaDevice;
        }
        sMediaDevice = new JCMediaDeviceImpl(client, callback);
        return sMediaDevice;
    }

    /**
     * destroyObj runs before the reference is dropped, so the next create builds a new
     * JCMediaDeviceImpl.
     */
    public static void destroy() {
        if (sMediaDevice != null) {
            sMediaDevice.destroyObj();
            sMediaDevice = null;
        }
    }

    protected abstract void destroyObj();

    /**
     * 添加设备callback
     */
    protected abstract void addCallback(JCMediaDeviceCallback callback);

    /**
     * 移除设备callback
     */
    protected abstract void removeCallback(JCMediaDeviceCallback callback);

    /**
     * 开始音频
     */
    public abstract boolean startAudio();

    /**
     * 停止音频
     */
    public abstract boolean stopAudio();

    /**
     * 开始音频输入
     */
    public abstract boolean startAudioInput();

    /**
     * 停止音频输入
     */
    public abstract boolean stopAudioInput();

    /**
     * 开始音频输出
     */
    public abstract boolean startAudioOutput();

    /**
     * 停止音频输出
     */
    public abstract boolean stopAudioOutput();

    /**
     * 音频是否启动
     */
    public abstract boolean isAudioStart();

    /**
     * 音频输入是否启动
     */
    public abstract boolean isAudioInputStart();

    /**
     * 音频输出是否启动
     */
    public abstract boolean isAudioOutputStart();

    /**
     * 启用扬声器
     *
     * @param value true启用扬声器, false禁用扬声器
     *              <p>注: 此方法只对打开了音频输出的情况有效
     */
    public abstract void enableSpeaker(boolean value);

    /**
     * 扬声器是否启用
     *
     * @return true已启用扬声器, false未启用扬声器
     * <p>注: 此方法只对打开了音频输出的情况有效
     */
    public abstract boolean isSpeakerOn();

    /**
     * 音频录制属性设置
     *
     * @param path       录制保存文件路径
     *                   如果为空，则以默认路径保存
     *                   如果路径不存在（多级），则自动创建所有不存在的子路径
     * @param recordType 录制类型 参考音频录制宏
     * @return 是否设置成功
     */
    public abstract boolean startAudioRecord(@Nullable String path, @AudioRecordFile int recordType);

    /**
     * 音频录制停止处理
     *
     * @return 是否停止成功
     */
    public abstract boolean stopAudioRecord();

    /**
     * 启动摄像头视频
     */
    public abstract boolean startCamera();

    /**
     * 停止摄像头视频
     */
    public abstract boolean stopCamera();

    /**
     * 指定摄像头
     *
     * @param camera 摄像头
     */
    public abstract void specifyCamera(JCMediaDeviceCamera camera);

    /**
     * 指定摄像头角度
     *
     * @param angle 角度
     */
    public abstract void specifyCameraAngle(int angle);

    /**
     * 切换摄像头
     *
     * @return true成功, false失败
     */
    public abstract boolean switchCamera();

    public abstract boolean switchCamera(JCMediaDeviceCamera camera);

    /**
     * 前后摄像头切换
     *
     * @return true成功, false失败
     */
    public abstract boolean switchCameraBetweenFrontAndBack();

    /**
     * 当前摄像头状态
     *
     * @return true启动, false停止
     */
    public abstract boolean isCameraOpen();

    /**
     * 获取摄像头列表
     *
     * @return 摄像头列表
     */
    public abstract List<JCMediaDeviceCamera> getCameras();

    /**
     * 获取当前摄像头
     */
    public abstract JCMediaDeviceCamera getCurrentCamera();

    /**
     * 获取摄像头类型
     *
     * @param cameraIndex 摄像头索引
     * @return 摄像头类型 参考摄像头类型宏
     */
    public abstract int getCameraType(int cameraIndex);

    /**
     * 获取摄像头参考方向
     *
     * @return 返回摄像头参考方向 参考视频方向宏
     */
    public abstract int getVideoAngle();

    /**
     * 设置摄像头参考方向
     *
     * @param angle 摄像头参考方向 参考视频方向宏
     */
    public abstract void setVideoAngle(@VideoAngle int angle);

    /**
     * 设置摄像头属性
     *
     * @param framerate 摄像头帧率
     * @param width  摄像头宽度
     * @param height 摄像头高度
     */
    public abstract void setCameraProperty(int width, int height, int framerate);

    /**
     * 开始文件视频
     */
    public abstract boolean startVideoFile();

    /**
     * 停止文件视频
     */
    public abstract boolean stopVideoFile();

    /**
     * 文件视频是否开启
     *
     * @return true开启, false未开启
     */
    public abstract boolean isVideoFileOpen();

    /**
     * 获取文件视频ID
     *
     * @return 文件视频ID
     */
    public abstract String getVideoFileId();

    /**
     * 视频文件一帧
     *
     * @param frame    一帧数据
     * @param format   视频格式
     * @param width    视频宽度
     * @param height   视频高度
     * @param angle    旋转角度
     * @param time     时间戳
     * @param keyFrame 是否关键帧
     */
    public abstract void setVideoFileFrame(byte[] frame, @VideoPixelFormat int format, int width, int height,
                                           int angle, int time, boolean keyFrame);

    /**
     * video采集录制属性设置
     *
     * @param path       录制保存文件路径
     *                   如果为空，则以默认路径保存
     *                   如果路径不存在（多级），则自动创建所有不存在的子路径
     * @param cameraId   指定摄像头id
     * @param recordType 录制类型 传1为avi_VP8
     *                   传2为avi_I420
     *                   传3为avi_H264
     *                   传4为mp4_H264
     * @return 是否设置成功
     */
    public abstract boolean startVideoCaptureRecord(@Nullable String path, String cameraId, int width, int height,
                                                    @VideoRecordFile int recordType);

    /**
     * video采集录制停止处理
     *
     * @return 是否停止成功
     */
    public abstract boolean stopVideoCaptureRecord(String cameraId);

    /**
     * 开始视频
     */
    public abstract JCMediaDeviceVideoCanvas startCameraVideo(@RenderType int renderType);

    /**
     * 开始视频
     *
     * @param videoId 视频id
     */
    public abstract JCMediaDeviceVideoCanvas startVideo(String videoId, @RenderType int renderType);

    /**
     * 停止视频
     *
     * @param canvas 视频JCMediaDeviceVideoCanvas
     */
    public abstract void stopVideo(JCMediaDeviceVideoCanvas canvas);

    /**
     * 停止所有视频
     */
    protected abstract void stopAllVideos();

    /**
     * 屏幕共享设置
     *
     * @param framerate 屏幕共享帧率
     * @param width  屏幕共享宽度
     * @param height 屏幕共享高度
     */
    public abstract void setScreenCaptureProperty(int width, int height, int framerate);

    /**
     * 启用或关闭屏幕共享
     */
    protected abstract boolean enableScreenCapture(boolean enable);

    /**
     * 获取屏幕共享ID
     */
    public abstract String getScreenCaptureId();

    /**
     * Source-retention IntDefs like this one are checked by lint at build time only and are gone
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIDEO_RECORD_FILE_AVI_I420, VIDEO_RECORD_FILE_AVI_VP8, VIDEO_RECORD_FILE_AVI_H264, VIDEO_RECORD_FILE_MP4_H264})
    public @interface VideoRecordFile {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUDIO_RECORD_FILE_PCM, AUDIO_RECORD_FILE_WAV_PCM, AUDIO_RECORD_FILE_WAV_PCMU, AUDIO_RECORD_FILE_WAV_PCMA, AUDIO_RECORD_FILE_WAV_AMR})
    public @interface AudioRecordFile {
    }

    /**
     * Includes VIDEO_ANGLE_AUTO (-1) alongside the four fixed angles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIDEO_ANGLE_AUTO, VIDEO_ANGLE_0, VIDEO_ANGLE_90, VIDEO_ANGLE_180, VIDEO_ANGLE_270})
    public @interface VideoAngle {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUDIO_ROUTE_RECEIVER, AUDIO_ROUTE_SPEAKER, AUDIO_ROUTE_HEADSET, AUDIO_ROUTE_BLUETOOTH})
    public @interface AudioRouteType {
    }

    /**
     * The annotation limits the result to the four AUDIO_ROUTE constants.
     */
    public abstract
    @AudioRouteType
    int getAudioRouteType();

    /**
     * Lint accepts these twelve formats; NV21, NV12, BGRA and H264 are not in the set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RGB24, RGB565, ARGB1555, ARGB, ABGR, ARGB444, YUY2, UYVY, YV12, IYUV, I420, MJPG})
    public @interface VideoPixelFormat {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CAMERA_NONE, CAMERA_FRONT, CAMERA_BACK, CAMERA_UNKNOWN})
    public @interface CameraType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RENDER_FULL_SCREEN, RENDER_FULL_CONTENT, RENDER_FULL_AUTO})
    public @interface RenderType {
    }

    /**
     * The input names match Android's audio source names and the output names match its stream
     * type names.
     */
    public static class JCMediaDeviceAudioParam {
        public static final String INPUT_DEFAULT = "DEFAULT";
        public static final String INPUT_VOICE_UPLINK = "VOICE_UPLINK";
        public static final String INPUT_VOICE_DOWNLINK = "VOICE_DOWNLINK";
        public static final String INPUT_VOICE_CALL = "VOICE_CALL";
        public static final String INPUT_CAMCORDER = "CAMCORDER";
        public static final String INPUT_MIC = "MIC";
        public static final String INPUT_VOICE_RECOGNITION = "VOICE_RECOGNITION";
        public static final String INPUT_VOICE_COMMUNICATION = "VOICE_COMMUNICATION";

        public static final String OUTPUT_DTMF = "STREAM_DTMF";
        public static final String OUTPUT_ALARM = "STREAM_ALARM";
        public static final String OUTPUT_NOTIFICATION = "STREAM_NOTIFICATION";
        public static final String OUTPUT_MUSIC = "STREAM_MUSIC";
        public static final String OUTPUT_RING = "STREAM_RING";
        public static final String OUTPUT_SYSTEM = "STREAM_SYSTEM";
        public static final String OUTPUT_VOICE_CALL = "STREAM_VOICE_CALL";

        public String audioInputDevice;
        public String audioOutputDevice;
        public int audioInputSamplingRate;
        public int audioOutputSamplingRate;
        public int audioInputChannelNumber;
        public int audioOutputChannelNumber;
        public int androidAudioMode;

        /**
         * Defaults to the voice-communication input, voice-call output and communication audio
         * mode. Below API level 11, where the voice-communication source does not exist, the
         * microphone input is used instead.
         */
        public JCMediaDeviceAudioParam() {
            audioInputDevice = INPUT_VOICE_COMMUNICATION;
            audioOutputDevice = OUTPUT_VOICE_CALL;
            audioInputSamplingRate = 0;
            audioOutputSamplingRate = 0;
            audioInputChannelNumber = 0;
            audioOutputChannelNumber = 0;
            androidAudioMode = AudioManager.MODE_IN_COMMUNICATION;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                audioInputDevice = INPUT_MIC;
            }
        }
    }

    /**
     * Plain holder for one camera's id, type and display name; cameraType is expected to hold a
     * CAMERA constant.
     */
    public static class JCMediaDeviceCamera {
        public String cameraId;
        public int cameraType;
        public String cameraName;
    }
}
