/*
 * Screen for joining a conference by number. The number field is reformatted as the user types.
 * The join button is enabled only when the number has at least 4 characters and the password field
 * is empty or 6 characters long. A click does one of four things: requests camera and audio
 * permission, reopens the room for the conference already in progress, checks a cached password,
 * or queries the conference. The query answer arrives on the JMBus callback, which shows a state
 * dialog, shows a password dialog or requests permissions. Granted permissions lead to joinConf,
 * and the onConfJoin callback opens the room or reports the failure.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.MtcUtils;
import com.zenrimex.meeting.plugin.utils.SdkUtils;
import com.zenrimex.meeting.plugin.view.dialog.CancelClick;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMDialog;
import com.zenrimex.meeting.plugin.view.dialog.JMInputPwdDialog;
import com.zenrimex.meeting.plugin.view.toast.JMToast;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.util.List;

/**
 * 会议加入
 */
public class JMJoinActivity extends JMBaseAuthActivity {

    private ConstraintLayout mNumberLayout;
    private ConstraintLayout mPwdLayout;
    private ConstraintLayout mNameLayout;

    private EditText mConfNumEdit;
    private EditText mConfPwdEdit;
    private EditText mNickNameEdit;
    private Button mJoinBtn;

    /**
     * Number and password of the last queried password-protected conference. They are set only in
     * onQueryGoingConfResult and cleared when its password dialog is cancelled, so a later click
     * for the same number can skip a new query.
     */
    private String confNumber;
    private String confPwd;

    private final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private final String PERMISSION_AUDIO = "android.permission.RECORD_AUDIO";
    private final int REQUEST_CODE_PERMISSIONS = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so query and join results reach this screen
        // only while it exists.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join;
    }

    @Override
    protected void initData() {
        mNumberLayout = findViewById(R.id.conf_join_view_number);
        mPwdLayout = findViewById(R.id.conf_join_view_password);
        mNameLayout = findViewById(R.id.conf_join_view_name);

        mConfNumEdit = findViewById(R.id.edit_conf_num);
        mConfPwdEdit = findViewById(R.id.edit_pwd);
        mNickNameEdit = findViewById(R.id.edit_nickName);
        mJoinBtn = findViewById(R.id.btn_join);


        // For user type 1 the name row is shown and prefilled with the configured phone; the check
        // below may overwrite that text.
        if (JMHelper.getInstance().getConfig().getUserType() == 1) {
            mNameLayout.setVisibility(View.VISIBLE);
            mNickNameEdit.setText(JMHelper.getInstance().getConfig().getPhone());
        }

        // A display name that differs from the user id takes precedence over the phone prefill.
        if (!TextUtils.equals(JMHelper.getInstance().mJCClient.getDisplayName(), JMHelper.getInstance()
                .mJCClient.getUserId())) {
            mNickNameEdit.setText(JMHelper.getInstance().mJCClient.getDisplayName());
        }

        mJoinBtn.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
        // Stays disabled until the number watcher's afterTextChanged enables it.
        mJoinBtn.setEnabled(false);

        setTitleBarTitle(R.string.conf_join_title);

        /*
         * listen edit Change
         */
        mConfNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this listener again; the equality check stops the recursion
                // once the text is already in formatted form.
                String str = MtcUtils.format(s);
                // Positive when formatting lengthened the text, negative when it shortened it.
                int cursorOffset = str.length() - s.length();
                if (!TextUtils.equals(str, s)) {
                    // Starts after the inserted characters, shifted by the length change, then is
                    // clamped to the bounds of the new text.
                    int newCursorPosition = start + count + cursorOffset;
                    if (cursorOffset != 0) {
                        if (newCursorPosition >= str.length()) {
                            newCursorPosition = str.length();
                        } else if (newCursorPosition < 0) {
                            newCursorPosition = 0;
                        } else {
                            // Example: deleting one character at start 4 (before 1, count 0) with
                            // formatted text one shorter gives 4+0-1=3. If str has no space at
                            // index 4, this branch adds the 1 back, leaving the cursor at 4 where
                            // the deletion happened.
                            if (start >= str.length() || str.charAt(start) != ' ') {
                                if (before > 0 && cursorOffset < 0) {
                                    newCursorPosition -= cursorOffset;
                                }
                            } else {
                                if (before > 0 && cursorOffset > 0) {
                                    newCursorPosition -= cursorOffset;
                                }
                            }
                        }
                    }
                    mConfNumEdit.setText(str);
                    mConfNumEdit.setSelection(newCursorPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable pwdText = mConfPwdEdit.getText();
                // Only the number field has this watcher, so the button state is recomputed on
                // number edits, reading the password length as it stands at that moment.
                if ((pwdText.length() == 0 || pwdText.length() == 6) && s.length
                        () >= 4) {
                    mJoinBtn.setEnabled(true);
                } else {
                    mJoinBtn.setEnabled(false);
                }
            }
        });

        /*
         * join conf btn click
         */
        mJoinBtn.setOnClickListener(new ClickProxy(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparisons and queries below use MtcUtils.unFormat of this text, not the
                // displayed form.
                String confNumStr = mConfNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(confNumStr)) {
                    mConfNumEdit.setError(JMJoinActivity.this.getString(R.string.conf_num_empty_tip));
                    mConfNumEdit.requestFocus();
                    return;
                }
                // SIP conferences skip the in-conference and password checks and go straight to
                // the permission request, which ends in joinConf.
                if (JMHelper.getInstance().isSipConf(MtcUtils.unFormat(confNumStr))) {
                    requestPermission(new String[]{PERMISSION_CAMERA, PERMISSION_AUDIO}, REQUEST_CODE_PERMISSIONS);
                } else {
                    // A non-null info means a conference is already active on this client; only
                    // the same number reopens its room.
                    JCConferenceInfo confInfo = JMHelper.getInstance().mJCConference.getConferenceInfo();
                    if (confInfo != null) {
                        //正在会议
                        if (TextUtils.equals(confInfo.getConfNumber(), MtcUtils.unFormat(confNumStr))) {
                            //正在会议该号
                            openConfActivity();
                            finishActivity();
                        } else {
                            //正在会议其他号
                            JMToast.showText(JMJoinActivity.this, R.string.conf_already_in);
                        }
                    } else {
                        //查询过会议
                        if (TextUtils.equals(confNumber, MtcUtils.unFormat(confNumStr))) {
                            // The cached password came from the query result; a mismatch shows an
                            // error dialog and does not query again.
                            if (TextUtils.equals(confPwd,
                                    mConfPwdEdit.getText().toString().trim())) {
                                requestPermission(new String[]{PERMISSION_CAMERA, PERMISSION_AUDIO},
                                        REQUEST_CODE_PERMISSIONS);
                            } else {
                                showDialog("请输入正确入会密码", "确定");
                            }
                        } else {
                            //没有查询过的会议
                            JMHelper.getInstance().mJCConference.queryGoingConf(MtcUtils.unFormat(confNumStr));
                        }
                    }
                }
            }
        }));
    }

    /*
     * open confActivity
     */
    private void openConfActivity() {
        Intent intent = new Intent(this, JMRoomActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing JMRoomActivity in the task is brought forward
        // with this intent instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Below Lollipop the activity is started directly. From Lollipop on it is launched through
        // the PendingIntent, falling back to startActivity if that intent was cancelled.
        if (!SdkUtils.hasLollipop()) {
            startActivity(intent);
        } else {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                startActivity(intent);
            }
        }
    }

    /**
     * 打开会议页面
     */
    private void startJMRoomActivity() {
        // Speaker is enabled before the room opens; finishing afterwards removes this screen from
        // the back stack.
        JMHelper.getInstance().mJCMediaDevice.enableSpeaker(true);
        startActivity(new Intent(this, JMRoomActivity.class));
        finish();
    }

    private void joinConf() {
        // These locals shadow the cached fields; values are read from the inputs at the moment
        // permission is granted.
        String confNumber = MtcUtils.unFormat(mConfNumEdit.getText().toString().trim());
        String confPwd = mConfPwdEdit.getText().toString().trim();
        String nickName = mNickNameEdit.getText().toString().trim();
        //ui
        showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_joining), false);
        //join conf
        JMHelper.getInstance().joinConf(confNumber, confPwd, nickName);
    }

    @Override
    public void onHasPermission() {
        super.onHasPermission();
        // Reached once the requested camera and audio permissions are granted, which is where each
        // permission request on this screen leads.
        joinConf();
    }

    @Override
    public void onUserHasAlreadyTurnedDown(String... permission) {
        super.onUserHasAlreadyTurnedDown(permission);
    }

    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onConfJoin(boolean success, int reason) {
            Log.e("JMJoin", "reason : " + reason);
            // Closes the progress dialog shown by joinConf or by the password dialog's confirm
            // before acting on the result.
            dismissProgressDialog();
            if (success) {
                startJMRoomActivity();
            } else {
                JMHelper.getInstance().showConfJoinFail(JMJoinActivity.this, reason, R.string.conf_join_fail);
            }
        }

        @Override
        public void onQueryGoingConfResult(int reqId, boolean success, int reason, JCConferenceInfo info,
                                           List<JCConferenceParticipant> participants) {
            super.onQueryGoingConfResult(reqId, success, reason, info, participants);
            if (success) {
                // Only reserved and started conferences can be joined; cancelled and ended ones
                // show a dialog, and any other state is ignored.
                switch (info.getState()) {
                    case JCConference.CONF_STATE_RESERVE:
                    case JCConference.CONF_STATE_STARTED:
                        // More than 64 participants blocks the join; a null list passes this
                        // check.
                        if (participants != null && participants.size() > 64) {
                            showDialog("参会人数已达上限，请联系会议管理员", "我知道了");
                        } else {
                            if (TextUtils.isEmpty(info.getPassword())) {
                                //无密码
                                requestPermission(new String[]{PERMISSION_CAMERA, PERMISSION_AUDIO},
                                        REQUEST_CODE_PERMISSIONS);
                            } else {
                                // Caching number and password lets the next join-button click for
                                // the same number compare passwords without a new query.
                                confNumber = info.getConfNumber();
                                confPwd = info.getPassword();
                                //show pwd
                                JMInputPwdDialog.builder(JMJoinActivity.this, info.getPassword())
                                        .button("确定", "取消")
                                        .cancelClick(new CancelClick() {
                                            @Override
                                            public void onCancelClick(Dialog dialog) {
                                                // Clearing the cache makes the next click query the
                                                // conference again.
                                                confNumber = "";
                                                confPwd = "";
                                                dialog.dismiss();
                                            }
                                        })
                                        .confirmClick(new ConfirmClick() {
                                            @Override
                                            public void onConfirmClick(String pwd, Dialog dialog) {
                                                dialog.dismiss();
                                                showProgressDialog(getString(R.string.conf_tip), getString(R.string
                                                        .conf_tip_joining));
                                                // Joins directly with the cached values, without the
                                                // permission request used on the other paths.
                                                JMHelper.getInstance()
                                                        .joinConf(confNumber, confPwd, mNickNameEdit.getText()
                                                                .toString().trim());
                                            }
                                        })
                                        .buildInput();
                            }
                        }
                        break;
                    case JCConference.CONF_STATE_CANCELED:
                        showDialog("该会议已取消", "确定");
                        break;
                    case JCConference.CONF_STATE_ENDED:
                        showDialog("该会议已结束", "确定");
                        break;
                    default:
                        break;
                }
            } else {
                // Any failed query is reported as an invalid conference number.
                showDialog("该会议号无效", "确定");
            }
        }
    };

    private void showDialog(String tips, String buttonText) {
        // One-button dialog whose button only dismisses it.
        JMDialog.builder(JMJoinActivity.this, tips).button(buttonText).setConfirmColor(ContextCompat.getColor(this,
                R.color.conf_main_tone)).confirmClick(
                new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String content, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
    }
}
