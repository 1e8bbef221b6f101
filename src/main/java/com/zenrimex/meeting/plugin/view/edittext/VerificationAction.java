package com.zenrimex.meeting.plugin.view.edittext;

/**
 * A fixed-length code input that reports each edit and the completed code.
 */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /**
         * Every text change, with the arguments of TextWatcher.onTextChanged.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * The code has reached its full length. Called after onVerCodeChanged of the same edit.
         */
        void onInputCompleted(CharSequence s);
    }
}
