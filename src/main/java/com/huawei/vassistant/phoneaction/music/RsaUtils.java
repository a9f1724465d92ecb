/*
 * Encrypts, decrypts, signs and verifies with RSA keys given as Base64 text. Encryption and
 * decryption split the data into fixed blocks and join the per-block results. Signing and
 * verifying use SHA256withRSA over the whole input. Each method decodes and builds its key on
 * every call and keeps no state, so calls may come in any order. Key-format and algorithm problems
 * surface as checked exceptions, while per-block cipher failures are caught inside the block
 * loops.
 */
package com.huawei.vassistant.phoneaction.music;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RsaUtils
 *
 */
public class RsaUtils {
    private static final String RSA_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";
    /**
     * ECB with PKCS#1 v1.5 padding handles exactly one RSA block per doFinal call, which is why
     * the methods below split longer data themselves.
     */
    private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    private static final String TAG = "QqRsaUtils";

    /**
     * 公钥加密
     *
     * @param data 待加密数据
     * @param publicKey 公钥
     * @return byte[]
     * @throws NoSuchAlgorithmException 算法不存在
     * @throws InvalidKeySpecException 密钥不合法
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey, int blockSize)
        throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException {
        // Null or empty data or an empty key yields an empty array instead of an exception.
        if (data == null || data.length == 0 || TextUtils.isEmpty(publicKey)) {
            VaLog.error(TAG, "encryptByPublicKey invalid data.");
            return new byte[0];
        }
        // 得到公钥
        byte[] keyBytes = SafeBase64.decode(publicKey, Base64.DEFAULT);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; anything else makes
        // generatePublic throw InvalidKeySpecException.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        // 加密数据
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        int inputLen = data.length;
        int offSet = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int slice = 0;
        int chunkSize = blockSize;

        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet < blockSize) {
                chunkSize = inputLen - offSet;
            }
            try {
                byte[] cache = cipher.doFinal(data, offSet, chunkSize);
                out.write(cache, 0, cache.length);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                VaLog.error(TAG, "cipher error: {}", e.getClass());
                break;
            } finally {
                slice++;
                // The offset comes from the slice count, so after the shortened last chunk it
                // passes inputLen and the loop ends.
                offSet = slice * blockSize;
            }
        }
        // 合并后的结果
        byte[] encryptedData = out.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
            // exception.
            out.close();
        } catch (IOException e) {
            VaLog.error(TAG, "io error: ");
        }
        return encryptedData;
    }

    /**
     * 私钥解密
     *
     * @param data 待解密数据
     * @param privateKey 私钥
     * @return byte[]
     * @throws NoSuchAlgorithmException 算法不存在
     * @throws InvalidKeySpecException 密钥不合法
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey, int blockSize)
        throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException {
        if (data == null || data.length == 0 || TextUtils.isEmpty(privateKey)) {
            VaLog.error(TAG, "decryptByPrivateKey invalid data.");
            return new byte[0];
        }
        // 得到私钥
        byte[] keyBytes = SafeBase64.decode(privateKey, Base64.DEFAULT);
        // The private key must be PKCS#8-encoded; a bare PKCS#1 RSA key body is rejected by
        // generatePrivate.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey pvKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, pvKey);

        int inputLen = data.length;
        int offSet = 0;
        int slice = 0;
        int chunkSize = blockSize;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet < blockSize) {
                chunkSize = inputLen - offSet;
            }
            try {
                byte[] cache = cipher.doFinal(data, offSet, chunkSize);
                out.write(cache, 0, cache.length);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                // Unlike encryption, a block that fails to decrypt discards all output and an
                // empty array is returned, so no partial plaintext comes back.
                VaLog.error(TAG, "cipher error: {}", e.getMessage());
                return new byte[0];
            } finally {
                slice++;
                offSet = slice * blockSize;
            }
        }
        // 合并后的结果
        byte[] decryptedData = out.toByteArray();

        try {
            out.close();
        } catch (IOException e) {
            VaLog.error(TAG, "io error: ");
        }
        return decryptedData;
    }

    /**
     * 私钥对待签名信息进行签名
     *
     * @param signData 待签名数据
     * @param privateKey 私钥
     * @return String
     * @throws InvalidKeySpecException 密钥不合法
     * @throws NoSuchAlgorithmException 算法不存在
     * @throws InvalidKeyException 密钥不合法
     * @throws SignatureException 签名错误
     */
    public static String signByPrivateKey(byte[] signData, String privateKey) throws
        NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        // 得到私钥
        byte[] keyBytes = SafeBase64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey pvKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        // SHA256withRSA hashes the whole input with SHA-256 and signs the digest, so the data
        // length is not limited by the key size.
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);

        signature.initSign(pvKey);
        signature.update(signData);

        // Base64.DEFAULT wraps the text with line breaks and ends it with a newline;
        // verifyByPublicKey decodes the signature with the same flag.
        return SafeBase64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    /**
     * 公钥校验数字签名
     *
     * @param verData 待验证数据
     * @param publicKey 公钥
     * @param sign 签名字符串
     * @return boolean 校验成功返回true，失败返回false
     * @throws InvalidKeySpecException 密钥不合法
     * @throws NoSuchAlgorithmException 算法不存在
     * @throws InvalidKeyException 密钥无效
     * @throws SignatureException 签名错误
     */
    public static boolean verifyByPublicKey(byte[] verData, String publicKey, String sign)
        throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        // 得到公钥
        byte[] keyBytes = SafeBase64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

        Signature signature = Signature.getInstance(SIGN_ALGORITHM);

        signature.initVerify(pubKey);
        signature.update(verData);

        // Returns false when the signature does not match the data; a signature of the wrong
        // length or format may throw SignatureException instead.
        return signature.verify(SafeBase64.decode(sign, Base64.DEFAULT));
    }

}
