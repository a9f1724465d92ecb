/*
 * Encrypts and decrypts strings through two native methods from a bundled library, wrapping their
 * byte results in a text format. encrypt4AES draws 16 random bytes and passes them, with the UTF-8
 * bytes of the source, to the native encrypt call. It returns the URL-safe Base64 of those random
 * bytes followed by the URL-safe Base64 of the result. decrypt4AES splits such a string at
 * character 24 and undoes each step. Every failure path returns the empty string rather than null.
 */
package com.huawei.tts.voiceclone.security;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.tts.voiceclone.utils.TLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class WhiteboxEncryption {
    static {
        try {
            // A load failure is only logged, so the class still initialises; any later call to the
            // native methods would then throw UnsatisfiedLinkError.
            System.loadLibrary("voicecloneaeswb");
        } catch (UnsatisfiedLinkError e) {
            TLog.e(WhiteboxEncryption.TAG, "load library error");
        }
    }

    public static final String TAG = "WhiteboxEncryption";

    /**
     * Base64 length of the 16-byte prefix: 16 bytes make six 3-byte groups (the last one padded),
     * giving 6 × 4 = 24 characters with padding kept, so decrypt4AES can split at this index.
     */
    public static final int INPUT_LENGTH = 24;

    public static final int IV_LENGTH = 16;

    public static final String EMPTY_STRING = "";

    public static final String UTF8_CHARSET = "UTF-8";

    public static native byte[] wbAesDecryptCbcStub(byte[] input, byte[] content);

    public static native byte[] wbAesEncryptCbcStub(byte[] input, byte[] content);

    public static String encrypt4AES(String source) {
        if (TextUtils.isEmpty(source)) {
            TLog.i(TAG, "encrypt4AES failed because of source is empty");
            return EMPTY_STRING;
        }

        TLog.sd(TAG, "to be encrypted");

        SecureRandom sr = new SecureRandom();
        byte[] input = new byte[IV_LENGTH];
        // A new random prefix on each call means the same source gives different output each time.
        sr.nextBytes(input);

        try {
            byte[] sourceBytes = source.getBytes(UTF8_CHARSET);

            byte[] res = wbAesEncryptCbcStub(input, sourceBytes);

            if (res != null) {
                String encodedStr = Base64.encodeToString(res, Base64.NO_WRAP | Base64.URL_SAFE);

                String ivString = Base64.encodeToString(input, Base64.NO_WRAP | Base64.URL_SAFE);
                TLog.sd(TAG, "encrypted ivString: " + ivString);
                TLog.sd(TAG, "encrypted: " + ivString + encodedStr);
                // The prefix must come first, because decrypt4AES takes exactly the first 24
                // characters as the prefix.
                return ivString + encodedStr;
            } else {
                TLog.i("lttest", "position 4");
                return EMPTY_STRING;
            }
        } catch (UnsupportedEncodingException e) {
            TLog.e(TAG, e.getMessage());
            return EMPTY_STRING;
        }
    }

    public static String decrypt4AES(String encryStr) {
        // The length check also keeps both substring calls below in range.
        if (TextUtils.isEmpty(encryStr) || encryStr.length() < INPUT_LENGTH) {
            TLog.i(TAG, "decrypt4AES failed because of content is illegal");
            return EMPTY_STRING;
        }

        String ivString = encryStr.substring(0, INPUT_LENGTH);
        String content = encryStr.substring(INPUT_LENGTH);

        byte[] input = Base64.decode(ivString, Base64.NO_WRAP | Base64.URL_SAFE);
        byte[] contentBytes = Base64.decode(content, Base64.NO_WRAP | Base64.URL_SAFE);

        if (input == null || contentBytes == null) {
            return EMPTY_STRING;
        }

        try {
            byte[] res = wbAesDecryptCbcStub(input, contentBytes);

            if (res != null && res.length != 0) {
                TLog.sd(TAG, "decrypted");
                return new String(res, UTF8_CHARSET);
            }
            return EMPTY_STRING;
        } catch (UnsupportedEncodingException e) {
            TLog.e(TAG, e.getMessage());
            return EMPTY_STRING;
        }
    }
}
