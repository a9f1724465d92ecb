// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.utils.RootKeyUtil:
// derives a 128-bit root key with PBKDF2-HMAC-SHA256 from the XOR of three hex components and a hex salt.
package com.huawei.secure.android.common.encrypt.utils;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class RootKeyUtil {
    private byte[] rootKey = new byte[0];

    public static RootKeyUtil newInstance(String c1, String c2, String c3, String salt) {
        RootKeyUtil util = new RootKeyUtil();
        byte[] a = HexUtil.hexStr2ByteArray(c1);
        byte[] b = HexUtil.hexStr2ByteArray(c2);
        byte[] c = HexUtil.hexStr2ByteArray(c3);
        int n = Math.min(a.length, Math.min(b.length, c.length));
        char[] mixed = new char[n];
        for (int i = 0; i < n; i++) {
            mixed[i] = (char) ((a[i] ^ b[i] ^ c[i]) & 0xFF);
        }
        byte[] saltBytes = HexUtil.hexStr2ByteArray(salt);
        if (n == 0 || saltBytes.length == 0) {
            return util;
        }
        try {
            util.rootKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(mixed, saltBytes, 10000, 128)).getEncoded();
        } catch (GeneralSecurityException e) {
            util.rootKey = new byte[0];
        }
        return util;
    }

    public byte[] getRootKey() {
        return rootKey.clone();
    }
}
