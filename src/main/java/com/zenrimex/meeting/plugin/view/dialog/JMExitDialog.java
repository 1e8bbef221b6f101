/*
 * Three-button prompt on a dimmed full window: cancel, a middle ok button and an over button. Each
 * button goes to its own builder listener, or simply dismisses when that listener is null. The
 * message text comes from the builder, and the ok and over buttons take their rounded background
 * from JMThemeManager. Every close path, including clear and the root tap, runs through the
 * overridden dismiss, which hides the soft keyboard first.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;

import java.util.List;

public class JMExitDialog extends Dialog {
    JMExitDialog(UBuilder ubuilder) {
        super(ubuilder.context, R.style.SakuraDialog);
        setContentView(R.layout.conf_dialog_leave);
        setCancelable(ubuilder.cancelable);
        setCanceledOnTouchOutside(ubuilder.cancelable);
        getWindow().setBackgroundDrawableResource(R.color.transparent_black);

        // A root tap dismisses only when cancelable, in line with the back-key and outside-touch
        // settings above.
        if (ubuilder.cancelable) {
            findViewById(R.id.dia_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        }
        TextView msgTv = findViewById(R.id.conf_leave_msg);
        Button cancelBtn = findViewById(R.id.conf_leave_cancel);
        Button okBtn = findViewById(R.id.conf_leave_ok);
        Button overBtn = findViewById(R.id.conf_leave_over);

        msgTv.setText(ubuilder.strMsg);
        okBtn.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
        overBtn.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());

        // 设置监听
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.cancelClick == null) {
                    clear();
                } else {
                    ubuilder.cancelClick.onCancelClick(JMExitDialog.this);
                }
            }
        });

        // The ok button calls midClick through onLeaveClick. The over button below passes an empty
        // string as confirmClick's value.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.midClick == null) {
                    clear();
                } else {
                    ubuilder.midClick.onLeaveClick(JMExitDialog.this);
                }
            }
        });

        overBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.confirmClick == null) {
                    clear();
                } else {
                    ubuilder.confirmClick.onConfirmClick("", JMExitDialog.this);
                }
            }
        });
    }

    public static UBuilder builder(Context context) {
        return new UBuilder(context).cancelable(true);
    }

    /**
     * Unlike JMDialog, this message overload presets cancelable to false, so such a prompt cannot
     * be closed by back key, outside touch or root tap unless the caller changes it.
     */
    public static UBuilder builder(Context context, String msg) {
        return new UBuilder(context).cancelable(false).msg(msg);
    }

    public static UBuilder builder(Context context, boolean show, String title, String chairman, String number, String password) {
        return new UBuilder(context).cancelable(true).details(show, title, chairman, number, password);
    }

    public static UBuilder builder(Context context, boolean cancelable) {
        return new UBuilder(context).cancelable(cancelable);
    }

    @Override
    public void dismiss() {
        // If a text view holds focus, its window token is used to hide the soft keyboard before
        // the window goes away. super.dismiss() runs either way, so the dialog still closes when
        // nothing is focused.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    private void clear() {
        dismiss();
    }

    /**
     * Presets cancelable and hands the conference info and participant list to UBuilder.reserve.
     */
    public static UBuilder builder(Context context, JCConferenceInfo jcConferenceInfo, List<JCConferenceParticipant> jcConferenceParticipants) {
        return new UBuilder(context).cancelable(true).reserve(jcConferenceInfo, jcConferenceParticipants);
    }

}
