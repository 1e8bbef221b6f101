package com.zenrimex.meeting;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 管理登录、登出，全局呼叫对象 JCClient
 */
public abstract class JCClient {

    /**
     * Normal order is NOT_INIT until the engine starts, then IDLE, LOGINING, LOGINED, LOGOUTING
     * and back to IDLE. logout() depends on these numbers rising in that order.
     */
    public static final int STATE_NOT_INIT = 0;  /* 连接服务状态：无 */
    public static final int STATE_IDLE = 1;  /* 连接服务状态：空闲 */
    public static final int STATE_LOGINING = 2; /* 连接服务状态：登录中 */
    public static final int STATE_LOGINED = 3;  /* 连接服务状态：已上线 */
    public static final int STATE_LOGOUTING = 4;  /* 连接服务状态：注销中 */

    @IntDef({STATE_NOT_INIT, STATE_IDLE, STATE_LOGINING, STATE_LOGINED, STATE_LOGOUTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientState {
    }


    /**
     * Reasons passed to JCClientCallback. Engine status codes with no mapping are reported as
     * REASON_OTHER.
     */
    public static final int REASON_NONE = 0; /* 原因：无 */
    public static final int REASON_SDK_NOT_INIT = 1; /* 原因：SDK未初始化 */
    public static final int REASON_INVALID_PARAM = 2;   /* 原因：输入参数不合法 */
    public static final int REASON_CALL_FUNCTION_ERROR = 3;   /* 原因：调用SDK函数失败 */
    public static final int REASON_STATE_CANNOT_LOGIN = 4; /* 原因：当前状态下无法登录 */
    public static final int REASON_TIMEOUT = 5; /* 原因：连接服务器超时 */
    public static final int REASON_NETWORK = 6; /* 原因：网络不可用 */
    public static final int REASON_APPKEY = 7; /* 原因：appkey不合法或已过期 */
    public static final int REASON_AUTH = 8; /* 原因：用户验证错误（密码错误等） */
    public static final int REASON_NOUSER = 9; /* 原因：用户不存在 */

    public static final int REASON_SERVER_LOGOUT = 10; /* 原因：服务器踢下线 */

    public static final int REASON_OTHER = 100; /* 原因：其他 */

    @IntDef({
            REASON_NONE,
            REASON_SDK_NOT_INIT,
            REASON_INVALID_PARAM,
            REASON_CALL_FUNCTION_ERROR,
            REASON_STATE_CANNOT_LOGIN,
            REASON_TIMEOUT,
            REASON_NETWORK,
            REASON_APPKEY,
            REASON_AUTH,
            REASON_NOUSER,
            REASON_SERVER_LOGOUT,
            REASON_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientReason {
    }


    /**
     * Values set under these keys stay in the client and are sent with the next login. Only the
     * app key is passed to the engine at once.
     */
    public static final String CONFIG_KEY_APP_KEY = "config_key_app_key";
    public static final String CONFIG_KEY_SERVER_ADDRESS = "config_key_server_address";
    public static final String CONFIG_KEY_DEVICE_ID = "config_key_device_id";
    public static final String CONFIG_KEY_HTTPS_PROXY = "config_key_https_proxy";
    public static final String CONFIG_KEY_TARGET_INFO = "config_key_target_info";
    public static final String CONFIG_KEY_TERMINAL_TYPE = "config_key_terminal_type";
    public static final String CONFIG_KEY_AUTO_CREATE_ACCOUNT = "config_key_auto_create_account";
    /**
     * These extras are read once, by the constructor, as string values. They are not config keys
     * and setConfig ignores them.
     */
    public static final String CREATE_EXTRA_IS_NEED_LOAD_LIBRARY= "create_extra_is_need_load_Library";
    public static final String CREATE_EXTRA_SDK_INFO_DIR = "create_extra_sdk_info_dir";

    @StringDef({
            CONFIG_KEY_APP_KEY,
            CONFIG_KEY_SERVER_ADDRESS,
            CONFIG_KEY_DEVICE_ID,
            CONFIG_KEY_HTTPS_PROXY,
            CONFIG_KEY_TARGET_INFO,
            CONFIG_KEY_TERMINAL_TYPE,
            CONFIG_KEY_AUTO_CREATE_ACCOUNT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKey {
    }

    @StringDef({
            CREATE_EXTRA_IS_NEED_LOAD_LIBRARY,
            CREATE_EXTRA_SDK_INFO_DIR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateExtra {
    }

    static final String TAG = "JCClient";

    private static JCClient sClient;

    /**
     * Process-wide singleton. Once a client exists, later calls return it and ignore every new
     * argument, including the callback. The first call throws if context or callback is null or
     * appKey is empty.
     */
    public static JCClient create(Context context, String appKey, JCClientCallback callback,
            Map<String, String> extras) {
        if(sClient != null)
            return sClient;
        sClient = new JCClientImpl(context, appKey, callback, extras);

        return sClient;
    }

    /**
     * Tears down the engine and network listeners so that the next create() builds a new client.
     * Calling it again afterwards does nothing.
     */
    public static void destroy() {
        if (sClient != null) {
            sClient.destroyObj();
            sClient = null;
        }
    }


    /**
     * @param foreground true:切换到前台，false:切换到后台
     */
    public abstract void setForeground(boolean foreground);

    
    /*
    * 获取登录用户ID(登录成功后才有)
    * return 用户ID，如：869000ace45b20e5c84563fe625dfedba0801c274c64bb0a7123956f5d5b16bccb79bb4a5a759cf6@203.0.113.61
    */
    public abstract String getUserId();

        
    /*
    * 设置登录相关信息
    * <p>
    *  key:CONFIG_KEY_APP_KEY,        
    *      当前应用的呼叫Key
    *      类型：String
    *      是否必须：是
    * <p/>
    * <p/>
    * key:CONFIG_KEY_SERVER_ADDRESS,
    *     用户连接呼叫服务器的地址
    *     类型：String
    *     是否必须：是
    * <p/>
    * <p/>
    * key:CONFIG_KEY_DEVICE_ID,
    *     设备在呼叫服务器上的唯一标识
    *     类型：String
    *     是否必须：否，默认使用Android设备ID
    * <p/>
    * <p/>
    * key:CONFIG_KEY_HTTPS_PROXY,
    *     登录时使用的https代理
    *     类型：String
    *     是否必须：否，默认不使用代理
    * <p/>
    * <p/>
    * key:CONFIG_KEY_TARGET_INFO,
    *     呼叫服务器访问语言，用于返回错误码解释语言控制
    *     取值：与Locale[1]中语言，国家一致，如简体中文，中国：zh-CN
    *     类型：String
    *     是否必须：否，默认由系统决定
    * <p/>
    * key:CONFIG_KEY_TERMINAL_TYPE,
    *     终端类型
    *     取值：
    *       "acd"：ACD客服Agent端
    *       "acm"：ACD客服访客端
    *       "windows"：Windows终端
    *       "iphone"：IPhone终端
    *       "ipad"：IPad终端
    *       "mac"：Mac终端
    *       "android"：Android终端
    *       "androidphone"：Android手机终端
    *       "androidpad"：Android Pad终端
    *     类型：String
    *     是否必须：否，默认android或androidphone或androidpad
    * <p/>
    *
    * key:CONFIG_KEY_AUTO_CREATE_ACCOUNT,
    *     当登录时账户不存在时，是否自动创建该账户
    *     类型：Boolean
    *     是否必须：否，默认true
    * <p/>
    *
    * @param key    参照具体key的值和备注
    * @param value  待设置的值
    * @param <T>    Object类型（或由Object扩展），如Integer， String
    * @return 是否设置成功
    */
    public abstract <T> boolean setConfig(@ConfigKey String key, T value);


    /*
    * 获取登录相关信息
    * @param key  参照具体key的值和备注
    * @param cls  值的类型，参照返回值类型备注
    *
    * @return 传入key对应的type类型值, {@link #setConfig} 设置的key所对应的type
    *         返回value(类型：由指定type决定)
    */
    public abstract <T> T getConfig(@ConfigKey String key, Class<T> cls);


    /** 获取登录状态
     *
     *
     * return JCClient.ClientState
    */
    @ClientState
    public abstract int getState();


    /**
     * 获取登录用户名称
     *
     * return 显示名
    */
    public abstract String getDisplayName();

    /**
     *
     *<p>不能用链接</p>
     *设置登录用户名称
     *@param displayName: 显示名
     */
    public abstract void setDisplayName(String displayName);


    /*
    * 登录
    * param account 用户账号名
    * param password 用户密码
    * return true 输入参数及状态检查通过，已发起登录请求。
    *               登录结果（异步）通过 {@link JCClientCallback} 通知
    *         false：输入参数或状态错误，停止登录，无其他回调
    */
    public abstract boolean login(String account, String password);


    /**
     * 重登
     * @param account  用户账号名
     * @param password 用户密码
     * @return
     */
    public abstract boolean reLogin(String account, String password);

    /** 无密码登陆
     *
     * @param autoLogin 自动登陆
     * @param accountType 账号类型
     * @param account 账号
     * @param password 密码
     * @return
     */
    public abstract boolean login(boolean autoLogin, String accountType, String account, String password);

    /*
    * 注销
    * return true 输入参数及状态检查通过，已发起注销请求。
    *               登录结果（异步）通过 {@link JCClientCallback} 通知
    *         false：输入参数或状态错误，停止登录，无其他回调
    */
    public abstract boolean logout();


    public abstract Context getContext();

    /**
     * Callbacks are kept in a plain list, so adding the same callback twice makes it fire twice.
     */
    public abstract void addCallback(JCClientCallback callback);

    public abstract void removeCallback(JCClientCallback callback);

    protected abstract void destroyObj();

    /**
     * Optional raw listener. It receives each notification the client accepts, after the client
     * has updated its own state and callbacks.
     */
    public MtcNotifyCallback mtcCallback;


    public interface MtcNotifyCallback {
        void onNotify(String name, int cookie, String info);
    }

}
