package com.zenrimex.meeting.plugin.view.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Multi-line text view of the detail screen; the screen only looks it up.
 */
public class MoreLineTextView extends AppCompatTextView {

    public MoreLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
