package com.zenrimex.meeting.plugin.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel, like JMWaterMarkBg.sp2px. Example: 6dp at density 3 gives 18px.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
