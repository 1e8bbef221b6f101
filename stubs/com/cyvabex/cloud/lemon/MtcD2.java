/*
 * Stand-in, not the real library: a plain-Java replacement for the native whiteboard (doodle)
 * action codec that MtcEngineDoodle calls. An action is held in memory under a long handle; its
 * wire string is a JSON object {"parms": "<params JSON>", "path": "[[type,x,y],...]"}.
 */
package com.cyvabex.cloud.lemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class MtcD2 {

    private static final class Action {
        String parms = "";
        // Kept as text so that each coordinate goes out exactly as the float printed it.
        final StringBuilder path = new StringBuilder();
    }

    private static final AtomicLong sNextHandle = new AtomicLong(0);
    private static final Map<Long, Action> sActions = new ConcurrentHashMap<>();

    public static long Mtc_D2CreateAction() {
        long handle = sNextHandle.incrementAndGet();
        sActions.put(handle, new Action());
        return handle;
    }

    public static int Mtc_D2AddActionPositionX(long action, float x, float y, int type) {
        Action a = sActions.get(action);
        if (a == null) {
            return MtcConstants.ZFAILED;
        }
        if (a.path.length() > 0) {
            a.path.append(',');
        }
        a.path.append('[').append(type).append(',').append(x).append(',').append(y).append(']');
        return MtcConstants.ZOK;
    }

    /**
     * The engine keeps an action's user, page and brush as fields, so each of them reads back (and goes
     * out) even when it was not set: "" for the user, 0 for the page, the colour and the width.
     */
    public static int Mtc_D2SetActionParms(long action, String parms) {
        Action a = sActions.get(action);
        if (a == null) {
            return MtcConstants.ZFAILED;
        }
        a.parms = parms == null ? "" : parms;
        try {
            JSONObject object = new JSONObject(a.parms);
            JSONObject brush = object.optJSONObject("MtcDoodleBrushKey");
            brush = brush == null ? new JSONObject() : brush;
            object.put("MtcDoodleUserUriKey", object.optString("MtcDoodleUserUriKey"));
            object.put("MtcDoodlePageIdKey", object.optInt("MtcDoodlePageIdKey"));
            object.put("MtcDoodleBrushKey", brush.put("MtcDoodleColorKey", brush.optInt("MtcDoodleColorKey"))
                    .put("MtcDoodleWidthKey", brush.optDouble("MtcDoodleWidthKey", 0)));
            a.parms = object.toString();
        } catch (JSONException e) {
            // not an object: kept as given
        }
        return MtcConstants.ZOK;
    }

    public static String Mtc_D2PrintAction(long action) {
        Action a = sActions.get(action);
        if (a == null) {
            return "";
        }
        JSONObject wire = new JSONObject();
        try {
            wire.put("parms", a.parms);
            wire.put("path", "[" + a.path + "]");
        } catch (JSONException e) {
            return "";
        }
        return wire.toString();
    }

    public static int Mtc_D2DeleteAction(long action) {
        return sActions.remove(action) == null ? MtcConstants.ZFAILED : MtcConstants.ZOK;
    }

    /**
     * Returns 0 for a string that is not a wire action; the getters then give "" for it.
     */
    public static long Mtc_D2ParseAction(String wire) {
        if (wire == null) {
            return 0;
        }
        Action a = new Action();
        try {
            JSONObject object = new JSONObject(wire);
            a.parms = object.getString("parms");
            String path = object.getString("path");
            if (path.length() >= 2) {
                a.path.append(path, 1, path.length() - 1);
            }
        } catch (JSONException e) {
            return 0;
        }
        long handle = sNextHandle.incrementAndGet();
        sActions.put(handle, a);
        return handle;
    }

    public static String Mtc_D2GetActionParms(long action) {
        Action a = sActions.get(action);
        return a == null ? "" : a.parms;
    }

    public static String Mtc_D2GetActionPath(long action) {
        Action a = sActions.get(action);
        return a == null ? "" : "[" + a.path + "]";
    }
}
