/*
 * Builds and sends a plain ACTION_SEND share. The Builder collects the activity, a MIME type that
 * defaults to ShareContentType.TEXT, and the text. build copies them into final fields, and
 * shareBySystem hands a chooser wrapping the intent to that activity.
 */
package com.zenrimex.meeting.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 调用系统分享
 */
public class ShareUtils {

    private final Activity activity;
    private final String contentType;
    private final String textContent;

    private ShareUtils(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.textContent = builder.textContent;
    }

    /**
     * Opens the system chooser with the text. Nothing happens when there is no text to share.
     */
    public void shareBySystem() {
        // This is also a no-op when the Builder was given a null activity, not only when the text
        // is null or empty.
        if (activity == null || TextUtils.isEmpty(textContent)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        // The null title leaves the chooser's heading to the system.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static class Builder {
        private Activity activity;
        private String contentType = ShareContentType.TEXT;
        private String textContent;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public ShareUtils build() {
            return new ShareUtils(this);
        }
    }
}
