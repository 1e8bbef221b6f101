package com.zenrimex.meeting.plugin.utils;

import android.view.View;

/**
 * Slides a bottom panel in and out. The panel's visibility is set here, callers only call these.
 */
public class AnimationUtils {

    private static final long DURATION = 250;

    /**
     * Makes the view visible and slides it up from below its own height.
     */
    public static void visibleAnimator(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(getHeight(view));
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    /**
     * Slides the view down by its height and sets it GONE once the slide ends. A slide cancelled
     * by visibleAnimator leaves the view visible.
     */
    public static void invisibleAnimator(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().translationY(getHeight(view)).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setTranslationY(0);
                    }
                }).start();
    }

    /**
     * A view that has been GONE since inflation has no height yet; it is measured then.
     */
    private static int getHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
