/*
 * Wraps RSA operations on byte arrays whose keys arrive as Base64 text decoded with
 * Base64.DEFAULT: block-wise encryption with an X.509 public key, block-wise decryption with a
 * PKCS#8 private key, and SHA256withRSA signing and verification. The methods share no state. Each
 * call builds its own KeyFactory, Cipher or Signature, so calls need no order and do not depend on
 * one another. Key or algorithm problems surface as the declared checked exceptions. Encryption
 * and decryption first reject null or empty content and empty keys, and return an empty array for
 * them.
 */
package com.huawei.vassistant.phoneaction.music.qqmusic;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.vassistant.phonebase.util.VaLog;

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
 * QQMusic的Rsa加密方法;
 */
public class QqRsaUtils {
    /**
     * Cuts content into blocks of at most 117 bytes and encrypts each one with
     * RSA/ECB/PKCS1Padding in its own doFinal call, then joins the ciphertext blocks in input
     * order. If one block fails with a block-size or padding error, the error is logged and the
     * bytes written so far are returned.
     */
    public static byte[] encryptByPublicKey(byte[] content, String publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidKeyException, NoSuchPaddingException {
        if (content == null || content.length == 0 || TextUtils.isEmpty(publicKey)) {
            VaLog.error("QqRsaUtils", "encryptByPublicKey invalid data.");
            return new byte[0];
        }
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // PKCS#1 v1.5 padding uses 11 bytes of each block, so 117 is the most plaintext that fits
        // a 128-byte (1024-bit) modulus in one block.
        int maxEncryptBlock = 117;
        int dataLen = content.length;
        int offset = 0;
        int i = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while (dataLen > offset) {
                // Only the last block can be short. For 300 bytes the blocks start at offsets 0,
                // 117 and 234 with lengths 117, 117 and 66, and the next offset of 351 ends the
                // loop.
                if (dataLen - offset < 117) {
                    maxEncryptBlock = dataLen - offset;
                }
                try {
                    byte[] cache = cipher.doFinal(content, offset, maxEncryptBlock);
                    outStream.write(cache, 0, cache.length);
                    i++;
                    // The offset comes from the block count times 117, not from the length just
                    // used. This stays correct because only the final block is shorter.
                    offset = i * 117;
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                    VaLog.error("QqRsaUtils", "cipher error: " + e.getClass());
                    return outStream.toByteArray();
                }
            }
            byte[] token2 = outStream.toByteArray();
            return token2;
        } finally {
            try {
                outStream.close();
            } catch (IOException e2) {
                VaLog.error("QqRsaUtils", "io error: ");
            }
        }
    }

    /**
     * Has no empty-input guard, so a null key or content reaches the decoding and signature calls
     * directly. Base64.DEFAULT also puts line breaks into the returned signature text.
     */
    public static String signWithPrivateKey(byte[] content, String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidKeyException, SignatureException {
        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privKey);
        signature.update(content);
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    /**
     * Splits the ciphertext into 128-byte blocks, matching the block size that a 1024-bit key
     * gives per encrypt call, and joins the decrypted plaintexts. Unlike encryption, a block
     * failure is rethrown as InvalidKeyException with the original cause, and no partial result is
     * returned.
     */
    public static byte[] decryptByPrivateKey(byte[] content, String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException {
        if (content == null || content.length == 0 || TextUtils.isEmpty(privateKey)) {
            VaLog.error("QqRsaUtils", "decryptByPrivateKey invalid data.");
            return new byte[0];
        }
        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privKey);
        int maxDecryptBlock = 128;
        int dataLen = content.length;
        int offset = 0;
        int i = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while (dataLen > offset) {
                // A 256-byte input decrypts as two full 128-byte blocks. A length that is not a
                // multiple of 128 leaves a short last block, which doFinal is still given.
                if (dataLen - offset < 128) {
                    maxDecryptBlock = dataLen - offset;
                }
                try {
                    byte[] cache = cipher.doFinal(content, offset, maxDecryptBlock);
                    outStream.write(cache, 0, cache.length);
                    i++;
                    offset = i * 128;
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                    VaLog.error("QqRsaUtils", "cipher error: " + e.getMessage());
                    throw new InvalidKeyException("decrypt failed", e);
                }
            }
            byte[] token2 = outStream.toByteArray();
            return token2;
        } finally {
            try {
                outStream.close();
            } catch (IOException e2) {
                VaLog.error("QqRsaUtils", "io error: ");
            }
        }
    }

    /**
     * Returns false when the signature does not match. The signature string is Base64-decoded with
     * the same DEFAULT flags that signWithPrivateKey uses, so output from that method verifies
     * directly.
     */
    public static boolean verifySignature(byte[] content, String publicKey, String signature)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidKeyException, SignatureException {
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey2 = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        Signature signa = Signature.getInstance("SHA256withRSA");
        signa.initVerify(publicKey2);
        signa.update(content);
        return signa.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
