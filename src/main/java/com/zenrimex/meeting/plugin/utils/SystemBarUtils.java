/*
 * Toggles an activity's status and navigation bars by replacing the decor view's system UI
 * visibility flags.
 */
package com.zenrimex.meeting.plugin.utils;

import android.app.Activity;
import android.view.View;

/**
 * 显示/隐藏状态栏的工具类
 */
public class SystemBarUtils {
    public static void showSystemUI(Activity context) {
        context.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Adds the two hide flags to the same layout flags that showSystemUI sets, so content is
     * already laid out behind the bars and does not shift when they hide.
     */
    public static void hideSystemUI(Activity context) {
        context.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
