/*
 * Runs client work on the Android main thread through one Handler bound to the main Looper. The
 * holder class creates the single instance on the first getInstance call.
 */
package com.zenrimex.meeting;

import android.os.Handler;
import android.os.Looper;

/**
 * JCNotify转主线程
 *
 */
public class JCClientThreadImpl implements JCClientThread {

    private Handler mHandler;
    /**
     * Class initialization of the holder creates the instance once, on first use, without explicit
     * locking.
     */
    private static final class MainThreadHolder {
        private static final JCClientThread INSTANCE = new JCClientThreadImpl();
    }

    public static JCClientThread getInstance() {
        return MainThreadHolder.INSTANCE;
    }

    private JCClientThreadImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void post(Runnable runnable, boolean change) {
        // With change false, the runnable runs synchronously on the caller's thread instead of
        // being queued.
        if(change)
            mHandler.post(runnable);
        else
            runnable.run();
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    @Override
    public void removeRunnable(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
