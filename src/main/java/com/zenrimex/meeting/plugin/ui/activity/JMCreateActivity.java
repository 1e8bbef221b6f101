/*
 * Screen for creating a meeting: it fills the title hint from the user's name, can generate a
 * six-digit password, and on Start either reopens a conference already in progress or asks for
 * camera and microphone access. Once both are granted, onHasPermission shows a progress dialog and
 * calls JMHelper.startConf. The JMBus callback then opens JMRoomActivity on a successful join, or
 * shows a failure message for a failed join or reservation. Start stays enabled while the password
 * switch is off, and with the switch on it is enabled only when the password has at least six
 * characters.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.SdkUtils;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.security.SecureRandom;

/**
 * 创建会议
 */

public class JMCreateActivity extends JMBaseAuthActivity {
    private EditText mConfTitleEdit;
    private EditText mConfPwdEdit;
    private Button mStartBtn;
    private Switch mSwitch;
    private ConstraintLayout mConstraintLayout;

    private final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private final String PERMISSION_AUDIO = "android.permission.RECORD_AUDIO";
    private final int REQUEST_CODE_PERMISSIONS = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this class's own callback for join and reserve results; the parent's callback
        // for client state stays registered separately.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create;
    }

    @Override
    protected void initData() {
        mConfTitleEdit = findViewById(R.id.edit_title);

        String nickName = JMHelper.getInstance().mJCClient.getDisplayName();

        // Only the hint is capped: a 20-character name shows its first 15 characters, while the
        // default title in startJMRoomActivity uses the full name.
        nickName = nickName.length() > 15 ? nickName.substring(0, 15) : nickName;
        //设置默认会议名称
        mConfTitleEdit.setHint(String.format(getString(R.string.conf_title_default), nickName));
        mConfPwdEdit = findViewById(R.id.edit_pwd);
        mStartBtn = findViewById(R.id.btn_start);
        mSwitch = findViewById(R.id.switch_pwd);
        mConstraintLayout = findViewById(R.id.conf_create_view_password);

        setTitleBarTitle(R.string.conf_create_title);
        mStartBtn.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());

        mConfPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据开关状态限制开始按钮是否可操作
                if (mSwitch.isChecked()) {
                    // With the switch on, fewer than six characters disables Start; with it off,
                    // the text does not change the button.
                    if (s.length() < 6) {
                        mStartBtn.setEnabled(false);
                    } else
                        mStartBtn.setEnabled(true);
                }

            }
        });

        mStartBtn.setOnClickListener(new ClickProxy(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-null conference info means a conference is already active, so the room is
                // reopened instead of a new one being created.
                if (JMHelper.getInstance().mJCConference.getConferenceInfo() != null) {
                    openConfActivity();
                    finishActivity();
                } else {
                    requestPermission(new String[]{PERMISSION_CAMERA,PERMISSION_AUDIO}, REQUEST_CODE_PERMISSIONS);
                }


            }
        }));

        // 控制密码布局显不显示
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mConstraintLayout.setVisibility(View.VISIBLE);
                    // Disabled first; the generated text then fires the watcher, which sees six
                    // characters and enables the button again.
                    mStartBtn.setEnabled(false);
                    // 随机生成六位密码
                    mConfPwdEdit.setText((100000 + new SecureRandom().nextInt(900000)) + "");
                } else {
                    // Clearing the text fires the watcher, but the switch is already off, so the
                    // watcher leaves the button alone and the line below enables it.
                    mConfPwdEdit.setText("");
                    mConstraintLayout.setVisibility(View.GONE);
                    mStartBtn.setEnabled(true);
                }
            }
        });

    }

    private void openConfActivity() {
        //点击创建会议按钮
        Intent intent = new Intent(this, JMRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // When hasLollipop is false the intent starts directly; otherwise it goes through a
        // PendingIntent, with startActivity as the fallback if that was cancelled.
        if (!SdkUtils.hasLollipop()) {
            startActivity(intent);
        } else {
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                startActivity(intent);
            }
        }
    }

    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onConfJoin(boolean succ, int reason) {
            // The dialog from startJMRoomActivity is closed on both outcomes.
            dismissProgressDialog();
            if (succ) {
                // On success the speaker is turned on before the room opens and this screen
                // closes.
                JMHelper.getInstance().mJCMediaDevice.enableSpeaker(true);
                Intent intent = new Intent(JMCreateActivity.this, JMRoomActivity.class);
                startActivity(intent);
                JMCreateActivity.this.finish();
            } else {
                JMHelper.getInstance().showConfJoinFail(JMCreateActivity.this, reason, R.string.conf_join_fail);
            }
        }

        @Override
        public void onReserveResult(int requestId, boolean succ, int reason, JCConferenceReserveInfo conferenceReserveInfo) {
            super.onReserveResult(requestId, succ, reason, conferenceReserveInfo);
            // Only a failed reservation is handled here; success is left to the join result.
            if (!succ) {
                dismissProgressDialog();
                JMHelper.getInstance().showConfJoinFail(JMCreateActivity.this, reason, R.string.conf_create_fail);
            }
        }
    };

    private void startJMRoomActivity() {
        // 在sdk返回结果中去跳转JMRoomActivity 或者展示失败信息

        // 如果输入框中有空格，去空格操作
        String name = mConfTitleEdit.getText().toString().trim();
        // A title of only spaces trims to empty and falls back to the default title with the
        // display name.
        String initialName = TextUtils.isEmpty(name) ? String.format(getString(R.string.conf_title_default), JMHelper.getInstance().mJCClient.getDisplayName()) : name;

        // 如果输入框有空格，去空格操作
        String pwd = mConfPwdEdit.getText().toString().trim();

        showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_joining));
        // No screen change happens here; the outcome arrives in onConfJoin or onReserveResult.
        JMHelper.getInstance().startConf(initialName, pwd);
    }

    @Override
    public void onHasPermission() {
        // Called by PermissionUtils once camera and audio are both granted.
        super.onHasPermission();
        startJMRoomActivity();
    }

    @Override
    public void onUserHasAlreadyTurnedDown(String... permission) {
        super.onUserHasAlreadyTurnedDown(permission);
    }
}
