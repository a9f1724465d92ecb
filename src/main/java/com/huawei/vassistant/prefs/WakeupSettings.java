package com.huawei.vassistant.prefs;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * The oneshot wake-up settings the Nuance wake-up engines and EngineUtils read and write. The keys
 * are those of VASettings.OneshotSettings, kept in the app's shared key-value store beside the
 * ones com.huawei.vassistant.wakeup.util.WakeupSettings uses.
 */
public class WakeupSettings {
    private static final String KEY_LANGUAGE = "oneshot_language";

    private static final String KEY_SOUNDTRIGGER_TYPE = "oneshot_external_soundtrigger_type";

    private static final String KEY_USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";

    private static final String KEY_TRIGGER_PHRASE = "key_trigger_phrase";

    private static final String KEY_EXTERNAL_TRIGGER_PHRASE = "key_external_trigger_phrase";

    private static final String KEY_ENGINE_ELVIS_VERSION = "key_engine_elvis_version";

    private static final String KEY_ENROLLED_MODEL_FILE_PATH = "key_enrolled_model_file_path";

    private static final String KEY_EXTERNAL_PACKAGE_NAME = "key_external_package_name";

    /**
     * The sound trigger type stored for the enhanced (fixed phrase) wake-up; 2 is the custom one.
     */
    private static final int SOUNDTRIGGER_TYPE_ENHANCED = 1;

    private WakeupSettings() {
    }

    private static int getInt(String key, int defValue) {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt(key, defValue);
    }

    private static String getString(String key) {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString(key);
    }

    private static boolean set(String key, String value) {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set(key, value);
    }

    /**
     * The wake word language: 0 Chinese, 1 English.
     */
    public static int getLanguageType() {
        return getInt(KEY_LANGUAGE, 0);
    }

    /**
     * The trigger phrase index EngineUtils.getTriggerPhrase takes: 0 for the fixed phrase (the
     * enhanced sound trigger type), 1 for the user's custom phrase.
     */
    public static int getTriggerType() {
        return getInt(KEY_SOUNDTRIGGER_TYPE, SOUNDTRIGGER_TYPE_ENHANCED) == SOUNDTRIGGER_TYPE_ENHANCED ? 0 : 1;
    }

    public static int getExternalSoundTriggerType() {
        return getInt(KEY_SOUNDTRIGGER_TYPE, SOUNDTRIGGER_TYPE_ENHANCED);
    }

    public static String getCustomTriggerPhrase() {
        return getString(KEY_USER_DEFINED_TRIGGER_WORD);
    }

    public static String getTriggerPhrase() {
        return getString(KEY_TRIGGER_PHRASE);
    }

    public static boolean setTriggerPhrase(String value) {
        return set(KEY_TRIGGER_PHRASE, value);
    }

    public static String getExternalTriggerPhrase() {
        return getString(KEY_EXTERNAL_TRIGGER_PHRASE);
    }

    public static boolean setExternalTriggerPhrase(String value) {
        return set(KEY_EXTERNAL_TRIGGER_PHRASE, value);
    }

    public static String getExternalPackageName() {
        return getString(KEY_EXTERNAL_PACKAGE_NAME);
    }

    public static void setExternalPackageName(String value) {
        set(KEY_EXTERNAL_PACKAGE_NAME, value);
    }

    public static String getModelFilePath() {
        return getString(KEY_ENROLLED_MODEL_FILE_PATH);
    }

    public static void setModelFilePath(String value) {
        set(KEY_ENROLLED_MODEL_FILE_PATH, value);
    }

    public static String getKeyElvisVersion() {
        return getString(KEY_ENGINE_ELVIS_VERSION);
    }

    public static void setElvisVersion(String value) {
        set(KEY_ENGINE_ELVIS_VERSION, value);
    }
}
