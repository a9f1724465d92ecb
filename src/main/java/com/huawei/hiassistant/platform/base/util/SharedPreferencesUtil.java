package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

/**
 * Opens named preference files.
 */
public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    private SharedPreferencesUtil() {
    }

    /**
     * Opens a named preference file in MODE_PRIVATE.
     *
     * @param context context
     * @param name file name
     * @return the preferences, empty when the context is null or the file can't be opened
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String name) {
        if (context == null) {
            KitLog.error(TAG, "context is null");
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "getSharedPreferences IllegalStateException");
            return Optional.empty();
        }
    }
}
