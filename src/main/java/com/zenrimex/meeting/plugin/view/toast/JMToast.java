/*
 * Shows messages in one cached Toast with a custom centred view: a dark rounded panel with an
 * optional icon above white text. showText hands the work to show on the main thread, posting it
 * through a main-looper Handler when called from another thread, so the static toast and its two
 * child views are touched only on that thread. The first show builds the view, and createView
 * stores the icon and text views that every later call updates.
 */
package com.zenrimex.meeting.plugin.view.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrimex.meeting.plugin.utils.DensityUtils;

/**
 * Toast with an optional icon above the text. One toast is reused, so a new call replaces the one
 * on screen instead of queueing behind it. Safe to call from any thread.
 */
public class JMToast {

    /**
     * The handler is bound to the main looper, so posted runnables run on the UI thread whichever
     * thread first loads the class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;
    private static ImageView sIcon;
    private static TextView sText;

    public static void showText(Context context, @StringRes int stringRes) {
        // The string is resolved on the calling thread, before any hand-off.
        showText(context, context.getString(stringRes));
    }

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT, 0);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param icon     drawable shown above the text, or 0 for none
     */
    public static void showText(Context context, final String text, final int duration, @DrawableRes final int icon) {
        // The application context outlives the activity that asked, so the cached toast leaks none.
        final Context appContext = context.getApplicationContext();
        // On the main thread the toast is shown at once; otherwise the runnable carries the final
        // arguments over.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text, duration, icon);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text, duration, icon);
                }
            });
        }
    }

    private static void show(Context context, String text, int duration, int icon) {
        if (sToast == null) {
            // The toast keeps the context of the first call, and showText always passes the
            // application context.
            sToast = new Toast(context);
            sToast.setView(createView(context));
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Each call sets the icon's visibility, so an icon from an earlier toast disappears when
        // the next call passes 0.
        if (icon != 0) {
            sIcon.setImageResource(icon);
            sIcon.setVisibility(View.VISIBLE);
        } else {
            sIcon.setVisibility(View.GONE);
        }
        sText.setText(text);
        sToast.setDuration(duration);
        sToast.show();
    }

    private static View createView(Context context) {
        // The panel has 16dp padding, an 8dp corner radius and a black fill with 0xCC alpha, about
        // 80% opaque.
        int padding = DensityUtils.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dp2px(context, 8));
        layout.setBackground(background);

        sIcon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = DensityUtils.dp2px(context, 8);
        layout.addView(sIcon, iconParams);

        sText = new TextView(context);
        sText.setTextColor(Color.WHITE);
        sText.setTextSize(14);
        sText.setGravity(Gravity.CENTER);
        layout.addView(sText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
