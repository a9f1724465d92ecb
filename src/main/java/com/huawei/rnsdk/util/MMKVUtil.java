/*
 * Wraps MMKV key-value storage: each call opens the named store in multi-process mode and reads,
 * writes or removes one entry, logging and swallowing runtime exceptions so reads return the
 * caller's default and writes silently do nothing. A separate store named "aes" is opened with an
 * encryption key obtained by decrypting a string resource through SecretUtil. That key is cached
 * in a static field and fetched lazily by init or by the first encrypted read or write. MMKV
 * requires initialize to run before stores are opened, so init comes before the other calls.
 */
package com.huawei.rnsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rnsdk.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class MMKVUtil {
    private static final String TAG = "MMKVUtil";

    /**
     * Cached decrypted key for the "aes" store; empty means it is not yet obtained, so each path
     * that needs it decrypts it on demand.
     */
    private static String aesKey = "";

    /**
     * Returns the store's keys that start with prefix, in the order allKeys gives; e.g. keys
     * "a1","b1","a2" with prefix "a" give ["a1","a2"]. Any failure yields an empty list, never
     * null.
     */
    public static List<String> getKeysWithPrefix(String name, String prefix) {
        try {
            String[] allKeys = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).allKeys();
            List<String> res = new ArrayList<>();
            if (allKeys == null || allKeys.length == 0) {
                return res;
            }
            for (String key : allKeys) {
                // Null keys are skipped; a null prefix throws here and is caught below, giving an
                // empty list.
                if (key != null && key.startsWith(prefix)) {
                    res.add(key);
                }
            }
            return res;
        } catch (RuntimeException e) {
            Logger.e(TAG, "getKeysWithPrefix error. name:" + name + ", prefix:" + prefix);
        }
        return new ArrayList<>();
    }

    public static String getString(String name, String key, String defaultValue) {
        try {
            return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).decodeString(key, defaultValue);
        } catch (RuntimeException e) {
            // Only the key is anonymized before logging; the store name is logged as is.
            Logger.e(TAG, "getString error. name:" + name + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
        return defaultValue;
    }

    public static long getLong(String name, String key, long defaultValue) {
        try {
            return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).getLong(key, defaultValue);
        } catch (RuntimeException e) {
            Logger.e(TAG, "getLong error. name:" + name + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
        return defaultValue;
    }

    public static void init(Context context) {
        MMKV.initialize(context);
        // Decrypts the key at most once per process while it stays non-empty; an empty result
        // leaves it to be retried on the next encrypted access.
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = SecretUtil.decryptWorkKeyByCbc(context, context.getString(R.string.mmkv_key));
        }
    }

    public static void putString(String name, String key, String value) {
        try {
            MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).encode(key, value);
        } catch (RuntimeException e) {
            Logger.e(TAG, "putString error. name:" + name + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
    }

    public static void putLong(String name, String key, long value) {
        try {
            MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).encode(key, value);
        } catch (RuntimeException e) {
            Logger.e(TAG, "putLong error. name:" + name + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
    }

    public static void remove(String name, String key) {
        try {
            MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE).remove(key);
        } catch (RuntimeException e) {
            Logger.e(TAG, "remove error. name:" + name + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
    }

    /**
     * Reads from the encrypted "aes" store, first decrypting the key if init has not done so, so
     * this works even if init skipped it.
     */
    public static String getStringByAes(Context context, String key, String defaultValue) {
        try {
            if (TextUtils.isEmpty(aesKey)) {
                aesKey = SecretUtil.decryptWorkKeyByCbc(context, context.getString(R.string.mmkv_key));
            }
            // The third argument makes MMKV open the store with aesKey as its crypt key.
            return MMKV.mmkvWithID("aes", MMKV.MULTI_PROCESS_MODE, aesKey).decodeString(key, defaultValue);
        } catch (RuntimeException e) {
            Logger.e(TAG, "putString error. name:" + "aes" + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
        return defaultValue;
    }

    public static void putStringByAes(Context context, String key, String value) {
        try {
            if (TextUtils.isEmpty(aesKey)) {
                aesKey = SecretUtil.decryptWorkKeyByCbc(context, context.getString(R.string.mmkv_key));
            }
            MMKV.mmkvWithID("aes", MMKV.MULTI_PROCESS_MODE, aesKey).encode(key, value);
        } catch (RuntimeException e) {
            Logger.e(TAG, "putString error. name:" + "aes" + ", key:" + FileUtil.anonymizeCommonInfo(key));
        }
    }
}
