// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.utils.WorkKeyCryptUtil:
// decrypts a work key (hex AES/GCM as AesGcm writes it) under the root key; "" on failure.
package com.huawei.secure.android.common.encrypt.utils;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;

public class WorkKeyCryptUtil {
    public static String decryptWorkKey(String workKey, RootKeyUtil rootKeyUtil) {
        if (workKey == null || rootKeyUtil == null) {
            return "";
        }
        return AesGcm.decrypt(workKey, rootKeyUtil.getRootKey());
    }
}
