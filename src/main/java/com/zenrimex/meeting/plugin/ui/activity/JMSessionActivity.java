/*
 * Base for session activities. In onCreate it reads an integer id from the launching intent and
 * registers a broadcast receiver for system-dialog-close events that logs when the reason is
 * "homekey". onDestroy unregisters that receiver, so the two lifecycle methods must stay paired.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

/**
 * 只要是和session相关的activity，都要继承session activity，否则home key 无法监测
 */
public abstract class JMSessionActivity extends JMBaseActivity {


    public static final String EXTRA_INFO_ID = "extra_info_id";
    private BroadcastReceiver mHomeKeyEventReceiver;

    private int infoId;

    @Override
    protected int getLayoutId() {
        // Default of 0. Subclasses such as JMRoomActivity override it with their real layout.
        return 0;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes -1 when the intent has no EXTRA_INFO_ID extra. getInfoId then returns -1.
        infoId = getIntent().getIntExtra(EXTRA_INFO_ID, -1);
        registerHomeKeyReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterHomeKeyReceiver();
    }


    public final int getInfoId() {
        return infoId;
    }


    /**
     * 动态注册系统Home键监听
     */
    private void registerHomeKeyReceiver() {
        // The null check stops a second registration if this were ever called again before
        // unRegisterHomeKeyReceiver.
        if (mHomeKeyEventReceiver == null) {
            mHomeKeyEventReceiver = new BroadcastReceiver() {
                final String SYSTEM_DIALOG_REASON_KEY = "reason";
                final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                        // TextUtils.equals treats a null reason as unequal, so broadcasts without
                        // a reason extra are ignored. Only the exact value "homekey" is logged.
                        if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            //表示按了home键,程序到了后台
                            Log.e("conf_seesionactivity", "home key is pressed");
                        }
                    }
                }
            };
            registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * 取消动态注册的系统Home键监听
     */
    private void unRegisterHomeKeyReceiver() {
        unregisterReceiver(mHomeKeyEventReceiver);
        // Clearing the field lets registerHomeKeyReceiver register a fresh receiver later.
        mHomeKeyEventReceiver = null;
    }


}
