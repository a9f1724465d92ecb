package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 安全读取Intent/Bundle中的数据：外部传入的数据反序列化失败时返回默认值，不抛异常
 */
public class SecureIntentUtil {
    private static final String TAG = "SecureIntentUtil";

    private SecureIntentUtil() {
    }

    public static String getSecureIntentString(Intent intent, String key) {
        return getSecureIntentString(intent, key, "");
    }

    public static String getSecureIntentString(Intent intent, String key, String defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            String value = intent.getStringExtra(key);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentString exception");
            return defaultValue;
        }
    }

    public static boolean getSecureIntentBoolean(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentBoolean exception");
            return defaultValue;
        }
    }

    public static int getSecureIntentInt(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentInt exception");
            return defaultValue;
        }
    }

    public static long getSecureIntentLong(Intent intent, String key, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentLong exception");
            return defaultValue;
        }
    }

    public static String[] getSecureIntentStringArray(Intent intent, String key) {
        if (intent == null) {
            return new String[0];
        }
        try {
            String[] value = intent.getStringArrayExtra(key);
            return value == null ? new String[0] : value;
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentStringArray exception");
            return new String[0];
        }
    }

    public static <T extends Parcelable> T getSecureIntentParcelable(Intent intent, String key, Class<T> clazz) {
        if (intent == null) {
            return null;
        }
        try {
            Parcelable value = intent.getParcelableExtra(key);
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentParcelable exception");
            return null;
        }
    }

    public static Bundle getSecureIntentExtras(Intent intent) {
        if (intent == null) {
            return new Bundle();
        }
        try {
            Bundle extras = intent.getExtras();
            return extras == null ? new Bundle() : extras;
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureIntentExtras exception");
            return new Bundle();
        }
    }

    public static String getSecureBundleString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            return bundle.getString(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureBundleString exception");
            return defaultValue;
        }
    }

    public static int getSecureBundleInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            return bundle.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureBundleInt exception");
            return defaultValue;
        }
    }

    public static boolean getSecureBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureBundleBoolean exception");
            return defaultValue;
        }
    }

    public static <T extends Parcelable> T getSecureBundleParcelable(Bundle bundle, String key, Class<T> clazz) {
        if (bundle == null) {
            return null;
        }
        try {
            Parcelable value = bundle.getParcelable(key);
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getSecureBundleParcelable exception");
            return null;
        }
    }
}
