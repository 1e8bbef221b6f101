/*
 * Collects settings for several dialog types in package-visible fields that the dialog
 * constructors read directly. The constructor fills defaults from resources. Each fluent setter
 * overwrites one group of fields and returns this, and each build method constructs one dialog
 * from the current fields and shows it at once. The same builder can be built more than once, each
 * call creating a new dialog.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.R;

import java.util.List;

public class UBuilder {

    Context context;

    /**
     * These start as empty strings, so they are non-null unless a setter is given null.
     */
    String strTitle, strMsg, strHint, strConfirm, strCancel;
    float sizeCancel, sizeConfirm, sizeMsg;
    int colorCancel, colorConfirm, colorMsg;
    int iconRes;
    boolean password;
    boolean cancelable;
    ConfirmClick confirmClick;
    CancelClick cancelClick;
    LeaveClick midClick;

    //音视频会议详情相关参数
    boolean isShowBtn;
    /**
     * Meeting detail fields, filled only through details(...).
     */
    String title, chairman, number, confpassword;

    /**
     * Filled only by reserve(confInfo, memberList); JMReserveDialog needs confInfo to be set.
     */
    JCConferenceInfo confInfo;
    List<JCConferenceParticipant> memberList;

    /**
     * context must be non-null because dimensions and colours are resolved from it at once.
     * cancelable is not set here and stays false unless cancelable(...) is called, which every
     * JMReserveDialog.builder factory does.
     */
    public UBuilder(Context context) {
        strTitle = "";
        strMsg = "";
        strHint = "";
        strConfirm = "";
        strCancel = "";

        sizeCancel = context.getResources().getDimension(R.dimen.conf_icon_text);
        sizeConfirm = context.getResources().getDimension(R.dimen.conf_icon_text);
        sizeMsg = context.getResources().getDimension(R.dimen.conf_icon_text);
        colorCancel = ContextCompat.getColor(context,R.color.conf_dialog_cancel);
        colorConfirm = ContextCompat.getColor(context,R.color.black);
        colorMsg = ContextCompat.getColor(context,R.color.black);
        iconRes = -1;
        password = false;
        confirmClick = null;
        cancelClick = null;
        midClick = null;

        title = "";
        chairman = "";
        number = "";
        confpassword = "";
        isShowBtn = false;

        this.context = context;
    }

    public void build() {
        new JMDialog(this).show();
    }

    /**
     * Requires reserve(confInfo, memberList) first, since the reserve dialog reads confInfo
     * without a null check.
     */
    public void buildReserve() {
        new JMReserveDialog(this).show();
    }

    public void buildInput() {
        new JMInputPwdDialog(this).show();
    }

    public void buildLeave() {
        new JMExitDialog(this).show();
    }


    public UBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public UBuilder title(String title) {
        this.strTitle = title;
        return this;
    }

    public UBuilder msg(String message) {
        this.strMsg = message;
        return this;
    }

    public UBuilder details(boolean isShowBtn, String title, String chairman, String number, String confpassword) {
        this.isShowBtn = isShowBtn;
        this.title = title;
        this.chairman = chairman;
        this.number = number;
        this.confpassword = confpassword;
        return this;
    }

    public UBuilder reserve(JCConferenceInfo confInfo, List<JCConferenceParticipant> memberList) {
        this.confInfo = confInfo;
        this.memberList = memberList;
        return this;
    }

    public UBuilder input(String hint) {
        this.strHint = hint;
        return this;
    }

    /**
     * The second argument is stored in the password flag.
     */
    public UBuilder input(String hint, boolean isRandomKeyListener) {
        this.strHint = hint;
        this.password = isRandomKeyListener;
        return this;
    }

    public UBuilder setCancelColor(int color) {
        this.colorCancel = color;
        return this;
    }

    public UBuilder setConfirmColor(int color) {
        this.colorConfirm = color;
        return this;
    }

    public UBuilder setMsgColor(int color) {
        this.colorMsg = color;
        return this;
    }

    public UBuilder setCancelSize(float size) {
        this.sizeCancel = size;
        return this;
    }

    public UBuilder setConfirmSize(float size) {
        this.sizeConfirm = size;
        return this;
    }

    public UBuilder setMsgSize(float size) {
        this.sizeMsg = size;
        return this;
    }

    public UBuilder icon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Sets both labels at once, while the one-argument overload below leaves the cancel label as
     * it was.
     */
    public UBuilder button() {
        this.strConfirm = "确定";
        this.strCancel = "取消";
        return this;
    }

    public UBuilder button(String confirm) {
        this.strConfirm = confirm;
        return this;
    }

    public UBuilder button(String confirm, String cancel) {
        this.strConfirm = confirm;
        this.strCancel = cancel;
        return this;
    }

    public UBuilder midClick(LeaveClick onClick) {
        this.midClick = onClick;
        return this;
    }

    public UBuilder confirmClick(ConfirmClick onClick) {
        this.confirmClick = onClick;
        return this;
    }

    public UBuilder cancelClick(CancelClick onClick) {
        this.cancelClick = onClick;
        return this;
    }

    /**
     * Changes nothing and returns the same builder; reserve data comes only from the two-argument
     * overload.
     */
    public UBuilder reserve() {
        return this;
    }
}
