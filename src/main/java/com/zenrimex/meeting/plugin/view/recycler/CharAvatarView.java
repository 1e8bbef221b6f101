package com.zenrimex.meeting.plugin.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrimex.meeting.plugin.view.RoundedImageView;

/**
 * Round character avatar: the circle-cropped photo Glide loads, or, without one, the first
 * character of the name on a coloured circle.
 */
public class CharAvatarView extends RoundedImageView {

    public CharAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = -1;
    }
}
