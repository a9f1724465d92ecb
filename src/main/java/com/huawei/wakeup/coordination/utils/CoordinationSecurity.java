/*
 * Encrypts and decrypts coordination payloads with AES in CFB mode without padding, using a key
 * and IV derived per message. generateIvAndSessionKey runs HMAC-SHA256 over caller-supplied random
 * bytes, keyed by a root key that getRootKey gets by Base64-decoding two string resources and
 * passing them to a native routine. getEncryptData draws 6 random bytes and puts them ahead of the
 * ciphertext, and decryptBussinessData needs those same bytes to rebuild the key. Derived key
 * arrays are zero-filled after use, and failures are logged and returned as empty arrays rather
 * than thrown.
 */
package com.huawei.wakeup.coordination.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeupcoordinationsdk.R;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 组网加解密
 *
 */
public class CoordinationSecurity {
    /**
     * AES128 了为 16 字节长（128 位）
     */
    public static final int LEN = 16;

    /**
     * Length of the random prefix that getEncryptData writes ahead of the ciphertext and that
     * seeds key derivation.
     */
    public static final int RANDOM_LENTH = 6;

    private static final String TAG = "CoordinationSecurity";

    /**
     * 动态库加载
     */
    static {
        // The native wb_aes_decrypt_cbc_stub method is resolved from this library, so the library
        // loads when the class initializes, before any key can be derived.
        System.loadLibrary("coordinate_aeswb");
    }

    /**
     * CFB without padding yields output as long as the input. Both key arrays belong to the caller
     * and are zero-filled in finally whether or not decryption succeeds, so they cannot be reused
     * after the call.
     */
    private static byte[] decrypt(byte[] dataIn, byte[] key, byte[] sessionKey) throws EncryptCfbFailException {
        if (dataIn == null || key == null || sessionKey == null) {
            Log.e(TAG,"decrypt Key is null");
            return new byte[0];
        }
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        byte[] data = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(sessionKey);
            cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
            data = cipher.doFinal(dataIn);
        } catch (Exception e) {
            // Any cipher error, such as a key or IV of the wrong length, is rethrown as
            // EncryptCfbFailException.
            throw new EncryptCfbFailException("decrypt fail");
        } finally {
            Arrays.fill(key,(byte) 0);
            Arrays.fill(sessionKey,(byte) 0);
        }
        return data;
    }

    /**
     * 组网解密（业务数据）
     *
     * @param randNumber 随机数
     * @param dataOut 待解密数据
     * @return 解密数据
     */
    public static byte[] decryptBussinessData(byte[] randNumber, byte[] dataOut) {
        byte[] key = new byte[LEN];
        byte[] sessionKey = new byte[LEN];
        // randNumber must be the bytes used when encrypting, which getEncryptData stores as the
        // first 6 bytes of its output; the same root key then gives the same key and IV.
        generateIvAndSessionKey(randNumber, sessionKey, key);
        byte[] data = new byte[0];
        if (Arrays.equals(key, new byte[LEN])) {
            Log.e(TAG,"decrypt key derive fail");
            return data;
        }
        try {
            data = decrypt(dataOut, key, sessionKey);
        } catch (EncryptCfbFailException e) {
            Log.d(TAG,"decrypt err");
        } finally {
            Arrays.fill(key,(byte) 0);
            Arrays.fill(sessionKey, (byte) 0);
        }
        return data;
    }

    /**
     * Mirrors decrypt in encrypt mode, with the same null handling and zero-filling of both key
     * arrays.
     */
    private static byte[] encrypt(byte[] dataIn,byte[] key, byte[] sessionKey) throws EncryptCfbFailException {
        if (dataIn == null || key == null || sessionKey == null) {
            Log.e(TAG,"encrypt Key null");
            return new byte[0];
        }
        byte[] data = new byte[0];
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(sessionKey);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
            data = cipher.doFinal(dataIn);
        } catch (Exception e) {
            throw new EncryptCfbFailException("encrypt fail");
        } finally {
            Arrays.fill(key,(byte) 0);
            Arrays.fill(sessionKey,(byte) 0);
        }
        return data;
    }


    /**
     * 组网加密（业务数据）
     *
     * @param randNumber 随机数
     * @param dataIn 加密数据
     * @return 加密数据
     */
    public static byte[] encryptBussinessData(byte[] randNumber, byte[] dataIn) {
        byte[] key = new byte[LEN];
        byte[] sessionKey = new byte[LEN];
        generateIvAndSessionKey(randNumber, sessionKey, key);
        byte[] data = new byte[0];
        if (Arrays.equals(key, new byte[LEN])) {
            Log.e(TAG,"encrypt key derive fail");
            return data;
        }
        try {
            data = encrypt(dataIn, key, sessionKey);
        } catch (EncryptCfbFailException e) {
            Log.d(TAG,"encrypt err");
        } finally {
            Arrays.fill(key,(byte) 0);
            Arrays.fill(sessionKey,(byte) 0);
        }
        return data;
    }

    /**
     * 根据随机数派生会话key和秘钥
     *
     * @param rand 随机数
     * @param sessionKey 会话key
     * @param key 秘钥
     */
    private static void generateIvAndSessionKey(byte[] rand, byte[] sessionKey, byte[] key) {
        byte[] rootkey = CoordinationSecurity.getRootKey();
        byte[] result = hmacSha256(rand, rootkey);
        // When the HMAC fails, both output arrays are left as the caller allocated them.
        if(result == null){
            Log.e(TAG,"result null");
            return;
        }
        // HMAC-SHA256 gives 32 bytes: bytes 0-15 become the AES key and bytes 16-31 the IV, named
        // sessionKey. This method takes the IV array before the key array.
        System.arraycopy(result, 0, key, 0, LEN);
        System.arraycopy(result, LEN, sessionKey, 0, LEN);
    }

    /**
     * 加密算法实现接口
     *
     * @param dataIn 需要加密数据
     * @return 加密数据
     */
    public static byte[] getEncryptData(byte[] dataIn) {
        if (dataIn == null || dataIn.length == 0) {
            // Null or empty input skips encryption and returns a zero-filled 21-byte array.
            return new byte[21];
        }
        byte[] randomBytes =  getRandomBytes();
        // The output is the 6 random bytes followed by the ciphertext; CFB keeps the length, so 10
        // input bytes give 16 output bytes. If encryption fails, sessionData is empty and the tail
        // stays zero-filled.
        byte[] dataOut = new byte[randomBytes.length + dataIn.length];
        System.arraycopy(randomBytes, 0, dataOut, 0, randomBytes.length);
        byte[] sessionData = encryptBussinessData(randomBytes, dataIn);
        Logger.info(TAG,"getEncryptData::sec data length = " + sessionData.length, true);
        System.arraycopy(sessionData, 0, dataOut, randomBytes.length, sessionData.length);
        return dataOut;
    }

    public static byte[] getRandomBytes(){
        // A new SecureRandom per call supplies the 6 bytes that seed one message's key and IV.
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[RANDOM_LENTH];
        secureRandom.nextBytes(randomBytes);
        return randomBytes;
    }
    /**
     * 获取根秘钥
     *
     * @return 根秘钥字节流
     */
    private static byte[] getRootKey() {
        Optional<Context> context = WakeupContextHolder.getInstance().getContext();
        String str1 = context
                .map(c -> c.getString(R.string.wakeup_security_generator_one))
                .orElse("");
        String str2 = context
                .map(c -> c.getString(R.string.wakeup_security_generator_two))
                .orElse("");
        // The Context comes from WakeupContextHolder; the second resource, once decoded, is passed
        // as the key for the native routine that decodes the first.
        byte[] sysKey = Base64.decode(str2, Base64.DEFAULT);
        byte[] rootkey = wb_aes_decrypt_cbc_stub(Base64.decode(str1, Base64.DEFAULT), sysKey);
        // A null from native code becomes an empty array; SecretKeySpec then rejects it inside
        // hmacSha256's catch, which returns null.
        if (rootkey == null) {
            rootkey = new byte[0];
        }
        return rootkey;
    }

    /**
     * HMAC Sha256 算法实现
     *
     * @param data 数据
     * @param key 秘钥
     * @return Sha256 之后的字节流
     */
    private static byte[] hmacSha256(byte[] data, byte[] key) {
        // Returns null instead of throwing when the algorithm is unavailable or the key is
        // rejected, and generateIvAndSessionKey checks for that null.
        byte[] result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            result = mac.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG,"HmacSHA256 fail:NoSuchAlgorithmException or " +
                    "InvalidKeyException or IllegalArgumentException or IllegalStateException");
        }
        return result;
    }

    /**
     * native 解密算法
     *
     * @param encodeKey 被解密的key
     * @param compressSessionKey 解密用的key
     * @return 根秘钥
     */
    private static native byte[] wb_aes_decrypt_cbc_stub(byte[] encodeKey, byte[] compressSessionKey);

    /**
     * 解密异常
     */
    public static class EncryptCfbFailException extends Exception {
        private static final long serialVersionUID = 1589481151843499564L;
        public EncryptCfbFailException(String message) {
            super(message);
        }
    }

    /**
     * Private constructor: every member is static.
     */
    private CoordinationSecurity() {
    }
}
