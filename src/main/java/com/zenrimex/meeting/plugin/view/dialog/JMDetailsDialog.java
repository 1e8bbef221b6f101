/*
 * Shows a full-window dialog over a translucent dark background whose only builder-supplied
 * content is a title. The constructor reads its settings from a UBuilder. The static builder
 * overloads each start one with cancelable preset, optionally adding a message or conference
 * details.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.R;

public class JMDetailsDialog extends Dialog {
    JMDetailsDialog(UBuilder ubuilder) {
        super(ubuilder.context, R.style.SakuraDialog);
        setContentView(R.layout.conf_dialog_details);
        setCancelable(ubuilder.cancelable);
        setCanceledOnTouchOutside(ubuilder.cancelable);
        getWindow().setBackgroundDrawableResource(R.color.transparent_black);

        // When cancelable, a tap anywhere on the root view also dismisses, matching the
        // outside-touch setting above.
        if (ubuilder.cancelable) {
            findViewById(R.id.dia_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        }
        ((TextView) findViewById(R.id.conf_title)).setText(ubuilder.title);

    }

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
     * Plain dismiss, kept as the single close path used by the root tap.
     */
    private void clear() {
        dismiss();
    }
}
