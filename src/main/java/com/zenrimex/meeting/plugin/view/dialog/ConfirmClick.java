/*
 * Callback for a confirm button, given a string value and the owning dialog.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;

public interface ConfirmClick {
    void onConfirmClick(String str, Dialog dialog);
}
