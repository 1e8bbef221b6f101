/*
 * Builds button background drawables from fixed ARGB color strings. Each builder parses a theme
 * color and a disabled color and derives a pressed color that keeps the theme's red, green and
 * blue with alpha set to 128. It then puts these variants into a StateListDrawable. The three
 * no-argument getters only choose which colors and which builder to use.
 */
package com.zenrimex.meeting.plugin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class JMThemeManager {
    public static final String COLOR_BUTTON_DISABLED = "#FFD4D4D4";
    public static final String COLOR_THEME_OK = "#FFE75A5A";
    public static final String COLOR_THEME_CANCEL = "#FFFCEEEE";
    /**
     * Alpha is out of 255, so 128 makes the pressed color about half opaque.
     */
    private static final int COLOR_PRESSED_ALPHA = 128;
    public static Drawable getButtonBackgroundDrawable() {
        return getPressedStateListDrawableChangeAlpha(COLOR_THEME_OK, COLOR_BUTTON_DISABLED);
    }

    public static Drawable getBtnBgOkRoundDrawable() {
        return getPressedStateListDrawable(COLOR_THEME_OK, COLOR_BUTTON_DISABLED);
    }

    public static Drawable getBtnBgCancelRoundDrawable() {
        return getPressedStateListDrawable(COLOR_THEME_CANCEL, COLOR_BUTTON_DISABLED);
    }

    /**
     * use alpha to achieve theme
     */
    public static Drawable getPressedStateListDrawableChangeAlpha(String pressedDrawableColor, String colorBtnDisabled) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so both
        // arguments must be #RRGGBB or #AARRGGBB strings or a supported color name.
        int mColorThemeOK = Color.parseColor(pressedDrawableColor);
        int mColorBtnDisabled = Color.parseColor(colorBtnDisabled);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // For example, a theme color 0xFF112233 becomes 0x80112233; only the alpha byte changes.
        int mColorThemeOKAlpha = Color.argb(COLOR_PRESSED_ALPHA ,Color.red(mColorThemeOK),Color.green(mColorThemeOK),Color.blue(mColorThemeOK)) ;

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(mColorBtnDisabled));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new ColorDrawable(mColorThemeOKAlpha));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(mColorThemeOK));
        return stateListDrawable;
    }

    /**
     * Rounded variant: both drawables have a 24-pixel corner radius and a 1-pixel white stroke.
     * The pressed drawable is shown when disabled and when pressed while enabled, and the normal
     * one otherwise.
     */
    public static Drawable getPressedStateListDrawable(String themeColor, String btnDisableColor) {
        int mColorThemeOK = Color.parseColor(themeColor);
        int mColorBtnDisabled = Color.parseColor(btnDisableColor);

        int mColorThemeOKAlpha = Color.argb(COLOR_PRESSED_ALPHA ,Color.red(mColorThemeOK),Color.green(mColorThemeOK),Color.blue(mColorThemeOK)) ;

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(24.0f);
        normalDrawable.setColor(mColorThemeOK);
        normalDrawable.setStroke(1, Color.WHITE);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(24.0f);
        pressedDrawable.setColor(mColorThemeOKAlpha);
        pressedDrawable.setStroke(1, Color.WHITE);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }
}
