package com.zenrimex.meeting.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvabex.cloud.service.OtherClient;
import com.zenrimex.conference.MainActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMCreateActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMHomeActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMJoinActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMRoomActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user does: starts it from its launcher, grants the permissions the screens ask for, runs the
 * main looper, opens the screens that the app starts and finds what they show. The meeting service behind the
 * engine stand-in lives as long as the test JVM's sandbox, and so do the SDK's singletons: each start logs in under
 * a fresh account, and {@link #reset()} leaves, logs out, closes the screens, destroys the SDK and logs the other
 * members out.
 */
public final class AppRig {
    private static int sAccounts;
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();
    private static final List<OtherClient> sOthers = new ArrayList<>();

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

    public static String newAccount() {
        return "user" + (++sAccounts) + "x" + System.nanoTime() % 100000;
    }

    /** Taps the launcher icon and waits on the home screen until it has logged in; returns the home screen. */
    public static JMHomeActivity startHome() {
        return startHome(newAccount());
    }

    public static JMHomeActivity startHome(String account) {
        JMHomeActivity home = launch(account).setup().get();
        pump();
        waitLoggedIn();
        return home;
    }

    /** Taps the launcher icon under that account; returns the home screen it starts, not yet created. */
    public static ActivityController<JMHomeActivity> launch(String account) {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        track(Robolectric.buildActivity(MainActivity.class, launch)).setup();
        JMHelper.getInstance().getConfig().setUserName(account);
        return track(Robolectric.buildActivity(JMHomeActivity.class, started(JMHomeActivity.class)));
    }

    public static void waitLoggedIn() {
        for (int i = 0; i < 20 && JMHelper.getInstance().mJCClient.getState() != 3; i++) {
            pump();
        }
        assertEquals("logged in", 3, JMHelper.getInstance().mJCClient.getState());
        pump();
    }

    /** Opens the screen that the app asked to start last, as the system would; it must be of that class. */
    public static <T extends Activity> T next(Class<T> cls) {
        T screen = track(Robolectric.buildActivity(cls, started(cls))).setup().get();
        pump();
        return screen;
    }

    private static Intent started(Class<?> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A screen opened by the test: closed when it finishes (at a pump) or at {@link #reset()}. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
        sScreens.add(screen);
        return screen;
    }

    /** The user leaves an opened screen for another app (Home): it pauses and stops. */
    public static void stop(Activity screen) {
        controller(screen).pause().stop();
        pump();
    }

    /** The user comes back to a stopped screen: it starts and resumes. */
    public static void restart(Activity screen) {
        controller(screen).start().resume();
        pump();
    }

    /** The system recreates an opened screen (the phone turned, or the process restored); returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T screen) {
        ActivityController<?> controller = controller(screen);
        controller.recreate();
        pump();
        return (T) controller.get();
    }

    private static ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> controller : sScreens) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError("not an open screen: " + screen);
    }

    /** Home, create, start: the user's own instant meeting, the user in the chair. */
    public static JMRoomActivity startMeeting() {
        click(startHome().findViewById(R.id.conf_view_create));
        click(next(JMCreateActivity.class).findViewById(R.id.btn_start));
        return next(JMRoomActivity.class);
    }

    /** Home, join, the number typed, join, the password typed when one is given: the room the user then sees. */
    public static JMRoomActivity joinMeeting(String number, String password) {
        click(startHome().findViewById(R.id.conf_view_join));
        JMJoinActivity join = next(JMJoinActivity.class);
        type((EditText) join.findViewById(R.id.edit_conf_num), number);
        click(join.findViewById(R.id.btn_join));
        if (!password.isEmpty()) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            type((EditText) dialog.findViewById(R.id.conf_input_pwd), password);
            click(dialog.findViewById(R.id.conf_input_confirm));
        }
        return next(JMRoomActivity.class);
    }

    /** Another member of the same meeting service, under a fresh account; it leaves and logs out at reset. */
    public static OtherClient other(String name) {
        OtherClient other = new OtherClient(name + (++sAccounts) + "x" + System.nanoTime() % 1000);
        sOthers.add(other);
        return other;
    }

    /** Another member who joins that meeting. */
    public static OtherClient joined(String name, String number) {
        OtherClient other = other(name);
        assertTrue(other.join(number, ""));
        pump();
        return other;
    }

    /** The other member reserves a meeting and opens it, in the chair; returns its number. */
    public static String meetingOf(OtherClient chair, String title, String password) {
        String number = chair.reserve(title, password);
        assertTrue(chair.join(number, password));
        return number;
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

    /** The views of that type under the root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(find(group.getChildAt(i), type));
            }
        }
        return out;
    }

    /** What a fling on the wheel does: the value changes and its listener, if any, hears of it. */
    public static void choose(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }

    /** Types the text one key at a time. */
    public static void type(EditText edit, String text) {
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        pump();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The resource of the image an ImageView shows. */
    public static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static int icon(Activity screen, int id) {
        return icon(screen.getWindow().getDecorView(), id);
    }

    /** The text of the plugin's own toast (JMToast: an icon and a text) shown last. */
    public static String toast() {
        List<Toast> shown = shadowOf(app()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getView() instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) shown.get(i).getView();
                return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
            }
        }
        throw new AssertionError("no toast");
    }

    /** The view of the dialog shown last; it must be showing. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The message of the plugin's dialog shown last. */
    public static String dialogMessage() {
        return text(dialog(), R.id.dia_msg);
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
        for (OtherClient other : sOthers) {
            other.leave();
            other.logout();
        }
        sOthers.clear();
    }
}
