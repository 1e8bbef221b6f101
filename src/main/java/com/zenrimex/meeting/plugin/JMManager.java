/*
 * Public entry point of the meeting plugin. Callers reach the single JMManagerImpl through
 * getInstance, open the home screen with a config and callback, pass contacts back, and query or
 * leave the current meeting. The host app implements JMCallBack to answer contact, invite,
 * reservation-result and invite-text requests.
 */
package com.zenrimex.meeting.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public abstract class JMManager {

    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final JMManagerImpl mJMManagerImpl = new JMManagerImpl();

    public static JMManager getInstance() {
        return mJMManagerImpl;
    }

    public abstract void setContacts(List<JMContact> contacts);

    /**
     * 启动会议首页
     * @param context Context
     * @param config JMConfig
     * @param callBack JMCallBack
     */
    public abstract void startConferenceHomeView(Context context, JMConfig config, JMCallBack callBack);

    /**
     * 获取sdk 版本
     * @return sdk 版本
     */
    public abstract String getVersion();

    /**
     * 会议中
     * @return 是否在会议中
     */
    public abstract boolean isInConf();

    /**
     * 退出会议
     */
    public abstract void exit();


    public interface JMCallBack {
        // 请求用户数据源
        void onRequestContacts(Activity activity, List<JMContact> contacts);

        // 邀请联系人
        void onInviteContacts(Activity activity, JMConfInfo confInfo, JMInviter inviter);

        /**
         * 返回服务器是否创建成功
         */
        void onReserveResult(boolean result, JMConfInfo confInfo);

        // 获取服务器会议邀请
        String getConfInvite(JMConfInfo confInfo, JMInviter inviter);


    }
}
