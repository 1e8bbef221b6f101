/*
 * Implements JMManager by handing work to shared singletons. Contacts are posted to JMBus, while
 * the config and callback are stored in JMHelper before the home activity is launched. Meeting
 * state and exit requests are answered by JMHelper.
 */
package com.zenrimex.meeting.plugin;

import android.content.Context;
import android.content.Intent;

import com.zenrimex.meeting.JCLog;
import com.zenrimex.meeting.JCVersion;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.ui.activity.JMHomeActivity;

import java.util.List;

/**
 * JMManager 的实现
 */
class JMManagerImpl extends JMManager {
    private static final String TAG = "JMManagerImpl";

    @Override
    public void setContacts(List<JMContact> contacts) {
        // contacts must not be null because size() is called directly. Only their number is
        // logged, not the names, phones or photos of the contacts.
        JCLog.info(TAG, "setContacts size:%d", contacts.size());
        JMBus.getInstance().postContactsCallBack(contacts);
    }


    /**
     * The config and callback are stored in JMHelper before the home activity is started. The
     * config must be non-null because its user type is read into the intent extra "userType".
     */
    @Override
    public void startConferenceHomeView(Context context, JMConfig mConfig, JMCallBack mJMCallBack) {
        JCLog.info(TAG, "startConferenceHomeView");
        JMHelper.getInstance().setConfig(mConfig, mJMCallBack);
        Intent intent = new Intent(context, JMHomeActivity.class);
        intent.putExtra("userType", mConfig.getUserType());
        intent.addFlags(0);
        context.startActivity(intent);
    }

    @Override
    public String getVersion() {
        return JCVersion.getSDKVersion();
    }

    @Override
    public boolean isInConf() {
        return JMHelper.getInstance().isInConf();
    }

    @Override
    public void exit() {
        JMHelper.getInstance().exit();
    }
}
