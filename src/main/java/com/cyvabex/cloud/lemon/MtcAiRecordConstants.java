/*
 * Declares the shared string identifiers and integer codes of an AI recording client. It holds
 * event names that come in success and failure pairs for each remote operation, two unpaired
 * events for incoming messages and a closed WebSocket, dictionary key names, and numeric codes
 * that pick a speech recognition engine. Each string constant holds exactly its own identifier as
 * its value, so the name in code and the string seen at run time match one to one. Nothing here
 * keeps state or runs logic; code that uses these names depends only on the values.
 */
package com.cyvabex.cloud.lemon;

/**
 * Fields in an interface are implicitly public, static and final, and every one here is a
 * compile-time constant, so its value is copied into each class that reads it at compile time;
 * changing a value means recompiling every user, or older builds keep the old string or number.
 */
public interface MtcAiRecordConstants {


    /**
     * Seventeen operations each get an Ok and a DidFail name, built as prefix, operation, then
     * suffix; a new operation should add both halves so that code waiting for either outcome
     * always has a matching name.
     */
    String MtcAiRecordCreateUUIDOkNotification = "MtcAiRecordCreateUUIDOkNotification";
    String MtcAiRecordCreateUUIDDidFailNotification = "MtcAiRecordCreateUUIDDidFailNotification";
    String MtcAiRecordCreateStreamOkNotification = "MtcAiRecordCreateStreamOkNotification";
    String MtcAiRecordCreateStreamDidFailNotification = "MtcAiRecordCreateStreamDidFailNotification";
    String MtcAiRecordRemindStreamOkNotification = "MtcAiRecordRemindStreamOkNotification";
    String MtcAiRecordRemindStreamDidFailNotification = "MtcAiRecordRemindStreamDidFailNotification";
    String MtcAiRecordCloseStreamOkNotification = "MtcAiRecordCloseStreamOkNotification";
    String MtcAiRecordCloseStreamDidFailNotification = "MtcAiRecordCloseStreamDidFailNotification";
    String MtcAiRecordGetCallIdOkNotification = "MtcAiRecordGetCallIdOkNotification";
    String MtcAiRecordGetCallIdDidFailNotification = "MtcAiRecordGetCallIdDidFailNotification";
    String MtcAiRecordStartConversationOkNotification = "MtcAiRecordStartConversationOkNotification";
    String MtcAiRecordStartConversationDidFailNotification = "MtcAiRecordStartConversationDidFailNotification";
    String MtcAiRecordInputStreamOkNotification = "MtcAiRecordInputStreamOkNotification";
    String MtcAiRecordInputStreamDidFailNotification = "MtcAiRecordInputStreamDidFailNotification";
    String MtcAiRecordGetStreamOkNotification = "MtcAiRecordGetStreamOkNotification";
    String MtcAiRecordGetStreamDidFailNotification = "MtcAiRecordGetStreamDidFailNotification";
    String MtcAiRecordGetProductInfoOkNotification = "MtcAiRecordGetProductInfoOkNotification";
    String MtcAiRecordGetProductInfoDidFailNotification = "MtcAiRecordGetProductInfoDidFailNotification";
    String MtcAiRecordGetEmotionAnalyzeOkNotification = "MtcAiRecordGetEmotionAnalyzeOkNotification";
    String MtcAiRecordGetEmotionAnalyzeDidFailNotification = "MtcAiRecordGetEmotionAnalyzeDidFailNotification";
    String MtcAiRecordGetPointInfoOkNotification = "MtcAiRecordGetPointInfoOkNotification";
    String MtcAiRecordGetPointInfoDidFailNotification = "MtcAiRecordGetPointInfoDidFailNotification";
    String MtcAiRecordGetBillInfoOkNotification = "MtcAiRecordGetBillInfoOkNotification";
    String MtcAiRecordGetBillInfoDidFailNotification = "MtcAiRecordGetBillInfoDidFailNotification";
    String MtcAiRecordGetSpeechRecognitionParamsOkNotification = "MtcAiRecordGetSpeechRecognitionParamsOkNotification";
    String MtcAiRecordGetSpeechRecognitionParamsDidFailNotification = "MtcAiRecordGetSpeechRecognitionParamsDidFailNotification";
    String MtcAiRecordGetBaiduAccessTokenOkNotification = "MtcAiRecordGetBaiduAccessTokenOkNotification";
    String MtcAiRecordGetBaiduAccessTokenDidFailNotification = "MtcAiRecordGetBaiduAccessTokenDidFailNotification";
    String MtcAiRecordGetBusinessInfoOkNotification = "MtcAiRecordGetBusinessInfoOkNotification";
    String MtcAiRecordGetBusinessInfoDidFailNotification = "MtcAiRecordGetBusinessInfoDidFailNotification";
    String MtcAiRecordSaveBillInfoOkNotification = "MtcAiRecordSaveBillInfoOkNotification";
    String MtcAiRecordSaveBillInfoDidFailNotification = "MtcAiRecordSaveBillInfoDidFailNotification";
    String MtcAiRecordCreateSocketTokenOkNotification = "MtcAiRecordCreateSocketTokenOkNotification";
    String MtcAiRecordCreateSocketTokenDidFailNotification = "MtcAiRecordCreateSocketTokenDidFailNotification";
    /**
     * Unlike the pairs above, this and the next name stand alone, with no success or failure
     * counterpart.
     */
    String MtcAiRecordMsgRecvedNotification = "MtcAiRecordMsgRecvedNotification";
    String MtcAiRecordWebSocketClosedNotification = "MtcAiRecordWebSocketClosedNotification";



    /**
     * From here to the last string, names end in Key and again equal their own values; two keys
     * with the same value could not be told apart, so any new key must keep a distinct string.
     */
    String MtcAiRecordAccountNameKey = "MtcAiRecordAccountNameKey";
    String MtcAiRecordJmdsTypeKey = "MtcAiRecordJmdsTypeKey";
    String MtcAiRecordRoomTypeKey = "MtcAiRecordRoomTypeKey";
    String MtcAiRecordRoomIdKey = "MtcAiRecordRoomIdKey";
    String MtcAiRecordRoomParamKey = "MtcAiRecordRoomParamKey";
    String MtcAiRecordUserIdKey = "MtcAiRecordUserIdKey";
    String MtcAiRecordCallIdKey = "MtcAiRecordCallIdKey";
    String MtcAiRecordIsSuccessKey = "MtcAiRecordIsSuccessKey";
    String MtcAiRecordAppKey = "MtcAiRecordAppKey";
    String MtcAiRecordTextKey = "MtcAiRecordTextKey";
    String MtcAiRecordUUIDKey = "MtcAiRecordUUIDKey";
    String MtcAiRecordPlayIdKey = "MtcAiRecordPlayIdKey";
    String MtcAiRecordIdKey = "MtcAiRecordIdKey";
    String MtcAiRecordResponseTextKey = "MtcAiRecordResponseTextKey";
    String MtcAiRecordSignImageKey = "MtcAiRecordSignImageKey";
    String MtcAiRecordTextProKey = "MtcAiRecordTextProKey";
    /**
     * FailReason and, further down, ErrorInfo are distinct strings, so a value stored under one is
     * not found under the other.
     */
    String MtcAiRecordFailReasonKey = "MtcAiRecordFailReasonKey";
    String MtcAiRecordQuestionKey = "MtcAiRecordQuestionKey";
    String MtcAiRecordAnswerKey = "MtcAiRecordAnswerKey";
    String MtcAiRecordErrorInfoKey = "MtcAiRecordErrorInfoKey";
    String MtcAiRecordStatusKey = "MtcAiRecordStatusKey";
    String MtcAiRecordProductIdKey = "MtcAiRecordProductIdKey";
    String MtcAiRecordProductDivideKey = "MtcAiRecordProductDivideKey";
    String MtcAiRecordProductNameKey = "MtcAiRecordProductNameKey";
    String MtcAiRecordVideoUrlKey = "MtcAiRecordVideoUrlKey";
    String MtcAiRecordVideoNameKey = "MtcAiRecordVideoNameKey";
    String MtcAiRecordTokenKey = "MtcAiRecordTokenKey";
    String MtcAiRecordTypeKey = "MtcAiRecordTypeKey";
    String MtcAiRecordIsPlayKey = "MtcAiRecordIsPlayKey";
    String MtcAiRecordTimesKey = "MtcAiRecordTimesKey";
    String MtcAiRecordTipsKey = "MtcAiRecordTipsKey";
    String MtcAiRecordSpecialMessageTypeKey = "MtcAiRecordSpecialMessageTypeKey";
    String MtcAiRecordSpecialMessageKey = "MtcAiRecordSpecialMessageKey";
    String MtcAiRecordBeginDataKey = "MtcAiRecordBeginDataKey";
    String MtcAiRecordEndDataKey = "MtcAiRecordEndDataKey";
    String MtcAiRecordTopicKey = "MtcAiRecordTopicKey";
    String MtcAiRecordIsAuditKey = "MtcAiRecordIsAuditKey";
    String MtcAiRecordCardOnImageKey = "MtcAiRecordCardOnImageKey";
    String MtcAiRecordCardOffImageKey = "MtcAiRecordCardOffImageKey";
    String MtcAiRecordCodeKey = "MtcAiRecordCodeKey";
    String MtcAiRecordNameKey = "MtcAiRecordNameKey";
    String MtcAiRecordBusinessIdKey = "MtcAiRecordBusinessIdKey";
    String MtcAiRecordBusinessNameKey = "MtcAiRecordBusinessNameKey";
    String MtcAiRecordModuleIdKey = "MtcAiRecordModuleIdKey";
    String MtcAiRecordModuleNameKey = "MtcAiRecordModuleNameKey";
    String MtcAiRecordModuleListKey = "MtcAiRecordModuleListKey";
    String MtcAiRecordStepNumberKey = "MtcAiRecordStepNumberKey";
    String MtcAiRecordUninterruptKey = "MtcAiRecordUninterruptKey";
    String MtcAiRecordCustomIdKey = "MtcAiRecordCustomIdKey";
    String MtcAiRecordCustomNameKey = "MtcAiRecordCustomNameKey";
    String MtcAiRecordCustomIdNumberKey = "MtcAiRecordCustomIdNumberKey";
    String MtcAiRecordSpeakStatusKey = "MtcAiRecordSpeakStatusKey";
    /**
     * These three hold only the key names under which text-to-speech settings are stored, not the
     * settings themselves.
     */
    String MtcAiRecordTextToSpeechAppIdKey = "MtcAiRecordTextToSpeechAppIdKey";
    String MtcAiRecordTextToSpeechApiKeyKey = "MtcAiRecordTextToSpeechApiKeyKey";
    String MtcAiRecordTextToSpeechSecretKeyKey = "MtcAiRecordTextToSpeechSecretKeyKey";
    String MtcAiRecordSocketTokenKey = "MtcAiRecordSocketTokenKey";
    String MtcAiRecordSocketTokenBeginTimeKey = "MtcAiRecordSocketTokenBeginTimeKey";
    String MtcAiRecordSocketTokenEndTimeKey = "MtcAiRecordSocketTokenEndTimeKey";
    String MtcAiRecordAuditInfoKey = "MtcAiRecordAuditInfoKey";
    String MtcAiRecordQuestionTimesKey = "MtcAiRecordQuestionTimesKey";
    String MtcAiRecordTimesoutAnswerKey = "MtcAiRecordTimesoutAnswerKey";
    String MtcAiRecordFinalPointIdKey = "MtcAiRecordFinalPointIdKey";
    String MtcAiRecordFinalAnswerKey = "MtcAiRecordFinalAnswerKey";
    String MtcAiRecordTurnPointIdKey = "MtcAiRecordTurnPointIdKey";
    /**
     * These differ from TimesoutAnswer, FinalAnswer and Question only by the StreamStr suffix,
     * which keeps the strings distinct so both forms can sit side by side without a clash.
     */
    String MtcAiRecordTimesoutAnswerStreamStrKey = "MtcAiRecordTimesoutAnswerStreamStrKey";
    String MtcAiRecordFinalAnswerStreamStrKey = "MtcAiRecordFinalAnswerStreamStrKey";
    String MtcAiRecordQuestionStreamStrKey = "MtcAiRecordQuestionStreamStrKey";
    /**
     * This is the last string key; new keys can be added anywhere in the interface as long as
     * their value is unique, since the position of a constant has no effect on its value.
     */
    String MtcAiRecordTerminalSourceKey = "MtcAiRecordTerminalSourceKey";


    //识别引擎
    int EN_MTC_AIRECORD_SPEECH_RECONITION_BAIDU = 0;
    /**
     * Engine codes run from 0 to 3 with no gaps or repeats; a new engine needs a fresh value,
     * since reusing one would make two engines indistinguishable wherever only the int is
     * compared.
     */
    int EN_MTC_AIRECORD_SPEECH_RECONITION_SOGOU = 1;
    int EN_MTC_AIRECORD_SPEECH_RECONITION_TENCENT = 2;
    int EN_MTC_AIRECORD_SPEECH_RECONITION_ALIBABA = 3;

}
