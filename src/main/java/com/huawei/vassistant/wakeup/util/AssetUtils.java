/*
 * Wraps the platform asset manager for three key operations that share one manager instance and
 * the application context from AppConfig. generateAsset creates a key under an alias,
 * encryptWithAsset encrypts bytes with the key named by an alias, and selectAsset looks a key up
 * and pulls its handle out of the returned JSON through parseAssetHandle. Each operation builds a
 * Bundle of options, makes one manager call and treats resultCode 0 as success. encryptWithAsset
 * turns the first result string into uppercase hex through bytesToHex.
 */
package com.huawei.vassistant.wakeup.util;

import android.os.Bundle;

import com.huawei.security.hwassetmanager.HwAssetManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetUtils {
    public static final Random secureRandom = new SecureRandom();

    /**
     * Fetched once when the class loads and reused by every operation here; it is public and
     * non-final, so other code can replace it.
     */
    public static HwAssetManager assetManager = HwAssetManager.getInstance();

    /**
     * 加密
     *
     * @param alias 密钥名称
     * @param data 加密内容
     * @return 加密结果
     */
    public static String encryptWithAsset(String alias, byte[] data) {
        // Stays null unless the call reports code 0 and a non-null first result entry, so callers
        // must handle null.
        String encryptData = null;
        Bundle modifyOptions = new Bundle();
        //需要指定加密purpose
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_PURPOSE, 1);
        //需要指定待加密的数据
        modifyOptions.putByteArray(HwAssetManager.BUNDLE_SRC_DATA, data);
        //需要指定加密使用的算法
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_ALGO_TYPE, 32);
        //需要指定密钥的长度
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_LENGTH, 256);
        //需要指定密钥的别名
        modifyOptions.putByteArray(HwAssetManager.BUNDLE_ALIAS, alias.getBytes(StandardCharsets.ISO_8859_1));
        //需要指定加密使用的分组模式
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_BLOCKMODE, 31);
        //需要指定加密时使用的填充模式
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_PADDING, 64);
        /**需要指定加密时使用的hash算法类型
         */
        modifyOptions.putInt(HwAssetManager.BUNDLE_KEY_DIGEST_ALGO, 4);
        //需要指定加密的密钥类型
        modifyOptions.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 3);
        // 是否同步应用数据
        modifyOptions.putInt(HwAssetManager.BUNDLE_IS_SYNC_APP_DATA, 1);
        //执行加密过程
        HwAssetManager.AssetResult result = assetManager.assetOperate(AppConfig.getAppContext(), modifyOptions);

        if (result.resultCode == 0) {
            // The first entry is cast to String and re-encoded as ISO-8859-1, which maps each
            // character up to 255 to one byte, before hex conversion; for example the text "AB"
            // becomes bytes 0x41 0x42 and the result "4142".
            if (result.resultInfo != null && !result.resultInfo.isEmpty() && result.resultInfo.get(0) != null) {
                //密钥操作成功，返回十六进制的加密数据
                encryptData = bytesToHex(((String) result.resultInfo.get(0)).getBytes(StandardCharsets.ISO_8859_1));
            }
        }

        return encryptData;
    }

    /**
     * 生成密钥
     *
     * @param alias 密钥名称
     * @return 生成结果(true/false)
     */
    public static boolean generateAsset(String alias) {
        Bundle generateOptions = new Bundle();
        //需要指定密钥的别名
        generateOptions.putByteArray(HwAssetManager.BUNDLE_TARGET_ALIAS, alias.getBytes(StandardCharsets.ISO_8859_1));
        //需要指定密钥的算法类型
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_ALGO_TYPE, 32);
        //需要指定密钥的长度
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_LENGTH, 256);
        //需要指定加密所使用的分组模式
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_BLOCKMODE, 31);
        // 需要指定加密完成的填充模式
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_PADDING, 64);
        /**
         *需要指定密钥的类型
         */
        generateOptions.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 4);
        /**
         *需要指定密钥的使用用途
         */
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_PURPOSE, 127);
        // 需要指定密钥的输出类型
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_OUTGOING_TYPE, 1);
        // 需要指定密钥的生成类型
        generateOptions.putInt(HwAssetManager.BUNDLE_KEY_GEN_TYPE, 0);
        // 执行密钥生成
        HwAssetManager.AssetResult assetResult = assetManager.assetGenerate(AppConfig.getAppContext(), generateOptions);
        // Only resultCode 0 yields true; the other fields of the result are not read.
        return assetResult.resultCode == 0;
    }

    /**
     * 查询密钥
     *
     * @param alias 密钥名称
     * @return 密钥信息(json)
     */
    public static String selectAsset(String alias) {
        // Null is returned when the select call fails or gives no first entry; an empty string
        // instead means the entry came back but its JSON could not be parsed.
        String aliasData = null;
        // Unlike generateAsset, the alias goes in as a String rather than ISO-8859-1 bytes, under
        // the same target-alias key.
        Bundle selectOptions = new Bundle();
        //需要指定需要select的密钥类型
        selectOptions.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 4);
        //需要指定select的密钥别名
        selectOptions.putString(HwAssetManager.BUNDLE_TARGET_ALIAS, alias);
        //需要指定需要select的密钥的所处分区类型
        selectOptions.putInt(HwAssetManager.BUNDLE_SELECTFLAG, 3);
        // 是否同步应用数据
        selectOptions.putInt(HwAssetManager.BUNDLE_IS_SYNC_APP_DATA, 1);
        //执行select
        HwAssetManager.AssetResult assetResult = assetManager.assetSelect(AppConfig.getAppContext(), selectOptions);
        if (assetResult.resultCode == 0) {
            if (assetResult.resultInfo != null && !assetResult.resultInfo.isEmpty()
                    && assetResult.resultInfo.get(0) != null) {
                //密钥操作成功，返回值是Json格式
                aliasData = parseAssetHandle((String) assetResult.resultInfo.get(0));
            }
        }
        return aliasData;
    }

    /**
     * 解析加密串
     *
     * @param assetResult 密钥信息(json)
     * @return AssetHandle
     */
    public static String parseAssetHandle(String assetResult) {
        // Defaults to empty, so any JSON failure, such as a missing key, returns "" rather than
        // null.
        String assetHandle = "";
        try {
            JSONObject object = new JSONObject(assetResult);

            String dbcontent = object.getString("dbcontent");

            // The dbcontent value is itself JSON text, so it is parsed a second time: an outer
            // object whose dbcontent string is {"AssetHandle":"h1"} yields h1.
            JSONObject mDbcontentObject = new JSONObject(dbcontent);

            assetHandle = mDbcontentObject.getString("AssetHandle");
        } catch (JSONException e) {
            VaLog.error("AssetUtils", "getAllAppNames JSONException");
        }
        return assetHandle;
    }

    /**
     * 编码格式转换
     *
     * @param bytes 待转换的数据
     * @return 转换结果
     */
    public static String bytesToHex(byte[] bytes) {
        // A null array gives an empty string, as does an empty array through the loop.
        if (bytes == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            // %02X formats each byte as two uppercase hex digits, with negative bytes shown
            // unsigned: 10 becomes 0A and -1 becomes FF, so the output is always twice the array
            // length.
            stringBuilder.append(String.format("%02X", aByte));
        }
        return stringBuilder.toString();
    }
}
