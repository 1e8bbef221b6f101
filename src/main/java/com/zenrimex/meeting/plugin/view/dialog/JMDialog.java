/*
 * Configurable dialog whose one layout holds two modes: a conference-details panel, or a general
 * prompt with optional title, icon, message, text field and one or two buttons. The constructor
 * reads every setting from a UBuilder and shows or hides each section by whether its builder value
 * is set. It wires the buttons to the builder's listeners and falls back to a plain dismiss when a
 * listener is null. The static builder overloads only start a UBuilder with cancelable preset plus
 * an optional message or details. The constructor is what turns those settings into views.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;

import java.util.Collections;

public class JMDialog extends Dialog {

    JMDialog(UBuilder ubuilder) {
        super(ubuilder.context, R.style.SakuraDialog);
        setContentView(R.layout.conf_dialog_view);
        setCancelable(ubuilder.cancelable);
        // One cancelable flag drives both back-key and outside-touch dismissal, so the two always
        // agree.
        setCanceledOnTouchOutside(ubuilder.cancelable);
        getWindow().setBackgroundDrawableResource(R.color.transparent_black);

        FrameLayout dialogRoot = findViewById(R.id.dialog_root);
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        if(!TextUtils.isEmpty(watermark)){
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(getContext(), Collections.singletonList(watermark), -10, 12);
            dialogRoot.setForeground(jmWaterMarkBg);
        }

        LinearLayout dialog_top = findViewById(R.id.dialog_top);
        LinearLayout dialog_middle = findViewById(R.id.dialog_middle);
        LinearLayout dialog_bottom = findViewById(R.id.dialog_bottom);
        RelativeLayout details_view = findViewById(R.id.conf_details_view);
        TextView password = findViewById(R.id.conf_details_tv_password);
        TextView number = findViewById(R.id.conf_details_tv_number);
        TextView chairman = findViewById(R.id.conf_details_tv_chairman);
        TextView title = findViewById(R.id.conf_details_tv_title);
        ImageView close = findViewById(R.id.conf_details_close);
        // isShowBtn switches to the details panel, where the three prompt sections are hidden and
        // only the close icon dismisses. The title, icon, message and button setup below still
        // runs against the hidden views, and the confirm listener is still attached.
        if (ubuilder.isShowBtn) {
            dialog_top.setVisibility(View.GONE);
            dialog_middle.setVisibility(View.GONE);
            dialog_bottom.setVisibility(View.GONE);
            details_view.setVisibility(View.VISIBLE);
            password.setText(ubuilder.confpassword);
            number.setText(ubuilder.number);
            title.setText(ubuilder.title);
            chairman.setText(ubuilder.chairman);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            dialog_top.setVisibility(View.VISIBLE);
            dialog_middle.setVisibility(View.VISIBLE);
            dialog_bottom.setVisibility(View.VISIBLE);
            details_view.setVisibility(View.GONE);
        }


        TextView dia_title = findViewById(R.id.dia_title);
        View dia_line_top = findViewById(R.id.dia_line_top);
        // The title and its divider line are shown or hidden together, so no stray line appears
        // when there is no title.
        if (UCheck.isEmpty(ubuilder.strTitle)) {
            dia_title.setVisibility(View.GONE);
            dia_line_top.setVisibility(View.GONE);
        } else {
            dia_title.setVisibility(View.VISIBLE);
            dia_line_top.setVisibility(View.VISIBLE);
            dia_title.setText(ubuilder.strTitle);
        }

        ImageView dia_icon = findViewById(R.id.dia_icon);
        // -1 marks that there is no icon; any other value is passed to setImageResource as a
        // drawable resource id.
        if (ubuilder.iconRes == -1) {
            dia_icon.setVisibility(View.GONE);
        } else {
            dia_icon.setVisibility(View.VISIBLE);
            dia_icon.setImageResource(ubuilder.iconRes);
        }

        TextView dia_msg = findViewById(R.id.dia_msg);
        if (UCheck.isEmpty(ubuilder.strMsg)) {
            dia_msg.setVisibility(View.GONE);
        } else {
            dia_msg.setText(ubuilder.strMsg);
            // Sizes use COMPLEX_UNIT_PX, so the builder's size values are raw pixels rather than
            // scaled sp.
            dia_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ubuilder.sizeMsg);
            dia_msg.setTextColor(ubuilder.colorMsg);
            dia_msg.setVisibility(View.VISIBLE);
        }

        final EditText edt = findViewById(R.id.dia_edt);
        // The text field appears only when a hint is given, and its text is reset to empty so it
        // starts blank.
        if (UCheck.isEmpty(ubuilder.strHint)) {
            edt.setVisibility(View.GONE);
        } else {
            edt.setVisibility(View.VISIBLE);
            edt.setHint(ubuilder.strHint);
            edt.setText("");
        }

        TextView dia_cancel = findViewById(R.id.dia_cancel);
        TextView dia_confirm = findViewById(R.id.dia_confirm);
        View dia_line_bottom = findViewById(R.id.dia_line_bottom);
        // Two buttons need both labels; if either is empty the dialog falls back to a single
        // confirm button with no divider. Example: strCancel "Cancel" with strConfirm null hides
        // cancel, and the confirm label comes from UCheck.isNull with its fixed fallback.
        if (UCheck.isEmpty(ubuilder.strCancel) || UCheck.isEmpty(ubuilder.strConfirm)) {
            dia_cancel.setVisibility(View.GONE);
            dia_line_bottom.setVisibility(View.GONE);
            dia_confirm.setTextColor(ubuilder.colorConfirm);
            dia_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ubuilder.sizeConfirm);
            dia_confirm.setText(UCheck.isNull(ubuilder.strConfirm, "确定"));
        } else {
            dia_cancel.setVisibility(View.VISIBLE);
            dia_line_bottom.setVisibility(View.VISIBLE);
            dia_cancel.setText(ubuilder.strCancel);
            dia_cancel.setTextColor(ubuilder.colorCancel);
            dia_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ubuilder.sizeCancel);

            dia_confirm.setText(ubuilder.strConfirm);
            dia_confirm.setTextColor(ubuilder.colorConfirm);
            dia_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ubuilder.sizeConfirm);

            // 设置监听
            dia_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel listener exists only in two-button mode. With no cancelClick the
                    // tap just dismisses; otherwise closing is left to the listener.
                    if (ubuilder.cancelClick == null) {
                        clear();
                    } else {
                        ubuilder.cancelClick.onCancelClick(JMDialog.this);
                    }
                }
            });
        }
        // Confirm is wired in both modes. With a confirmClick, the field's text, passed through
        // UCheck.isNull, goes to the listener together with this dialog, and the dialog stays open
        // unless the listener closes it. Without one, the tap only dismisses.
        dia_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ubuilder.confirmClick == null) {
                    clear();
                } else {
                    ubuilder.confirmClick.onConfirmClick(UCheck.isNull(edt.getText()
                            .toString()), JMDialog.this);
                }
            }
        });
    }

    /**
     * The overloads differ only in their presets; all except the boolean one fix cancelable to
     * true.
     */
    public static UBuilder builder(Context context) {
        return new UBuilder(context).cancelable(true);
    }

    public static UBuilder builder(Context context, String msg) {
        return new UBuilder(context).cancelable(true).msg(msg);
    }

    public static UBuilder builder(Context context, boolean show, String title, String chairman, String number, String password) {
        return new UBuilder(context).cancelable(true).details(show, title, chairman, number, password);
    }

    public static UBuilder builder(Context context, boolean cancelable) {
        return new UBuilder(context).cancelable(cancelable);
    }

    /**
     * Plain dismiss, shared by every fallback path above.
     */
    private void clear() {
        dismiss();
    }
}
