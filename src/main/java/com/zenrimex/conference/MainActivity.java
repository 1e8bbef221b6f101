/*
 * Starts the meeting plugin's home screen with a config read from the app's string and
 * integer-array resources, then finishes, so this activity does no more than hand off to the
 * plugin.
 */
package com.zenrimex.conference;

import android.app.Activity;
import android.os.Bundle;

import com.zenrimex.meeting.plugin.JMConfig;
import com.zenrimex.meeting.plugin.JMManager;

/**
 * The host's launcher: builds the meeting UI's config from the app's settings and opens the meeting home.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JMConfig config = new JMConfig();
        config.setAppKey(getString(R.string.host_app_key));
        config.setServer(getString(R.string.host_server));
        config.setUserName(getString(R.string.host_account));
        config.setPassword(getString(R.string.host_password));
        config.setNickName(getString(R.string.host_nick_name));
        // 0 marks an internal user, per JMConfig's user type field.
        config.setUserType(0);
        config.setSipConfNumLength(getResources().getIntArray(R.array.host_sip_num_length));
        config.setSipDomain(getString(R.string.host_sip_domain));
        config.setSipCoreNetwork(getString(R.string.host_sip_core_network));
        config.setSipPassword(getString(R.string.host_sip_password));
        // The callback gets the application context, not this activity, which is finished on the
        // next line.
        JMManager.getInstance().startConferenceHomeView(this, config, new HostCallBack(getApplicationContext()));
        finish();
    }
}
