/*
 * Stand-in, not the real library: the native timer bootstrap that MtcEngine initializes. The
 * plain-Java stand-ins need no native timer, so init does nothing.
 */
package com.cyvabex.cloud.avatar;

import android.content.Context;

public class ZpandTimer {

    public static void init(Context context, String packageName) {
    }
}
