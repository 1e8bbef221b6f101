/*
 * Title bar that binds a back button and title text from its inflated children. Back finishes the
 * hosting activity. Five title taps within three seconds of the first, while the client is logged
 * in, open the version screen. The hosting context must be a JMBaseActivity, since it is cast on
 * inflation.
 */
package com.zenrimex.meeting.plugin.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrimex.meeting.JCClient;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.ui.activity.JMBaseActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMVersionActivity;

/**
 * 统一标题栏
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mBack;

    private TextView mTitle;
    JMBaseActivity mContext;
    private int mTitleClickCount = 0;
    private long mTitleClickStartTime = 0;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = (JMBaseActivity) getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast is repeated here because XML inflation uses the two-argument constructor, which
        // does not set mContext.
        mContext = (JMBaseActivity) getContext();
        mBack = findViewById(R.id.base_titlebar_back);
        mTitle = findViewById(R.id.base_titlebar_title);
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int title) {
        mTitle.setText(getResources().getText(title));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.base_titlebar_back) {
            mContext.finishActivity();
        } else {
            if (view.getId() == R.id.base_titlebar_title) {
                // Taps while not logged in are ignored and do not count toward the sequence.
                if (JMHelper.getInstance().mJCClient.getState() != JCClient.STATE_LOGINED) {
                    return;
                }
                // 3秒内连续点击标题5次打开版本页面
                mTitleClickCount += 1;
                // The window starts at the first tap. With the first tap at t=0, a fifth tap at
                // t=2500 ms opens the page and one at t=3200 ms does not; either way the count
                // resets to start a new sequence.
                if (mTitleClickCount == 1) {
                    mTitleClickStartTime = System.currentTimeMillis();
                } else if (mTitleClickCount >= 5) {
                    long time = System.currentTimeMillis();
                    if (time - mTitleClickStartTime < 3000) {
                        Intent intent = new Intent(mContext, JMVersionActivity.class);
                        mContext.startActivity(intent);
                    }
                    mTitleClickCount = 0;
                }
            }
        }
    }
}
