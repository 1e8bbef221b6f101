package com.zenrimex.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device connectivity and tells its callbacks when the network type changes. Types
 * are the NET_TYPE values below. JCClientImpl maps them to the engine's network types (mobile 0,
 * Wi-Fi 256, ethernet 2304, anything else "no network").
 */
class JCNet {
    private static final String TAG = "JCNet";

    static final int NET_TYPE_NONE = 0;
    static final int NET_TYPE_WIFI = 1;
    static final int NET_TYPE_MOBILE = 2;
    static final int NET_TYPE_ETHERNET = 3;

    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private BroadcastReceiver mReceiver;
    private int mNetType = NET_TYPE_NONE;
    private List<JCNetCallback> mCallbacks = new ArrayList<>();

    static JCNet getInstance() {
        return JCNetHolder.INSTANCE;
    }

    private JCNet() {
    }

    /**
     * Reads the current type without reporting it, then listens for connectivity broadcasts.
     * Calling it again before destroy does nothing.
     */
    void initialize(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetType = readNetType();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetType();
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        JCLog.info(TAG, "initialize netType:%d", mNetType);
    }

    void destroy() {
        if (mContext == null) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        mConnectivityManager = null;
        mContext = null;
        mNetType = NET_TYPE_NONE;
    }

    void addCallback(JCNetCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    void removeCallback(JCNetCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Re-reads the network type and reports it only when it differs from the last one. Does
     * nothing before initialize.
     */
    void updateNetType() {
        if (mConnectivityManager == null) {
            return;
        }
        int newType = readNetType();
        if (newType == mNetType) {
            return;
        }
        int oldType = mNetType;
        mNetType = newType;
        JCLog.info(TAG, "net change %d->%d", oldType, newType);
        // The new type goes first: JCClientImpl, the listener, reads its first argument as the new
        // type.
        for (JCNetCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onNetChange(newType, oldType);
        }
    }

    private int readNetType() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NET_TYPE_ETHERNET;
            default:
                return NET_TYPE_MOBILE;
        }
    }

    private static final class JCNetHolder {
        private static final JCNet INSTANCE = new JCNet();
    }
}
