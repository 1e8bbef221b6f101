package com.zenrimex.meeting.plugin.view.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Six-cell numeric code field: each digit is drawn in its own box, the box of the next digit is
 * highlighted. Every change goes to onVerCodeChanged; reaching six digits also calls
 * onInputCompleted.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    private static final int FIGURES = 6;

    private OnVerificationCodeChangedListener mListener;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint();
    private final RectF mRect = new RectF();
    private float mDensity;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(mDensity);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mListener != null) {
            mListener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
            if (text.length() == FIGURES) {
                mListener.onInputCompleted(text);
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits are typed and deleted at the end only, like a row of boxes.
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is not drawn by EditText: each digit goes into its box instead. The canvas
        // comes scrolled with the text, so the boxes are placed from the scroll position.
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float gap = 8 * mDensity;
        float half = mBoxPaint.getStrokeWidth() / 2;
        float availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min((availWidth - gap * (FIGURES - 1)) / FIGURES, availHeight);
        float left = getScrollX() + getPaddingLeft() + (availWidth - size * FIGURES - gap * (FIGURES - 1)) / 2;
        float top = getScrollY() + getPaddingTop() + (availHeight - size) / 2;

        // A copy of the text paint, so the centred alignment does not reach the EditText layout.
        mTextPaint.set(getPaint());
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + size / 2 - (fm.ascent + fm.descent) / 2;

        for (int i = 0; i < FIGURES; i++) {
            float x = left + i * (size + gap);
            mRect.set(x + half, top + half, x + size - half, top + size - half);
            mBoxPaint.setColor(i == length && isFocused() ? getCurrentTextColor() : 0xFFCCCCCC);
            canvas.drawRoundRect(mRect, 4 * mDensity, 4 * mDensity, mBoxPaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, x + size / 2, baseline, mTextPaint);
            }
        }
    }
}
