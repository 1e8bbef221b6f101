/*
 * Stand-in, not the real library: the listener interface of the plain-Java camera/audio/render
 * device stand-in (see Zmf). ZmfEngine implements it.
 */
package com.cyvabex.cloud.zmf;

import org.json.JSONObject;

public interface ZmfObserver {
    void handleNotification(int type, JSONObject info);
}
