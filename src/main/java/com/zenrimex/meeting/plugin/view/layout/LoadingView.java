/*
 * Compound view that inflates a loading layout into itself and switches between a progress spinner
 * and a result icon, with a text line beside them. Callers call showLoading while work runs, then
 * showSuccess or showFail. The setText overloads fill the text but never change its visibility, so
 * after showLoading hides it the text stays hidden through either result call.
 */
package com.zenrimex.meeting.plugin.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.R;

/**
 * description: LoadingView
 */
public class LoadingView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView tv;
    private ImageView iv;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors forward here with null attributes and style 0, so
     * init runs exactly once per instance.
     */
    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Attaching to this LinearLayout makes the layout's views children of this view, which is
        // why the later findViewById calls on this find them.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
        progressBar = view.findViewById(R.id.progressBar);
        tv = findViewById(R.id.tv);
        iv = findViewById(R.id.iv);
    }

    public void showLoading() {
        iv.setVisibility(GONE);
        tv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Leaves the text view's visibility as it was.
     */
    public void showSuccess() {
        iv.setImageResource(R.mipmap.conf_copy_success);
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showFail() {
        iv.setImageResource(R.mipmap.conf_copy_fail);
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setText(String s) {
        tv.setText(s);
    }

    public void setText(@StringRes int res) {
        tv.setText(res);
    }
}
