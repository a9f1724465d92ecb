/*
 * Reads and writes wakeup settings as key-value pairs. Most values live in APP_SHARE_KV_PRIMARY,
 * and each getter here reads the key its matching setter writes. The flag written by
 * setSoundTriggerEnrolled is the one WakeupPcmProcess.processPcmFiles reads with default 0.
 * Setters returning boolean pass on the store's result; the void ones give the caller none.
 */
package com.huawei.vassistant.wakeup.util;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class WakeupSettings {
    public static String getEngineElvisVersion() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("key_engine_elvis_version");
    }

    public static String getEnrolledModelFilePath() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("key_enrolled_model_file_path");
    }

    public static int getExternalSoundTriggerType() {
        // Returns 1 when the type was never stored; nothing here writes this key.
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt("oneshot_external_soundtrigger_type", 1);
    }

    public static String getExternalTriggerPhrase() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("key_external_trigger_phrase");
    }

    public static String getTriggerPhrase() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("key_trigger_phrase");
    }

    public static void setEngineElvisVersion(String value) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_engine_elvis_version", value);
    }

    /**
     * No getter for this key is defined here.
     */
    public static void setExternalPackageName(String value) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_external_package_name", value);
    }

    public static void setExternalSoundTriggerEnrolled(int value) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_external_soundtrigger_enrolled", value);
    }

    public static boolean setExternalTriggerPhrase(String value) {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_external_trigger_phrase", value);
    }

    public static void setEnrolledModelFilePath(String value) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_enrolled_model_file_path", value);
    }

    public static void setSoundTriggerEnrolled(int value) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_soundtrigger_enrolled", value);
    }

    /**
     * Only types 1 and 2 are accepted.
     */
    public static boolean setHwSoundTriggerType(int type) {
        // Other values, e.g. 0 or 3, return false before storage is touched, leaving the stored
        // type unchanged.
        if (type != 1 && type != 2) {
            return false;
        }
        // This setting goes to SECURE_KV while the others here use APP_SHARE_KV_PRIMARY, so it is
        // read back from SECURE_KV.
        return AppManager.BaseStorage.SECURE_KV.set("hw_soundtrigger_type", type);
    }

    public static boolean setTriggerPhrase(String value) {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_trigger_phrase", value);
    }
}
