/*
 * Hashes a string with SHA-256 through the secure library's SHA helper; null or empty input
 * returns an empty string without hashing.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.vassistant.base.util.VaLog;

/**
 * SHA加密工具类
 *
 */
public class ShaUtils {
    private static final String TAG = "ShaUtils";

    /**
     * SHA_256 加密
     *
     * @param data data
     * @return String
     */
    public static String encryptSha256(String data) {
        if (TextUtils.isEmpty(data)) {
            VaLog.error(TAG, "data is empty");
            return "";
        }
        return SHA.sha256Encrypt(data);
    }
}
