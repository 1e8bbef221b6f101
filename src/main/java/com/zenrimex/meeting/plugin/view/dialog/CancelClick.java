/*
 * Callback for a dismiss-style button, given the dialog that owns it.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;

public interface CancelClick {
    void onCancelClick(Dialog dialog);
}
