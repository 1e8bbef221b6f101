package com.zenrimex.meeting.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrimex.conference.MainActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMHomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: starts it from its launcher, grants the permissions the screens ask for, runs the
 * main looper, opens the screens that the app starts and finds what they show. The meeting service behind the
 * engine stand-in lives as long as the test JVM's sandbox, and so do the SDK's singletons: each start logs in under
 * a fresh account, and {@link #reset()} leaves, logs out, closes the screens and destroys the SDK.
 */
public final class AppRig {
    private static int sAccounts;
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    private AppRig() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the engine stand-in, the SDK and the screens posted to the main looper. */
    public static void pump() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The system destroys the screens that finished.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            if (sScreens.get(i).get().isFinishing()) {
                sScreens.remove(i).close();
            }
        }
    }

    /** Taps the launcher icon and waits on the home screen until it has logged in; returns the home screen. */
    public static JMHomeActivity startHome() {
        return startHome("user" + (++sAccounts) + "x" + System.nanoTime() % 100000);
    }

    public static JMHomeActivity startHome(String account) {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        sScreens.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
        JMHelper.getInstance().getConfig().setUserName(account);
        JMHomeActivity home = next(JMHomeActivity.class);
        for (int i = 0; i < 20 && JMHelper.getInstance().mJCClient.getState() != 3; i++) {
            pump();
        }
        assertEquals("logged in", 3, JMHelper.getInstance().mJCClient.getState());
        pump();
        return home;
    }

    /** Opens the screen that the app asked to start last, as the system would; it must be of that class. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        sScreens.add(screen);
        pump();
        return screen.get();
    }

    /** Taps a view and runs what follows. */
    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown view whose text is exactly that, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Closes the screens that were opened, leaves any meeting and logs out, as the host's exit does, and destroys
     * the SDK, so that the next test starts afresh.
     */
    public static void reset() {
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            sScreens.get(i).close();
        }
        sScreens.clear();
        if (JMHelper.getInstance().mJCClient != null) {
            JMManager.getInstance().exit();
            pump();
        }
        JMHelper.getInstance().unInitialize();
        pump();
    }
}
