package com.zenrimex.meeting.plugin.view.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Circular avatar. Glide's CircleCrop centre-crops itself, so it also holds when it replaces a
 * centerCrop() earlier in the request.
 */
public class GlideCircleTransform extends CircleCrop {

    public GlideCircleTransform(Context context) {
        super();
    }
}
