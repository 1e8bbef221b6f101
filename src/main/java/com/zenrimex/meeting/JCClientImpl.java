/*
 * Implements the login client on top of the MtcEngine and JCNet singletons. The constructor
 * initializes the engine, then JCNet, and registers this object as a listener of both. Settings
 * stored by setConfig are copied into a JCParam.Login each time a login starts, while engine
 * notifications arriving in onNotify move mState and fan out to the registered JCClientCallback
 * list. After construction, every state move except the one to STATE_LOGOUTING in logout goes
 * through setState. Callbacks are either posted to the main thread or run inline, as chosen by the
 * change flag passed to JCClientThreadImpl.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCliConstants;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class JCClientImpl extends JCClient implements MtcCliConstants,
        MtcEngine.MtcNotifyListener, JCNetCallback {
    /**
     * One of the JCClient.STATE_* values; it starts at STATE_NOT_INIT and becomes STATE_IDLE only
     * if engine initialization succeeds.
     */
    private int mState;
    private String mAppKey;
    private String mServer;
    private String mDeviceId;
    private String mHttpsProxy;
    private String mDisplayName;
    private String mTargetInfo;
    private String mTerminalType;
    /**
     * Holds the uid carried by the last login-success notification.
     */
    private String mUid;
    private boolean mAutoCreateAccount;
    /**
     * The account passed to the last login that passed validation; getDisplayName falls back to
     * it.
     */
    private String mUserId;

    /**
     * Application context rather than the caller's, so the client does not hold on to an activity.
     */
    Context mContext;

    /**
     * Copy-on-write, so dispatch loops iterate a snapshot and a callback may add or remove
     * callbacks while being notified.
     */
    private List<JCClientCallback> mCallbacks = new CopyOnWriteArrayList<JCClientCallback>();

    /**
     * Throws RuntimeException for a null context, an empty app key or a null callback before
     * touching the engine. If engine initialization fails, the client stays in STATE_NOT_INIT and
     * the given callback is not added to the list.
     */
    JCClientImpl(Context context, String appKey, JCClientCallback callback, Map<String, String> extras) {
        JCLog.infoCloud(TAG, "create");
        if (context == null) {
            throw new RuntimeException("JCClient Context cannot be null!");
        }
        if(TextUtils.isEmpty(appKey))
            throw new RuntimeException("JCClient app key cannot be empty!");
        if (callback == null) {
            throw new RuntimeException("JCClient callback cannot be null!");
        }

        mContext = context.getApplicationContext();
        mState = JCClient.STATE_NOT_INIT;

        JCParam.Init param = new JCParam.Init();
        param.context = mContext;

        if (extras != null && extras.containsKey(CREATE_EXTRA_SDK_INFO_DIR)) {
            param.sdkInfoDir = extras.get(CREATE_EXTRA_SDK_INFO_DIR);
        }
        // The value is parsed as an integer. "1" or any positive value loads the library, and "0"
        // or a negative value skips it. With no extra at all the library is loaded, and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (extras != null && extras.containsKey(CREATE_EXTRA_IS_NEED_LOAD_LIBRARY)) {
            if (Integer.valueOf(extras.get(CREATE_EXTRA_IS_NEED_LOAD_LIBRARY)) > 0) {
                param.needLoadLibrary = true;
            } else {
                param.needLoadLibrary = false;
            }
        } else {
            param.needLoadLibrary = true;
        }

        if (MtcEngine.getInstance().initialize(param).succ) {
            JCLog.infoCloud(TAG, "SDK initialized successfully SDK Ver=%s Mtc(%s)", JCVersion.getSDKVersion(), JCVersion.getMtcVersion());
            // The getConfig call below returns this same mServer, so the engine starts with this
            // built-in default.
            mServer = "http:203.0.113.101:8080";  // must when init
            mTargetInfo = "zh";
            mAutoCreateAccount = true;
            mState = STATE_IDLE;
            mCallbacks.add(callback);

            mAppKey = appKey;
            // 应用推进的AppKey
            MtcEngine.getInstance().appKey = mAppKey;

            //default 连接呼叫服务器的地址
            mServer = getConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, String.class);
            // The engine's server field is set only here; a server changed later through setConfig
            // reaches the engine through the login parameters instead.
            MtcEngine.getInstance().server = mServer;


            MtcEngine.getInstance().addMtcNotifyListener(this);

            JCNet.getInstance().initialize(mContext);   // must after init
            JCNet.getInstance().addCallback(this);
        } else {
            JCLog.error(TAG, "SDK initialize fail");
        }
    }

    /**
     * Empties the callback list and detaches from the engine and JCNet before shutting both down,
     * so events during teardown find no listener here.
     */
    @Override
    protected void destroyObj() {
        JCLog.infoCloud(TAG, "destroyObj");

        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        JCNet.getInstance().removeCallback(this);
        JCNet.getInstance().destroy();
        MtcEngine.getInstance().unInitialize();
    }

    @Override
    public void setForeground(final boolean foreground) {
        JCLog.infoCloud(TAG, "setForeground %b", foreground);
        // Runs on the main thread after 1000 ms and refreshes JCNet's network type before passing
        // the foreground flag to the engine. Each call schedules its own runnable, and none is
        // cancelled.
        JCClientThreadImpl.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
               JCNet.getInstance().updateNetType();
                MtcEngine.getInstance().setForeground(foreground);
            }
        }, 1000);
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public <T> boolean setConfig(@ConfigKey String key, T value) {
        JCLog.infoCloud(TAG, "setConfig %s:%s", key, value);
        boolean ret = false;
        try {
            switch (key) {
                case CONFIG_KEY_APP_KEY:
                    mAppKey = String.class.cast(value);
                    MtcEngine.getInstance().appKey = mAppKey;
                    ret = true;
                    break;
                case CONFIG_KEY_SERVER_ADDRESS:
                    mServer = String.class.cast(value);
                    ret = true;
                    break;
                case CONFIG_KEY_DEVICE_ID:
                    mDeviceId = String.class.cast(value);
                    ret = true;
                    break;
                case CONFIG_KEY_HTTPS_PROXY:
                    mHttpsProxy = String.class.cast(value);
                    ret = true;
                    break;
                case CONFIG_KEY_TARGET_INFO:
                    mTargetInfo = String.class.cast(value);
                    ret = true;
                    break;
                case CONFIG_KEY_TERMINAL_TYPE:
                    mTerminalType = String.class.cast(value);
                    ret = true;
                    break;
                case CONFIG_KEY_AUTO_CREATE_ACCOUNT:
                    mAutoCreateAccount = Boolean.class.cast(value);
                    ret = true;
                    break;
            }
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }
        return ret;
    }

    @Override
    public <T> T getConfig(@ConfigKey String key, Class<T> cls) {
        Object ret = null;
        try {
            switch (key) {
                case CONFIG_KEY_APP_KEY:
                    ret = cls.cast(mAppKey);
                    break;
                case CONFIG_KEY_SERVER_ADDRESS:
                    ret = cls.cast(mServer);
                    break;
                case CONFIG_KEY_DEVICE_ID:
                    // An unset or empty device id falls back to the engine's own id.
                    ret = cls.cast(TextUtils.isEmpty(mDeviceId) ? MtcEngine.getInstance().getDeviceId(): mDeviceId);
                    break;
                case CONFIG_KEY_HTTPS_PROXY:
                    ret = cls.cast(mHttpsProxy);
                    break;
                case CONFIG_KEY_TARGET_INFO:
                    ret = cls.cast(mTargetInfo);
                    break;
                case CONFIG_KEY_TERMINAL_TYPE:
                    ret = cls.cast(mTerminalType);
                    break;
                case CONFIG_KEY_AUTO_CREATE_ACCOUNT:
                    ret = cls.cast(mAutoCreateAccount);
                    break;
            }
        } catch(ClassCastException ce) {
            ce.printStackTrace();
        }

        return cls.cast(ret);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public String getDisplayName() {
        // A null or empty display name falls back to the last login account, which is null before
        // any login passes validation.
        if(TextUtils.isEmpty(mDisplayName))
            return mUserId;

        return mDisplayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        JCLog.infoCloud(TAG, "setDisplayName %s", displayName);
        // Names longer than 40 chars are cut to their first 40; a 45-character name keeps
        // characters 0 to 39. Null or empty names are stored as given.
        if (!TextUtils.isEmpty(displayName) && displayName.length() > 40) {
            displayName = displayName.substring(0, 40);
        }
        mDisplayName = displayName;
    }

    @Override
    public boolean login(String account, String password) {
        // Both two-argument logins use subLogin with no account type and autoLogin off; only the
        // reLogin flag differs.
        return subLogin(false, "", account, password,false);
    }

    @Override
    public boolean reLogin(String account, String password) {
        return subLogin(false, "", account, password,true);
    }

    /**
     * Returns true when a request was started or the client is already logged in. Every other path
     * sends onLogin(false) on the main thread. The accountType value is used only when it is
     * non-empty, and reLogin reaches the engine as reLogin.
     */
    private boolean subLogin(boolean autoLogin, String accountType, String account, String password,boolean reLogin) {
        boolean ret = false;
        // Only STATE_IDLE validates input and calls the engine. STATE_LOGINED reports success
        // again, and STATE_LOGINING or STATE_LOGOUTING fail with REASON_STATE_CANNOT_LOGIN.
        if (mState == STATE_NOT_INIT) {
            JCLog.infoCloud(TAG, "login SDK not init");
            notifyLogin(false, JCClient.REASON_SDK_NOT_INIT, true);
        } else if(mState == STATE_IDLE){
            if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                JCLog.errorCloud(TAG, "account or password null account:%s password:%s", account,
                        TextUtils.isEmpty(password) ? password : "***");
                notifyLogin(false, JCClient.REASON_INVALID_PARAM, true);
            } else if(!account.matches("^[A-Za-z0-9+][A-Za-z0-9_+.-]{1,64}$")) {
                JCLog.errorCloud(TAG, "account not invalid account:%s", account);
                notifyLogin(false, JCClient.REASON_INVALID_PARAM, true);

                return ret;
            } else {
                // Stored before the engine call, so getUserId returns this account even if the
                // call fails.
                mUserId = account; // 账户
                JCParam.Login param = new JCParam.Login();
                if(!TextUtils.isEmpty(accountType)){
                    param.accountType = accountType;
                }
                param.account = account;
                param.password = password;
                param.server = mServer;
                param.appkey = mAppKey;
                param.deviceId = mDeviceId;
                param.autoCreate = true;
                param.proxy = mHttpsProxy;
                param.targetInfo = mTargetInfo;
                param.terminalType = mTerminalType;
                param.reLogin = reLogin;
                param.autoCreate = mAutoCreateAccount;
                param.autoLogin = autoLogin;

                // Success here only means the request started; the result arrives later through
                // onNotify. The move to STATE_LOGINING is posted to the main thread because change
                // is true.
                if (MtcEngine.getInstance().login(param).succ) {
                    ret = true;
                    JCLog.infoCloud(TAG, "start login appKey:%s server:%s deviceId:%s targetInfo:%s terminalType:%s account:%s password:%s",
                            mAppKey, mServer, mDeviceId, mTargetInfo, mTerminalType, mUserId, "***");
                    setState(STATE_LOGINING, true);
                } else {
                    JCLog.errorCloud(TAG, "login callFuc fail");
                    notifyLogin(false, JCClient.REASON_CALL_FUNCTION_ERROR, true);
                }
            }
        } else if (mState == STATE_LOGINED) {
            JCLog.infoCloud(TAG, "already login");
            // Reports success again and returns true without contacting the engine.
            notifyLogin(true, JCClient.REASON_NONE, true);
            ret = true;
        } else {
            JCLog.infoCloud(TAG, "login fail for state:%d", mState);
            notifyLogin(false, JCClient.REASON_STATE_CANNOT_LOGIN, true);
        }
        return ret;
    }

    @Override
    public boolean login(boolean autoLogin, String accountType, String account, String password) {
        return subLogin(autoLogin, accountType, account, password,false);
    }

    @Override
    public boolean logout() {
        boolean ret = false;
        // Accepts only STATE_LOGINING and STATE_LOGINED. A refused engine call sends onLogout with
        // REASON_NONE and returns false. In STATE_LOGOUTING the method returns false silently, and
        // from the remaining states it reports logout and returns true.
        if (mState > STATE_IDLE && mState < STATE_LOGOUTING) {
            if (MtcEngine.getInstance().logout(new JCParam.Logout()).succ) {
                // Assigned directly rather than through setState, so callbacks get no
                // onClientStateChange for this step; the later logout notification moves the state
                // to STATE_IDLE.
                mState = STATE_LOGOUTING;
                JCLog.infoCloud(TAG, "logout");
                ret = true;
            } else {
                JCLog.infoCloud(TAG, "logout callFuc fail");
                notifyLogout(JCClient.REASON_NONE, true);
            }
        } else {
            if (mState == STATE_LOGOUTING) {
                JCLog.infoCloud(TAG, "in logouting");
            } else {
                JCLog.infoCloud(TAG, "already logout");
                notifyLogout(JCClient.REASON_NONE, true);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * MtcEngine.MtcNotifyListener
     */
    @Override
    public void onNotify(String notification, int cookie, String param) {
        // Notifications the client does not handle are dropped here and never reach mtcCallback.
        if (!JCNotify.canDealClient(notification)) {
            return;
        }
        // Callbacks for engine events run inline, with change false, on the thread that delivered
        // the notification.
        JCNotify.Cli mtcNotify = new JCNotify().new Cli(notification, param);

        if (mtcNotify.type == JCNotify.CLI_LOGIN_OK) {
            mUid = mtcNotify.loginOk.uid;
            notifyLogin(true, JCClient.REASON_NONE, false);
        } else if (mtcNotify.type == JCNotify.CLI_LOGIN_FAIL) {
            // The engine status code is mapped through translateFromMtc; for example, 57603
            // becomes REASON_AUTH.
            notifyLogin(false, translateFromMtc(mtcNotify.loginFail.statusCode), false);
        } else if (mtcNotify.type == JCNotify.CLI_DID_LOGOUT) {
            notifyLogout(JCClient.REASON_NONE, false);
        } else if (mtcNotify.type == JCNotify.CLI_LOGOUTED) {
            notifyLogout(translateFromMtc(mtcNotify.logouted.statusCode), false);
        } else if (mtcNotify.type == JCNotify.CLI_RECONNECTING) {
            // During reconnection the state drops back to STATE_LOGINING and returns to
            // STATE_LOGINED without any onLogin call.
            setState(STATE_LOGINING, false);
        } else if (mtcNotify.type == JCNotify.CLI_RECONNECT_OK) {
            setState(STATE_LOGINED, false);
        }

        // Every handled notification, including types not matched above, is passed on unchanged to
        // the optional mtcCallback.
        if (mtcCallback != null) {
            mtcCallback.onNotify(notification, cookie, param);
        }
    }

    /**
     * MtcEngine.MtcNotifyListener end
     */

    /**
     * JCNetCallback
     */
    @Override
    public void onNetChange(int newType, int oldType) {
        JCLog.info(TAG, "onNetChange");
        // Both the new and old JCNet types are translated before the engine is told of the change.
        JCParam.Net param = new JCParam.Net();
        param.type = JCParam.Net.CHANGE;
        param.newNetType = translateToMtcNetType(newType);
        param.oldNetType = translateToMtcNetType(oldType);
        MtcEngine.getInstance().netChange(param);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void addCallback(JCClientCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(JCClientCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * The state is set first and its onClientStateChange runs inline, so listeners see the new
     * state before onLogin. With change true, onLogin is posted to the main thread; with change
     * false, it runs on the current thread. A failure always returns the client to STATE_IDLE.
     */
    void notifyLogin(final boolean succ, @JCClient.ClientReason final int reason, boolean change) {
        if (succ) {
            setState(STATE_LOGINED, false);
        } else {
            setState(STATE_IDLE, false);
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.infoCloud(TAG, "notifyLogin:%b reason:%d", succ, reason);
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogin(succ, reason);
                }
            }
        }, change);
    }

    void notifyLogout(@JCClient.ClientReason final int reason, boolean change) {
        // Any logout report, whatever its reason, leaves the client in STATE_IDLE.
        setState(STATE_IDLE, false);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.infoCloud(TAG, "notifyLogout reason:%d", reason);
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogout(reason);
                }
            }
        }, change);
    }

    /**
     * The states are captured as finals, so a posted runnable reports this change as it was even
     * if mState moves again before the runnable runs.
     */
    void notifyStateChange(@JCClient.ClientState final int state, @JCClient.ClientState final int oldState, boolean change) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.infoCloud(TAG, "notifyStateChange state %d->%d", oldState, state);
                for (JCClientCallback callback : mCallbacks) {
                    callback.onClientStateChange(state, oldState);
                }
            }
        }, change);
    }

    /**
     * Setting the current state again does nothing, so no duplicate onClientStateChange is sent.
     * Reaching STATE_LOGINED also refreshes JCNet's network type after the change is reported.
     */
    void setState(@JCClient.ClientState int state, boolean change) {
        if (mState == state) {
            return;
        }
        int oldState = mState;
        mState = state;
        notifyStateChange(mState, oldState, change);
        if (mState == STATE_LOGINED) {
            JCNet.getInstance().updateNetType();
        }
    }

    // Maps a JCNet network type to the MTC network type value
    private int translateToMtcNetType(int netType) {
        // Mobile maps to 0, Wi-Fi to 256, Ethernet to 2304, and any other type to -2.
        if (netType == JCNet.NET_TYPE_MOBILE) {
            return 0;
        } else if (netType == JCNet.NET_TYPE_WIFI) {
            return 256;
        } else if (netType == JCNet.NET_TYPE_ETHERNET) {
            return 2304;
        } else {
            return -2;
        }
    }

    // Maps an MTC status code to a JCClient reason
    int translateFromMtc(int mtcReason) {
        // Only the seven listed codes have a mapping; for example, 57612 gives
        // REASON_SERVER_LOGOUT, and any unlisted code gives REASON_OTHER.
        switch(mtcReason) {
            case 57600:
                return JCClient.REASON_NONE;
            case 57603:
                return JCClient.REASON_AUTH;
            case 57604:
                return JCClient.REASON_NOUSER;
            case 57605:
                return JCClient.REASON_TIMEOUT;
            case 57611:
                return JCClient.REASON_NETWORK;
            case 57612:
                return JCClient.REASON_SERVER_LOGOUT;
            case 57619:
                return JCClient.REASON_APPKEY;
        }

        return JCClient.REASON_OTHER;
    }
}
