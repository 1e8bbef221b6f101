package com.zenrimex.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK objects made as the plugin's JMHelper makes them (client, media device, doodle, conference),
 * with one recorder behind all their callbacks. The meeting service behind the engine stand-in lives
 * as long as the test JVM's sandbox, so every rig logs in under a fresh account name.
 */
final class MeetingRig implements InvocationHandler {
    private static int sAccounts;

    final List<Object[]> calls = new ArrayList<>();
    final JCClient client;
    final JCMediaDevice mediaDevice;
    final JCConference conference;
    final String account = "sdkuser" + (++sAccounts);

    MeetingRig() {
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                JCClientCallback.class, JCMediaDeviceCallback.class, JCConferenceCallback.class}, this);
        client = JCClient.create(RuntimeEnvironment.getApplication(), "appkey", (JCClientCallback) callback, null);
        client.setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, "http:localhost:8080");
        client.setConfig(JCClient.CONFIG_KEY_TERMINAL_TYPE, "Mobile");
        mediaDevice = JCMediaDevice.create(client, (JCMediaDeviceCallback) callback);
        conference = JCConference.create(client, mediaDevice, JCDoodle.create(null), (JCConferenceCallback) callback);
    }

    /** Logs in as JMHelper.login does and waits for onLogin(true). */
    MeetingRig login() {
        client.login(account, "123456");
        pump();
        assertEquals(Boolean.TRUE, last("onLogin")[0]);
        return this;
    }

    /** Reserves as JMHelper.reserveConf does (self as the only member, chairman); returns the result's info. */
    JCConferenceReserveInfo reserve(String title, String password, long startTime) {
        JCConferenceReserveInfo.ReserveMember self = new JCConferenceReserveInfo.ReserveMember();
        self.setIdentify(client.getUserId());
        self.setChairman(true);
        self.setDisplayName(client.getDisplayName());
        self.setJoinRole(0);
        List<JCConferenceReserveInfo.ReserveMember> members = new ArrayList<>();
        members.add(self);
        JCConferenceReserveInfo info = new JCConferenceReserveInfo();
        info.setTitle(title);
        info.setPassword(password);
        info.setStartTime(startTime);
        info.setMemberMaxCount(16);
        info.setMediaType(1);
        info.setDuration(20);
        info.setMembers(members);
        info.setConfExpand("{\"fastConf\":false}");
        int cookie = conference.reserve(info);
        pump();
        Object[] result = last("onReserveResult");
        assertEquals(cookie, result[0]);
        assertEquals(Boolean.TRUE, result[1]);
        return (JCConferenceReserveInfo) result[3];
    }

    /** Joins as JMHelper.joinConf does. */
    void join(String number, String password) {
        Map<String, String> config = new HashMap<>();
        config.put("capacity", "264");
        config.put("partUploadAudio", "false");
        config.put("partUploadVideo", "false");
        config.put("partDisplayName", account);
        config.put("password", password);
        conference.join(number, true, config);
        pump();
    }

    /** Runs what the engine stand-in and the SDK posted to the main looper. */
    void pump() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The arguments of the latest callback of that name, or null. */
    Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                Object[] args = new Object[calls.get(i).length - 1];
                System.arraycopy(calls.get(i), 1, args, 0, args.length);
                return args;
            }
        }
        return null;
    }

    void destroy() {
        JCClient.destroy();
        JCConference.destroy();
        JCMediaDevice.destroy();
        JCDoodle.destroy();
        pump();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "MeetingRig";
        }
        Object[] call = new Object[1 + (args == null ? 0 : args.length)];
        call[0] = method.getName();
        if (args != null) {
            System.arraycopy(args, 0, call, 1, args.length);
        }
        calls.add(call);
        return null;
    }
}
