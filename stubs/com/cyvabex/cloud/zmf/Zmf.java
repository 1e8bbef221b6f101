/*
 * Stand-in, not the real library: entry point of the plain-Java stand-in for the native media
 * device layer (camera, audio, render). It keeps the registered observers and delivers device
 * events to them asynchronously on the main looper, the thread the SDK expects them on.
 */
package com.cyvabex.cloud.zmf;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Zmf {

    private static final List<ZmfObserver> sObservers = new CopyOnWriteArrayList<>();

    public static void addObserver(ZmfObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void removeObserver(ZmfObserver observer) {
        sObservers.remove(observer);
    }

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * Posted, never delivered inside the call that caused it; observers are read when the event
     * runs, so one removed in between gets nothing.
     */
    static void post(final int type, final JSONObject info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ZmfObserver observer : sObservers) {
                    observer.handleNotification(type, info);
                }
            }
        });
    }
}
