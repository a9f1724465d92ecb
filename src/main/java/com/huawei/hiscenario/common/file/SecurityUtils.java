package com.huawei.hiscenario.common.file;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.common.appgallery.base.HEX;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.secure.android.common.anonymization.Anonymizer;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Masking, key and hashing helpers.
 */
public class SecurityUtils {
    private static final int FUZZY_START_INDEX = 9;

    /**
     * Gets IV for encrypt.
     *
     * @param context context
     * @return iv
     */
    public static byte[] getIV(Context context) {
        String randomKey = "HiScenario_IV";
        PLSharedPreferences pl = new PLSharedPreferences(context, "HiScenario");
        String ivKey = pl.getString(randomKey);

        // A 12-byte IV is generated once and stored as 24 hex characters; every later call returns
        // that same IV until the preference is cleared.
        if (TextUtils.isEmpty(ivKey)) {
            byte[] iv = EncryptUtil.generateSecureRandom(12);
            ivKey = HEX.encodeString(iv);
            pl.putString(randomKey, ivKey);
        }

        return HEX.decodeString(ivKey);
    }

    /**
     * Masks the given data with the Anonymizer.
     *
     * @param data data
     * @return masked data
     */
    public static String fuzzyData(String data) {
        return Anonymizer.maskCommonString(data, FUZZY_START_INDEX, 0);
    }

    /**
     * Gets work key.
     *
     * @param context context
     * @return work key
     */
    public static String getWorkKey(Context context) {
        String workKey = "HiScenario_WORK";
        PLSharedPreferences pl = new PLSharedPreferences(context, "HiScenario");
        String autoKey = pl.getString(workKey);
        String key;
        // A 16-byte key is generated on first use. Only its AesGcmKS-encrypted form is stored
        // under the alias; callers get the 32-character hex key.
        if (TextUtils.isEmpty(autoKey)) {
            byte[] autoKeyBytes = EncryptUtil.generateSecureRandom(16);
            key = HEX.encodeString(autoKeyBytes);
            pl.putString(workKey, AesGcmKS.encrypt(workKey, key));
        } else {
            key = AesGcmKS.decrypt(workKey, autoKey);
        }
        return key;
    }

    /**
     * Hashes the key with SHA-256 into a hex string, falling back to its hash code.
     *
     * @param key key
     * @return hashed key
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                final String hex = Integer.toHexString(0xFF & aByte);
                // Pads single-digit bytes, so 0x0a becomes "0a" and the digest is always 64
                // characters.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is a decimal hash code, possibly negative, such as "-123", not 64 hex
            // characters.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
}
