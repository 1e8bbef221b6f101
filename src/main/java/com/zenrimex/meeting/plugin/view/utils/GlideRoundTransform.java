/*
 * A Glide bitmap transformation that centre-crops to the target size and then rounds the corners
 * with a radius converted from dp to pixels at construction.
 */
package com.zenrimex.meeting.plugin.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.zenrimex.meeting.plugin.utils.DensityUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crop with rounded corners; the radius is given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.zenrimex.meeting.plugin.view.utils.GlideRoundTransform";
    /**
     * These bytes and the radius form the disk cache key, so results with different radii are
     * cached separately.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        radius = DensityUtils.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop may return the source itself when it already has the wanted size, and the
        // check below allows for that.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, radius);
        // The intermediate crop is ours to give back; the source belongs to Glide.
        if (cropped != toTransform && cropped != rounded) {
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash depend only on the pixel radius, so Glide's memory cache treats two
        // instances with the same radius as one.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as the four big-endian bytes of an int.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
