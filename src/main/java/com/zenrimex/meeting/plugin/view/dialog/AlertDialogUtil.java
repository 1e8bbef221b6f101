/*
 * Builds and shows two one-shot AlertDialogs from inflated layouts: a three-button prompt and a
 * read-only conference info card. Both methods follow the same order. They inflate the layout,
 * overlay the configured watermark, fill the views and create the dialog. Then they wire each
 * click to the caller's listener with the dialog passed back, clear the window background and show
 * it. Nothing is kept between calls, and closing the dialog is left to the listeners.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;

import java.util.Collections;

public class AlertDialogUtil {
    /**
     * Each button forwards straight to its listener with no null check, so every listener must be
     * non-null whenever its button can be clicked. When isOverConf is true the over button is
     * hidden, so confirmClick is then never reached.
     */
    public static void showAlertDialog(Context context, boolean isCancelableOutSide, String msg, final CancelClick cancelClick, final LeaveClick leaveClick, final ConfirmClick confirmClick, boolean isOverConf) {
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(context).inflate(R.layout.conf_dialog_leave, null);
        FrameLayout dialogRoot = inflate.findViewById(R.id.dialog_root);
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        // The watermark is set as the root's foreground so it is drawn over the dialog content; an
        // empty or null watermark in the config adds nothing.
        if(!TextUtils.isEmpty(watermark)){
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(context, Collections.singletonList(watermark), -10, 12);
            dialogRoot.setForeground(jmWaterMarkBg);
        }
        TextView msgTv = inflate.findViewById(R.id.conf_leave_msg);
        Button cancelBtn = inflate.findViewById(R.id.conf_leave_cancel);
        Button okBtn = inflate.findViewById(R.id.conf_leave_ok);
        Button overBtn = inflate.findViewById(R.id.conf_leave_over);
        if (isOverConf) {
            overBtn.setVisibility(View.GONE);
            msgTv.setVisibility(View.GONE);
        }
        msgTv.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        // Cancelable stays true so the back key can close the dialog; only outside-touch
        // cancelling follows isCancelableOutSide, applied further down.
        builder.setCancelable(true);
        // The dialog is created before the listeners are attached because each click callback
        // hands this exact dialog instance to the caller.
        final AlertDialog dialog = builder.create();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelClick.onCancelClick(dialog);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                leaveClick.onLeaveClick(dialog);
            }
        });

        overBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmClick.onConfirmClick("", dialog);
            }
        });

        // getWindow() is read after create() so the window exists. The transparent background
        // leaves only the inflated layout's own drawing visible instead of the default dialog
        // frame.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCanceledOnTouchOutside(isCancelableOutSide);
        dialog.show();
    }

    /**
     * Only the close icon gets a listener, so cancelClick must be non-null for that tap to work;
     * the title, chairman, number and password strings are shown exactly as passed.
     */
    public static void showAlertInfoDialog(Context context, boolean isCancelableOutSide,String cTitle,String cChairman,String cNumber,String cPassword, final CancelClick cancelClick) {
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(context).inflate(R.layout.conf_dialog_info, null);
        FrameLayout dialogRoot = inflate.findViewById(R.id.dialog_root);
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        if(!TextUtils.isEmpty(watermark)){
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(context, Collections.singletonList(watermark), -10, 12);
            dialogRoot.setForeground(jmWaterMarkBg);
        }
        TextView tv_title = inflate.findViewById(R.id.conf_info_title);
        TextView tv_chairman = inflate.findViewById(R.id.conf_info_chairman);
        TextView tv_number = inflate.findViewById(R.id.conf_info_number);
        TextView tv_password = inflate.findViewById(R.id.conf_info_password);
        ImageView close = inflate.findViewById(R.id.conf_info_close);
        tv_title.setText(cTitle);
        tv_chairman.setText(cChairman);
        tv_number.setText(cNumber);
        tv_password.setText(cPassword);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelClick.onCancelClick(dialog);
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCanceledOnTouchOutside(isCancelableOutSide);
        dialog.show();
    }
}
