// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.hash.SHA:
// SHA-256 of the UTF-8 text as hex; "" for empty input.
package com.huawei.secure.android.common.encrypt.hash;

import com.huawei.secure.android.common.encrypt.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {
    public static String sha256Encrypt(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        try {
            return HexUtil.byteArray2HexStr(
                MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
