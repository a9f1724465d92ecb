package com.huawei.vassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.VAssistantConfig;

/**
 * PrivacyUtil
 */

public final class PrivacyUtil {
    public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";
    public static final String VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY = "app_oneshot_privacy_agree";


    /**
     * write config file to set PrivacyIsAgreed config
     *
     * @param context context
     * @param isAgreed isAgreed
     */
    public static void setPrivacyIsAgreed(Context context, boolean isAgreed) {
        // Both flags live in the file named after the package, under separate keys, so agreeing to
        // one does not set the other.
        SharedPreferences.Editor firstRunPrefEditor =
                context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE).edit();
        firstRunPrefEditor.putBoolean(VOICE_APP_FIRST_PRIVACY_AGREE_KEY, isAgreed);
        // commit writes synchronously, so the value is stored before this method returns and a
        // following read sees it.
        firstRunPrefEditor.commit();
    }

    /**
     * check privacy is agreed or not by user
     *
     * @return the result of privacy is agreed or not by user
     */
    public static boolean hasPrivacyAgreed() {
        // Reads go through the application context and writes through the caller's; both resolve
        // the same file by package name.
        Context context = VAssistantConfig.getAppContext();
        SharedPreferences firstRunPrefs =
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as not agreed.
        return (firstRunPrefs.getBoolean(VOICE_APP_FIRST_PRIVACY_AGREE_KEY, false));
    }

    /**
     * write config file to set PrivacyIsAgreed config for Oneshot
     *
     * @param context context
     * @param isAgreed isAgreed
     */
    public static void setOneshotPrivacyIsAgreed(Context context, boolean isAgreed) {
        SharedPreferences.Editor firstRunPrefEditor =
                context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE).edit();
        firstRunPrefEditor.putBoolean(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, isAgreed);
        firstRunPrefEditor.commit();
    }

    /**
     * check privacy is agreed or not by user for Oneshot
     *
     * @return the result of privacy is agreed or not by user
     */
    public static boolean hasOneshotPrivacyAgreed() {
        Context context = VAssistantConfig.getAppContext();
        SharedPreferences firstRunPrefs =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return (firstRunPrefs.getBoolean(VOICE_APP_ONESHOT_PRIVACY_AGREE_KEY, false));
    }
}
