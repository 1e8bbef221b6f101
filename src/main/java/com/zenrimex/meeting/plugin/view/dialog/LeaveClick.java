/*
 * Callback stored by UBuilder.midClick; receives the dialog it fires for.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;

public interface LeaveClick {
    void onLeaveClick(Dialog dialog);
}
