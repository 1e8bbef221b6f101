package com.zenrimex.meeting.plugin.ui.fragment;

import android.app.ProgressDialog;

/**
 * Base of the conference room fragments. The activity hands them Back and the show/hide of the
 * header and footer.
 */
public abstract class JMBaseConfFragment extends JMBaseFragment {

    private ProgressDialog mProgressDialog;

    /**
     * Shows or hides the fragment's header and footer. Does nothing here.
     */
    public void isShowView(boolean isShow) {
    }

    /**
     * @return true when the fragment has handled Back and the activity must not
     */
    public boolean supportBackPressed() {
        return false;
    }

    protected void showProgressDialog(String title, String msg) {
        // Same as JMBaseActivity: at most one dialog is tracked.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing after its window is gone leaks it.
        dismissProgressDialog();
    }
}
