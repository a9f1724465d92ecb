/*
 * Signs a uuid with an RSA private key, masks uuids for logs, packs ints and byte arrays, and
 * builds HTTP clients with fixed timeouts. Signing runs getSignCode, then getPrivateKey, then
 * getPrivatePublicKey, which reads private_key.dat from the configured file path and decrypts it
 * with WhiteboxCipher.decrypt4Aes. getStringArray then splits the plain text into non-blank lines,
 * and the second of exactly three lines is used as the Base64 PKCS#8 key. Every member is static,
 * and no state is kept between calls. getOkHttpClient copies the shared SSL client from
 * SecuritySslUtils and passes its builder through applyTimeouts.
 */
package com.huawei.vassistant.porting.service.util;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.util.FileUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.io.LineIterator;

/**
 * TranslationUtils
 */
public final class TranslationUtils {
    /**
     * Log tag for every message written by the methods below.
     */
    public static final String TAG = "TranslationPorting" + "_ATConfig";

    public static final String TAG_TRANSLATION = "TranslationPorting" + "_";
    public static final String PRIVACY_FILE_NAME = "private_key.dat";
    public static final String UTF_8_ENCODE = "UTF-8";
    /**
     * Byte limit for each trimmed line in getStringArray; a line of 2048 UTF-8 bytes or more stops
     * parsing.
     */
    public static final int MAX_STR_LEN = 2048;
    /**
     * Number of non-blank lines the decrypted key file must hold for getPrivateKey to accept it.
     */
    public static final int PRIV_KEY_SIZE = 3;
    /**
     * Connect, read and write timeouts in milliseconds (5000 each), applied by applyTimeouts.
     */
    public static final int CONNECTION_TIME_OUT_LIMIT = 5 * 1000;
    public static final int READ_WRITE_TIME_OUT_LIMIT = 5 * 1000;
    public static final String SIGN_ALGORITHM = "SHA256withRSA";
    /**
     * Shift widths and byte mask that intToByteArray uses to pull each byte out of an int.
     */
    public static final int BIT_24 = 24;
    public static final int BIT_16 = 16;
    public static final int BIT_8 = 8;
    public static final int MASK = 0xFF;
    public static final int MAX_THREAD_POOL_COUNT = 5;

    /**
     * get signature
     *
     * @param uuid uuid
     * @return String
     */
    public static String getSignCode(String uuid) {
        VaLog.info(TAG, "getSignCode");
        // Holds the Base64 PKCS#8 key text, or an empty string when the key file does not split
        // into three lines.
        String microkey = getPrivateKey();
        VaLog.info(TAG, " get sign begin ");
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(microkey, Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateK = keyFactory.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateK);
            signature.update(uuid.getBytes(StandardCharsets.UTF_8));

            byte[] signCode = signature.sign();
            VaLog.info(TAG, " get sign end ");
            // Android Base64.DEFAULT wraps the output at 76 characters and ends it with a newline,
            // so the returned signature text includes line breaks.
            return Base64.encodeToString(signCode, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException excp) {
            VaLog.error(TAG, "getSignCode" + excp.getClass());
            VaLog.error(TAG, "getSignCode err.");
            return "";
        }
    }

    /**
     * get private key
     *
     * @return String
     */
    public static String getPrivateKey() {
        String str = getPrivatePublicKey();
        ArrayList<String> strArr = getStringArray(str);
        int size = strArr.size();
        // For example, decrypted text "A\n\nB\nC" gives the lines [A, B, C] because blanks are
        // dropped, so "B" is returned; two or four lines give "".
        if (size != PRIV_KEY_SIZE) {
            VaLog.error(TAG, "cannot get microkey for size is " + size);
            return "";
        }
        return strArr.get(1);
    }

    /**
     * get file content
     *
     * @return String
     */
    private static String getPrivatePublicKey() {
        String filePath = VassistantConfig.getInstance().getFilePath();
        String fileContent = FileUtils.readFile(filePath, PRIVACY_FILE_NAME, UTF_8_ENCODE);
        // The file holds encrypted text, which is decrypted here before getStringArray splits it.
        return WhiteboxCipher.decrypt4Aes(fileContent);
    }

    /**
     * split file content to array
     *
     * @param content content
     * @return ArrayList
     */
    public static ArrayList<String> getStringArray(String content) {
        ArrayList<String> arr = new ArrayList<>();
        // Null or empty input returns a new empty list, so callers never receive null.
        if (TextUtils.isEmpty(content)) {
            VaLog.error(TAG, "content is empty");
            return arr;
        }
        LineIterator lineIterator = null;
        try (ByteArrayInputStream contentStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
             BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream, StandardCharsets.UTF_8))) {
            lineIterator = new LineIterator(reader);
            while (lineIterator.hasNext()) {
                // Lines are trimmed first, so lines of only whitespace also count as blank and are
                // skipped.
                String newItem = lineIterator.next().trim();
                if (TextUtils.isEmpty(newItem)) {
                    continue;
                }
                // The limit counts UTF-8 bytes, not characters; throwing ends the loop, and the
                // lines collected so far are still returned after the catch.
                if (newItem.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input too long");
                }
                arr.add(newItem);
            }
        } catch (UnsupportedEncodingException exception) {
            VaLog.error(TAG, "getStringArray UnsupportedEncodingException: " + exception.getClass());
        } catch (IOException exception) {
            VaLog.error(TAG, "getStringArray: " + exception.getClass());
        } finally {
            // Closing the LineIterator also closes the reader it wraps; the try-with-resources
            // closes the streams.
            if (lineIterator != null) {
                try {
                    lineIterator.close();
                } catch (IOException exception) {
                    VaLog.warn(TAG, "IOException");
                }
            }
        }
        VaLog.info(TAG, "getStringArray size: " + arr.size());
        return arr;
    }

    /**
     * anonymous uuid
     *
     * @param uuid uuid
     * @return String
     */
    public static String anonymousUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            VaLog.warn(TAG, "AnonymousUuid err, input params is empty.");
            return "";
        }
        // Only uuids of 32 or more characters are masked; shorter ones return "", as empty ones
        // do.
        if (uuid.length() < 32) {
            VaLog.warn(TAG, "AnonymousUuid err, input params is empty.");
            return "";
        }
        try {
            // Keeps the first 3 and last 5 characters, so "abc…vwxyz" becomes "abc**vwxyz".
            return uuid.substring(0, 3) + "**" + uuid.substring(uuid.length() - 5);
        } catch (IndexOutOfBoundsException e) {
            VaLog.error(TAG, "AnonymousUuid::IndexOutOfBoundsException");
            return "";
        }
    }

    /**
     * byte merge
     *
     * @param byteList byteList
     * @return byte
     */
    public static byte[] byteMergerAll(ArrayList<byte[]> byteList) {
        // The first pass sizes the result so it is allocated once; an empty list gives a
        // zero-length array.
        int length = 0;
        for (byte[] item : byteList) {
            length += item.length;
        }
        byte[] mergeBytes = new byte[length];
        int count = 0;
        // Arrays are copied in list order, so [1,2] followed by [3] gives [1,2,3].
        for (byte[] item : byteList) {
            System.arraycopy(item, 0, mergeBytes, count, item.length);
            count += item.length;
        }
        return mergeBytes;
    }

    /**
     * change int to byte
     *
     * @param num num
     * @return byte
     */
    public static byte[] intToByteArray(int num) {
        // Big-endian, most significant byte first: 0x01020304 gives {1,2,3,4}, and -1 gives four
        // bytes of 0xFF.
        byte[] byteArr = new byte[4];
        byteArr[0] = (byte) ((num >> BIT_24) & MASK);
        byteArr[1] = (byte) ((num >> BIT_16) & MASK);
        byteArr[2] = (byte) ((num >> BIT_8) & MASK);
        byteArr[3] = (byte) (num & MASK);
        return byteArr;
    }

    /**
     * get sslOkHttpClient
     *
     * @return sslOkHttpClient
     */
    public static Optional<OkHttpClient> getOkHttpClient() {
        // Empty when SecuritySslUtils supplies no client; then no builder is made and the empty
        // Optional is returned.
        Optional<OkHttpClient> sslOkHttpClient = SecuritySslUtils.getOkHttpClient();
        // newBuilder copies the shared client's settings, so the timeouts apply only to the
        // returned client and the shared one keeps its own.
        return sslOkHttpClient.map(OkHttpClient::newBuilder)
                .map(TranslationUtils::applyTimeouts)
                .map(OkHttpClient.Builder::build);
    }

    /**
     * set read, write and connect timeouts
     *
     * @param builder builder
     * @return builder
     */
    public static OkHttpClient.Builder applyTimeouts(OkHttpClient.Builder builder) {
        // Changes and returns the same builder so it can be used directly inside Optional.map.
        builder.readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);
        return builder;
    }
}
