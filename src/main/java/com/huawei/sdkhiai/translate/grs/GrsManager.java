/*
 * Resolves the server URL for one service and type pair by trying three sources in turn: a
 * SharedPreferences entry that is less than one day old, a query through GrsApiHelper, and a
 * config file under assets read by GrsAnalysisManager. A successful query stores both the URL and
 * the current time, which sets a fresh one-day window for that pair. An empty query result while
 * the device is offline clears the GRS cache. Call init first: it sets mContext, which the lookups
 * read, and it starts GRS at most once for the singleton. The country code lookup is separate and
 * returns "" for a missing context, an empty code or "UNKNOWN".
 */
package com.huawei.sdkhiai.translate.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.sdkhiai.translate.utils.NetworkUtils;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.SpUtil;

public class GrsManager {
    private static final String TAG = "GrsManager";
    /**
     * Guards only the one-time GRS start in init; mContext is set outside it, so the context from
     * the latest init call is the one used.
     */
    private static final Object LOCK = new Object();
    private static final String APP_NAME = "hiai";
    private static final String DEFAULT_COUNTRY_CODE = "UNKNOWN";
    private static final String COMMON_GRS_NAME = ".grs";
    private static final String SERVER_URL_GRS_TIME = "getGrsTimes";
    /**
     * 86,400,000 ms. A cached URL whose age reaches this value counts as expired.
     */
    private static final long MILLISECOND_ONE_DAY = 24 * 3600 * 1000;

    /**
     * Used when no timestamp is stored; the computed age is then the whole current epoch time, so
     * such a URL is always expired.
     */
    private static final long GRS_TIME_DEFAULT = 0L;
    private static final long MILLISECOND_TO_NANOSECOND = 1000000L;

    /**
     * Null until init runs; only getCountryCodeByGrs checks it for null.
     */
    private Context mContext;

    /**
     * 是否初始化成功
     */
    private boolean isInitFlag;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation rules make that creation thread-safe.
     */
    public static final class InstanceHolder {
        private static final GrsManager INSTANCE = new GrsManager();

        private InstanceHolder() {}
    }

    private GrsManager() {
        isInitFlag = false;
    }

    /**
     * 返回当前类的单例
     * @return 单例对象
     */
    public static GrsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs the query and returns its result even when it is empty; only a non-empty URL is written
     * back to prefs.
     */
    private String getServerUrlGrs(String nmtService, String serviceType) {
        SDKNmtLog.info(TAG, "getServerUrlGrs");
        long startTime = System.nanoTime();
        String serverUrlGrs = GrsApiHelper.grsSyncQueryUrl(nmtService, serviceType);
        long runTime = System.nanoTime() - startTime;
        // Integer division, so 2,500,000 ns is logged as 2.
        SDKNmtLog.debug(TAG, "runTime = " + runTime / MILLISECOND_TO_NANOSECOND);
        if (TextUtils.isEmpty(serverUrlGrs)) {
            SDKNmtLog.info(TAG, "serverUrlGrs is null");
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                grsClear();
                SDKNmtLog.debug(TAG, "clear grs cache");
            }
        } else {
            // The URL and its timestamp are both keyed by nmtService + serviceType, so each cached
            // URL ages on its own.
            SpUtil.storePrefString(mContext, COMMON_GRS_NAME, nmtService + serviceType, serverUrlGrs);
            SpUtil.storePrefLong(mContext, COMMON_GRS_NAME, SERVER_URL_GRS_TIME + nmtService + serviceType,
                System.currentTimeMillis());
            SDKNmtLog.info(TAG, "update serverUrl from grs");
        }
        return serverUrlGrs;
    }

    /**
     * Returns the cached URL only if it is non-empty and younger than a day, otherwise "". If the
     * URL was stored at T, a read at T+86,399,999 ms returns it and a read at T+86,400,000 returns
     * "".
     */
    private String getServerUrlLocal(String nmtService, String serviceType) {
        String serverUrlSp = SpUtil.getPrefString(mContext, COMMON_GRS_NAME, nmtService + serviceType, "");
        if (!TextUtils.isEmpty(serverUrlSp)) {
            long lastTime = SpUtil.getPrefLong(mContext, COMMON_GRS_NAME, SERVER_URL_GRS_TIME + nmtService + serviceType,
                GRS_TIME_DEFAULT);
            long nowTime = System.currentTimeMillis();
            // If the clock moved backwards the age is negative, so the cached URL still counts as
            // valid.
            if (nowTime - lastTime >= MILLISECOND_ONE_DAY) {
                SDKNmtLog.info(TAG, "sp server url time more than one day and get url from server");
                return "";
            }
            SDKNmtLog.info(TAG, "get serverUrl from sp");
            return serverUrlSp;
        }
        return "";
    }

    private void grsClear() {
        GrsApiHelper.grsClear();
    }

    /**
     * 通过grs获取设备所在的国家码
     * @return String
     */
    public String getCountryCodeByGrs() {
        if (mContext == null) {
            SDKNmtLog.err(TAG, "context is null");
            return "";
        }
        boolean isNetworkFlag = NetworkUtils.isNetworkConnected(mContext);

        String countryCode = GrsApi.getCountryCode(mContext, isNetworkFlag).getCountryCode();

        // "UNKNOWN" is treated the same as an empty code.
        if (TextUtils.isEmpty(countryCode) || DEFAULT_COUNTRY_CODE.equals(countryCode)) {
            SDKNmtLog.err(TAG, "countryCode is invalid");
            return "";
        }
        SDKNmtLog.info(TAG, "countryCode is invalid" + countryCode);
        return countryCode;
    }

    /**
     * grs动态加载url
     * @param repName assets目录下仓库文件的名称
     * @param nmtService NMT服务
     * @param serviceType 服务类型
     * @return String
     */
    public String grsSyncQueryUrl(String repName, String nmtService, String serviceType) {
        // repName is only used by the assets fallback; a hit in the cache or in the GRS query
        // returns before it is reached.
        SDKNmtLog.info(TAG, "grsSyncQueryUrl");
        String serverUrlLocal = getServerUrlLocal(nmtService, serviceType);
        SDKNmtLog.debug(TAG, "serverUrlLocal = " + serverUrlLocal);
        if (!TextUtils.isEmpty(serverUrlLocal)) {
            return serverUrlLocal;
        }
        SDKNmtLog.info(TAG, "serverUrlLocal from sp is null or time more than one day");
        String serverUrlGrs = getServerUrlGrs(nmtService, serviceType);
        if (!TextUtils.isEmpty(serverUrlGrs)) {
            return serverUrlGrs;
        }
        // Last resort when the cache is stale or empty and the query returned nothing.
        SDKNmtLog.info(TAG, "serverUrlLocal from grs is null");
        //从assets获取服务器域名
        return GrsAnalysisManager.getInstance().getServerUrFromAssert(mContext, repName, nmtService, serviceType);
    }

    public void init(Context context) {
        SDKNmtLog.info(TAG, "init");
        mContext = context;
        synchronized (LOCK) {
            // The check and the set happen together under LOCK, so concurrent calls start GRS only
            // once.
            if (!isInitFlag) {
                GrsApiHelper.grsInit(context, APP_NAME);
                isInitFlag = true;
            }
        }
    }
}
