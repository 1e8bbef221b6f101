/*
 * Checks two pieces of plumbing under the whiteboard and network features. The first test turns a
 * draw action into a string with JCDoodleImpl's private stringFromDoodleAction, reached by
 * reflection. It then hands that string to a second JCDoodleImpl's generalDoodleMsg and compares
 * every field of what that receiver's callback gets. The second test drives JCNet through
 * Robolectric's shadow ConnectivityManager and connectivity broadcasts, and collects each
 * onNetChange pair in netChanges. JCNet is reached through getInstance, so tearDown detaches the
 * callback and destroys it after every test.
 */
package com.zenrimex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Rules under the whiteboard and connectivity jobs: a drawn action survives its wire string, and
 * JCNet reports connectivity changes (new type first, as JCClientImpl reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleWireAndNetTest {

    /**
     * Each entry is {newNetType, oldNetType} in arrival order, so the second test reads index 0 of
     * a pair as the new type and index 1 as the old one.
     */
    private final List<int[]> netChanges = new ArrayList<>();
    private final JCNetCallback netCallback = new JCNetCallback() {
        @Override
        public void onNetChange(int newNetType, int oldNetType) {
            netChanges.add(new int[]{newNetType, oldNetType});
        }
    };

    /**
     * JCNet is obtained through getInstance, so without removing the callback and calling destroy,
     * a later test could still append to this instance's list or start from this test's
     * initialized state.
     */
    @After
    public void tearDown() {
        JCNet.getInstance().removeCallback(netCallback);
        JCNet.getInstance().destroy();
    }

    /**
     * The sending side is driven through its own serializer (sendDoodleAction would need a joined
     * conference to carry the string); the receiving side through the message entry point.
     */
    @Test
    public void drawnActionArrivesIntactFromItsWireString() throws Exception {
        JCDoodleAction drawn = new JCDoodleAction.Builder(JCDoodle.ACTION_DRAW)
                .userId("alice")
                .pageId(2)
                .paintColor(0xFFFF0000)
                .paintStrokeWidth(4.5f)
                .addActionPoint(1, 10.5f, 20f)
                .addActionPoint(2, 11.25f, 21f)
                .build();
        // The sending instance gets a null callback because only its serializer is used; nothing
        // is ever delivered through it.
        JCDoodleImpl sender = new JCDoodleImpl(null);
        // getDeclaredMethod needs the exact parameter type JCDoodleAction.class, and setAccessible
        // is what lets invoke call a method that is not public.
        Method serialize = JCDoodleImpl.class.getDeclaredMethod("stringFromDoodleAction", JCDoodleAction.class);
        serialize.setAccessible(true);
        String wire = (String) serialize.invoke(sender, drawn);

        final List<JCDoodleAction> received = new ArrayList<>();
        final List<String> senders = new ArrayList<>();
        JCDoodleImpl receiver = new JCDoodleImpl(new JCDoodleCallback() {
            @Override
            public void onDoodleReceived(String userId, JCDoodleAction action) {
                senders.add(userId);
                received.add(action);
            }
        });
        MtcEngineDoodle engine = MtcEngineDoodle.getInstance();
        // The handle is taken from the engine before parsing, and one is added to it, because the
        // receiver's parse is expected to take the very next handle; the assertion after parsing
        // reads that handle back to check it has been released.
        long parsed = engine.createAction() + 1;
        assertTrue(receiver.generalDoodleMsg("DATA_TYPE_DOODLE", wire, "alice"));
        // The callback is only reached once the main looper runs; without this idle, received and
        // senders would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the engine action parsed from the wire is freed", "", engine.getActionParms(parsed));

        assertEquals(Arrays.asList("alice"), senders);
        JCDoodleAction action = received.get(0);
        assertEquals(JCDoodle.ACTION_DRAW, action.getActionType());
        assertEquals("alice", action.getUserId());
        assertEquals(2, action.getPageId());
        assertEquals(0xFFFF0000, action.getPaintColor());
        assertEquals(4.5f, action.getPaintStrokeWidth(), 0f);
        // Each point comes back as a list of three strings: id, x and y. The coordinates are
        // formatted as float text, so 20f reads "20.0" and 11.25f reads "11.25".
        assertEquals(Arrays.asList(Arrays.asList("1", "10.5", "20.0"), Arrays.asList("2", "11.25", "21.0")),
                action.getIntervalPointList());
        // Besides reporting it, the receiver keeps the parsed action in its own list, and that
        // list holds this single action.
        assertEquals(Arrays.asList(action), receiver.getDoodleActionList());
    }

    @Test
    public void connectivityChangesReachTheCallbackNewTypeFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi is set as connected before initialize, so JCNet starts from Wi-Fi and the first
        // change can report NET_TYPE_WIFI as the old type.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
        JCNet.getInstance().initialize(context);
        JCNet.getInstance().addCallback(netCallback);

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling after each broadcast lets the receiver run while that broadcast's network is
        // still the active one, before the next network is set.
        shadowOf(Looper.getMainLooper()).idle();
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Two transitions give two pairs: Wi-Fi lost gives {NONE, WIFI}, then mobile connecting
        // gives {MOBILE, NONE}, each as new type then old type.
        assertEquals(2, netChanges.size());
        assertEquals(Arrays.toString(new int[]{JCNet.NET_TYPE_NONE, JCNet.NET_TYPE_WIFI}),
                Arrays.toString(netChanges.get(0)));
        assertEquals(Arrays.toString(new int[]{JCNet.NET_TYPE_MOBILE, JCNet.NET_TYPE_NONE}),
                Arrays.toString(netChanges.get(1)));
    }

    /**
     * Builds the NetworkInfo from the connected flag alone: both the detailed and the plain state
     * become CONNECTED or DISCONNECTED, and the subtype is 0.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
