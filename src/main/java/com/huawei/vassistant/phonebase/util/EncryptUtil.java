/*
 * Turns stored text back into plain text according to a numeric mode. Mode 1 uses AesEncrypt and
 * mode 2 uses AesGcmAlg. Any other mode returns the input unchanged.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.security.AesGcmAlg;

/**
 * 加密解密工具类
 *
 */
public class EncryptUtil {
    /**
     * 按加密模式解码文本，模式1使用AesEncrypt，模式2使用AES_GCM，其他模式原样返回
     *
     * @param decodedString 待解密文本
     * @return String
     */
    public static String decodeByMode(int encryptMode, String decodedString) {
        String value = decodedString;
        // For example, mode 0 or 3 returns decodedString as passed.
        if (encryptMode == 1) {
            value = AesEncrypt.decode(AppConfig.getAppContext(), decodedString);
        } else if (encryptMode == 2) {
            value = AesGcmAlg.decrypt(decodedString);
        }
        return value;
    }

    /**
     * 使用workkey解密数据，模式2使用AES_GCM，其他模式原样返回
     *
     * @param decodedString 待解密文本
     * @return 解密后的内容
     */
    public static String decryptByMode(int encryptMode, String decodedString) {
        String value = decodedString;
        // Mode 1 decrypts with the app's work key rather than AesEncrypt.decode. Mode 2 matches
        // decodeByMode.
        if (encryptMode == 1) {
            value = AesEncrypt.decrypt(AesEncrypt.getWorkKey(AppConfig.getAppContext()),
                    decodedString);
        } else if (encryptMode == 2) {
            value = AesGcmAlg.decrypt(decodedString);
        }
        return value;
    }
}
