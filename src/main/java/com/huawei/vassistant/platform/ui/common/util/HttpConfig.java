/*
 * Reads a JSON server config from an app asset and pulls out the hostname and base_url of one
 * top-level key. The raw file text is cached per asset path in a static map that all callers
 * share, so the asset is read once and the JSON is parsed again on each call. getBaseUrlFromAssets
 * checks its input, delegates to getServerConfigFromAssets and keeps only the base URL. Bad input,
 * an unreadable asset, a missing key or malformed JSON all give back a bean with no fields set,
 * and never an exception.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConfig {
    public static final String TAG = HttpConfig.class.getSimpleName();
    /**
     * Maps an asset path to that file's whole raw text, not to parsed results, so different keys
     * from the same file share one entry.
     */
    public static Map<String, String> serverConfigCache = new ArrayMap<String, String>(10);

    /**
     * get base url from assets config
     *
     * @param context 系统上下文
     * @param assetPath 文件路径
     * @param key key
     * @return 返回结果
     */
    public static String getBaseUrlFromAssets(Context context, String assetPath, String key) {
        VaLog.debug(TAG, "getBaseUrlFromAssetsConfig");
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(key)) {
            VaLog.warn(TAG, "invalid input param.");
            return "";
        }
        AssetsServerConfigBean bean = getServerConfigFromAssets(context, assetPath, key);
        return bean.getBaseUrl();
    }

    public static AssetsServerConfigBean getServerConfigFromAssets(Context context, String assetPath, String key) {
        VaLog.debug(TAG, "getServerConfigFromAssets");
        AssetsServerConfigBean bean = new AssetsServerConfigBean();
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(key)) {
            VaLog.warn(TAG, "input param invalid.");
            return bean;
        }
        // The cache key is the asset path alone; the requested key is only looked up later, in the
        // parsed JSON.
        String configContent = serverConfigCache.get(assetPath);
        if (TextUtils.isEmpty(configContent)) {
            VaLog.debug(TAG, "load from dist first time.");
            configContent = com.huawei.vassistant.base.util.FileUtil.readAssetAsString(context, assetPath, "UTF-8");
            // Empty content is stored too, but the isEmpty check above treats it as a miss, so a
            // failed read is tried again on the next call.
            serverConfigCache.put(assetPath, configContent);
        }
        if (TextUtils.isEmpty(configContent)) {
            VaLog.warn(TAG, "load server config fail.");
            return bean;
        }
        try {
            JSONObject object = new JSONObject(configContent);
            // A missing key leaves the bean's fields unset instead of raising an error.
            if (object.has(key)) {
                JSONObject keyObject = object.getJSONObject(key);
                // optString gives an empty string when the field is absent or null in the JSON
                // object.
                bean.setHostName(keyObject.optString("hostname"));
                bean.setBaseUrl(keyObject.optString("base_url"));
            }
        } catch (JSONException e) {
            VaLog.warn(TAG, "json handle fail.");
        }
        return bean;
    }

}
