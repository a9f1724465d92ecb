/*
 * Holds the speech package's shared constants: keys for Intent extras, integer codes for
 * languages, errors, engines and recognition modes, recognizer names and sample rates.
 * SessionParams reads several of these keys from an Intent, so a sender must put its values under
 * these same strings.
 */
package com.huawei.ziri.speech;

public final class RecognizerIntent {

    public static final String KEY_PARAM_DATA = "KEY_PARAM_DATA";

    /**
     * The string differs from the constant's name, so code matching on the literal sees
     * "KEY_ENGINE_TYPE".
     */
    public static final String KEY_PARAM_RECOGNIZER_TYPE = "KEY_ENGINE_TYPE";

    /**
     * SessionParams reads this as a boolean and uses true when it is absent;
     * KEY_PARAM_NEED_PUNCTUATION is read the same way.
     */
    public static final String KEY_PARAM_NEED_SEMANTIC = "KEY_PARAM_NEED_SEMANTIC";

    /**
     * SessionParams reads this key and the latitude, longitude, city and address keys as strings,
     * storing "" when a key is absent.
     */
    public static final String KEY_PARAM_PARAMS = "KEY_PARAM_PARAMS";

    public static final String KEY_SEARCH_FIELD = "key_search_field";

    public static final String KEY_PARAM_LATITUDE = "KEY_LATITUDE";

    public static final String KEY_PARAM_LONGITUDE = "KEY_LONGITUDE";

    public static final String KEY_PARAM_CITY = "KEY_CITY";

    public static final String KEY_PARAM_NEED_PUNCTUATION = "KEY_NEED_PUNCTUATION";

    public static final String KEY_PARAM_ADDRESS = "KEY_ADDRESS";

    public static final String KEY_PARAM_DATA_NAME = "KEY_PARAM_DATA_NAME";

    /**
     * SessionParams reads this as an int and uses ENGINE_TYPE_ASR_16K (7) when it is missing.
     */
    public static final String KEY_PARAM_WITH_8K_16K_ENGINE = "KEY_WITH_8K_16K_ENGINE";

    public static final String KEY_PARAM_ENGINE = "KEY_PARAM_ENGINE";

    public static final String KEY_USE_HW_RECORDER = "USE_HW_RECORDER";

    public static final String KEY_PARAM_GRAMMAR = "KEY_PARAM_GRAMMAR";


    public static final String KEY_USE_VAD = "KEY_USE_VAD";

    public static final String KEY_PARAM_DOMAIN_FILE = "KEY_DOMAIN_FILE";

    public static final String KEY_PARAM_IS_TEXT_NLP = "KEY_IS_TEXT_NLP";

    public static final String KEY_PARAM_TEXT_TO_NLP = "KEY_TEXT_TO_NLP";

    public static final String KEY_PARAM_RECOGNITION_MODE = "KEY_RECOGNITION_MODE";

    public static final String KEY_USE_ONLY_CLOUD = "KEY_USE_ONLY_CLOUD";

    /**
     * Language codes take each value from 0 to 11 once, but they are not declared in numeric
     * order: LATIN_SPANISH (8) comes after LATIN_PORTUGUESE (10).
     */
    public static final int CHINESE_MANDARIN = 0;

    public static final int UNITED_STATES_ENGLISH = 1;

    public static final int BRITISH_ENGLISH = 2;

    public static final int AUSTRALIAN_ENGLISH = 3;

    public static final int EUROPE_FRENCH = 4;

    public static final int EUROPE_GERMAN = 5;

    public static final int EUROPE_ITALIAN = 6;

    public static final int EUROPE_SPANISH = 7;

    public static final int EUROPE_PORTUGUESE = 9;

    public static final int LATIN_PORTUGUESE = 10;

    public static final int LATIN_SPANISH = 8;

    public static final int EUROPE_RUSSIAN = 11;

    // 识别错误ID
    public static final int ERROR_SERVER = 1;

    /**
     * Error codes take each value from 1 to 24 once; 17 to 21 are declared further down, after 22
     * to 24.
     */
    public static final int ERROR_GRAMMAR_MISSING = 2;

    public static final int ERROR_AUDIO = 3;

    public static final int ERROR_GRAMMAR_ERROR = 4;

    public static final int ERROR_CLIENT = 5;

    public static final int ERROR_SPEECH_TIMEOUT = 6;

    public static final int ERROR_NO_MATCH = 7;

    public static final int ERROR_RECOGNIZER_BUSY = 8;

    public static final int ERROR_RESPONSE_TIMEOUT = 9;

    public static final int ERROR_USER_NO_INPUT = 10;

    public static final int ERROR_GRAMMAR_PREPARE = 11;

    public static final int ERROR_NETWORK_ROUTE_TIMEOUT = 12;

    public static final int ERROR_NETWORK_ROUTE_ERROR = 13;

    public static final int ERROR_MSP_TIMEOUT = 14;

    public static final int ERROR_NETWORK_TRANSLATION = 15;

    public static final int ERROR_ENGINE_CONNECT_TIMEOUT = 16;
    
    public static final String HW_LOCAL_RECOGNIZER = "hw_local_recognizer";
    
    public static final String HW_CLOUD_RECOGNIZER = "hw_cloud_recognizer";

    /**
     * Unlike the other two, this value lacks the "hw_" prefix, so a prefix test on "hw_" matches
     * only the local and cloud names.
     */
    public static final String HW_MIXED_RECOGNIZER = "mixed_recognizer";
    
    /**
     * Engine selectors 0 to 2 share their integers with the language codes, so the key that
     * carries a value decides which set it belongs to.
     */
    public static final int IFLYTEK_ASR_ENGINE = 0;
    
    public static final int VOCON_ASR_ENGINE = 1;
    
    public static final int TEXT_RECOGNIZER_ENGINE = 2;

    /**
     * 识别模式
     */
    public static final int RECOGNITION_MODE_NORMAL = 0;
    /**
     * Value 4 is not assigned to any mode here.
     */
    public static final int RECOGNITION_MODE_QUICK_CALL = 1;
    public static final int RECOGNITION_MODE_CONTACT_SEARCH = 2;
    public static final int RECOGNITION_MODE_ONE_SHOT = 3;
    public static final int RECOGNITION_MODE_SMART_VOICE_KEY = 5;
    public static final int RECOGNITION_MODE_VDRIVE_ACTION = 6;
    public static final int RECOGNITION_MODE_INCOMING_CALL = 7;
    public static final int RECOGNITION_MODE_TRANSLATION = 8;


    /**
     * Engine types are small codes, not rates; the rates in hertz are the SAMPLE_RATE_ constants.
     */
    public static final int ENGINE_TYPE_ASR_8K = 6;

    public static final int ENGINE_TYPE_ASR_16K = 7;
    
    public static final int SAMPLE_RATE_8K = 8000;

    public static final int SAMPLE_RATE_16K = 16000;

    public static final int ERROR_NO_MATCH_IN_VDRIVE = 22;

    public static final int ERROR_NO_LOCATION_APP_VDRIVE = 23;

    public static final int ERROR_QUICK_CALL_NO_SIM_CARD = 24;

    public static final int ERROR_TRANSLATION_HANDLE_TIMEOUT = 17;

    public static final int ERROR_TRANSLATION_INPUT_NODATA = 18;

    public static final int ERROR_TRANSLATION_OUTPUT_INVALID = 19;

    public static final int ERROR_TRANSLATION_INVALID_PARAM_VALUE = 20;

    public static final int ERROR_TRANSLATION_INVALID_USERID = 21;

    /**
     * The private constructor keeps this final holder of constants from ever being instantiated.
     */
    private RecognizerIntent() {

    }
}
