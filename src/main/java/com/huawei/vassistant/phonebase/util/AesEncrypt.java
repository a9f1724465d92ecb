/*
 * Encrypts and decrypts strings with AES in CBC mode under a work key that is itself stored
 * encrypted in an asset. On first use, checkInit reads three lines from hwvassistant.info into
 * static fields and builds a 16-char factor array from two key-material assets. getRootKey then
 * runs PBKDF2 over those factors with key2 as salt, and decodeKey uses that root key to decrypt
 * ivKey into the work key. encode and decode add or strip a 16-char hex IV and hex-encode the
 * ciphertext. The static fields are shared by all callers and are loaded again whenever any of the
 * three lines is still null.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.LineIterator;

public final class AesEncrypt {
    private static final String TAG = "Encrypt";

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";

    /**
     * Limit for the hwvassistant.info lines (in UTF-8 bytes) and for secureReadLine (in chars);
     * also the buffer size of each BufferedReader.
     */
    private static final int MAX_STR_LEN = 2048;

    private static final int STRING_END_FLAG = -1;

    /**
     * Length in chars of the IV prefix of an encode result: 8 random bytes become 16 hex chars,
     * whose 16 ASCII bytes fill one AES block.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 设置迭代次数
     */
    private static final int ITERATION_COUNT = 10000;

    /**
     * 密钥长度AES-256
     */
    private static final int KEY_LENGTH = 256;

    /**
     * 密钥材料长度
     */
    private static final int KEY_MATERIAL_LEN = 16;

    /**
     * 字符串缓冲区初始容量
     */
    private static final int BUFFER_CAPACITY = 16;

    /**
     * 初始密钥材料
     */
    private static char[] sInitKeyMaterials = new char[KEY_MATERIAL_LEN];

    // 初始密钥因子A
    private static char[] sFirstKeyFactors = new char[KEY_MATERIAL_LEN];

    /**
     * 像14、11的16进制，需要从string转换成int型，参数需要16进制
     */
    private static final int FLAG_RADIX_HEX = 16;

    /**
     * Third line of hwvassistant.info; checkInit and initEnv test whether it is present.
     */
    private static String encodePwd = null;

    /**
     * First line of hwvassistant.info: the work key in encode format (IV prefix plus hex), which
     * decodeKey decrypts under the root key.
     */
    private static String ivKey = null;

    /**
     * Second line of hwvassistant.info, used as the UTF-8 salt for the PBKDF2 root key.
     */
    private static String key2 = null;

    private AesEncrypt() {
    }

    /**
     * Returns true at once when all three lines are cached; otherwise it reads the asset and key
     * material again. A failure to open or close the asset gives false, while a short file still
     * returns true with some fields left null.
     */
    private static boolean checkInit(Context context) {
        if (context == null) {
            return false;
        }
        if (ivKey != null && key2 != null && encodePwd != null) {
            return true;
        }
        try (InputStream inputStream = context.getAssets().open("hwvassistant.info")) {
            initEnv(inputStream);
            initKeyMaterial(context);
        } catch (IOException e) {
            VaLog.error(TAG, "checkInit, IOException");
            return false;
        } finally {
            VaLog.debug(TAG, "checkInit finally");
        }
        return true;
    }

    /**
     * 获取工作密钥
     *
     * @param context 上层入参
     * @return 工作密钥，失败返回""
     */
    public static String getWorkKey(Context context) {
        VaLog.debug(TAG, "getWorkKey");
        if (!checkInit(context)) {
            return "";
        }
        // Each call decrypts ivKey under a freshly derived root key, so each call repeats the
        // 10000-iteration PBKDF2 derivation.
        String workKey = decodeKey(ivKey);
        VaLog.debug(TAG, "getWorkKey workKey empty : {}", isStrEmpty(workKey));
        if (!isStrEmpty(workKey)) {
            return workKey;
        }

        return "";
    }

    /**
     * 
     * 用于加密
     * 
     * @param context 上下文
     * @param str 待加密字符串
     * @return 加密后的字符串，如果异常返回"" 
     */
    public static String encode(Context context, String str) {
        // Empty input returns "" before any asset is read.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (!checkInit(context)) {
            return "";
        }
        // The stored work key is decrypted again for this call and then serves as the AES key for
        // str.
        String encodeKey = decodeKey(ivKey);
        if (!isStrEmpty(encodeKey)) {
            return encrypt(encodeKey, str);
        } else {
            return "";
        }
    }

    /**
     * Derives 256 bits, which is 32 bytes or 64 uppercase hex chars. When that string is used as a
     * key, getKey keeps only its first 16 chars. Returns "" if the algorithm is unavailable.
     */
    private static String getRootKey() {
        try {
            // key2作为盐值
            byte[] msg = key2.getBytes(StandardCharsets.UTF_8);
            // 用密钥因子、盐值、迭代次数ITERATION_COUNT、密钥长度KEY_LENGTH构造密钥规范
            final PBEKeySpec spec = new PBEKeySpec(getFirstKeyFactor(), msg, ITERATION_COUNT, KEY_LENGTH);
            // 使用PBKDF2WithHmacSHA256算法生成秘密密钥
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            // 用指定的PBEKeySpec生成秘密密钥，转为16进制字符串返回
            return parseByte2HexStr(factory.generateSecret(spec).getEncoded());
        } catch (NoSuchAlgorithmException e) {
            VaLog.error(TAG, "NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            VaLog.error(TAG, "InvalidKeySpecException");
        }
        return "";
    }

    /**
     * 
     * 用于解密
     * 
     * @param context 上下文
     * @param encryptMsg 待解密字符串
     * @return 解密后的字符串，如果异常返回"" 
     */
    public static String decode(Context context, String encryptMsg) {
        // As in encode, empty input returns "" before initialisation.
        if (TextUtils.isEmpty(encryptMsg)) {
            return "";
        }
        if (!checkInit(context)) {
            return "";
        }
        String decodeKey = decodeKey(ivKey);
        if (!isStrEmpty(decodeKey)) {
            return decrypt(decodeKey, encryptMsg);
        } else {
            return "";
        }
    }

    /**
     * 根据传入的KEY对密文进行解密操作
     * 
     * @param key KEY
     * @param str 密文
     * @return 解密后的内容，如果异常返回""
     */
    public static String decrypt(String key, String str) {
        try {
            // Input must hold at least the 16-char IV. For example, a 5-byte plaintext pads to one
            // 16-byte block, so a valid message is 16 + 32 = 48 chars.
            if (TextUtils.isEmpty(str) || str.length() < IV_LENGTH) {
                return "";
            }
            SecretKeySpec secretKeySpec = getKey(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);

            // The IV is the UTF-8 bytes of the first 16 chars. Non-ASCII chars there make it
            // longer than 16 bytes, init then throws, and "" is returned.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    str.substring(0, IV_LENGTH).getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // An empty hex part yields no bytes and falls through to "". An odd trailing hex digit
            // is dropped by parseHexStr2Byte.
            byte[] original = parseHexStr2Byte(str.substring(IV_LENGTH));
            if (original.length > 0) {
                byte[] originalBytes = cipher.doFinal(original);
                return new String(originalBytes, StandardCharsets.UTF_8);
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "Error occured...");
        }
        return "";
    }

    /**
     * Decrypts an encode-format string with the root key derived on this call; this is how ivKey
     * becomes the work key.
     */
    private static String decodeKey(String encodeKey) {
        return decrypt(getRootKey(), encodeKey);
    }

    /**
     * 生成KEY对数据进行加密
     * 
     * @param key key
     * @param content 未加密原文
     * @return 加密后的密文
     */
    private static String encrypt(String key, String content) {
        // 8 random bytes become a 16-char uppercase hex string. Its ASCII bytes form the 16-byte
        // IV and are also prepended to the output, which is the part decrypt(String, String)
        // splits off.
        String iv = getRandom(8);
        try {
            SecretKeySpec secretKeySpec = getKey(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encryByte = content.getBytes(StandardCharsets.UTF_8);
            byte[] originalBytes = cipher.doFinal(encryByte);
            // Result is the IV chars followed by the hex ciphertext, e.g. 16 + 32 = 48 chars for
            // any plaintext of 0 to 15 bytes.
            return iv + parseByte2HexStr(originalBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            VaLog.error(TAG, "Error occured NoSuchAlgorithmException NoSuchPaddingException BadPaddingException "
                    + "InvalidKeyException IllegalBlockSizeException InvalidAlgorithmParameterException...");
            return "";
        }
    }

    /**
     * 使用指定字节对源数据进行加密
     * 
     * @param key 密钥
     * @param content 源数据
     * @return 经过相应算法得到的加密字节，如果异常返回null
     */
    public static byte[] encrypt(String key, byte[] content) {
        // Returns null rather than "" on failure, unlike the string methods; the key string goes
        // through getKey like the others.
        byte[] encrypted = null;
        try {
            SecretKeySpec secretKeySpec = getKey(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encrypted = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException | BadPaddingException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "Error occured NoSuchAlgorithmException NoSuchPaddingException BadPaddingException"
                    + "InvalidKeyException IllegalBlockSizeException InvalidAlgorithmParameterException...");
        }
        return encrypted;
    }

    /**
     * 根据key对数据进行解密
     * 
     * @param key key值
     * @param data 待解密数据
     * @return 解密后的数据，如果异常返回null
     */
    public static byte[] decrypt(String key, byte[] data) {
        // Null is returned both for empty data and on any cipher error.
        byte[] original = null;
        try {
            // 产生AES专用的KEY
            SecretKeySpec secretKeySpec = getKey(key);
            // 创建密码器
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // 使用全0的初始向量
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            // 初始化为解密模式的密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // 如果数据不为空则进行解密
            if (data.length > 0) {
                // 解密操作
                original = cipher.doFinal(data);
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "decrypt byte exception");
        }
        return original;
    }

    private static char[] getFirstKeyFactor() {
        return sFirstKeyFactors;
    }

    /**
     * Uses the first 16 UTF-8 bytes of key as an AES-128 key. For example, a 64-char hex root key
     * contributes only its first 16 chars, and a 10-byte key fills bytes 0 to 9 only.
     */
    private static SecretKeySpec getKey(String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // 生成指定长度的字节数组
        byte[] keyBytesLength = new byte[KEY_MATERIAL_LEN];
        // 原始字节数据 和 指定长度的字节数组 拷贝到 准备生成KEY的字节数组中
        System.arraycopy(keyBytes, 0, keyBytesLength, 0,
                keyBytes.length < keyBytesLength.length ? keyBytes.length : keyBytesLength.length);
        // 转换为AES专用密钥，又 必须16字节，用 0 补齐
        return new SecretKeySpec(keyBytesLength, "AES");
    }

    /**
     * 获取随机字节的16进制字符串
     *
     * @param size 需要的字节大小（字节数组大小 = 字节数组长度）
     * @return 随机字节的16进制字符串
     */
    private static String getRandom(int size) {
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            VaLog.error(TAG, "NoSuchAlgorithmException:SHA1PRNG ");
        }
        // 随机字节数组，需要指定长度
        byte[] keyBytes = new byte[size];
        if (secureRandom != null) {
            // 使用安全随机数算法，产生出不可预知的随机数
            secureRandom.nextBytes(keyBytes);
        }
        // Each byte becomes two hex chars, so size 8 yields 16 chars.
        return parseByte2HexStr(keyBytes);
    }

    /**
     * 将byte数组转换为16进制字符串
     *
     * @param buf buf
     * @return 转换为16进制的字符串
     */
    private static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer(BUFFER_CAPACITY);
        for (int i = 0; i < buf.length; i++) {
            // buf[i] & 0xFF maps a signed byte to 0..255. For example, -1 becomes 255 -> "ff" ->
            // "FF", and 10 becomes "a", padded to "0A", so every byte takes exactly two chars.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    private static byte[] parseHexStr2Byte(String hexString) {
        int length = hexString.length();
        if (length < 1) {
            return new byte[0];
        }
        // Pairs of chars are read as high and low nibbles, e.g. "1F" -> 1*16 + 15 = 31; length / 2
        // drops an odd last char.
        byte[] result = new byte[length / 2];
        for (int i = 0; i < result.length; i++) {
            int highDight = i * 2;
            int lowDight = highDight + 1;
            try {
                result[i] = (byte) (Integer.parseInt(hexString.substring(highDight, lowDight), FLAG_RADIX_HEX) * 16
                        + Integer.parseInt(hexString.substring(lowDight, highDight + 2), FLAG_RADIX_HEX));
            } catch (NumberFormatException e) {
                // A non-hex pair is logged and leaves that byte at 0, while later pairs are still
                // parsed.
                VaLog.error(TAG, "NumberFormatException");
            }
        }
        return result;
    }

    /**
     * Reads up to three lines in fixed order: work key, salt, third value. A missing line leaves
     * its field unchanged. A line of 2048 or more UTF-8 bytes throws inside the try, is logged,
     * and stops reading of the later lines.
     */
    private static void initEnv(InputStream inputStream) {
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader, MAX_STR_LEN)) {
            LineIterator lines = new LineIterator(reader);
            if (lines.hasNext()) {
                ivKey = lines.next();
                if (ivKey != null && ivKey.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input ivKey too long");
                }
            }
            if (lines.hasNext()) {
                key2 = lines.next();
                if (key2 != null && key2.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input key2 too long");
                }
            }
            if (lines.hasNext()) {
                encodePwd = lines.next();
                if (encodePwd != null && encodePwd.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input encodePwd too long");
                }
            }
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "FileNotFoundException read file error");
        } catch (IOException e) {
            VaLog.error(TAG, "IOException read file error");
        } finally {
            VaLog.debug(TAG, "initEnv initEnv");
        }
        // Only logs; checkInit still reports success when a value is missing.
        if (isStrEmpty(key2) || isStrEmpty(ivKey) || isStrEmpty(encodePwd)) {
            VaLog.error(TAG, "lack of env param, can not encrypt/decrypt.");
        }
    }

    /**
     * 从资产文件读取初始密钥材料
     * @param context context
     */
    private static void initKeyMaterial(Context context) {
        if (context == null) {
            return;
        }
        try (
                InputStream keyPart1 = context.getAssets().open("key_material_part_1.info");
                InputStream keyPart2 = context.getAssets().open("key_material_part_2.info")) {
            try (BufferedReader reader1 = new BufferedReader(
                    new InputStreamReader(keyPart1, StandardCharsets.UTF_8), MAX_STR_LEN);
                    BufferedReader reader2 = new BufferedReader(
                            new InputStreamReader(keyPart2, StandardCharsets.UTF_8), MAX_STR_LEN)) {
                // 存格式为：int1 int2 int3 int4 int5 int6 int7 int8 int9 int10 int11
                // int12 int13 int14 int15 int16
                // 两个文件的内容以一个空格拼接
                String initKeysInString = secureReadLine(reader1) + " " + secureReadLine(reader2);
                // The two lines together must split into exactly 16 space-separated tokens, e.g. 7
                // in the first file and 9 in the second. A double space adds an empty token and
                // breaks the count, and any other count leaves sInitKeyMaterials unchanged.
                String[] keyMaterialStringArray = initKeysInString.split(" ");
                if (keyMaterialStringArray.length == KEY_MATERIAL_LEN) {
                    for (int keyIndex = 0; keyIndex < KEY_MATERIAL_LEN; keyIndex++) {
                        // Each decimal token is cast to char, keeping its low 16 bits. A bad token
                        // ends the loop, with earlier slots already written.
                        sInitKeyMaterials[keyIndex] = (char) (Integer.parseInt(keyMaterialStringArray[keyIndex]));
                    }
                } else {
                    VaLog.error(TAG, "initKeyMaterial, keyMaterialStringArray length is not match");
                }
            }
        } catch (IOException e) {
            VaLog.error(TAG, "initKeyMaterial, IOException");
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "initKeyMaterial NumberFormatException");
        }
        // 无论读取是否成功，都根据当前密钥材料生成密钥因子
        setFirstKeyFactor();
    }

    /**
     * Starts from a copy of the 16 materials and overwrites slots 0 to 15 in order. Each step
     * reads the array as already modified: slot 7 uses the new slots 6 and 4, while slot 0 still
     * sees the original slots 13 and 10. Reordering these lines therefore changes the factors.
     */
    private static void setFirstKeyFactor() {
        System.arraycopy(sInitKeyMaterials, 0, sFirstKeyFactors, 0, KEY_MATERIAL_LEN);
        sFirstKeyFactors[0] = (char) (sFirstKeyFactors[13] - sFirstKeyFactors[10]);
        sFirstKeyFactors[1] = (char) (sFirstKeyFactors[8] + sFirstKeyFactors[7]);
        sFirstKeyFactors[2] = (char) (sFirstKeyFactors[14] + sFirstKeyFactors[5]);
        sFirstKeyFactors[3] = (char) (sFirstKeyFactors[7] & sFirstKeyFactors[10]);
        sFirstKeyFactors[4] = (char) (sFirstKeyFactors[10] & sFirstKeyFactors[15]);
        // The shift count is the char value, of which Java uses only the low 5 bits. The (char)
        // cast keeps the low 16 bits, e.g. 3 << 4 = 48, and a subtraction such as (char) (2 - 5)
        // wraps to 65533.
        sFirstKeyFactors[5] = (char) (sFirstKeyFactors[15] << sFirstKeyFactors[2]);
        sFirstKeyFactors[6] = (char) (sFirstKeyFactors[4] - sFirstKeyFactors[14]);
        sFirstKeyFactors[7] = (char) (sFirstKeyFactors[6] | sFirstKeyFactors[4]);
        sFirstKeyFactors[8] = (char) (sFirstKeyFactors[15] | sFirstKeyFactors[7]);
        sFirstKeyFactors[9] = (char) (sFirstKeyFactors[3] - sFirstKeyFactors[14]);
        sFirstKeyFactors[10] = (char) (sFirstKeyFactors[11] | sFirstKeyFactors[8]);
        sFirstKeyFactors[11] = (char) (sFirstKeyFactors[11] | sFirstKeyFactors[5]);
        sFirstKeyFactors[12] = (char) (sFirstKeyFactors[5] & sFirstKeyFactors[12]);
        sFirstKeyFactors[13] = (char) (sFirstKeyFactors[12] << sFirstKeyFactors[7]);
        sFirstKeyFactors[14] = (char) (sFirstKeyFactors[0] ^ sFirstKeyFactors[12]);
        sFirstKeyFactors[15] = (char) (sFirstKeyFactors[8]);
    }

    /**
     * Reads char by char until end of stream or any character of System.lineSeparator(). A line
     * longer than 2048 chars returns null, and an IOException returns whatever was read so far.
     */
    private static String secureReadLine(BufferedReader reader) {
        StringBuffer str = new StringBuffer(BUFFER_CAPACITY);
        int readChar;
        try {
            while (true) {
                readChar = reader.read();
                // 读到文件末尾返回-1
                if (readChar == STRING_END_FLAG) {
                    break;
                }
                char readCharAsChar = (char) readChar;
                // 遇到换行符结束
                if (System.lineSeparator().contains(String.valueOf(readCharAsChar))) {
                    break;
                }
                // 文件读取的内容超出当前接收最大允许长度
                if (str.length() >= MAX_STR_LEN) {
                    VaLog.error(TAG, "secureReadLine initKeyMaterial, IOException");
                    return null;
                }
                str.append(readCharAsChar);
            }
        } catch (IOException e) {
            VaLog.error(TAG, "initKeyMaterial, IOException");
        }
        return str.toString();
    }

    private static boolean isStrEmpty(String str) {
        return str == null || "".equals(str);
    }
}
