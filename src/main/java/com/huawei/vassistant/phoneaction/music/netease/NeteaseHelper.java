/*
 * Builds and reads RSA-protected payloads that carry a signed timestamp. generateEncryptString
 * signs the current time in milliseconds with a private key, then puts the app id, timestamp and
 * signature into a JSON bean. It encrypts that JSON with the embedded public key in chunks and
 * Base64-encodes the result. getDecryptData reverses this with the private key: it Base64-decodes,
 * decrypts, parses the JSON, and accepts the bean only when its signature verifies against its
 * timestamp under the public key. Each public method returns an empty string, a default bean or
 * false on failure instead of throwing, so callers must check the returned content.
 */
package com.huawei.vassistant.phoneaction.music.netease;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.RsaUtils;
import com.huawei.vassistant.phoneaction.music.netease.bean.NeteaseDecryptData;
import com.huawei.vassistant.phoneaction.music.netease.bean.NeteaseEncryptData;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

/**
 * 云音乐公用类
 *
 */
public class NeteaseHelper {
    /**
     * A 2048-bit key gives 2048 / 8 = 256 bytes per RSA block.
     */
    private static final int RSA_KEY_LENGTH_BITS = 2048;
    private static final int RSA_KEY_LENGTH_BYTES = RSA_KEY_LENGTH_BITS / Byte.SIZE;
    /**
     * The decrypt chunk is the full 256-byte modulus length, because each RSA ciphertext block is
     * exactly one modulus long.
     */
    private static final int RSA_MAX_CHUNK_SIZE = RSA_KEY_LENGTH_BYTES;
    /**
     * This key is used in two places: checkCmSign verifies signatures with it and
     * generateEncryptString encrypts with it.
     */
    private static final String RSA_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3JtUeSfqIx+1ZPiVmnSypdp0KJT+OXyVuG7yUEXg2eH++8N8qdScB4XjIZifmO0ysdh6Cf3oYyNZONAlgd4DAT2QL8ffQkEl0qge/j7Y/5k1sZIJgLtCDhlrSgIcdtSeNFtQgn9RM5++eMjKlkPDk1E7cUGKcNIbvOobosU3l7/VxGgdP2l6uoo09FPvAAslPWdfBGhWQzROWehcEaLWaA2da4J0Arj8+A6POD7zx0gKZGkIFhohzZ+v3bJBvJ/24U26GUieBS/fIVxhoTzVr5uaJhzDnxyUoSpKE/Nn0Nz7u5BBNORZZnqKtf3DdVu0DADisaTVqh8hA20+uh0qSwIDAQAB";
    private static final String NETEASE_TAG = "NeteaseHelper";

    /**
     * DecryptData
     *
     * @param encryptString encryptString
     * @return cmDecryptData
     */
    public static NeteaseDecryptData getDecryptData(String encryptString) {
        // Every branch below replaces this null, so the method never returns null.
        NeteaseDecryptData cmDecryptData = null;
        // This is an empty string when decoding or decryption fails, which takes the else branch
        // and yields a default bean.
        String cmDecryptString = decryptEncryptString(encryptString);
        // The decrypted plaintext is written to the debug log.
        VaLog.d(NETEASE_TAG, "[getDecryptData]cmDecryptString = {}", cmDecryptString);
        if (!TextUtils.isEmpty(cmDecryptString)) {
            // The parser can return null for unparsable JSON, so the null check on the next line
            // is needed before reading fields.
            cmDecryptData = GsonUtils.fromJsonSanitized(cmDecryptString, NeteaseDecryptData.class);
            boolean notEmptyCmData = cmDecryptData != null;
            // The parsed bean is returned only if its sign verifies against its ts. A bad or
            // missing signature returns a fresh default bean, so callers must distinguish failure
            // by the bean's contents.
            if (notEmptyCmData && checkCmSign(cmDecryptData.getSign(), cmDecryptData.getTs())) {
                return cmDecryptData;
            } else {
                return new NeteaseDecryptData();
            }
        } else {
            // An empty decrypt result also produces a default bean rather than null.
            cmDecryptData = new NeteaseDecryptData();
        }
        return cmDecryptData;
    }

    /**
     * Base64-decodes the input with flags 0 and RSA-decrypts it in 256-byte chunks with a private
     * key. It returns the UTF-8 text, or an empty string if decryption returns null or one of the
     * caught exceptions occurs.
     */
    public static String decryptEncryptString(String encryptString) {
        try {
            // The private key is produced at call time by decrypt4Aes from the embedded string.
            // generateEncryptString passes the same string, so signing and decrypting use one key.
            byte[] signByteResult = RsaUtils.decryptByPrivateKey(SafeBase64.decode(encryptString,
                    0), WhiteboxCipher.decrypt4Aes(
                            "_rGpw30ySVNeAAwc9OTVJA==crEgoCQGgE3xXHu_nU6rusDweOfRuG-hDZcrrPYIt_ztHzKgcXP6xUMfRvqTd5pJPnBo36s9sdhFDFgZA4OQcDpsywQOxvEKE3naDm5uqcDdRAql8XQnjo2tfL7YQIRUDGMwfHn9tN1poKV03SSGHKjqgWS2Qif0p-tWiGhwixegROf_fbcLAkz1DWCH4CACfrEC1f2ByTgIbwYUwQatAXGYFVd1N4npDbyPyZDbl0-owDNplGVOOm_Qk-M1gSg3Exm2PQ2hf9_TlUxruxWuQJZ6m-Jw4Eq9-ycIO9-NZDmL-TW-3XmxtIHCPtJ0u2aBB94mb-XC93h-rEBOVHnIW5GrzqFCBeO9XqfXa1m_8o18r4plDrfygnsTDPcjz77Huw1UTKYfQCD-A0dLvbyjmZwsiamuoj3T2lP8WdKY7inzLSUA73SIueQZR_NPzT1ZHzPFPmRUlFF8zA6y6GxFL5RgNhpbBWBKhPaoY5dWATxd3pd7r-z57-m58KI46XtqnGpzFepIATmBGSla6YKIGfi1mokDOnScdkACZ6lIwP4zr7THrHO_zT1RA_IvNUEUn-5fUrqK-P-P6grOkSiClKsMme2fiYaeBLm4JGaSNidn0Ogv_D0yEJg_5O1ieiLIGEASlyJyYHOnoqXAHYXEwR5SvsLlNI5ntYw9ieF7KPoYW34epn2X7C11RVqwqp6-AsXpzTFy2x4OF0-1p_w3WGYlrFHBkC8aKUtMRuTmHamTSvb6bDQ0s3fUNlecm2jP3FQpj1doxXHhVsacETBAPjtIVRol97-LDHVUlTiQwlQriQeaNUvihS5us4C6iqVKMGDRFFj9HtminkvelIg-b-fbhk4NLe51kwAAuNwux_QPNvmmWbVG3jVbT_Kg-eFNDr_zS7z-_yr1_a23JnjIYOiJSGC78lnPfO42SKwOfwsOZnus1tIoyRKLg00zXOh1svkBs-Ta6KAVi2tgkk_N7boqwcMCunWYN_77twLxtKtsPs7TokeWJGlzHbe0J343IN56p6atPSzMeAb6GPWZvyU0TIDn8MqiFOIbUrOYMt22wACZ_mcUeHYovnRpPIEtY3h0aYwtvvLpglthYcn8X_FGeWvKkPjyQ0mA7tdEs86J_nYoiWkUERr98qqc6XfKo50_VOKUNt9SIFfCbFMAXlDySnEjajZI8D9gSMhSYNtdWwjM5dutBY5cTpGG14FjVFNla5HgUIT01tleBEgn45jCs04GvjsyS8k4Uw3t1dA-2d-Ki1btUUaWty9-h1CqUpg8L4QSE73RHQe9ZUqxSTcFUpqsyuK5TvnG-KFW7m97h137PeGllh81AYhdSqzQ1hishvp_Cajr2Bayfne3GahoS5P0oM8avj8d2fyDpowyhshqJRJ1XdAHQJ71-hWZEq6EgZC4zDIrakcQz3-zvWVffeu7EMiBj0yyMagSJLnxUxs_vaCNy4E8ByT_eE76ufE8Fk2aj6JMXXMCbOYscRA-Z094uAdYFLvEe8688uBw6MAaSLDas5WGxLdhuRuuafC0FF1YOwFr0bmox0pU65NSzm-c_WI4k2pUhuw9F3O5Mj7dLvbC39OhHyGkBWST1-J1axD5CaK5SeF4HDfhumI5829Cy7GXNSPXoLTX8iZxtCFh8CyhjlnZ-3uzWAarHbat4raM48tfRYJBYE3gl0FKexVNVVd4JhMrIkC2CeOAGzbEK7HSFjbWOPEnLt4-ngyckMtRuk56h5UNzUp-Ll0KuajqoG3YUflROYyA3uU6COID4clTAnp--yuJ9jm5HQ6IcvdZwfE-xFjUGpiBVW-3OynIe7g-JHd_21SU8r9GBF8QhZFV8sstWIvelvpqmFGcOIqB8Jn4rs_h_drCy08S1kMjMVLI_EaBbggaQAUN4amubWwAn7fF9OqcIsqU3JQ9Yy2KEHPB5lKYnHQ8Mb0O6jpEak7BH3fym4SCa69EojesyKrz2Aobs6htuh2EAi_Mr0ITB_mUKtUdFmdpnsdzGzVAwo99dAkHMmB-gS7BucC2cmN4P6WBmBclvK0DchStzZZZQlZgv0QHbpJPd4mo_nj2nT6VN9q26VQdr1JiSTd5S1_tqRlh9Ag9rBwn_Yg0Ls78OIa_MK2ArcVIaUI_cTr-dF2RlN9XBb66QZBgiyIUp28S8gUchxhNffKZ"),
                    RSA_MAX_CHUNK_SIZE);
            // A null result falls through to the empty-string return below.
            if (signByteResult != null) {
                // The String constructor that takes a charset name declares
                // UnsupportedEncodingException, which is why that exception is in the catch list.
                return new String(signByteResult, StandardCharsets.UTF_8.name());
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException
                | UnsupportedEncodingException | IllegalArgumentException exception) {
            VaLog.e(NETEASE_TAG, "[decryptEncryptString] exception");
        }
        return "";
    }

    /**
     * checkCmSign
     *
     * @param cmDecryptedSign cmDecryptedSign
     * @param encryptedTs encryptedTs
     * @return checkCmDecryptedStringResult
     */
    public static boolean checkCmSign(String cmDecryptedSign, String encryptedTs) {
        // The result stays false when either argument is null or verification throws one of the
        // caught exceptions.
        boolean checkCmDecryptedStringResult = false;
        try {
            if (cmDecryptedSign != null && encryptedTs != null) {
                // Verifies the given signature string over the UTF-8 bytes of the timestamp, using
                // the embedded public key.
                checkCmDecryptedStringResult = RsaUtils.verifyByPublicKey(encryptedTs.getBytes(
                        StandardCharsets.UTF_8), RSA_PUB_KEY, cmDecryptedSign);
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException
                | IllegalArgumentException exception) {
            VaLog.e(NETEASE_TAG, "[checkCmSign] exception");
        }
        return checkCmDecryptedStringResult;
    }

    /**
     * Builds a signed timestamp payload, encrypts it with the public key and returns it Base64 encoded.
     *
     * @return encrypted string, or an empty string on failure
     */
    public static String generateEncryptString() {
        VaLog.d(NETEASE_TAG, "[generateEncryptString]");
        String result = "";
        // The timestamp is the millisecond clock as a decimal string, for example 1234567890123
        // becomes "1234567890123". It is both signed and stored as ts, so the receiver can verify
        // the pair.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        try {
            // The timestamp is signed with the private key from decrypt4Aes, the same input
            // decryptEncryptString uses.
            String signResult = RsaUtils.signByPrivateKey(timeStamp.getBytes(
                    StandardCharsets.UTF_8), WhiteboxCipher.decrypt4Aes("_rGpw30ySVNeAAwc9OTVJA==crEgoCQGgE3xXHu_nU6rusDweOfRuG-hDZcrrPYIt_ztHzKgcXP6xUMfRvqTd5pJPnBo36s9sdhFDFgZA4OQcDpsywQOxvEKE3naDm5uqcDdRAql8XQnjo2tfL7YQIRUDGMwfHn9tN1poKV03SSGHKjqgWS2Qif0p-tWiGhwixegROf_fbcLAkz1DWCH4CACfrEC1f2ByTgIbwYUwQatAXGYFVd1N4npDbyPyZDbl0-owDNplGVOOm_Qk-M1gSg3Exm2PQ2hf9_TlUxruxWuQJZ6m-Jw4Eq9-ycIO9-NZDmL-TW-3XmxtIHCPtJ0u2aBB94mb-XC93h-rEBOVHnIW5GrzqFCBeO9XqfXa1m_8o18r4plDrfygnsTDPcjz77Huw1UTKYfQCD-A0dLvbyjmZwsiamuoj3T2lP8WdKY7inzLSUA73SIueQZR_NPzT1ZHzPFPmRUlFF8zA6y6GxFL5RgNhpbBWBKhPaoY5dWATxd3pd7r-z57-m58KI46XtqnGpzFepIATmBGSla6YKIGfi1mokDOnScdkACZ6lIwP4zr7THrHO_zT1RA_IvNUEUn-5fUrqK-P-P6grOkSiClKsMme2fiYaeBLm4JGaSNidn0Ogv_D0yEJg_5O1ieiLIGEASlyJyYHOnoqXAHYXEwR5SvsLlNI5ntYw9ieF7KPoYW34epn2X7C11RVqwqp6-AsXpzTFy2x4OF0-1p_w3WGYlrFHBkC8aKUtMRuTmHamTSvb6bDQ0s3fUNlecm2jP3FQpj1doxXHhVsacETBAPjtIVRol97-LDHVUlTiQwlQriQeaNUvihS5us4C6iqVKMGDRFFj9HtminkvelIg-b-fbhk4NLe51kwAAuNwux_QPNvmmWbVG3jVbT_Kg-eFNDr_zS7z-_yr1_a23JnjIYOiJSGC78lnPfO42SKwOfwsOZnus1tIoyRKLg00zXOh1svkBs-Ta6KAVi2tgkk_N7boqwcMCunWYN_77twLxtKtsPs7TokeWJGlzHbe0J343IN56p6atPSzMeAb6GPWZvyU0TIDn8MqiFOIbUrOYMt22wACZ_mcUeHYovnRpPIEtY3h0aYwtvvLpglthYcn8X_FGeWvKkPjyQ0mA7tdEs86J_nYoiWkUERr98qqc6XfKo50_VOKUNt9SIFfCbFMAXlDySnEjajZI8D9gSMhSYNtdWwjM5dutBY5cTpGG14FjVFNla5HgUIT01tleBEgn45jCs04GvjsyS8k4Uw3t1dA-2d-Ki1btUUaWty9-h1CqUpg8L4QSE73RHQe9ZUqxSTcFUpqsyuK5TvnG-KFW7m97h137PeGllh81AYhdSqzQ1hishvp_Cajr2Bayfne3GahoS5P0oM8avj8d2fyDpowyhshqJRJ1XdAHQJ71-hWZEq6EgZC4zDIrakcQz3-zvWVffeu7EMiBj0yyMagSJLnxUxs_vaCNy4E8ByT_eE76ufE8Fk2aj6JMXXMCbOYscRA-Z094uAdYFLvEe8688uBw6MAaSLDas5WGxLdhuRuuafC0FF1YOwFr0bmox0pU65NSzm-c_WI4k2pUhuw9F3O5Mj7dLvbC39OhHyGkBWST1-J1axD5CaK5SeF4HDfhumI5829Cy7GXNSPXoLTX8iZxtCFh8CyhjlnZ-3uzWAarHbat4raM48tfRYJBYE3gl0FKexVNVVd4JhMrIkC2CeOAGzbEK7HSFjbWOPEnLt4-ngyckMtRuk56h5UNzUp-Ll0KuajqoG3YUflROYyA3uU6COID4clTAnp--yuJ9jm5HQ6IcvdZwfE-xFjUGpiBVW-3OynIe7g-JHd_21SU8r9GBF8QhZFV8sstWIvelvpqmFGcOIqB8Jn4rs_h_drCy08S1kMjMVLI_EaBbggaQAUN4amubWwAn7fF9OqcIsqU3JQ9Yy2KEHPB5lKYnHQ8Mb0O6jpEak7BH3fym4SCa69EojesyKrz2Aobs6htuh2EAi_Mr0ITB_mUKtUdFmdpnsdzGzVAwo99dAkHMmB-gS7BucC2cmN4P6WBmBclvK0DchStzZZZQlZgv0QHbpJPd4mo_nj2nT6VN9q26VQdr1JiSTd5S1_tqRlh9Ag9rBwn_Yg0Ls78OIa_MK2ArcVIaUI_cTr-dF2RlN9XBb66QZBgiyIUp28S8gUchxhNffKZ"));
            // The bean carries appId, ts and sign. getDecryptData later checks the sign against
            // the ts.
            NeteaseEncryptData netizenEncryptData = new NeteaseEncryptData();
            netizenEncryptData.setAppId("YOUR_NETEASE_APP_ID");
            netizenEncryptData.setTs(timeStamp);
            netizenEncryptData.setSign(signResult);
            // Serialises the bean to JSON. An empty result is treated as failure on the next line.
            String encryptData = GsonUtils.toJson(netizenEncryptData);
            if (TextUtils.isEmpty(encryptData)) {
                VaLog.d(NETEASE_TAG, "[generateEncryptString] neteaseEncryptData is empty");
                return "";
            }
            // getBytes with a charset name declares UnsupportedEncodingException, which is caught
            // below.
            byte[] dataToEncryptBytes = encryptData.getBytes(StandardCharsets.UTF_8.name());
            // RSA PKCS#1 padding takes 11 bytes of each block
            byte[] resultBytes = RsaUtils.encryptByPublicKey(dataToEncryptBytes, RSA_PUB_KEY,
                    RSA_KEY_LENGTH_BYTES - 11);
            // Flags 0 match the flags decryptEncryptString uses when it decodes.
            return SafeBase64.encodeToString(resultBytes, 0);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException
                | NoSuchPaddingException | UnsupportedEncodingException | IllegalArgumentException exception) {
            VaLog.e(NETEASE_TAG, "[generateEncryptString] exception");
        }
        // This line is reached only after a caught exception, so the result is still the empty
        // string.
        return result;
    }

}
