package com.zenrimex.meeting;

/**
 * Both network types arrive in one call, so listeners can compare old and new.
 */
public interface JCNetCallback {
    /**
     * 网络变更
     * @param oldNetType 旧网络类型
     * @param newNetType 新网络类型
     */
    void onNetChange(int newNetType, int oldNetType);
}
