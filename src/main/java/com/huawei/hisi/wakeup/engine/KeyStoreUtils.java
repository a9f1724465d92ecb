/*
 * Encrypts data into files and decrypts it back with a 128-bit AES key held in the Android
 * keystore under one fixed alias. Both Encrypt overloads and Decrypt get the key through GetKey,
 * which creates and stores it on first use, and they destroy the returned key handle in a finally
 * block. An encrypted file is a 16-byte IV followed by AES/CBC/PKCS7 ciphertext, and Decrypt reads
 * that layout back through initCipher. Failures are logged rather than thrown: Encrypt simply
 * returns, and Decrypt returns 0.
 */
package com.huawei.hisi.wakeup.engine;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.DestroyFailedException;

public class KeyStoreUtils {
    /**
     * Number of leading bytes in each encrypted file that hold the IV; it equals the 16-byte AES
     * block size that CBC requires for its IV.
     */
    public static final int IV_LENGTH = 16;
    /**
     * Key size in bits, used only when a new key is generated.
     */
    private static final int KEY_LENGTH = 128;
    private static final String KEY_STORE_NAME = "AndroidKeyStore";
    private static final String ALIAS_NAME = "WakeupEngineKey";
    private static final String ENCRYPT_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final Logger LOGGER = Logger.getLogger("KeyStoreUtils_J");

    /**
     * Created lazily by getInstance; the static crypto methods never use it.
     */
    private static KeyStoreUtils sKeyUtils;

    private KeyStoreUtils() {
    }

    /**
     * Builds a decrypt-mode AES/CBC/PKCS7 cipher from the stored IV and the key; exceptions are
     * logged and not rethrown, and Decrypt treats a null result as failure.
     */
    private static Cipher initCipher(byte[] iv, SecretKey secretKey) {
        Cipher cipher = null;
        try {
            IvParameterSpec spec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance(ENCRYPT_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            LOGGER.log(
                    Level.SEVERE,
                    "decrypt failed, error: " + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * 获取AndroidKeyStore保存key的实例
     * @return SecretKey
     */
    public static SecretKey GetKey() {
        KeyStore ks;
        SecretKey wk;
        try {
            ks = KeyStore.getInstance(KEY_STORE_NAME);
            // AndroidKeyStore is loaded with no stream or password, so null is passed here.
            ks.load(null);
            // If the alias already exists, the stored key is reused; an entry that is not a
            // SecretKey yields null.
            if (ks.containsAlias(ALIAS_NAME)) {
                Key key = ks.getKey(ALIAS_NAME, null);
                if (key instanceof SecretKey) {
                    wk = (SecretKey) key;
                    LOGGER.log(Level.INFO, "history wk is generated");
                    return wk;
                }
                LOGGER.log(Level.SEVERE, "fail to get key");
                return null;
            } else {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(KEY_LENGTH, new SecureRandom());
                // Limits the stored key to encrypt and decrypt with CBC and PKCS7, matching
                // ENCRYPT_TRANSFORMATION; the keystore rejects use with any other mode or padding.
                KeyProtection.Builder builder = new KeyProtection.Builder(
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                wk = keyGenerator.generateKey();
                // The key is imported under the alias, so later calls take the branch above and
                // get the same key.
                ks.setEntry(ALIAS_NAME, new KeyStore.SecretKeyEntry(wk), builder.build());
                LOGGER.log(Level.INFO, "new wk is generated");
                return wk;
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException
                 | CertificateException | UnrecoverableEntryException | RuntimeException e) {
            // RuntimeException is caught too, so any failure here reaches the null return below.
            LOGGER.log(
                    Level.SEVERE,
                    "get wk failed, error: " + e.getClass().getSimpleName());
        }

        return null;
    }

    /**
     * 销毁内存中的密钥，防止被dump
     */
    public static void ReleaseKey(SecretKey cKey) {
        // A null key is accepted, so callers can pass GetKey's result without checking it first.
        if (cKey == null) {
            return;
        }
        try {
            cKey.destroy();
        } catch (DestroyFailedException ignored) {
        }
    }

    public static KeyStoreUtils getInstance() {
        if (sKeyUtils == null) {
            synchronized (KeyStoreUtils.class) {
                if (sKeyUtils == null) {
                    sKeyUtils = new KeyStoreUtils();
                }
            }
        }
        return sKeyUtils;

    }

    /**
     * encrypt file in specified path
     */
    public static void Encrypt(String inFile, String outFile) {
        LOGGER.log(Level.INFO, "encrypt file start");

        // A missing input file is logged, and no output file is written.
        if (!new File(inFile).exists()) {
            LOGGER.log(Level.SEVERE, "inFile not exists");
            return;
        }

        byte[] buf;
        try {
            // The whole file is read into memory and passed to the buffer overload.
            buf = Files.readAllBytes(Paths.get(inFile));
            Encrypt(buf, outFile);
        } catch (IOException e) {
            LOGGER.log(
                    Level.SEVERE,
                    "encrypt file failed, error: " + e.getClass().getSimpleName());
            e.printStackTrace();
            return;
        }
        LOGGER.log(Level.INFO, "encrypt file succ");
    }

    /**
     * encrypt data in specified buffer and write IV followed by ciphertext to outFile
     */
    public static void Encrypt(byte[] buf, String outFile) {
        // A null or empty buffer is rejected before the key is fetched or the output file is
        // opened.
        if (buf == null || buf.length <= 0) {
            LOGGER.log(Level.SEVERE, "buf is invalid");
            return;
        }

        SecretKey wk = GetKey();
        if (wk == null) {
            LOGGER.log(Level.SEVERE, "wk is null");
            return;
        }

        OutputStream os = null;
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPT_TRANSFORMATION);
            // No IV is passed, so the cipher makes a random one, read back with getIV; keystore
            // keys require this randomized IV by default.
            cipher.init(Cipher.ENCRYPT_MODE, wk);
            byte[] iv = cipher.getIV();
            LOGGER.log(Level.INFO, "encrypt start");
            os = new FileOutputStream(outFile);
            byte[] encryptedData = cipher.doFinal(buf);
            // The output is the IV followed by the ciphertext, e.g. a 20-byte input pads to 32
            // ciphertext bytes, giving 48 bytes with the IV at 0..15 and the ciphertext at 16..47.
            byte[] output = ByteBuffer.allocate(IV_LENGTH + encryptedData.length).array();
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(encryptedData, 0, output, IV_LENGTH, encryptedData.length);
            os.write(output);
            LOGGER.log(Level.INFO, "encrypt succ");
            Arrays.fill(iv, (byte) 0);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException | InvalidKeyException | IOException e) {
            LOGGER.log(
                    Level.SEVERE,
                    "encrypt failed, error: " + e.getClass().getSimpleName());
            e.printStackTrace();
        } finally {
            // The key handle is destroyed on success and on every caught failure.
            ReleaseKey(wk);
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * decrypt file in specified path
     *
     * @return 0 if decrypt failed, otherwise the decrypted data length.
     */
    public static int Decrypt(String inFile, byte[] buf) {
        // buf receives the plaintext and must be non-empty; its length is the largest plaintext
        // accepted.
        if (buf == null || buf.length <= 0) {
            LOGGER.log(Level.SEVERE, "buf is invalid");
            return 0;
        }

        SecretKey wk = GetKey();

        if (wk == null) {
            LOGGER.log(Level.SEVERE, "wk is null");
            return 0;
        }
        FileInputStream input = null;
        byte[] out = null;
        try {
            LOGGER.log(Level.INFO, "decrypt start");
            File file = new File(inFile);
            if (!file.exists()) {
                LOGGER.log(Level.SEVERE, "inFile not exist");
                return 0;
            }
            // Files shorter than the IV are rejected; a file of exactly 16 bytes passes this check
            // and holds no ciphertext.
            if (file.length() < IV_LENGTH) {
                LOGGER.log(Level.SEVERE, "inFile too short");
                return 0;
            }
            input = new FileInputStream(file);
            byte[] iv = new byte[IV_LENGTH];
            // The first 16 bytes are the IV that Encrypt wrote before the ciphertext.
            input.read(iv, 0, IV_LENGTH);
            Cipher cipher = initCipher(iv, wk);
            if (cipher == null) {
                return 0;
            }
            // The rest of the file is the ciphertext, e.g. a 48-byte file gives 32 ciphertext
            // bytes; the file length is cast to int.
            byte[] encryptedContent = ByteBuffer.allocate(((int)file.length()) - IV_LENGTH).array();
            input.read(encryptedContent, 0, ((int)file.length()) - IV_LENGTH);
            // doFinal strips the PKCS7 padding; a wrong key or corrupted data typically raises
            // BadPaddingException, which is caught below.
            out = cipher.doFinal(encryptedContent);
            // The plaintext must be non-empty and fit in buf, e.g. 20 plaintext bytes with a
            // 16-byte buf returns 0 and leaves buf unchanged.
            if (out.length <= buf.length && out.length > 0) {
                System.arraycopy(out, 0, buf, 0, out.length);
                LOGGER.log(Level.INFO, "decrypt succ");
                // The temporary plaintext and IV copies are zeroed only after the plaintext is
                // copied into buf.
                Arrays.fill(out, (byte) 0);
                Arrays.fill(iv, (byte) 0);
            } else {
                LOGGER.log(Level.SEVERE, "read err decryptDataLen:" + out.length + " bufLen:" + buf.length);
                return 0;
            }
        } catch (IOException | IllegalBlockSizeException | BadPaddingException e) {
            LOGGER.log(
                    Level.SEVERE,
                    "decrypt failed, error: " + e.getClass().getSimpleName());
            e.printStackTrace();
            return 0;
        } finally {
            // As in Encrypt, the key handle is destroyed and the stream closed on every path,
            // including the early returns.
            ReleaseKey(wk);
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns the number of plaintext bytes written to the start of buf; bytes after them keep
        // their old values.
        return out == null ? 0 : out.length;
    }
}
