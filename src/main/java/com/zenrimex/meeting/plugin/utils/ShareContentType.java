/*
 * Lists MIME type strings for shared content. @StringDef limits values annotated with
 * ShareContentType to these five constants; the source retention keeps the check to compile time.
 */
package com.zenrimex.meeting.plugin.utils;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        ShareContentType.TEXT,
        ShareContentType.IMAGE,
        ShareContentType.VIDEO,
        ShareContentType.AUDIO,
        ShareContentType.FILE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT = "text/plain"; // 纯文本.
    String IMAGE = "image/*";  // 填写需要分享的图片格式image/"+想要分享的图片类型名称。
    String VIDEO = "video/*";  // 填写需要分享的视频格式video/"+想要分享的视频类型名称。
    String AUDIO = "audio/*";  // 填写需要分享的音频格式audio/"+想要分享的音频类型名称。
    // This wildcard matches any MIME type.
    String FILE = "*/*"; // 文件.
}
