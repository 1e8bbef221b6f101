/*
 * Caps the text at three lines ending in an ellipsis, and each tap switches between that cap and
 * no cap.
 */
package com.zenrimex.meeting.plugin.view.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Long text folded to a few lines with an ellipsis; a tap unfolds it, another tap folds it again.
 */
public class FoldTextView extends AppCompatTextView {

    private static final int FOLD_LINES = 3;
    private boolean mFolded = true;

    public FoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLD_LINES);
        // Registering this listener makes the view clickable; a listener set later by a caller
        // would replace the toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFolded = !mFolded;
                // Integer.MAX_VALUE lifts the line limit, so the full text shows.
                setMaxLines(mFolded ? FOLD_LINES : Integer.MAX_VALUE);
            }
        });
    }
}
