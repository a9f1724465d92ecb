package com.huawei.hiai.asr;

/**
 * Control parameters supported by ASR.
 */
public class AsrConstants {
    /**
     * 用于识别语种，如zh-CN
     */
    public static final String LANGUAGE = "language";

    /**
     * 用于识别区域，如cn
     */
    public static final String REGION = "region";

    /**
     * 用于获取是否支持大模型的能力标识
     */
    public static final String IS_SUPPORT_LARGE_MODEL = "isSupportLargeModel";

    /**
     * 动态断句码
     */
    public static final String ASR_DYNAMIC_EOS = "dynamicEos";

    /**
     * Stop by PartialResult sub text
     */
    public static final String STOP_BY_SUB_TEXT = "stop_by_sub_text";

    /**
     * Dual process of wakeup.
     */
    public static final String DUAL_PROCESS_OF_WAKEUP = "dualProcessOfWakeup";

    /**
     * Asr engine error code.
     */
    public static final String ASR_ERROR_CODE = "error_code";

    /**
     * Asr engine error message.
     */
    public static final String ASR_ERROR_MESSAGE = "error_message";

    /**
     * Common head of business parameters.
     */
    public static final String ASR_COMMON_HEAD = "asr_common_head";

    /**
     * Parameter key for the result.
     */
    public static final String ASR_RAW_CONTENT = "raw_content";

    /**
     * Key of the recognition result.
     */
    public static final String RESULTS_RECOGNITION = "results_recognition";

    /**
     * Key of the partial recognition result.
     */
    public static final String RESULTS_PARTIAL = "results_partial";

    /**
     * 文本中间结果
     */
    public static final String RESULTS_SUBTEXT = "results_subtext";

    /**
     * Business scenario type.
     */
    public static final String ASR_SCENARIO_TYPE = "scenario_type";

    /**
     * Business scenario name.
     */
    public static final String ASR_SCENARIO_NAME = "scenario_name";

    /**
     * Supported scenarios.
     */
    public static final String ASR_SUPPORT_SCENARIO = "support_scenarios";

    /**
     * RTS speech recognition.
     */
    public static final int ASR_SCENARIO_RTS = 0;

    /**
     * Real time long speech recognition (speech recognition).
     */
    public static final int ASR_SCENARIO_RTL = 1;

    /**
     * Sample Rate.
     */
    public static final String ASR_SAMPLE_RATE = "sample_rate";

    /**
     * Source type.
     */
    public static final String ASR_AUDIO_SRC_TYPE = "audio_src_type";

    /**
     * Source type: PCM.
     */
    public static final int ASR_SRC_TYPE_PCM = 0;

    /**
     * Source type: recording.
     */
    public static final int ASR_SRC_TYPE_RECORD = 1;

    /**
     * Source type: file.
     */
    public static final int ASR_SRC_TYPE_FILE = 2;

    /**
     * File source name for engine input.
     */
    public static final String ASR_SRC_FILE = "file";

    /**
     * Invalid source type.
     */
    public static final int ASR_SRC_TYPE_INVALID = -1;

    /**
     * Source type: media.
     */
    public static final int ASR_SRC_TYPE_MEDIA = 3;

    /**
     * PCM switch.
     */
    public static final String ASR_PCM_ENABLE = "pcm_enable";

    /**
     * Preferred domain.
     */
    public static final String ASR_KEY_PREFERENCE_DOMAIN = "preference_domain";

    /**
     * The domain is a contact.
     */
    public static final String ASR_DOMAIN_CONTACT = "contact";

    /**
     * Engine mode.
     */
    public static final String ASR_ENGINE_MODE = "engine_mode";

    /**
     * 本地语音识别
     */
    public static final int HW_LOCAL_RECOGNIZER = 0;

    /**
     * 云端语音识别
     */
    public static final int HW_CLOUD_RECOGNIZER = 1;

    /**
     * Timeout threshold.
     */
    public static final String ASR_TIMEOUT_THRESHOLD_MS = "timeout_threshold_ms";

    /**
     * Waiting time after VAD start
     */
    public static final String ASR_VAD_FRONT_WAIT_MS = "vad_front_wait_ms";

    /**
     * time to tail VAD
     */
    public static final String ASR_VAD_END_WAIT_MS = "vad_end_wait_ms";

    /**
     * Waiting time for the result.
     */
    public static final String ASR_RESULT_TIME_WAIT_MS = "result_time_wait_ms";

    /**
     * Waiting time after the segment VAD end.
     */
    public static final String ASR_SEGMENT_VAD_END_WAIT_MS = "asr_segment_vad_end_wait_ms";

    /**
     * Whether server VAD is enabled.
     */
    public static final String ASR_SVAD_ENABLED = "asr_svad_enabled";

    /**
     * engine version
     */
    public static final String ASR_ENGINE_VERSION = "engine_version";

    /**
     * the max asrSession size supported by cloud
     */
    public static final String ASR_MAX_BATCH_SIZE = "asrMaxBatchSize";

    /**
     * Language type.
     */
    public static final String ASR_LANGUAGE_TYPE = "languageType";

    /**
     * 试验模式
     */
    public static final String IS_EXPERIENCE_PLAN = "isExperiencePlan";

    /**
     * Is the log enabled.
     */
    public static final String ASR_LOG_ENABLE = "log_enable";

    /**
     * Scene of the result.
     */
    public static final String ASR_RESULT_SCENE = "result_scene";

    /**
     * Engine type of the result.
     */
    public static final String ASR_RESULT_ENGINE_TYPE = "result_engine_type";

    /**
     * Version of the result.
     */
    public static final String ASR_RESULT_VERSION = "result_version";

    /**
     * Extra parameter: task id.
     */
    public static final String EXT_TASK_ID = "task_id";

    /**
     * User id.
     */
    public static final String EXT_HUAWEI_USER_ID = "huawei_uid";

    /**
     * Access token of the user's account.
     */
    public static final String EXT_HUAWEI_ID_ACCESS_TOKEN = "huawei_id_accessToken";

    /**
     * Extra parameter: device id.
     */
    public static final String EXT_DEVICE_ID = "device_id";

    /**
     * Extra parameter: source language.
     */
    public static final String EXT_SOURCE_LANGUAGE = "source_language";

    /**
     * Extra parameter: destination language.
     */
    public static final String EXT_DEST_LANGUAGE = "dest_language";

    /**
     * Extra parameter: language mode.
     */
    public static final String EXT_LANGUAGE_MODE = "languageMode";

    /**
     * Extra parameter: number normalization.
     */
    public static final String EXT_NUMBER_NORMALIZED = "number_normalized";

    /**
     * Extra parameter: speech accent.
     */
    public static final String EXT_SPEECH_ACCENT = "speech_accent";

    /**
     * Extra parameter: app id.
     */
    public static final String EXT_APP_ID = "app_id";

    /**
     * Extra parameter: text display mode.
     */
    public static final String EXT_TEXT_DISPLAY_MODE = "text_display_mode";

    /**
     * Extra parameter: authentication AK.
     */
    public static final String EXT_AUTH_AK = "auth_ak";

    /**
     * Extra parameter: authentication SK.
     */
    public static final String EXT_AUTH_SK = "auth_sk";

    /**
     * Extra parameter: authentication PKI.
     */
    public static final String EXT_AUTH_PKI = "auth_pki";

    /**
     * Extra parameter: device category.
     */
    public static final String EXT_DEVICE_CATEGORY = "device_category";

    /**
     * Extra parameter: sub scenario.
     */
    public static final String EXT_SUB_SCENARIO = "sub_scenario";

    /**
     * add asr optional params by business scenarios.
     */
    public static final String EXT_ASR_OPTION = "asrOption";

    /**
     * Multi Asr session type
     */
    public static final String MULTI_ASR_SESSION_TYPE = "multiAsrSessionType";

    /**
     * 语音输入内容可信度分数
     */
    public static final String ASR_CONFIDENCE_SCORE = "confidence_score";
    /**
     * Engine model: wakeup.
     */
    public static final String ENGINE_MODEL_OF_WAKEUP = "wakeup";

    /**
     * Engine model: free wakeup.
     */
    public static final String ENGINE_MODEL_OF_FREE_WAKEUP = "freeWakeup";

    /**
     * Engine model: keyword free wakeup.
     */
    public static final String ENGINE_KEYWORD_FREE_WAKEUP = "keywordFreeWakeup";

    // 欧洲区域码
    public static final String REGION_EUROPE = "dre";

    // AP区域码
    public static final String REGION_AAA = "dra";

    // 中国区域码
    public static final String REGION_ZH = "cn";

    /**
     * Delay before the free wakeup model is unloaded.
     */
    public static final String FREE_WAKEUP_UNLOAD_MODEL_TIME_DELAY = "time_delay";

    /**
     * free wakeup unload model thirty thousand millisecond
     */
    public static final int FREE_WAKEUP_UNLOAD_MODEL_THIRTY_THOUSAND_MS = 30 * 1000;

    /**
     * Feature: free speaking of dialects.
     */
    public static final String FEATURE_FREE_SPEAKING_OF_DIALECTS = "free_speaking_of_dialects";

    /**
     * Feature: dynamic VAD.
     */
    public static final String FEATURE_DYNAMIC_VAD = "feature_dynamic_vad";

    /**
     * Maximum number of contact lexicon entries.
     */
    public static final int ASR_LEXICON_CONTACT_MAX_NUM = 2000;

    /**
     * Feature: segment VAD (voice activity detection).
     */
    public static final String FEATURE_SEGMENT_VAD = "feature_segment_vad";

    /**
     * The dynamic hot word feature supports the capability of updating the dictionary
     */
    public static final String FEATURE_SESSION_HOT_WORDS_V3 = "feature_session_hot_words_v3";

    /**
     * The version number of dynamic hotword capability.
     */
    public static final String FEATURE_SESSION_HOT_WORDS_VERSION_THREE = "3";

    /**
     * the flag of the dynamic hotword external dictionary nickname
     */
    public static final String KEY_SESSION_HOT_WORDS_EXT_NICKNAMES = "sessionHotWordsExtNicknames";

    /**
     * the key of hot word external dictionary
     */
    public static final String ASR_HOT_WORDS_SESSION_EXT = "sessionHotWordsExt";

    /**
     * the key of session id for asr hot word
     */
    public static final String ASR_SESSION_ID = "asrSessionId";

    /**
     * the flag of dynamic hot word
     */
    public static final String ASR_HOT_WORDS_SESSION = "asr_hot_words_session";

    /**
     * feature for continue talk
     */
    public static final String FEATURE_BATCH_TALK = "feature_batch_talk";

    /**
     * feature for alarm
     */
    public static final String FEATURE_TRIGGER_ALARM = "TRIGGER_ALARM";

    /**
     * the flag of the key of ASR_FEATURE_NAMES
     */
    public static final String ASR_FEATURE_NAMES = "featureNames";

    /**
     * Holds constants only and cannot be instantiated.
     */
    private AsrConstants() {
    }

    /**
     * 云端能力支持的词库名称
     */
    public static final String ASR_LEXICON_NAME_SONG = "<Song>";

    /**
     * The angle brackets are part of each lexicon name value and must be kept exactly.
     */
    public static final String ASR_LEXICON_NAME_ADDRESS = "<Address>";

    /**
     * The contact limit, ASR_LEXICON_CONTACT_MAX_NUM (2000), is declared earlier in this class,
     * not with the other limits below.
     */
    public static final String ASR_LEXICON_NAME_CONTACT = "<Contact>";

    public static final String ASR_LEXICON_NAME_APP = "<App>";

    public static final String ASR_LEXICON_NAME_SINGER = "<Singer>";

    public static final String ASR_LEXICON_NAME_OTHERS = "<Others>";

    /**
     * No maximum entry count is declared for the session lexicon.
     */
    public static final String ASR_LEXICON_NAME_SESSION = "<Session>";

    /**
     * 词库数据单个条目最大长度
     */
    public static final int ASR_LEXICON_ITEMS_MAX_LENTH = 20;

    /**
     * 已知词库最大条目数
     */
    public static final int ASR_LEXICON_SONG_MAX_NUM = 2000;

    /**
     * The address lexicon has the largest limit, 10000 entries. Each entry is still bound by
     * ASR_LEXICON_ITEMS_MAX_LENTH (20).
     */
    public static final int ASR_LEXICON_ADDRESS_MAX_NUM = 10000;

    /**
     * The app lexicon has the smallest limit, 500 entries.
     */
    public static final int ASR_LEXICON_APP_MAX_NUM = 500;

    /**
     * The singer limit matches the song limit, 2000.
     */
    public static final int ASR_LEXICON_SINGER_MAX_NUM = 2000;

    /**
     * The others lexicon is limited to 1000 entries.
     */
    public static final int ASR_LEXICON_OTHERS_MAX_NUM = 1000;

    /**
     * 词库更新接口词库更新内容与词库名称的关键参数
     */
    public static final String ASR_LEXICON_NAME = "lexicon_name";

    /**
     * Paired with ASR_LEXICON_NAME: one key names the lexicon and the other carries its items, as
     * stated in the comment above.
     */
    public static final String ASR_LEXICON_ITEMS = "lexicon_items";
}
