/*
 * Shows the current conference's lock state as a switch and calls lock() on the conference when
 * the switch is toggled.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;

public class JMPermissionActivity extends JMBaseAuthActivity {
    
    private Switch mSwitchLock;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }
    
    @Override
    protected void initData() {
        mSwitchLock = findViewById(R.id.conf_switch_lock);
        
        // Requires a current conference, since getConferenceInfo() is dereferenced without a null
        // check. The state is set before the listener is attached, so it does not trigger lock().
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getLock()) {
            mSwitchLock.setChecked(true);
        }
        
        mSwitchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every toggle in either direction; isChecked is not passed on.
                JMHelper.getInstance().mJCConference.lock();
            }
        });
    }
}
