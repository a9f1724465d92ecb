// Stand-in for the maker's security credential service SDK (wisesecurity UCS) SpUtil: a string in the SDK's SharedPreferences
// file (g writes, d reads with a default).
package com.huawei.wisesecurity.ucs.common.utils;

import android.content.Context;

public class SpUtil {
    private static final String SP_NAME = "ucs_credential";

    public static void g(String key, String value, Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String d(String key, String defaultValue, Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
