/*
 * Static helpers for wake-up settings, most of them reading or writing keys in the app's shared
 * key-value store or the secure store. Free wake-up support is decided by querying an audio system
 * parameter together with the current user type.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.text.TextUtils;

import com.huawei.android.media.AudioSystemEx;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

public class WakeupSettings {

    private static final String TAG = "WakeupSettings";

    private static final String FREE_WAKEUP_VERSION = "audio_capability#freewakeup_version";

    private static final String ENROLL_MODEL_FILE_PATH = "key_enrolled_model_file_path";

    private static final String KEY_HW_SOUNDTRIGGER_TYPE_FOR_EARPHONE = "hw_soundtrigger_type";

    private static final String KEY_SHARED_PREFERENCE_TRIGGER_PHRASE = "key_trigger_phrase";

    /**
     * Returns one of two fixed phrases, chosen by the brand check.
     */
    public static String getWakeupWord() {
        return PropertyUtil.isHonorBrand() ? "你好 YOYO" : "小艺小艺";
    }

    /**
     * getEnrolledModelFilePath
     *
     * @return String getEnrolledModelFilePath
     */
    public static String getEnrolledModelFilePath() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString(ENROLL_MODEL_FILE_PATH);
    }

    /**
     * getTriggerPhrase
     *
     * @return String getTriggerPhrase
     */
    public static String getTriggerPhrase() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString(KEY_SHARED_PREFERENCE_TRIGGER_PHRASE);
    }

    /**
     * setSoundTriggerType
     *
     * @param type type
     */
    public static void setSoundTriggerType(int type) {
        AppManager.BaseStorage.SECURE_KV.set(KEY_HW_SOUNDTRIGGER_TYPE_FOR_EARPHONE, type);
    }

    /**
     * restoreSoundTriggerType
     *
     * @param bHeadSet headset
     */
    public static void restoreSoundTriggerType(boolean bHeadSet) {
        // Only acts when a headset is involved; otherwise nothing is written.
        if (bHeadSet) {
            int soundTriggerTypePhoneOnlyWithoutDataBuffer = 1;
            // Reads the stored earphone trigger type, defaulting to 1, and writes it back; when
            // nothing was stored this writes 1 into the secure store.
            int soundTriggerTypeForEarphone = AppManager.BaseStorage.SECURE_KV
                .getInt(KEY_HW_SOUNDTRIGGER_TYPE_FOR_EARPHONE,
                    soundTriggerTypePhoneOnlyWithoutDataBuffer);
            setSoundTriggerType(soundTriggerTypeForEarphone);
        }
    }

    /**
     * isUserClickedTips
     *
     * @return boolean isUserClickedTips
     */
    public static boolean isUserClickedTips() {
        // Only a stored 1 counts as clicked; a missing key falls back to 0 and gives false.
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt("key_user_click_tips", 0) == 1;
    }

    /**
     * clearOneshotUserDefinedTriggerWord
     */
    public static void clearOneshotUserDefinedTriggerWord() {
        // Clears the word by storing an empty string rather than removing the key.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_user_defined_trigger_word", "");
    }

    public static void setOneshotLanguage(int language) {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("oneshot_language", language);
    }

    /**
     * 是否支持免唤醒
     *
     * @return 是否支持免唤醒
     */
    public static boolean isFreeWakeupSupported() {
        boolean result = false;
        // The value of the free wake-up version parameter is not examined; only whether it is
        // empty matters.
        String property = AudioSystemEx.getParameters(FREE_WAKEUP_VERSION);
        VaLog.debug(TAG, "isSupportFreeWakeup:{}", property);
        // Both conditions are required: a non-empty audio parameter and the owner or system user,
        // so other users always get false.
        if (!TextUtils.isEmpty(property) && IaUtils.isOwnerOrSystemUser()) {
            result = true;
        }
        return result;
    }

    /**
     * setUserClickTips
     *
     * @param bClick click
     */
    public static void setUserClickTips(boolean bClick) {
        // Stored as 1 or 0, matching the check in isUserClickedTips.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("key_user_click_tips", bClick ? 1 : 0);
    }
}
