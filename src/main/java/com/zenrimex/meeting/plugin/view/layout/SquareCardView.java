/*
 * CardView whose measured height follows its width, so it lays out as a square sized by the width
 * its parent allows.
 */
package com.zenrimex.meeting.plugin.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * description: 正方形的CardView
 */
public class SquareCardView extends CardView {

    public SquareCardView(@NonNull Context context) {
        super(context);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The width spec is passed as the height spec too, so a parent giving an exact width of 200px
     * yields a 200x200 card, whatever height the parent asked for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度和宽度一样
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
