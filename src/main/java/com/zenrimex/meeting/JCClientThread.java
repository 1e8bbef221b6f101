/*
 * Abstracts posting, delaying and cancelling runnables, so client callbacks can change thread or
 * run inline.
 */
package com.zenrimex.meeting;

/**
 * JNotify，JCCallback 回调需要切换线程的操作类
 *
 */
public interface JCClientThread {
    void post(Runnable runnable);

    void post(Runnable runnable, boolean change);

    void postDelayed(Runnable runnable, long delay);

    void removeRunnable(Runnable runnable);
}
