/*
 * Stand-in for the native engine's conference keys: the ones the SDK names by identifier. Each value
 * equals its identifier, as the SDK's literals ("MtcConfIdKey", ...) expect. Declared here only, never
 * in MtcConf2Constants or MtcSgwConstants, which the same SDK class implements.
 */
package com.cyvabex.cloud.lemon;

public interface MtcConfConstants {
    String MtcConfIdKey = "MtcConfIdKey";
    String MtcConfNumberKey = "MtcConfNumberKey";
    String MtcConfReasonKey = "MtcConfReasonKey";
    String MtcConfEventKey = "MtcConfEventKey";
    String MtcConfUserUriKey = "MtcConfUserUriKey";
    String MtcConfDataKey = "MtcConfDataKey";
    String MtcConfScreenUserKey = "MtcConfScreenUserKey";
    String MtcConfCapacityKey = "MtcConfCapacityKey";
    String MtcConfPartpLstKey = "MtcConfPartpLstKey";
    String MtcConfPartpVolumeLstKey = "MtcConfPartpVolumeLstKey";
    String MtcConfQualityGradeKey = "MtcConfQualityGradeKey";
    String MtcConfVideoSquareKey = "MtcConfVideoSquareKey";
    String MtcConfViewModeKey = "MtcConfViewModeKey";
    String MtcConfVolumeKey = "MtcConfVolumeKey";
}
