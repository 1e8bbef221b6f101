/*
 * Server-side recording options. The numeric settings start at -1 and recordVideo starts true,
 * while storage credentials, file naming, layout, watermark text and the user list come from the
 * caller.
 */
package com.zenrimex.meeting;

import java.util.List;
import java.util.Map;

public class JCConferenceRecordRemoteParams {
    /** 服务器端录制参数 */
    public boolean recordVideo = true;
    int recordResolution = -1;
    public int frameRate = -1;
    public int mergeMode = -1;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int iBitrate = -1;
    public int splitFileSize = -1;

    public String accessKey;
    public String fileName;
    public String secretKey;

    public List<String> userIdList;
    public Map<String, String> watermarkTextMap;
    public String extraInfo;

    public String recLayoutType;
    public String bucketName;
    public String uploadEndpoint;
    public String protocol;
}
