/*
 * Reads single extras from an Intent or values from a Bundle so that a null container, or any
 * RuntimeException thrown while reading, yields a fallback value instead of reaching the caller.
 * Each getter seeds its result with the fallback and overwrites it only if the platform read
 * returns. On failure it logs a fixed message without the exception details. The fallback differs
 * by method: null for getStringExtra and getParcelableExtra, an empty string for getBundleString,
 * zero or false for the Bundle int and the two key-less boolean checks, and the caller's default
 * elsewhere.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 获取Intent key值的合法性校验和异常捕获工具类
 *
 */
public class SecureIntentUtil {
    private static final String TAG = "SecureIntentUtil";

    /**
     * No default here: a null intent, an absent key and a failed read all return null.
     */
    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        if (intent != null) {
            try {
                result = intent.getStringExtra(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getStringExtra is error");
            }
        }
        return result;
    }

    /**
     * 获取字符串的bundle
     *
     * @param bundle 数据
     * @param key    键
     * @return 字符串值，取不到时为空串
     */
    public static String getBundleString(Bundle bundle, String key) {
        String result = "";
        if (bundle != null) {
            try {
                result = bundle.getString(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getBundleExtra is error");
            }
        }
        // getString returns null for a missing key, so both that and a failed read end as an empty
        // string, never null.
        return result == null ? "" : result;
    }


    /**
     * getStringExtra Or DefaultValue
     *
     * @param intent       意图
     * @param key          键
     * @param defaultValue 默认值
     * @return 字符串值，取不到时为默认值
     */
    public static String getStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        // The seed covers only a null intent or an exception; an absent key makes getStringExtra
        // overwrite it with null, which the final check turns back into defaultValue.
        String result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getStringExtra(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getStringExtra is error");
            }
        }
        return result == null ? defaultValue : result;
    }

    /**
     * The default is both the seed and the argument to getIntExtra, so a null intent, a missing
     * key and a failed read all give it; the long and boolean getters below follow the same
     * pattern.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getIntExtra(key, defaultValue);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getIntExtra is error");
            }
        }
        return result;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        long result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getLongExtra(key, defaultValue);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getLongExtra is error");
            }
        }
        return result;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getBooleanExtra(key, defaultValue);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getBooleanExtra is error");
            }
        }
        return result;
    }

    /**
     * getByteArrayExtra Or DefaultValue
     *
     * @param intent       意图
     * @param key          键
     * @param defaultValue 默认值
     * @return 字节数组，取不到时为默认值
     */
    public static byte[] getByteArrayExtraOrDefault(Intent intent, String key, byte[] defaultValue) {
        byte[] result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getByteArrayExtra(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getByteArrayExtra is error");
            }
        }
        // A null array, whether absent or stored as null, falls back to defaultValue.
        return result == null ? defaultValue : result;
    }

    /**
     * getParcelableExtra
     *
     * @param manager 意图
     * @param key     键
     * @param clazz   期望的类型
     * @return 对应类型的对象，取不到或类型不符时为null
     */
    public static <T> T getParcelableExtra(Intent manager, String key, Class<T> clazz) {
        Parcelable result = null;
        if (manager != null) {
            try {
                result = manager.getParcelableExtra(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getParcelableExtra is error");
            }
        }
        // A null clazz yields null even when an extra was read.
        if (result == null || clazz == null) {
            return null;
        }
        // isInstance guards the cast, so an extra of another type, such as a Bundle requested as
        // Intent.class, returns null instead of throwing ClassCastException.
        if (clazz.isInstance(result)) {
            return clazz.cast(result);
        } else {
            return null;
        }
    }


    /**
     * 获取整型的bundle
     *
     * @param bundle 数据
     * @param key    键
     * @return 整型值，取不到时为0
     */
    public static int getBundleInt(Bundle bundle, String key) {
        int intExtra = 0;
        if (bundle != null) {
            try {
                // getInt already returns 0 for a missing key, so absence and failure look the same
                // to the caller.
                intExtra = bundle.getInt(key);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getBundleExtra is error");
            }
        }
        return intExtra;
    }

    /**
     * 获取布尔类型的bundle
     *
     * @param bundle 数据
     * @return bundle可正常读取时为true
     */
    public static boolean getBundleBoolean(Bundle bundle) {
        boolean aBoolean = false;
        if (bundle != null) {
            try {
                // Reads a fixed key with default true, so the result is true unless that key holds
                // false; a null bundle or a thrown read gives false.
                aBoolean = bundle.getBoolean("", true);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "bundle.getBoolean is error");
            }
        }
        return aBoolean;
    }

    /**
     * 获取布尔类型的Intent
     *
     * @param intent 意图
     * @return intent可正常读取时为true
     */
    public static boolean getIntentBoolean(Intent intent) {
        boolean aBoolean = false;
        if (intent != null) {
            try {
                // Same check as getBundleBoolean, applied to the intent's extras.
                aBoolean = intent.getBooleanExtra("", true);
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getBooleanExtra is error");
            }
        }
        return aBoolean;
    }
}
