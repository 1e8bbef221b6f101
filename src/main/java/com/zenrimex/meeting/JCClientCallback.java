package com.zenrimex.meeting;

/**
 * 管理登录、登出，全局呼叫对象 JCClient 的回调
 *
 */
public interface JCClientCallback {


    /**
     * 登录结果通知
     * @param succ true：成功；false：失败
     * @param reason {@link com.zenrimex.meeting.JCClient.ClientReason}
     */
    void onLogin(boolean succ, @JCClient.ClientReason int reason);

    /**
     * 注销通知
     * @param reason {@link com.zenrimex.meeting.JCClient.ClientReason}
     */
    void onLogout(@JCClient.ClientReason int reason);

    /**
     * 状态更改时通知
     *
     * @param toState  Client更改后状态
     * @param fromState Client更改前状态
     */
    void onClientStateChange(@JCClient.ClientState int toState, @JCClient.ClientState int fromState);
}
