/*
 * Holds the cryptography and the shared authorization state for the openId exchange with the music
 * app. encryptString signs a nonce with this app's private key, which is stored encrypted and
 * unwrapped through WhiteboxCipher on each use. It then wraps nonce, sign and callback URL in JSON
 * and encrypts that with the partner's public key, while checkQqMusicSign and decryptString handle
 * the reverse direction. The resulting QqMusicAuthResult is kept in one volatile static field that
 * setAuthResult replaces and the other accessors read, and they return empty strings or false
 * while it is unset.
 */
package com.huawei.vassistant.phoneaction.music.qqmusic;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.RsaUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ音乐openId帮助类.
 *
 */
public class OpenIdHelper {
    private static final String TAG = "OpenIdHelper";

    // 腾讯qq音乐公钥
    private static final String QQ_MUSIC_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrp4sMcJjY9hb2J3sHWlwIEBrJlw2Cimv+rZAQmR8V3EI+0PUK14pL8OcG7C"
            + "Y79li30IHwYGWwUapADKA01nKgNeq7+rSciMYZv6ByVq+ocxKY8az78HwIppwxKWpQ+ziqYavvfE5+iHIzAc8RvGj9lL6xx1zhoPkd"
            + "aA0agAyuMQIDAQAB";

    // 调用方私钥，白盒加密存储
    private static final String ENCRYPTED_PRIVATE_KEY =
            "VLYfOdNx62hUQz504ThP2w==URvKevKKTMQGMvz6KACu-DGw7KeaRJkzp0xLRjw0qP9UkA-6vE735fbvovytu14yximRO5n7dOU7v2N8evETlTqeH2jIKYpV3HPmOMEI2L6_seziCcxLY3gUAAfu5HPScaUx9QS8UfyOSWQtBZ4pT8CFWboxV6wYPGWIuoSXanQNaw9vWUVKnqlTzMpJWlU2QJea4KwdlXyUCrVfeAZfx4GogtvgLltYLflXR8GQQFU67S8769sBWopp5IMfo6UFuyNnjOlv1vGnbybTxIMXDqVMyHULahXYHxzBDa46CUo86POKNJbWc78kSMZS3f2Pg3ZH0Lzdy12SRkWYba5NT7sjA_M21zEHM1javw2m8ZXiNee91H-pEYGTTD9B8wkqgYZL_jG-k8lKq4BortEgNyOQ1Y6Q_7HqmZhQ7LLLkAQiHRrcmoDjFJLC-Fc0Z_MncR7T6ypNb1XdF6Yh6G0XJW01BoVui9yEkteFN_DCuYpfKMXcVJn0PZ7jexBPymazUMEMZJ31nLf1dPChQKoK5n1CraLoNAKnkHS5Zdvh4htSdu4pmfBZ7moMa9JXmwhPE_TOLpLbHOvdcA9fIweWbmoL5HARWoPVlhhub07AlMvzZ8FbKdJsjzr1HZXuiNrCelS0K41byI1-O6kT3iF97t4Ptm2NFNp-xcePdAzgEYOLNWBUEw47cSy07xKRmSly2l3dLouc1YT4w29jzqiAPmwE1c4H2e1u0cov7wG-dsTzYlMLUnnppym4W3bxkqpo4O4KFV8xlhhV5XM8LIN7_c-pxKDEw7pEWT9woFwgk0v2mAMYXK7nfhrAC_W9hdCGjIRBWHLLN8cXFjkcVxthvbRRa3N6G9NzwoyT3PL0S-elLxuKBl92qyc62hYLmpFLXg1F3h_zYyXdu5gNDuROwYSRPD14-dDYGHOPQTmLuzS2Htx1UyqGQ4FS1yKiiSIbwhBGLOQs2TeJc92Xb87d56cmc7A2_phOI-9WdTlflBPiwFaTDwGLbF--OYmawtj62CtdHcEqmWIu2szv6nB9OEto4KrQ6VkOlFhaScq7oEFnTb1mqQm1uKjz-vbOQ5ug";

    /**
     * Block limits handed to RsaUtils: at most 117 bytes of plaintext per encryption step and 128
     * bytes of ciphertext per decryption step.
     */
    private static final int RSA_ENCRYPT_MAX_PERMIT_SIZE = 117;
    private static final int RSA_DECRYPT_MAX_PERMIT_SIZE = 128;

    /**
     * Value placed under the callbackUrl key in the JSON that encryptString builds.
     */
    private static final String QQMUSIC_CALLBACK_URL =
            "huaweiqqmusicapi" + "://";
    /**
     * Shared by all callers; volatile so a result stored by setAuthResult on one thread is seen by
     * readers on other threads. Null means no authorization has been stored.
     */
    public static volatile QqMusicAuthResult authResult;

    /**
     * 校验qqmusic的标志
     *
     * @param sign 签名
     * @param plainText 加密字符串
     * @return 是否是qqmusic
     */
    public static boolean checkQqMusicSign(String sign, String plainText) {
        VaLog.debug(TAG, "sign: {}, nonce: {}", sign, plainText);
        try {
            if (sign == null || plainText == null) {
                return false;
            }
            boolean isQqMusic = RsaUtils.verifyByPublicKey(plainText.getBytes(StandardCharsets.UTF_8.name()),
                QQ_MUSIC_PUBLIC_KEY, sign);
            VaLog.debug(TAG, "isQqMusic: {}", isQqMusic);
            return isQqMusic;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException |
                SignatureException | UnsupportedEncodingException | IllegalArgumentException e) {
            VaLog.error(TAG, "checkQqMusicSign exception");
            return false;
        }
    }

    /**
     * 签名并加密nonce
     *
     * @param nonce 随机串
     * @return Base64编码的加密字符串
     */
    public static String encryptString(String nonce) {
        if (nonce == null || nonce.isEmpty()) {
            return "";
        }
        try {
            // The private key is unwrapped again on every call and is not cached.
            String sign = RsaUtils.signByPrivateKey(nonce.getBytes(StandardCharsets.UTF_8),
                WhiteboxCipher.decrypt4Aes(ENCRYPTED_PRIVATE_KEY));
            JSONObject json = new JSONObject();
            json.put("nonce", nonce);
            json.put("sign", sign);
            json.put("callbackUrl", QQMUSIC_CALLBACK_URL);
            byte[] encryptByte = RsaUtils.encryptByPublicKey(
                json.toString().getBytes(StandardCharsets.UTF_8.name()), QQ_MUSIC_PUBLIC_KEY,
                RSA_ENCRYPT_MAX_PERMIT_SIZE);
            if (encryptByte == null) {
                return "";
            }
            return SafeBase64.encodeToString(encryptByte, Base64.DEFAULT);
        } catch (JSONException | NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException
                | SignatureException | NoSuchPaddingException | UnsupportedEncodingException
                | IllegalArgumentException e) {
            VaLog.error(TAG, "getEncryptString exception");
            return "";
        }
    }

    /**
     * 解密字符串
     *
     * @param encryptString 加密字符串
     * @return 解密后的字符串
     */
    public static String decryptString(String encryptString) {
        if (TextUtils.isEmpty(encryptString)) {
            return "";
        }
        try {
            byte[] encryptByte =  SafeBase64.decode(encryptString, Base64.DEFAULT);
            byte[] decryptByte = RsaUtils.decryptByPrivateKey(encryptByte, WhiteboxCipher.decrypt4Aes(ENCRYPTED_PRIVATE_KEY),
                RSA_DECRYPT_MAX_PERMIT_SIZE);
            if (decryptByte == null) {
                return "";
            }
            return new String(decryptByte, StandardCharsets.UTF_8.name());
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException
                | NoSuchPaddingException | UnsupportedEncodingException | IllegalArgumentException e) {
            VaLog.error(TAG, "decryptQqMusicEncryptString exception");
            return "";
        }
    }

    /**
     * 授权是否在有效期内
     *
     * @return true：合法，false：非法
     */
    public static boolean isAuthValid() {
        if (authResult == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long expireTime = authResult.getExpireTime();
        VaLog.debug(TAG, "currentTime: {}, expireTime: {}", currentTime, expireTime);
        return currentTime < expireTime;
    }

    /**
     * 获取openID
     *
     * @return openID
     */
    public static String getOpenId() {
        if (authResult == null) {
            return "";
        }
        return authResult.getOpenId();
    }

    /**
     * 获取openToken
     *
     * @return openToken
     */
    public static String getOpenToken() {
        if (authResult == null) {
            return "";
        }
        return authResult.getOpenToken();
    }

    /**
     * 设置授权
     *
     * @param authResult 授权
     */
    public static void setAuthResult(QqMusicAuthResult authResult) {
        OpenIdHelper.authResult = authResult;
    }
}
