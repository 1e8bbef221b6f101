/*
 * Base screen for pages that need a signed-in client: it adds a connection tip bar around the page
 * content and keeps it in step with the JCClient state. The state is checked on each onStart and
 * on every client-state event from JMBus. Not initialised or logging in shows a progress tip and
 * starts a countdown that switches to the failure tip when it ends; idle shows the failure tip;
 * logged in hides the bar. Tapping the bar calls JMHelper login again.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrimex.meeting.JCClient;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;

public abstract class JMBaseAuthActivity extends JMBaseActivity {

    private ProgressBar mConfServerConProgress;
    private ImageView mConfServerConImageView;
    private ConstraintLayout mConfServerConLayout;
    private TextView mConfServerConTv;
    private FrameLayout mContentLayout;
    /**
     * Countdown length in milliseconds before the connecting tip turns into the failure tip.
     */
    private long countTime = 60000;
    public CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate runs initData before JMHelper.initialize and the bus registration
        // below.
        super.onCreate(savedInstanceState);

        // 初始化
        JMHelper.getInstance().initialize(this);
        // Paired with removeCallBack in onDestroy.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //回到页面时判断是否显示账号登录状态提示
        showAccountStateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
        // Cancels a pending countdown so its onFinish cannot fire after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base override puts this auth layout into root_view, and the subclass layout then
        // goes into its content frame, giving three nested levels.
        super.setContentView(R.layout.activity_jm_base_auth);

        // 网络是否连接中提示状态
        mContentLayout = findViewById(R.id.content);
        getLayoutInflater().inflate(layoutResID, mContentLayout);
        // 连接服务器中的提示布局
        mConfServerConProgress = findViewById(R.id.connect_server_pb);
        mConfServerConImageView = findViewById(R.id.connect_server_img);
        mConfServerConLayout = findViewById(R.id.connect_server_tips);
        mConfServerConTv = findViewById(R.id.connect_server_tv);

        mConfServerConLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新登录
                JMHelper.getInstance().login();
            }
        });

    }

    protected void showConnectServerView() {
        // Both tip views close any progress dialog first, so the dialog and the tip do not show
        // together.
        dismissProgressDialog();
        // 显示连接服务器中
        mConfServerConLayout.setVisibility(View.VISIBLE);
        mConfServerConProgress.setVisibility(View.VISIBLE);
        mConfServerConImageView.setVisibility(View.GONE);
        mConfServerConTv.setText(getResources().getString(R.string.conf_home_tv));
    }

    protected void showConnectServerFailView() {
        dismissProgressDialog();
        mConfServerConLayout.setVisibility(View.VISIBLE);
        mConfServerConProgress.setVisibility(View.GONE);
        mConfServerConImageView.setVisibility(View.VISIBLE);
        mConfServerConTv.setText(getResources().getString(R.string.conf_home_tip));

    }

    protected void dismissConnectServerView() {
        // 隐藏连接服务器中
        mConfServerConLayout.setVisibility(View.GONE);
    }

    // 根据sdk状态显示不同效果
    private void showAccountStateView() {
        // With no client yet, the connecting tip shows but no countdown starts; states other than
        // the four listed leave the bar unchanged.
        if (JMHelper.getInstance().mJCClient != null) {
            switch (JMHelper.getInstance().mJCClient.getState()) {
                case JCClient.STATE_NOT_INIT:
                case JCClient.STATE_LOGINING:
                    showConnectServerView();
                    startTimer();
                    break;
                case JCClient.STATE_IDLE:
                    // Idle and logged-in states cancel any running countdown so it cannot later
                    // replace this view with the failure tip.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    showConnectServerFailView();
                    break;
                case JCClient.STATE_LOGINED:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    dismissConnectServerView();
                    break;
            }
        } else {
            showConnectServerView();
        }
    }

    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onClientStateChange(int state, int code) {
            showAccountStateView();
        }
    };

    private void startTimer() {
        // The timer is created once and reused; start restarts the full countdown each time this
        // runs, for example on every onStart while logging in.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countTime, 10001) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reached only when no idle or logged-in state cancelled the timer within
                    // countTime.
                    showConnectServerFailView();
                }
            };
        }
        countDownTimer.start();
    }

}
