// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.aes.AesGcm:
// AES/GCM with a random 12-byte IV; the result is hex(iv || ciphertext). Failures give "".
package com.huawei.secure.android.common.encrypt.aes;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.encrypt.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcm {
    private static final int IV_LEN = 12;

    public static String encrypt(String content, byte[] key) {
        if (content == null || key == null || key.length < 16) {
            return "";
        }
        try {
            byte[] iv = EncryptUtil.generateSecureRandom(IV_LEN);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LEN + enc.length);
            System.arraycopy(enc, 0, out, IV_LEN, enc.length);
            return HexUtil.byteArray2HexStr(out);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    public static String encrypt(String content, String hexKey) {
        return encrypt(content, HexUtil.hexStr2ByteArray(hexKey));
    }

    public static String decrypt(String content, String hexKey) {
        return decrypt(content, HexUtil.hexStr2ByteArray(hexKey));
    }

    public static String decrypt(String content, byte[] key) {
        byte[] data = HexUtil.hexStr2ByteArray(content);
        if (key == null || key.length < 16 || data.length <= IV_LEN) {
            return "";
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LEN))
                .doFinal(data, IV_LEN, data.length - IV_LEN);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
