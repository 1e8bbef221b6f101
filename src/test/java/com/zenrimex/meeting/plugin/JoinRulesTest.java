/*
 * Checks three rules of the shared helper singleton without opening any screen. The first is which
 * typed numbers count as SIP numbers under the configured lengths. The second is the failure a
 * meeting start reports through the event bus when the helper is uninitialized. The third is which
 * toast text each join failure reason produces.
 */
package com.zenrimex.meeting.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules joining rests on: which typed numbers are SIP numbers, how a start without a client fails, and which
 * toast a join failure's reason shows.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinRulesTest {

    @Test
    public void aNumberIsSipWhenItsLengthIsConfigured() {
        JMConfig config = new JMConfig();
        JMHelper.getInstance().setConfig(config, null);
        // A fresh config has no lengths, so even an 11-digit number is not taken as SIP.
        assertFalse("no lengths configured", JMHelper.getInstance().isSipConf("13912345678"));

        // With lengths 8 and 11, the 11-digit and 8-digit numbers match and the 10-digit one does
        // not. Empty and null give false rather than throwing.
        config.setSipConfNumLength(new int[]{8, 11});
        assertTrue(JMHelper.getInstance().isSipConf("13912345678"));
        assertTrue(JMHelper.getInstance().isSipConf("12345678"));
        assertFalse(JMHelper.getInstance().isSipConf("5550000001"));
        assertFalse(JMHelper.getInstance().isSipConf(""));
        assertFalse(JMHelper.getInstance().isSipConf(null));
    }

    @Test
    public void aStartBeforeTheClientIsCreatedFailsThroughTheJoinEvent() {
        // Starts from an uninitialized helper so that the start meets no client.
        JMHelper.getInstance().unInitialize();
        final List<Integer> reasons = new ArrayList<>();
        JMSampleEventCallBack callBack = new JMSampleEventCallBack() {
            @Override
            public void onConfJoin(boolean succ, int reason) {
                // A success would be recorded as 0, so it could not pass for the failure reason
                // expected below.
                reasons.add(succ ? 0 : reason);
            }
        };
        JMBus.getInstance().addCallBack(callBack);
        assertFalse(JMHelper.getInstance().startConf("周会", ""));
        // Runs whatever the failed start posted to the main looper before the recorded reasons are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JMBus.getInstance().removeCallBack(callBack);
        // Exactly one join event with reason 100 is expected, the same reason that maps to the
        // generic join-failure text below.
        assertEquals(Collections.singletonList(100), reasons);
    }

    @Test
    public void aJoinFailureShowsTheMessageOfItsReason() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reasons with their own message ignore the default passed in; 18 shows its own text even
        // with the create default. Reasons 100 and 17 fall back to the join and create defaults.
        assertEquals("会议密码错误", failure(activity, 9, R.string.conf_join_fail));
        assertEquals("会议已锁定，无法加入", failure(activity, 10, R.string.conf_join_fail));
        assertEquals("会议不存在", failure(activity, 13, R.string.conf_join_fail));
        assertEquals("应用会议并发数已达上限", failure(activity, 15, R.string.conf_join_fail));
        assertEquals("会议并发数已达上限，请稍后再试", failure(activity, 16, R.string.conf_join_fail));
        assertEquals("您已在其他会议中", failure(activity, 18, R.string.conf_create_fail));
        assertEquals("加入会议失败", failure(activity, 100, R.string.conf_join_fail));
        assertEquals("创建会议失败", failure(activity, 17, R.string.conf_create_fail));
    }

    private static String failure(Activity activity, int reason, int def) {
        // Clears earlier toasts, so if this reason shows none the lookup throws instead of
        // returning a previous reason's text.
        ShadowToast.reset();
        JMHelper.getInstance().showConfJoinFail(activity, reason, def);
        return AppRig.toast();
    }
}
