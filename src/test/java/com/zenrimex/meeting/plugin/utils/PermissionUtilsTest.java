/*
 * Drives PermissionUtils' check-and-request path and its result path against a real Robolectric
 * activity, with permissions granted or denied through the application shadow. One Recorder object
 * receives both callback kinds and appends each call to a shared list, so a test can assert the
 * exact sequence of callbacks. The activity shadow shows whether a system permission request was
 * issued, and with which permissions and code.
 */
package com.zenrimex.meeting.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * Camera comes first, then audio. The refusal test expects its callbacks in this same order.
     */
    private static final String[] BOTH = {CAMERA, AUDIO};

    private Activity activity;
    private Application app;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list. The result test clears the list itself between its two phases.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Stands where JMBaseActivity stands: both callbacks in one object.
     */
    private final Recorder callBack = new Recorder();

    /**
     * Recorder is an inner class, not static, so its methods can append to this test's calls list.
     * Each entry names the callback and, for refusals, the permissions passed to it.
     */
    private class Recorder implements PermissionUtils.PermissionCheckCallBack,
            PermissionUtils.PermissionRequestSuccessCallBack {
        @Override
        public void onHasPermission() {
            calls.add("has");
        }

        @Override
        public void onUserHasAlreadyTurnedDown(String... permission) {
            calls.add("down " + Arrays.toString(permission));
        }

        @Override
        public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
            calls.add("dontAsk " + Arrays.toString(permission));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void allGrantedCallsBackAtOnceWithoutAsking() {
        shadowOf(app).grantPermissions(BOTH);

        PermissionUtils.checkAndRequestMorePermissions(activity, BOTH, 7, callBack);

        assertEquals(Arrays.asList("has"), calls);
        // No request was recorded, because every permission was already granted before the call.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksOnlyForTheMissingPermissions() {
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app).denyPermissions(AUDIO);

        PermissionUtils.checkAndRequestMorePermissions(activity, BOTH, 7, callBack);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the denied permission is requested, and the caller's code 7 passes through
        // unchanged. No callback runs until the result comes back.
        assertArrayEquals(new String[]{AUDIO}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertEquals(0, calls.size());
    }

    @Test
    public void resultReportsGrantedOrEachKindOfRefusal() {
        shadowOf(app).grantPermissions(BOTH);
        PermissionUtils.onRequestMorePermissionsResult(activity, BOTH, callBack);
        assertEquals(Arrays.asList("has"), calls);

        calls.clear();
        shadowOf(app).denyPermissions(BOTH);
        // With both permissions denied, the rationale flag chooses the kind of refusal. True sends
        // CAMERA to onUserHasAlreadyTurnedDown and false sends AUDIO to
        // onUserHasAlreadyTurnedDownAndDontAsk, each in its own call with a one-element array.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        PermissionUtils.onRequestMorePermissionsResult(activity, BOTH, callBack);
        assertEquals(Arrays.asList("down [" + CAMERA + "]", "dontAsk [" + AUDIO + "]"), calls);
    }
}
