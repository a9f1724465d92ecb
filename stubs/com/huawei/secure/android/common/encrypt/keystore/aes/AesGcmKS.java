// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS:
// AES/GCM with a key kept under `alias` in the AndroidKeyStore; result is hex(iv || ciphertext).
// Where no AndroidKeyStore is available, or on any failure, it gives "".
package com.huawei.secure.android.common.encrypt.keystore.aes;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.secure.android.common.encrypt.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesGcmKS {
    private static final String KEYSTORE = "AndroidKeyStore";

    public static String encrypt(String alias, String content) {
        if (alias == null || content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            byte[] iv = cipher.getIV();
            byte[] enc = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return HexUtil.byteArray2HexStr(out);
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            return "";
        }
    }

    public static String decrypt(String alias, String content) {
        byte[] data = HexUtil.hexStr2ByteArray(content);
        if (alias == null || data.length <= 12) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            return "";
        }
    }

    private static SecretKey key(String alias) throws GeneralSecurityException, java.io.IOException {
        KeyStore ks = KeyStore.getInstance(KEYSTORE);
        ks.load(null);
        if (ks.getKey(alias, null) instanceof SecretKey secretKey) {
            return secretKey;
        }
        KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        gen.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build());
        return gen.generateKey();
    }
}
