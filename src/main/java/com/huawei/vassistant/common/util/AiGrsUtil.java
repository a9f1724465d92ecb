/*
 * Resolves service URLs by service and host key, caching each URL in a key-value store so later
 * lookups answer at once. getRouteUrl is the entry point: a cached value is returned and refreshed
 * on a background thread, while a miss triggers a blocking GrsClient lookup whose non-empty result
 * fetchGrsUrl writes back through saveGrsUrl. For the "aiengineTransServices" service an empty
 * result falls back to the base URL parsed from the bundled trs_config.json asset. getServiceName
 * chooses between the test and production routes using application meta-data.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.TrsConfigBean;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiGrsUtil {
    private static final String TAG = "AiGrsUtil";

    /**
     * Each of these getters asks getRouteUrl for a different host key under the same service, so
     * all share its caching; none reaches the asset fallback, which only applies to
     * "aiengineTransServices".
     */
    public String getAtScopeUrl(Context context) {
        return getRouteUrl(context, "hisceniroServices", "ATSCOPE");
    }

    public String getCardResourceUrl(Context context) {
        return getRouteUrl(context, "hisceniroServices", "CARDRESOURCE");
    }

    public String getDeviceLogoUrl(Context context) {
        return getRouteUrl(context, "hisceniroServices", "DEVICELOGO");
    }

    public final String getProductionUrl(Context context) {
        return getRouteUrl(context, "hisceniroServices", "PRODUCTION");
    }

    public final String getTestUrl(Context context) {
        return getRouteUrl(context, "hisceniroServices", "TEST");
    }

    /**
     * Returns a route URL, not a name: the manifest meta-data value selects the test route or the
     * production route. A null context gives ""; missing meta-data, an empty value, a
     * NameNotFoundException or any RuntimeException all give the production route.
     */
    public String getServiceName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
            if (bundle == null) {
                return getProductionUrl(context);
            }
            CharSequence serviceName = bundle.getCharSequence("com.huawei.hiassistant.grs.servicename");
            if (TextUtils.isEmpty(serviceName)) {
                return getProductionUrl(context);
            }
            // The match is case-sensitive: a value such as "abc_test" selects the test route,
            // while "abc_TEST" selects production.
            if ((serviceName.toString()).endsWith("test")) {
                return getTestUrl(context);
            } else {
                return getProductionUrl(context);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            VaLog.e(TAG, "getServiceName error.");
        }
        return getProductionUrl(context);
    }

    /**
     * 北向路由管理
     *
     * @param context 上下文信息
     * @param service 服务名
     * @param host 路由服务名
     * @return 路由url
     */
    public String getRouteUrl(Context context, String service, String host) {
        if (context == null) {
            VaLog.e(TAG, "context is null !!!");
            return "";
        }
        // The key has the form service_host_trs_value, for example
        // "hisceniroServices_ATSCOPE_trs_value"; saveGrsUrl builds the same format, and the two
        // must stay in step or cached values are never found.
        String spKey =  String.format(Locale.ROOT, "%s_%s_trs_value", service, host);
        String baseUrl = AppManager.BaseStorage.appShareKvSecondary.getString(spKey, "");
        // Cache miss: the network lookup runs on the calling thread and blocks until GrsClient
        // answers.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = fetchGrsUrl(context, service, host);
            VaLog.debugSensitive(TAG, "route from grs, is: {}", baseUrl);
        } else {
            // Cache hit: the cached URL is returned now, and the refreshed value only affects
            // later calls.
            updateRouteAsync(context, service, host);
            VaLog.debugSensitive(TAG, "route from sp, is: {}", baseUrl);
        }
        // Only "aiengineTransServices" with an empty result reads the asset file; every other
        // service can return "".
        return TextUtils.isEmpty(baseUrl) && TextUtils.equals(service, "aiengineTransServices")
            ? getTrsUrlFromAssets(context) : baseUrl;
    }

    /**
     * 异步更新路由 更新sharePrefs
     */
    public final void updateRouteAsync(Context context, String service, String hostNameKey) {
        // The background task goes through fetchGrsUrl, which stores any non-empty result, so the
        // cache is updated without touching this call's return value.
        if (context == null) {
            VaLog.e(TAG, "context is null !!!");
            return;
        }
        AppExecutors.multiPool.execute(() -> asyncFetchGrsUrl(context, service, hostNameKey),
            "GrsAsyncThread");
    }

    /**
     * A null context or an empty or unreadable asset yields the base URL of a freshly constructed
     * TrsConfigBean, the same fallback parseTrsConfig gives for JSON it cannot use.
     */
    public final String getTrsUrlFromAssets(Context context) {
        VaLog.d(TAG, "[trs feature]getTrsFromAssert called");
        TrsConfigBean baseTrsConfig = new TrsConfigBean();
        if (context == null) {
            VaLog.i(TAG, "[trs feature]input param invalid.");
            return baseTrsConfig.getBaseUrl();
        }

        // 从AssertManager读trs_config文件
        String serverValue = FileUtil.readAssetAsString(context, "trs_config.json",
            "UTF-8");
        if (TextUtils.equals(serverValue, "")) {
            VaLog.i(TAG, "[trs feature]getTrsFromAssert is empty.");
            return baseTrsConfig.getBaseUrl();
        }
        return parseTrsConfig(context, serverValue).getBaseUrl();
    }

    /**
     * The service country is fixed to "CN" for every lookup. An empty result is not saved, so an
     * existing cached value survives and the next cache miss tries the network again.
     */
    public final String fetchGrsUrl(Context context, String service, String hostNameKey) {
        VaLog.d(TAG, "serviceName:{}, key:{}", service, hostNameKey);
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setSerCountry("CN");
        GrsClient grsClient = new GrsClient(context, grsBaseInfo);
        String routeStr = grsClient.synGetGrsUrl(service, hostNameKey);

        if (!TextUtils.isEmpty(routeStr)) {
            // 保存地址到本地用于下次使用
            saveGrsUrl(routeStr, service, hostNameKey);
        } else {
            // Turns a null result into "", so callers get an empty string rather than null.
            routeStr = "";
        }

        return routeStr;
    }

    /**
     * Thread-pool entry for updateRouteAsync; the fetched value is only logged here because
     * fetchGrsUrl has already stored it.
     */
    public final void asyncFetchGrsUrl(Context context, String service, String hostNameKey) {
        String routeValue = fetchGrsUrl(context, service, hostNameKey);
        VaLog.debugSensitive(TAG, "asyncGetGrsUrl: grs router is {}", routeValue);
    }

    /**
     * 单例内部类
     */
    public static class Holder {
        /**
         * Created when Holder is first initialised, which happens on the first getInstance call.
         */
        public static final AiGrsUtil INSTANCE = new AiGrsUtil();

        public static AiGrsUtil getInstance() {
            return Holder.INSTANCE;
        }
    }

    /**
     * 对外提供的单例接口
     *
     * @return AiGrsUtil
     */
    public static AiGrsUtil getInstance() {
        return AiGrsUtil.Holder.getInstance();
    }

    /**
     * Picks one entry from the "clients" array and copies its trs_server hostname and base_url
     * into the bean. Missing arrays, an empty array, no selected entry, a missing trs_server
     * object or malformed JSON all return the bean as constructed.
     */
    public final TrsConfigBean parseTrsConfig(Context context, String json) {
        TrsConfigBean result = new TrsConfigBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject config;
            JSONArray jsonArray = jsonObject.optJSONArray("clients");
            if (jsonArray == null) {
                return result;
            }
            int length = jsonArray.length();
            if (length == 0) {
                VaLog.e(TAG, "[trs feature]server configuration is empty");
                return result;
            } else {
                config = null;
            }
            // The scan stops at the first entry whose "package" equals this app's package or
            // equals "default", whichever comes first. For example, with
            // [{"package":"x"},{"package":"default"},{"package":own}] the "default" entry wins and
            // the own-package entry is never reached.
            for (int i = 0; i < length; i++) {
                // clients 数组中肯定是以app作为对象的，正常情况下其中为Json对象
                config = jsonArray.optJSONObject(i);
                if (config == null || !config.has("package")) {
                    continue;
                }
                String packageName = config.optString("package");
                if (TextUtils.equals(context.getPackageName(), packageName)) {
                    VaLog.d(TAG, "[trs feature]get target config packageName");
                    break;
                } else if (TextUtils.equals(packageName, "default")) {
                    break;
                } else {
                    config = null;
                }
            }
            // 找到本业务包名/default
            if (config == null) {
                VaLog.e(TAG, "[trs feature]get base url failed");
                return result;
            }
            JSONObject server;
            if (config.has("trs_server")) {
                server = config.optJSONObject("trs_server");
                if (server != null) {
                    // optString yields "" for a missing field, so a trs_server without base_url
                    // sets an empty base URL.
                    result.setHostName(server.optString("hostname"));
                    result.setBaseUrl(server.optString("base_url"));
                    return result;
                }
            }
            return result;
        } catch (JSONException exception) {
            VaLog.i(TAG, "[trs feature]json handle fail.");
        }
        return result;
    }

    /**
     * 保存Url地址
     *
     * @param routeStr routeUrl
     */
    public final void saveGrsUrl(String routeStr, String serviceKey, String urlKey) {
        // Stores the URL under the same key format getRouteUrl reads, overwriting any earlier
        // value.
        VaLog.d(TAG, "grs url is store");
        String spKey =  String.format(Locale.ROOT, "%s_%s_trs_value", serviceKey, urlKey);
        AppManager.BaseStorage.appShareKvSecondary.set(spKey, routeStr);
    }

}
