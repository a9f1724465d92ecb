// Stand-in for the maker's security SDK class com.huawei.secure.android.common.intent.SafeUri:
// query parameter readers that give ""/default for a null, opaque or malformed Uri.
package com.huawei.secure.android.common.intent;

import android.net.Uri;

public class SafeUri {
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return "";
        }
        try {
            return uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        if (uri == null || key == null) {
            return defaultValue;
        }
        try {
            return uri.getBooleanQueryParameter(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
