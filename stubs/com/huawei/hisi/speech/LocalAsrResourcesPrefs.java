// Stand-in for the maker's HiSilicon speech SDK LocalAsrResourcesPrefs: the version of each unpacked
// local ASR resource, kept in the app's SharedPreferences ("" when none is stored yet).
package com.huawei.hisi.speech;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;

public class LocalAsrResourcesPrefs {
    private static final String PREFS_NAME = "local_asr_resources";

    private static SharedPreferences prefs() {
        Context context = AppConfig.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getResourceVersion(String fileName) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(fileName, "");
    }

    public static void setResourceVersion(String fileName, String version) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(fileName, version).apply();
        }
    }
}
