package com.huawei.vassistant.prefs;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * The translation setting the offline recognizer reads: the translation mode ("ori-des"
 * languages) saved under "translation_mode" in the translation preferences, the file and key
 * com.huawei.vassistant.common.util.TranslationPrefs keeps it in.
 */
public class TranslationPrefs {
    private TranslationPrefs() {
    }

    /**
     * The saved translation mode, "" when none was saved.
     */
    public static String getTranslationMode() {
        return AppConfig.getAppContext().getSharedPreferences("translation_pref", Context.MODE_PRIVATE)
            .getString("translation_mode", "");
    }
}
