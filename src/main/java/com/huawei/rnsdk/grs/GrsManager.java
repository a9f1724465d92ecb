/*
 * Resolves the resource base URL through the GRS client for the device's region and caches it.
 * getRNResourceUrl reloads when no URL is cached, when more than GRS_CACHE_TIME has passed, or
 * when the region has changed. A reload rebuilds the client for the current region and then looks
 * up the service key synchronously. successCall keeps the result only if it is an http or https
 * URL; otherwise it clears the cached URL, region and time, so the next call reloads.
 */
package com.huawei.rnsdk.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.rnsdk.constant.DownloadConstant;
import com.huawei.rnsdk.util.Logger;

/**
 * GRS服务管理类
 */
public class GrsManager {
    /**
     * Volatile, paired with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile GrsManager mInstance;

    private static volatile String mBaseUrl = "";

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, so a cached URL counts as stale after 12 hours.
     */
    protected static final long GRS_CACHE_TIME = 12 * 60 * 60 * 1000L;

    /**
     * Static and replaced on each init; set back to null when construction throws
     * NullPointerException.
     */
    private static GrsClient grsClient = null;

    private static final String SDK_PACKAGE_NAME = "com.huawei.dynamicframesdk";

    private static final String SDK_NANE = "commonService.dynamicFrameSDK";

    private final String TAG = "GrsManager";

    private String rnResourceUrl = "";

    private String lastRequestRegion = "";

    private long lastRequestTime = 0L;

    public GrsManager() {

    }

    /**
     * 根据GRS的serviceKey同步获取GRS服务器的地址
     *
     * @param context    上下文
     * @param serviceKey GRS的serviceKey
     * @return gsr的URL
     */
    private String getGrsUrl(Context context, String serviceKey) {
        // If init left grsClient null, this throws; loadRNResourceUrl catches and logs it without
        // touching rnResourceUrl.
        String synGetUrl = grsClient.synGetGrsUrl(SDK_PACKAGE_NAME, serviceKey);
        Logger.i(TAG, "getGrsUrl synGetGrsUrl. serviceKey:" + serviceKey + ", url:" + synGetUrl);
        successCall(context, synGetUrl);
        return synGetUrl;
    }

    /**
     * 实例化
     *
     * @return GrsManager GRS服务管理者
     */
    public static GrsManager getInstance() {
        if (mInstance == null) {
            synchronized (GrsManager.class) {
                if (mInstance == null) {
                    mInstance = new GrsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取区域
     *
     * @param context 上下文
     * @return 区域码，获取失败时为CN
     */
    private String getSystemRegion(Context context) {
        String defaultRegion = "CN";
        try {
            // Any exception keeps the CN fallback, but a null returned by the library is passed
            // through unchanged.
            defaultRegion = GrsApp.getInstance().getIssueCountryCode(context);
        } catch (Exception e) {
            Logger.e(TAG, "getSystemRegion error: " + e.getMessage());
        }
        return defaultRegion;
    }

    private void grsOfflineClearUrl() {
        rnResourceUrl = "";
        lastRequestRegion = "";
        lastRequestTime = 0L;
    }

    /**
     * 按当前区域创建GRS客户端
     */
    private void init(Context context) {
        long now = System.currentTimeMillis();

        String systemRegion = getSystemRegion(context);
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName("");
        grsBaseInfo.setRegCountry(systemRegion);
        grsBaseInfo.setSerCountry(systemRegion);
        grsBaseInfo.setIssueCountry(systemRegion);

        try {
            grsClient = new GrsClient(context, grsBaseInfo);
            Logger.i(TAG, "init grs success. " + "costTime:" + (System.currentTimeMillis() - now));
        } catch (NullPointerException err) {
            Logger.e(TAG, "init grs fail." + err.getMessage());
            grsClient = null;
        }
        // Time and region are recorded even when client creation failed; rnResourceUrl is left as
        // it was, so an empty URL still forces the next reload.
        lastRequestTime = System.currentTimeMillis();
        lastRequestRegion = systemRegion;
    }

    private boolean isSameRegion(Context context) {
        String region = getSystemRegion(context);
        return TextUtils.equals(lastRequestRegion, region);
    }

    /**
     * Example: with lastRequestTime 0, the difference equals the current epoch time, far above
     * 43,200,000, so a fresh or cleared manager counts as timed out.
     */
    private boolean isTimeout() {
        return System.currentTimeMillis() - lastRequestTime > GRS_CACHE_TIME;
    }

    private String loadRNResourceUrl(Context context) {
        try {
            final long now = System.currentTimeMillis();
            getGrsUrl(context, DownloadConstant.GRS_USER_CENTER_URL);
            final long cost = System.currentTimeMillis() - now;
            Logger.i(TAG, "loadRNResourceUrl cost:" + cost);
        } catch (Exception err) {
            Logger.e(TAG, "loadRNResourceUrl error. " + err.getMessage());
        }
        // Returns the field, not the lookup result: it is empty after a rejected URL and keeps its
        // earlier value after an exception.
        return rnResourceUrl;
    }

    private void loadUrl(Context context) {
        init(context);
        loadRNResourceUrl(context);
    }

    private void successCall(Context context, String url) {
        if (!GrsUtil.isHttpOrHttps(url)) {
            Logger.e(TAG, "isUrlHttp fail, url:" + url);
            grsOfflineClearUrl();
        } else {
            rnResourceUrl = url;
            lastRequestTime = System.currentTimeMillis();
            String region = getSystemRegion(context);
            lastRequestRegion = region;
        }
    }

    /**
     * 获取GRS的地址，缓存失效或区域变化时重新获取
     *
     * @param context 上下文
     * @return GRS的地址url
     */
    public String getRNResourceUrl(Context context) {
        if (TextUtils.isEmpty(rnResourceUrl) || isTimeout() || !isSameRegion(context)) {
            loadUrl(context);
        }

        return rnResourceUrl;
    }
}
