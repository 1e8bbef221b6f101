/*
 * Answers the meeting plugin's callbacks for the host app. A contact request merges a directory
 * read from resources into the current selection and hands the list back to JMManager. An
 * invitation opens InviteActivity, and a reservation result becomes a short toast. Invitation text
 * is built from string resources through the context given at construction.
 */
package com.zenrimex.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrimex.meeting.plugin.JMConfInfo;
import com.zenrimex.meeting.plugin.JMContact;
import com.zenrimex.meeting.plugin.JMInviter;
import com.zenrimex.meeting.plugin.JMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The host's answers to the meeting UI: its contacts, invitations and the reservation result.
 */
public class HostCallBack implements JMManager.JMCallBack {
    private final Context mContext;

    public HostCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onRequestContacts(Activity activity, List<JMContact> contacts) {
        // The current selection stays; the directory's entries not in it are added.
        List<JMContact> result = new ArrayList<>(contacts);
        // Each entry has the form userName|nickName|phone and must split into at least three
        // fields, or fields[2] throws.
        for (String entry : mContext.getResources().getStringArray(R.array.host_contacts)) {
            String[] fields = entry.split("\\|");
            boolean selected = false;
            for (JMContact contact : contacts) {
                // Matched by user name across the whole selection. For example, selection [alice]
                // with entries alice and bob gives [alice, bob].
                selected |= TextUtils.equals(contact.getUserName(), fields[0]);
            }
            if (!selected) {
                JMContact contact = new JMContact();
                contact.setUserName(fields[0]);
                contact.setNickName(fields[1]);
                contact.setPhone(fields[2]);
                result.add(contact);
            }
        }
        // The merged list goes back through JMManager rather than as a return value.
        JMManager.getInstance().setContacts(result);
    }

    @Override
    public void onInviteContacts(Activity activity, JMConfInfo confInfo, JMInviter inviter) {
        activity.startActivity(new Intent(activity, InviteActivity.class));
    }

    @Override
    public void onReserveResult(boolean result, JMConfInfo confInfo) {
        // A true result with no conference info still shows the failure text.
        String text = result && confInfo != null
                ? mContext.getString(R.string.host_reserve_ok, confInfo.getTitle(), confInfo.getConfNumber())
                : mContext.getString(R.string.host_reserve_fail);
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getConfInvite(JMConfInfo confInfo, JMInviter inviter) {
        // The start time is read as epoch milliseconds and formatted in the device time zone.
        String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(confInfo.getStartTime()));
        String text = mContext.getString(R.string.host_invite, inviter.getDisplayName(), confInfo.getTitle(),
                confInfo.getConfNumber(), startTime);
        // The password line is appended only when one is set; null and empty both skip it.
        if (!TextUtils.isEmpty(confInfo.getPassword())) {
            text += mContext.getString(R.string.host_invite_password, confInfo.getPassword());
        }
        return text;
    }
}
