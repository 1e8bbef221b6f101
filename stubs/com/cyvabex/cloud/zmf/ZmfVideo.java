/*
 * Stand-in, not the real library: plain-Java replacement for the native camera and video render
 * device. It offers a front and a back camera, reports capture and render events to the Zmf
 * observers (ZmfEngine) the way the SDK reads them, and writes a blank image for a snapshot.
 * No frame is captured or drawn.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZmfVideo {

    public static final String CaptureScreen = "screen";

    private static final String CAPTURE_FRONT = "front";
    private static final String CAPTURE_BACK = "back";

    // Observer event types, as ZmfEngine maps them to names.
    private static final int CAPTURE_DID_START = 22;
    private static final int RENDER_DID_RECEIVE = 26;
    private static final int RENDER_DID_START = 27;
    private static final int SCREEN_PERMISSION_REQUEST = 35;
    private static final int VIDEO_ERROR = 31;

    private static final class Render {
        boolean started;
        final List<String> sources = new ArrayList<>();
    }

    private static final Map<SurfaceView, Render> sRenders = new HashMap<>();

    public static String CaptureFront() {
        return CAPTURE_FRONT;
    }

    public static String CaptureBack() {
        return CAPTURE_BACK;
    }

    public static void initialize(Context context) {
    }

    public static synchronized void terminate() {
        sRenders.clear();
    }

    public static SurfaceView surfaceView(Context context) {
        return new SurfaceView(context);
    }

    public static int cameraGetCount() {
        return 2;
    }

    /**
     * out[0] gets the camera id, out[1] its display name.
     */
    public static int cameraGetName(int index, String[] out) {
        if (index == 0) {
            out[0] = CAPTURE_FRONT;
            out[1] = "Front Camera";
        } else if (index == 1) {
            out[0] = CAPTURE_BACK;
            out[1] = "Back Camera";
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * out[0] gets 1 for the front camera, 2 for the back one and 0 otherwise.
     */
    public static int captureGetOrient(String id, int[] out) {
        if (CAPTURE_FRONT.equals(id)) {
            out[0] = 1;
        } else if (CAPTURE_BACK.equals(id)) {
            out[0] = 2;
        } else {
            out[0] = 0;
            return 1;
        }
        return 0;
    }

    /**
     * The screen source first asks for the capture permission, which this stand-in grants.
     */
    public static int captureStart(String id, int width, int height, int frameRate) {
        if (CaptureScreen.equals(id)) {
            report(SCREEN_PERMISSION_REQUEST, "screenPermisssionRequest", true);
        }
        report(CAPTURE_DID_START, "Capture", id);
        return 0;
    }

    /**
     * A device fault, as when another app takes the camera: the capture of that id fails and the
     * video device reports its error.
     */
    public static void captureFail(String id) {
        report(VIDEO_ERROR, "Capture", id);
    }

    public static int captureRotate(String id, int angle) {
        return 0;
    }

    public static int captureStop(String id) {
        return 0;
    }

    public static int captureListenRotation(int interval, int angle) {
        return 0;
    }

    public static synchronized int renderStart(SurfaceView view) {
        render(view).started = true;
        return 0;
    }

    /**
     * A source added to a started view reports that rendering started and that a frame arrived.
     */
    public static synchronized int renderAdd(SurfaceView view, String source, int index, int mode) {
        Render render = render(view);
        render.sources.add(source);
        if (render.started) {
            reportRendering(source);
        }
        return 0;
    }

    public static synchronized int renderReplace(SurfaceView view, String oldSource, String newSource) {
        Render render = sRenders.get(view);
        if (render == null || !render.sources.remove(oldSource)) {
            return 1;
        }
        render.sources.add(newSource);
        if (render.started) {
            reportRendering(newSource);
        }
        return 0;
    }

    public static int renderRotate(SurfaceView view, int angle) {
        return 0;
    }

    public static int renderListenRotation(int interval, int angle) {
        return 0;
    }

    public static synchronized int renderStop(SurfaceView view) {
        Render render = sRenders.get(view);
        if (render != null) {
            render.started = false;
        }
        return 0;
    }

    public static synchronized int renderRemoveAll(SurfaceView view) {
        sRenders.remove(view);
        return 0;
    }

    /**
     * Writes a blank PNG of the given size (1 pixel for a size of 0 or less) to path; 0 on
     * success.
     */
    public static int snapshot(String source, int width, int height, String path) {
        if (path == null) {
            return 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : 1;
        } catch (IOException e) {
            return 1;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int convertToI420(ByteBuffer dst, int type, ByteBuffer src, int width, int height, int angle, int[] paddedSize) {
        return 0;
    }

    public static int onVideoCapture(String id, int timeStamp, int captureAngle, int imageAngle, int[] size,
                                     ByteBuffer data, String format, int[] cap) {
        return 0;
    }

    private static Render render(SurfaceView view) {
        Render render = sRenders.get(view);
        if (render == null) {
            render = new Render();
            sRenders.put(view, render);
        }
        return render;
    }

    private static void reportRendering(String source) {
        report(RENDER_DID_START, "Render", source);
        report(RENDER_DID_RECEIVE, "Render", source);
    }

    private static void report(int type, String key, Object value) {
        JSONObject info = new JSONObject();
        try {
            info.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Zmf.post(type, info);
    }
}
