package com.huawei.hiscenario.common.dialog.map.sdk;

import com.huawei.hiscenario.common.dialog.map.sdk.petal.PetalManager;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hms.maps.MapsInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 3D Map UI Manager
 *
 * 3D地图能力管理类
 *
 */
public class MapManager {
    private static String apiKey;

    /**
     *
     * set petal Api key, set to HMS SDK and compose request param
     *
     * 设置华为地图 Api key, 设置到 SDK 内部和请求参数
     *
     * @param key
     */
    public static void setPetalApiKey(String key) {
        // The SDK receives the raw key; only the copy cached for request parameters is
        // URL-encoded.
        MapsInitializer.setApiKey(key);
        // If encoding fails, the raw key is cached instead, so getApiKey never returns null after
        // this method has run.
        String enCodeKey = key;
        try {
            // URL encode the API key.
            enCodeKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FastLogger.error("setPetalApiKey UnsupportedEncodingException");
        }
        apiKey = enCodeKey;
    }

    /**
     * get Api Key From Cache
     *
     * @return api key
     */
    public static String getApiKey() {
        // Null until setPetalApiKey has been called.
        return apiKey;
    }

    /**
     *
     * get map manager
     *
     * 获取3D地图管理器
     *
     * @return
     */
    public static MapInterface getMapManager() {
        // Each call builds a new PetalManager, so callers never share an instance.
        return new PetalManager();
    }
}
