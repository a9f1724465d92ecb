package com.huawei.vassistant.base.util.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.vassistant.base.util.VaLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM encryption of stored text with a key kept in the Android key store under an alias.
 * The result is Base64 of the 12-byte IV followed by the cipher text. Empty input, or a failure,
 * gives "".
 */
public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";

    private static final String KEY_STORE = "AndroidKeyStore";

    private static final String DEFAULT_ALIAS = "vassistant_aes_gcm";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private AesGcmAlg() {
    }

    public static String encrypt(String plain) {
        return encrypt(plain, DEFAULT_ALIAS);
    }

    public static String encrypt(String plain, String alias) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias));
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.IOException e) {
            VaLog.error(TAG, "encrypt failed: {}", e.getClass().getSimpleName());
            return "";
        }
    }

    public static String decrypt(String encrypted) {
        return decrypt(encrypted, DEFAULT_ALIAS);
    }

    public static String decrypt(String encrypted, String alias) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.IOException e) {
            VaLog.error(TAG, "decrypt failed: {}", e.getClass().getSimpleName());
            return "";
        }
    }

    /**
     * The key of alias, made on first use.
     */
    private static synchronized SecretKey getKey(String alias) throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        if (keyStore.getKey(alias, null) instanceof SecretKey) {
            return (SecretKey) keyStore.getKey(alias, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(alias,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build());
        return generator.generateKey();
    }
}
