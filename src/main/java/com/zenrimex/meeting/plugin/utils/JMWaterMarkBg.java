/*
 * Drawable that tiles watermark text over its bounds in translucent gray, after rotating the
 * canvas by a given angle. The labels are drawn as a stacked block, and the blocks repeat across
 * each row; every other row is offset to give a staggered pattern.
 */
package com.zenrimex.meeting.plugin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class JMWaterMarkBg extends Drawable {
    private Context context;
    private List<String> labels;
    private Paint paint = new Paint();
    private int fontSize;
    /**
     * Angle in degrees; the whole canvas turns about its origin before any text is drawn.
     */
    private int degress;

    public JMWaterMarkBg(Context context, List<String> labels, int degress, int fontSize) {
        this.labels = labels;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The right and bottom edges serve as width and height, measured from the canvas origin.
        int width = this.getBounds().right;
        int height = this.getBounds().bottom;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.GRAY);
        // 76 out of 255 is about 30% opacity.
        paint.setAlpha(76);
        paint.setAntiAlias(true);
        paint.setTextSize(sp2px(this.context, fontSize));
        canvas.save();
        canvas.rotate(degress);
        // The spacing uses the width of the first label only, so the list must not be empty.
        float labelWidth = paint.measureText(labels.get(0));
        // The first row is at height/10, and each later row is height/10 + 80 px lower. For a
        // height of 1000, rows fall at 100, 280, 460, 640, 820 and 1000.
        int distance = height / 10;
        int currY = distance;
        float lastLineGap = 80;
        // Columns run from -width to width, so text still covers the bounds after the rotation
        // moves them.
        for (int j = 0; currY <= height; ){
            float currX ;
            j++;
            // every other row is shifted right by one label width
            if (j % 2 == 1)
                currX = -width;
            else
                currX = -width + labelWidth;
            float offSetX = 2 * labelWidth;
            // Lines of one label block are 50 px apart.
            float offSetY = 50;
            while (currX < width) {
                int curOffsetY = 0;
                for (String watermark : labels) {
                    canvas.drawText(watermark, currX, currY + curOffsetY, paint);
                    curOffsetY += offSetY;
                }
                currX += offSetX;
            }
            currY += distance + lastLineGap;
        }
        canvas.restore();

    }

    /**
     * Multiplies by scaledDensity and rounds to the nearest pixel; 14 sp at 2.75 gives 38.5 + 0.5,
     * which becomes 39.
     */
    private static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Ignored, so the fixed alpha set in draw always applies.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * 0 is the value of PixelFormat.UNKNOWN.
     */
    @Override
    public int getOpacity() {
        return 0;
    }
}
