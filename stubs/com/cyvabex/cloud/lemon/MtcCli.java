/*
 * Stand-in for the native engine's client (the engine is not part of this repository). It logs the
 * account given to Mtc_CliOpen into the in-process {@link MeetingService} and hands every answer of
 * that service back to the static Java method named by Mtc_CliSetJavaNotify: always later, on the main
 * looper, never inside the call that caused it.
 */
package com.cyvabex.cloud.lemon;

import android.os.Handler;
import android.os.Looper;

import com.cyvabex.cloud.service.MeetingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import static com.cyvabex.cloud.lemon.MtcConstants.ZFAILED;
import static com.cyvabex.cloud.lemon.MtcConstants.ZOK;

public final class MtcCli {
    private static String sNotifyClass;
    private static String sNotifyMethod;
    private static String sDevId;
    private static String sAccount;
    private static boolean sStarted;
    private static boolean sReconnecting;
    private static MeetingService.Session sSession;

    /** Posts each notification to the main looper, at least 1 ms later. */
    static final MeetingService.Sink ENGINE = new MeetingService.Sink() {
        @Override
        public void deliver(final String name, final int cookie, final String info) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyJava(name, cookie, info);
                }
            }, 1);
        }
    };

    private MtcCli() {
    }

    public static int Mtc_CliInit(String profileDir, String unused) {
        sDevId = UUID.randomUUID().toString();
        return ZOK;
    }

    /** className is slash-separated; the method is static (String name, int cookie, String info). */
    public static int Mtc_CliSetJavaNotify(String className, String methodName) {
        sNotifyClass = className;
        sNotifyMethod = methodName;
        return ZOK;
    }

    /** Goes offline without a word and stops notifying. */
    public static void Mtc_CliDestroy() {
        Mtc_CliStop();
        sAccount = null;
        sNotifyClass = null;
        sNotifyMethod = null;
    }

    /**
     * Losing the network (-2) while logged in breaks the link to the service: the client reports that
     * it is reconnecting, and reconnected once a network is back. The service keeps the session meanwhile.
     */
    public static int Mtc_CliNetworkChanged(int netType) {
        if (netType == -2 && sSession != null && !sReconnecting) {
            sReconnecting = true;
            ENGINE.deliver("MtcCliReconnectingNotification", 0, "{}");
        } else if (netType != -2 && sReconnecting) {
            sReconnecting = false;
            if (sSession != null) {
                ENGINE.deliver("MtcCliReconnectOkNotification", 0, "{}");
            }
        }
        return ZOK;
    }

    /** 1 while logged in, 0 otherwise. */
    public static int Mtc_CliGetState() {
        return sSession != null ? 1 : 0;
    }

    public static String Mtc_CliGetDevId() {
        return sDevId == null ? "" : sDevId;
    }

    public static int Mtc_CliApplyDevId(String devId) {
        sDevId = devId;
        return ZOK;
    }

    public static int Mtc_CliOpen(String account) {
        if (account == null || account.isEmpty()) {
            return ZFAILED;
        }
        sAccount = account;
        return ZOK;
    }

    public static int Mtc_CliStart() {
        sStarted = sAccount != null;
        return sStarted ? ZOK : ZFAILED;
    }

    /** Takes the client offline silently (the login timeout and a forced logout use this). */
    public static void Mtc_CliStop() {
        sStarted = false;
        sReconnecting = false;
        if (sSession != null) {
            MeetingService.get().logout(sSession);
            sSession = null;
        }
    }

    public static void Mtc_CliClose() {
        Mtc_CliStop();
    }

    /** Device information is only reported to the real servers; nothing keeps it here. */
    public static int Mtc_CliSetDevInfo(String key, String value) {
        return ZOK;
    }

    public static int Mtc_CliApplySessId(String terminalType) {
        return ZOK;
    }

    /**
     * Offers the opened account and the password of MtcUeDb to the service. The answer comes later:
     * MtcCliServerLoginOkNotification, or MtcCliServerLoginDidFailNotification with the service's code
     * (57604 unknown account, 57603 wrong password).
     */
    public static int Mtc_CliLogin(int flag, String ip) {
        if (!sStarted) {
            return ZFAILED;
        }
        if (sSession != null) {
            MeetingService.get().logout(sSession);
        }
        MeetingService.Session session = new MeetingService.Session(sAccount, ENGINE);
        int code = MeetingService.get().login(session, MtcUeDb.sPassword);
        sSession = code == 0 ? session : null;
        if (code == 0) {
            ENGINE.deliver("MtcCliServerLoginOkNotification", 0, "{}");
        } else {
            ENGINE.deliver("MtcCliServerLoginDidFailNotification", 0, "{\"MtcCliStatusCodeKey\":" + code + "}");
        }
        return ZOK;
    }

    public static int Mtc_CliLogout() {
        if (sSession != null) {
            MeetingService.get().logout(sSession);
            sSession = null;
        }
        ENGINE.deliver("MtcCliServerDidLogoutNotification", 0, "{\"MtcCliStatusCodeKey\":57600}");
        return ZOK;
    }

    /** Sleep and wake-up only pace the real engine's keep-alive with its servers. */
    public static int Mtc_CliWakeup(boolean wakeup) {
        return ZOK;
    }

    public static int Mtc_CliRefresh() {
        return ZOK;
    }

    /** The logged-in session, or null. */
    static MeetingService.Session session() {
        return sSession;
    }

    static String account() {
        return sAccount;
    }

    private static void notifyJava(String name, int cookie, String info) {
        if (sNotifyClass == null) {
            return;
        }
        try {
            Class<?> target = Class.forName(sNotifyClass.replace('/', '.'), true, MtcCli.class.getClassLoader());
            Method method = target.getDeclaredMethod(sNotifyMethod, String.class, int.class, String.class);
            method.setAccessible(true);
            method.invoke(null, name, cookie, info);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
