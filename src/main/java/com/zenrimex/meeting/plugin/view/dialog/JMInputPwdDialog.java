/*
 * Password-entry dialog: the user types a code into a VerificationCodeEditText, and confirm is
 * enabled only when the finished code equals the builder's strMsg. A mismatch shows the error
 * text. Later edits reported with a count under 6 hide it and disable confirm again. Cancel and
 * confirm go to the builder's listeners, or just dismiss when none is set. Every close path goes
 * through the overridden dismiss, which hides the soft keyboard first.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;
import com.zenrimex.meeting.plugin.view.edittext.VerificationAction;
import com.zenrimex.meeting.plugin.view.edittext.VerificationCodeEditText;

import java.util.Collections;
import java.util.List;

public class JMInputPwdDialog extends Dialog {

    JMInputPwdDialog(UBuilder ubuilder) {
        super(ubuilder.context, R.style.SakuraDialog);
        setContentView(R.layout.conf_dialog_input_pwd);
        setCancelable(ubuilder.cancelable);
        setCanceledOnTouchOutside(ubuilder.cancelable);
        getWindow().setBackgroundDrawableResource(R.color.transparent_black);

        // A root tap dismisses only in cancelable mode. The message overload presets that to
        // false, so unless the caller changes it such a prompt can be left only through its
        // buttons.
        if (ubuilder.cancelable) {
            findViewById(R.id.dia_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        }
        FrameLayout dialogRoot = findViewById(R.id.dialog_root);
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        if(!TextUtils.isEmpty(watermark)){
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(getContext(), Collections.singletonList(watermark), -10, 12);
            dialogRoot.setForeground(jmWaterMarkBg);
        }

        VerificationCodeEditText pwdEdit = findViewById(R.id.conf_input_pwd);
        TextView cancelBtn = findViewById(R.id.conf_input_cancel);
        final TextView tvConfirm = findViewById(R.id.conf_input_confirm);
        final TextView tvError = findViewById(R.id.conf_input_error);

        cancelBtn.setText(ubuilder.strCancel);
        tvConfirm.setText(ubuilder.strConfirm);
        // Confirm starts disabled so it cannot fire before a matching code has been entered.
        tvConfirm.setEnabled(false);
        // Without a cancel label the cancel button is removed, leaving confirm as the only
        // button-based exit.
        if (UCheck.isEmpty(ubuilder.strCancel)) {
            cancelBtn.setVisibility(View.GONE);
        }

        pwdEdit.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {

            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Any change reported with a count below 6 resets the state: confirm is turned off
                // and the error hidden. INVISIBLE rather than GONE keeps the error's space, so the
                // layout does not shift.
                if (count < 6) {
                    tvConfirm.setEnabled(false);
                    tvError.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // strMsg holds the expected conference password
                if (!TextUtils.equals(ubuilder.strMsg, s)) {
                    // On a mismatch only the error is shown; confirm is not touched here, so its
                    // disabled state relies on the change callback above.
                    tvError.setVisibility(View.VISIBLE);
                } else {
                    tvConfirm.setEnabled(true);
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.cancelClick == null) {
                    clear();
                } else {
                    ubuilder.cancelClick.onCancelClick(JMInputPwdDialog.this);
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.confirmClick == null) {
                    clear();
                } else {
                    // The listener receives an empty string, not the typed code; the match was
                    // already checked before confirm could be enabled.
                    ubuilder.confirmClick.onConfirmClick("", JMInputPwdDialog.this);
                }
            }
        });
    }

    public static UBuilder builder(Context context) {
        return new UBuilder(context).cancelable(true);
    }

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
     * Presets cancelable and passes the conference info and participants to UBuilder.reserve.
     */
    public static UBuilder builder(Context context, JCConferenceInfo jcConferenceInfo, List<JCConferenceParticipant> jcConferenceParticipants) {
        return new UBuilder(context).cancelable(true).reserve(jcConferenceInfo, jcConferenceParticipants);
    }

}
