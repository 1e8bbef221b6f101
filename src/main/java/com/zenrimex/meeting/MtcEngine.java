/*
 * Wraps the native client library as a process-wide singleton. initialize loads the native
 * libraries, prepares log and profile directories and registers the static notified method as the
 * native callback; login, logout and notification handling depend on that step having succeeded.
 * login opens the account, runs init-listener hooks around the client start, then arms a timeout
 * that fails the login if no success notification arrives; logout likewise arms a timer that
 * forces a local logout. Every native event enters through notified and then dealNotify, which
 * stops those timers, may auto-create a missing account and retry the login, and then fans out to
 * the registered listeners.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.cloud.avatar.ZpandTimer;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcCliConstants;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcConf2Constants;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeConstants;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.lemon.MtcUserConstants;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.cloud.lemon.MtcVer;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

class MtcEngine implements MtcConstants, MtcCliConstants, MtcUserConstants, MtcUeConstants, MtcConf2Constants {
    static final String JMSDK = "JMSDK";
    static final String TAG = "MtcEngine";

    /**
     * Set by other code while calls or media channels exist. When the app is in the background or
     * offline, dealActive keeps the client awake while either flag is true.
     */
    protected boolean hasCalls = false;
    protected boolean hasMediaChannel = false;

    /**
     * A single thread is used only to time login and logout. Its tasks post their work to the
     * client thread before touching native state.
     */
    private ScheduledExecutorService mScheduledExecutor = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture mLoginScheduled;
    private ScheduledFuture mLogoutScheduled;

    protected String appKey;
    protected String server;
    private Context mContext;
    private JCParam.Login mLoginParam;
    /**
     * Static and atomic, so cookies keep increasing across the process; the first genCookie call
     * returns 1.
     */
    private static AtomicInteger mCookie = new AtomicInteger(0);

    private boolean mForeground = true;
    private boolean mHasInit = false;

    /**
     * Becomes false only when netChange reports newNetType -2. Together with mForeground, it
     * drives dealActive.
     */
    private boolean mHasNet = true;

    /**
     * True only after both native libraries have loaded. Without it, initialize returns failure
     * before making any native call.
     */
    boolean mHasLoadLib = false;

    /**
     * Created lazily by the first addMtcNotifyListener call. dealNotify drops every notification
     * while this set is null.
     */
    private Set<MtcNotifyListener> mMtcNotifyListeners;
    private Set<MtcInitNotifyListener> mMtcInitNotifyListeners = new HashSet<>();

    private MtcEngine() {
    }

    static MtcEngine getInstance() {
        return MtcEngineHolder.INSTANCE;
    }

    protected int genCookie() {
        return mCookie.incrementAndGet();
    }

    /**
     * Must run before login. Returns false if the CPU ABI is unsupported, a library fails to link,
     * or native init fails. Otherwise it fills in the default sdkInfoDir when empty and creates
     * the log and profile subdirectories, and native init is given the profile directory.
     */
    JCResult initialize(JCParam.Init init) {
        mContext = init.context;

        if (isSupport()) {
            try {
                // If either load throws, mHasLoadLib stays false and initialize stops below.
                System.loadLibrary("zmf");
                System.loadLibrary("mtc");
                mHasLoadLib = true;
            } catch (UnsatisfiedLinkError e) {
                JCLog.error(TAG, "链接错误");
            }
        } else {
            JCLog.error(TAG, "不支持");
        }

        if (!mHasLoadLib) {
            return new JCResult(false);
        }

        if (TextUtils.isEmpty(init.sdkInfoDir)) {
            init.sdkInfoDir = JCUtils.getSdkInfoDir(mContext);
        }

        final String pkgName = mContext.getPackageName();

        final String logDir = init.sdkInfoDir + "/log";
        new File(logDir).mkdirs();
        MtcCliCfg.Mtc_CliCfgSetLogDir(logDir);
        JCLog.setLevel(JCLog.getLevel());
        MtcCliCfg.Mtc_CliCfgSetAppVer(JCUtils.getAppVersion(mContext));
        MtcCliCfg.Mtc_CliCfgSetContext(mContext);
        ZpandTimer.init(mContext, pkgName);

        final String profilesDir = init.sdkInfoDir + "/profiles";
        new File(profilesDir).mkdirs();

        int ret = MtcCli.Mtc_CliInit(profilesDir, null);
        if (ret != ZOK) {
            JCLog.errorCloud(TAG, "SDK initialize fail");
            return new JCResult(false);
        }

        // Native code finds the static notified method through this slash-separated class name,
        // e.g. com/zenrimex/meeting/MtcEngine. Renaming the class or that method stops all
        // notifications.
        MtcCli.Mtc_CliSetJavaNotify(MtcEngine.class.getName().replace('.', '/'), "notified");
        mHasInit = true;

        // Passes a recorded-media directory, if one was stored in the default preferences, to the
        // native recovery call.
        mediaFileRecovery();

        return new JCResult(true);
    }

    /**
     * Acts only after a successful initialize. It clears both listener sets, so components must
     * register again after any later initialize.
     */
    void unInitialize() {
        if (mHasInit) {
            MtcCli.Mtc_CliDestroy();
            mHasInit = !mHasInit;
            if (mMtcNotifyListeners != null) {
                mMtcNotifyListeners.clear();
            }
            mMtcInitNotifyListeners.clear();
        }
    }

    void netChange(JCParam.Net net) {
        if (JCParam.Net.CHANGE == net.type) { //net
            MtcCli.Mtc_CliNetworkChanged(net.newNetType);
            // Any network type other than -2 counts as having a network.
            mHasNet = !(-2 == net.newNetType);
            MtcCli.Mtc_CliGetState();
            dealActive();
        }
    }

    void setForeground(boolean foreground) {
        mForeground = foreground;
        dealActive();
    }

    String getDeviceId() {
        return MtcCli.Mtc_CliGetDevId();
    }

    //Login M
    JCResult login(JCParam.Login login) {
        // Kept so dealNotify can auto-create the account after a login failure; it is cleared once
        // that creation succeeds or fails.
        mLoginParam = login;
        int ret = MtcCli.Mtc_CliOpen(login.account);
        if (ret == ZOK) {
            // DB config and the MTU are written between this stop and the start below. Init
            // listeners run just before and just after that start.
            MtcCli.Mtc_CliStop();

            login.setMtcDbConfig();

            MtcCliDb.Mtc_CliDbSetCommonMtuSize(1300);

            for (MtcInitNotifyListener mtcInitNotifyListener : getInstance().mMtcInitNotifyListeners) {
                mtcInitNotifyListener.beforeCliStart();
            }

            MtcCli.Mtc_CliStart();

            for (MtcInitNotifyListener mtcInitNotifyListener : getInstance().mMtcInitNotifyListeners) {
                mtcInitNotifyListener.afterCliStart();
            }

            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_model", Build.MODEL);
            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_vendor", Build.MANUFACTURER);
            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_version", MtcVer.Mtc_GetLemonVersion());
            MtcCli.Mtc_CliSetDevInfo("DeviceInfo.lang", Locale.getDefault().toString());

            MtcUeDb.Mtc_UeDbSetJCVersion(JCVersion.getSDKVersion());
            MtcUeDb.Mtc_UeDbSetMtcVersion(JCVersion.getMtcVersion());
            MtcUeDb.Mtc_UeDbSetTargetInfo(login.targetInfo);

            if (!TextUtils.isEmpty(login.terminalType)) {
                MtcCli.Mtc_CliApplySessId(login.terminalType);
            }

            // reLogin false passes 1 and true passes 0. Only a ZOK return arms the login timeout,
            // in seconds taken from login.timeout.
            ret = MtcCli.Mtc_CliLogin(!login.reLogin ? 1 : 0, null);
            if (ZOK == ret) {
                JCLog.infoCloud(TAG, "callFuc Mtc_CliLogin OK");

                startLoginTimer(login.timeout);

                return new JCResult(true);
            }
            JCLog.errorCloud(TAG, "callFuc Mtc_CliLogin fail");
        } else {
            JCLog.errorCloud(TAG, "callFuc Mtc_CliOpen return fail");
        }

        return new JCResult(false);
    }

    //Logout M
    JCResult logout(JCParam.Logout logout) {
        // Cancels any pending login timeout first. If native logout is rejected, forceLogout
        // closes the client and emits a logout notification at once. Otherwise a timer forces the
        // same result after logout.timeout seconds unless a did-logout notification stops it
        // first. Returns success in both cases.
        stopLoginTimer();

        int result = MtcCli.Mtc_CliLogout();
        if (result != ZOK) {
            JCLog.infoCloud(TAG, "callFuc Mtc_CliLogout fail");
            forceLogout();
        } else {
            JCLog.errorCloud(TAG, "callFuc Mtc_CliLogout OK");
            startLogoutTimer(logout.timeout);
        }

        return new JCResult(true);
    }

    JCResult log(JCParam.Log log) {
        // Before initialize, each type falls back to Android Log at the matching level, and the
        // CLOUD_ types map to the same levels as the plain ones. After initialize, the CLOUD_
        // types use the native collect functions. Unknown types are ignored but still return
        // success.
        if (log.type == JCParam.Log.DEBUG) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogDbgStr(JMSDK, log.log);
            } else {
                Log.d(JMSDK, log.log);
            }
        } else if (log.type == JCParam.Log.INFO) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogInfoStr(JMSDK, log.log);
            } else {
                Log.i(JMSDK, log.log);
            }
        } else if (log.type == JCParam.Log.ERROR) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogErrStr(JMSDK, log.log);
            } else {
                Log.e(JMSDK, log.log);
            }
        } else if (log.type == JCParam.Log.CLOUD_DEBUG) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogCollectDbgStr(JMSDK, log.log);
            } else {
                Log.d(JMSDK, log.log);
            }
        } else if (log.type == JCParam.Log.CLOUD_INFO) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogCollectInfoStr(JMSDK, log.log);
            } else {
                Log.i(JMSDK, log.log);
            }
        } else if (log.type == JCParam.Log.CLOUD_ERROR) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogCollectErrStr(JMSDK, log.log);
            } else {
                Log.e(JMSDK, log.log);
            }
        }


        return new JCResult(true);
    }

    /**
     * The HashSet ignores a listener added twice, so each listener gets each event once.
     */
    public void addMtcNotifyListener(MtcNotifyListener listener) {
        if (mMtcNotifyListeners == null) {
            mMtcNotifyListeners = new HashSet<>();
        }

        mMtcNotifyListeners.add(listener);
    }

    public void removeMtcNotifyListener(MtcNotifyListener listener) {
        if (mMtcNotifyListeners != null) {
            mMtcNotifyListeners.remove(listener);
        }
    }

    public void addMtcInitNotifyListener(MtcInitNotifyListener listener) {
        if (mMtcInitNotifyListeners == null) {
            mMtcInitNotifyListeners = new HashSet<>();
        }

        mMtcInitNotifyListeners.add(listener);
    }

    public void removeMtcInitNotifyListener(MtcInitNotifyListener listener) {
        if (mMtcInitNotifyListeners != null) {
            mMtcInitNotifyListeners.remove(listener);
        }
    }

    /**
     * Accepts the device only if it lists armeabi-v7a or x86. Before Lollipop the two legacy ABI
     * fields are checked; from Lollipop on, every entry of SUPPORTED_ABIS is checked. For example,
     * a device listing only arm64-v8a is rejected.
     */
    private boolean isSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.equals(Build.CPU_ABI, "armeabi-v7a") ||
                    TextUtils.equals(Build.CPU_ABI2, "armeabi-v7a") ||
                    TextUtils.equals(Build.CPU_ABI, "x86") ||
                    TextUtils.equals(Build.CPU_ABI2, "x86");
        } else {
            String[] abis = Build.SUPPORTED_ABIS;
            for (String abi : abis) {
                if (TextUtils.equals(abi, "armeabi-v7a") || TextUtils.equals(abi, "x86")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Closes the client locally and feeds a did-logout notification with status 57600 through
     * notified, so listeners see it exactly like a native event.
     */
    private void forceLogout() {
        MtcCli.Mtc_CliStop();
        MtcCli.Mtc_CliClose();

        JSONObject dicObj = new JSONObject();
        try {
            dicObj.put("MtcCliStatusCodeKey", 57600);
            notified("MtcCliServerDidLogoutNotification", 0, dicObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground with a network, the client is woken, refreshed and asked for its state.
     * Otherwise it is allowed to sleep only when there are no calls and no media channels; for
     * example, in the background during a call nothing changes.
     */
    private void dealActive() {
        if (mForeground && mHasNet) {
            JCLog.info(TAG, "active");
            MtcCli.Mtc_CliWakeup(true);

            MtcCli.Mtc_CliRefresh();

            MtcCli.Mtc_CliGetState();
        } else if (!hasCalls && !hasMediaChannel) {
            JCLog.info(TAG, "not active");
            MtcCli.Mtc_CliWakeup(false);
        } else {
            JCLog.info(TAG, "do not process active");
        }
    }

    private void startLoginTimer(int timeout) {
        // Replaces any earlier login timer. On expiry, the work is posted to the client thread,
        // which stops and closes the client and emits a login-failed notification with status
        // 57605.
        stopLoginTimer();

        mLoginScheduled = mScheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                JCClientThreadImpl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        JCLog.errorCloud(TAG, "login timeout");
                        MtcCli.Mtc_CliStop();
                        MtcCli.Mtc_CliClose();

                        mLoginScheduled = null;

                        notified("MtcCliServerLoginDidFailNotification", 0, String.format(Locale.getDefault(), "{\"%s\":%d}", "MtcCliStatusCodeKey", 57605));
                    }
                });
            }
        }, timeout, TimeUnit.SECONDS);
    }

    private void stopLoginTimer() {
        if (mLoginScheduled != null) {
            // cancel(true) also interrupts a task that is already running. Clearing the field lets
            // a later start or stop see that no timer exists.
            mLoginScheduled.cancel(true);
            mLoginScheduled = null;
        }
    }

    private void startLogoutTimer(int timeout) {
        // Replaces any earlier logout timer. On expiry, forceLogout runs on the client thread.
        stopLogoutTimer();

        mLogoutScheduled = mScheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                JCClientThreadImpl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        JCLog.errorCloud(TAG, "logout timeout");
                        forceLogout();

                        mLogoutScheduled = null;
                    }
                });
            }
        }, timeout, TimeUnit.SECONDS);
    }

    private void stopLogoutTimer() {
        if (mLogoutScheduled != null) {
            mLogoutScheduled.cancel(true);
            mLogoutScheduled = null;
        }
    }

    protected void dealNotify(String name, int cookie, String info) {
        if (mMtcNotifyListeners == null) {
            return;
        }

        // 音量变化通知不打日志
        if (!TextUtils.equals(name, "MtcConf2VolumeChangedNotification")) {
            // Network-status events go only to the local log; all other logged events also go to
            // the cloud log.
            if (TextUtils.equals(name, "MtcConf2NetworkStatusChangedNotification")) {
                JCLog.info(TAG, "name=%s mCookie:%d info=%s", name, cookie, info == null ? "" : info);
            } else {
                JCLog.infoCloud(TAG, "name=%s mCookie:%d info=%s", name, cookie, (info == null ? "" : info));
            }
        }

        //平台登录状态通知
        if (TextUtils.equals(name, "MtcCliServerLoginOkNotification")) {
            stopLoginTimer();
        } else if (TextUtils.equals(name, "MtcCliServerLoginDidFailNotification")) {
            // The failure info is parsed through JCNotify to read its status code.
            JCNotify.Cli cli = (new JCNotify()).new Cli(name, info);
            int statusCode = cli.loginFail.statusCode;
            // With autoCreate on and status 57604, the account is created with the saved
            // credentials. If that call returns ZOK, the failure is not passed on and the login
            // timer keeps running while the create result is awaited.
            if (statusCode == 57604 && mLoginParam != null && mLoginParam.autoCreate) {
                JCLog.infoCloud(TAG, "auto create account");
                int result = MtcUe.Mtc_UeCreate(0L, mLoginParam.account, mLoginParam.password);
                if (result == ZOK) {
                    //不通知给用户
                    return;
                }
            }

            stopLoginTimer();
        } else if (TextUtils.equals(name, "MtcCliServerDidLogoutNotification")) {
            stopLogoutTimer();
        } else if (TextUtils.equals(name, "MtcCliServerLogoutedNotification")) {
            JCLog.info(TAG, "force logout");
        } else if (TextUtils.equals(name, "MtcUeCreateOkNotification")) {
            if (mLoginParam != null && mLoginParam.autoCreate) {
                JCLog.info(TAG, "account create ok");
                // Retries the login with first argument 1, the value login passes for a first
                // login. mLoginParam is cleared so a second auto-create is never attempted.
                MtcCli.Mtc_CliLogin(1, "0.0.0.0");

                mLoginParam = null;
            }
        } else if (TextUtils.equals(name, "MtcUeCreateDidFailNotification")) {
            if (mLoginParam != null && mLoginParam.autoCreate) {
                JCLog.info(TAG, "account create fail");
                // Rewrites the event into a login failure with status 57604, so listeners see a
                // login failure instead of a create failure.
                name = "MtcCliServerLoginDidFailNotification";
                info = String.format(Locale.getDefault(), "{\"%s\":%d}", "MtcCliStatusCodeKey", 57604);

                stopLoginTimer();
                mLoginParam = null;
            }
        }

        // Every event reaches all listeners, including rewritten ones, except in two cases: there
        // is no listener set, or an auto-create was started.
        for (MtcNotifyListener notifyListener : MtcEngine.getInstance().mMtcNotifyListeners) {
            notifyListener.onNotify(name, cookie, info);
        }
    }

    // Called from native code by name
    @SuppressWarnings("unused")
    private static int notified(String name, int cookie, String info) {
        // Static, so native code can call it without an instance. It always returns 0. forceLogout
        // and the login timer also use it to inject synthetic events.
        MtcEngine.getInstance().dealNotify(name, cookie, info);
        return 0;
    }

    /**
     * The holder class creates the singleton on the first getInstance call, and class
     * initialization makes that happen only once.
     */
    private static final class MtcEngineHolder {
        private static final MtcEngine INSTANCE = new MtcEngine();
    }

    /**
     * Returns null for empty input. If the native call yields no URI, the id is returned
     * unchanged.
     */
    protected String userIdToUserUri(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String userUri = MtcUser.Mtc_UserFormUri(3, userId);
        if (TextUtils.isEmpty(userUri)) {
            return userId;
        } else {
            return userUri;
        }
    }

    /**
     * Returns null for empty input. If no id can be extracted, the URI is returned unchanged.
     */
    public String userUriToUserId(String userUri) {
        if (TextUtils.isEmpty(userUri)) {
            return null;
        }
        String userId = MtcUser.Mtc_UserGetId(userUri);
        if (TextUtils.isEmpty(userId)) {
            return userUri;
        } else {
            return userId;
        }
    }

    interface MtcNotifyListener {
        void onNotify(String name, int cookie, String info);
    }

    /**
     * login calls these hooks around the client start, after the database config has been written.
     */
    interface MtcInitNotifyListener {
        void beforeCliStart();
        void afterCliStart();
    }

    private void mediaFileRecovery() {
        String localRecordDir = PreferenceManager.getDefaultSharedPreferences(mContext).getString("localRecordDir", "");

        if (!TextUtils.isEmpty(localRecordDir)) {
            MtcMedia.Mtc_MediaFileRecovery(localRecordDir);
        }
    }
}
