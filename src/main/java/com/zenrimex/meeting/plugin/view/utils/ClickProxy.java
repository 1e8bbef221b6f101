package com.zenrimex.meeting.plugin.view.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Forwards a click only when the last forwarded one is at least INTERVAL ms old, so a quick second
 * tap cannot start the same action twice.
 */
public class ClickProxy implements View.OnClickListener {

    private static final long INTERVAL = 800;

    private final View.OnClickListener origin;
    private long lastClick = 0;

    public ClickProxy(Context context, View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        origin.onClick(v);
    }
}
