/*
 * Resolves a service URL, trying local sources first: a SharedPreferences cache in file ".grs"
 * keyed by serviceName + routerByAddress, then the asset parsed by GrsAnalysisManager for the
 * default locale's country. Only when both are empty does grsSyncQueryUrl block on a GrsApi query.
 * When a local value exists, it is returned at once and a GrsApi query runs on the single-thread
 * executor to refresh the cache. init must run first, because it sets mContext, which every lookup
 * and the preference store use.
 */
package com.huawei.tts.voiceclone.sdk.cloud.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.tts.voiceclone.utils.NetworkUtils;
import com.huawei.tts.voiceclone.utils.SpUtil;
import com.huawei.tts.voiceclone.utils.TLog;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GRS服务相关配置
 */
public class GrsManager {
    public static final String APP_NAME = "hiai";
    public static final String COMMON_GRS_NAME = ".grs";
    /**
     * Used as a divisor that turns nanoseconds into milliseconds: 1000000 ns is 1 ms.
     */
    public static final long MILLISECOND_TO_NANOSECOND = 1000000L;
    public static final String TAG = "GrsManager";
    /**
     * The static lock guards isInitFlag so that GrsApi initialization happens once, even with
     * concurrent init calls.
     */
    public static final Object LOCK = new Object();
    public boolean isInitFlag = false;
    public Context mContext;
    /**
     * With one worker thread, background refreshes run one at a time in submission order.
     */
    public ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private GrsManager() {
    }

    private static final class InstanceHolder {
        public static final GrsManager INSTANCE = new GrsManager();
    }

    public static GrsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getServerUrlGrs(String serviceName, String routerByAddress) {
        TLog.i(TAG, "getServerUrlGrs");

        long currentTimeOut = System.currentTimeMillis();
        long time = System.nanoTime();
        String serverUrlGrs = GrsApiHelper.grsSyncQueryUrl(serviceName, routerByAddress);
        TLog.d(TAG, "getServerUrlGrs from GrsApi = " + serverUrlGrs);
        long queryTimeDuration = (System.nanoTime() - time) / MILLISECOND_TO_NANOSECOND;
        // An empty answer leaves the stored preference untouched. The GRS cache is force-expired
        // only when the network is down, and the method returns the empty value.
        if (TextUtils.isEmpty(serverUrlGrs)) {
            TLog.i(TAG, "serverUrlGrs is null");
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                grsClear();
                TLog.d(TAG, "clear grs cache");
            }
        } else {
            // The key joins the two names with no separator: service "TTS" and route "r1" give
            // "TTSr1".
            SpUtil.storePrefString(mContext, COMMON_GRS_NAME, serviceName + routerByAddress, serverUrlGrs);
            TLog.i(TAG, "update serverUrl from grs");
        }
        return serverUrlGrs;
    }

    private String getServerUrlLocal(String serviceName, String routerByAddress) {
        TLog.i(TAG, "getServerUrlLocal");
        String serverUrlLocal = SpUtil.getPrefString(mContext, COMMON_GRS_NAME, serviceName + routerByAddress, "");
        if (!TextUtils.isEmpty(serverUrlLocal)) {
            TLog.i(TAG, "get serverUrl from sp");
            return serverUrlLocal;
        }
        TLog.i(TAG, "get serverUrl from asset");
        // The country comes from the default locale, for example "FR". A locale without a country
        // gives "", which matches no group in the asset.
        String countryOrArea = Locale.getDefault().getCountry();
        return GrsAnalysisManager.getInstance()
                .getServerUrlLocal(mContext, countryOrArea, serviceName, routerByAddress);
    }


    /**
     * GRS清理
     */
    private void grsClear() {
        GrsApiHelper.grsClear();
    }

    public String grsSyncQueryUrl(String serviceName, String routerByAddress) {
        TLog.i(TAG, "grsSyncQueryUrl");
        String serverUrlLocal = getServerUrlLocal(serviceName, routerByAddress);
        TLog.d(TAG, "serverUrlLocal = " + serverUrlLocal);
        if (TextUtils.isEmpty(serverUrlLocal)) {
            return getServerUrlGrs(serviceName, routerByAddress);
        }
        // 如果本地缓存serverUrl不为空，直接返回，再异步请求grs更新serverUrl缓存
        Runnable runnable = () -> {
            getServerUrlGrs(serviceName, routerByAddress);
        };
        mExecutorService.execute(runnable);
        return serverUrlLocal;
    }


    /**
     * GRS初始化
     */
    public void init(Context context) {
        TLog.i(TAG, "init");
        // mContext is replaced on every call, but GrsApi is initialized only on the first.
        mContext = context;
        synchronized (LOCK) {
            if (!isInitFlag) {
                GrsApiHelper.grsInit(mContext, APP_NAME);
                isInitFlag = true;
            }
        }
    }
}
