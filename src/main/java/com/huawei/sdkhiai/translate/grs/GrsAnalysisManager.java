/*
 * Resolves a server URL from a routing configuration JSON read through
 * FileUtil.getContentsFromAssets. getServerUrFromAssert merges the custom and common service lists
 * and picks the service whose name matches. It then finds the group id whose country list contains
 * the given country or area, and returns the address stored under the server type for that group.
 * Lookup steps return an empty string or an empty list when data is missing, so most failures
 * reach the caller as "". A single instance is shared through a holder class.
 */
package com.huawei.sdkhiai.translate.grs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.bean.TranslationCountryOrAreaGroupBean;
import com.huawei.sdkhiai.translate.bean.TranslationGrsAddressBean;
import com.huawei.sdkhiai.translate.bean.TranslationServiceBean;
import com.huawei.sdkhiai.translate.utils.FileUtil;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsAnalysisManager {

    private static final String TAG = "GrsAnalysisManager";

    /**
     * Returned by getServices for each failure; the caller detects it by its size of zero.
     */
    private static final List<TranslationServiceBean> INVALID_GRS_SERVICE_BEAN_LIST = new ArrayList<>(0);

    private static final String GRS_CONFIGURATION_FILE = "grs_sdk_global_route_config_translationsdk.json";

    private static final String APP_INFO_KEY = "applications";

    private static final String CUSTOM_SERVICES_KEY = "customservices";

    private static final String COMMON_SERVICES_KEY = "services";

    /**
     * Returns empty when the context is null, ACCESS_NETWORK_STATE is not granted, or the
     * "connectivity" system service is not a ConnectivityManager. Otherwise it wraps the active
     * network info, which may itself be null.
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkInfo> getActiveNetworkInfo(final Context context) {
        if (context == null) {
            SDKNmtLog.err(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }
        if (context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            SDKNmtLog.err(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }
        Object connectivityManager = context.getSystemService("connectivity");
        if (!(connectivityManager instanceof ConnectivityManager)) {
            SDKNmtLog.err(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        return Optional.ofNullable(((ConnectivityManager) connectivityManager).getActiveNetworkInfo());
    }

    public static GrsAnalysisManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * get country or area groups
     */
    private String getCountryOrAreaGroups(List<TranslationCountryOrAreaGroupBean> countryOrAreaGroupsList,
            String countryOrArea) {
        // Returns the id of the first group whose country list contains countryOrArea, skipping
        // null groups and null country lists. For a country listed under groups "g1" and then
        // "g2", "g1" wins by list order. Returns "" when no group matches.
        if (countryOrAreaGroupsList == null) {
            SDKNmtLog.err(TAG, "countryOrAreaGroupsList is null");
            return "";
        }
        for (TranslationCountryOrAreaGroupBean countryOrAreaGroupBean : countryOrAreaGroupsList) {
            if (countryOrAreaGroupBean == null) {
                SDKNmtLog.err(TAG, "countryOrAreaGroupBean is null");
                continue;
            }
            List<String> countriesOrAreas = countryOrAreaGroupBean.getCountriesOrAreas();
            if (countriesOrAreas == null) {
                SDKNmtLog.err(TAG, "countriesOrAreas is null");
                continue;
            }
            if (countriesOrAreas.contains(countryOrArea)) {
                return countryOrAreaGroupBean.getId();
            }
        }
        return "";
    }

    /**
     * get server address
     */
    private String getServerAddress(List<TranslationGrsAddressBean> servingsList, String countryOrAreaGroups,
            String serverType) {
        // Takes the first serving whose group equals the id from getCountryOrAreaGroups and
        // returns its address for serverType. Later servings with the same group are never read.
        // Map.get yields null when that type is absent, so the result can be null as well as "".
        if (servingsList == null) {
            SDKNmtLog.err(TAG, "servingsList is null");
            return "";
        }
        if (countryOrAreaGroups == null) {
            SDKNmtLog.err(TAG, "countryOrAreaGroups is null");
            return "";
        }
        for (TranslationGrsAddressBean grsAddressBean : servingsList) {
            if (grsAddressBean == null) {
                SDKNmtLog.err(TAG, "grsAddressBean is null");
                continue;
            }
            if (countryOrAreaGroups.equals(grsAddressBean.getCountryOrAreaGroup())) {
                Map<String, String> addressesMap = grsAddressBean.getAddresses();
                if (addressesMap == null) {
                    SDKNmtLog.err(TAG, "addressesMap is null");
                    return "";
                }
                return addressesMap.get(serverType);
            }
        }
        return "";
    }

    /**
     * 获取服务列表
     */
    private List<TranslationServiceBean> getServices(final Context context, final String fileName) {
        String customServicesJson; // 集成方自定义服务列表
        String commonServicesJson; // 公共服务列表
        List<TranslationServiceBean> customServicesList; // 集成方自定义服务列表
        List<TranslationServiceBean> commonServicesList; // 公共服务列表

        // An empty or missing configuration text ends here, before any JSON parsing.
        String configureContent = FileUtil.getContentsFromAssets(context, fileName, "UTF-8");
        if (TextUtils.isEmpty(configureContent)) {
            SDKNmtLog.err(TAG, "invalid contents");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }

        try {
            /* 从配置文件数据中提取出集成方自定义服务列表和公共服务列表 */
            JSONObject result = new JSONObject(configureContent);
            // Reads only the first entry of the "applications" array; a missing key or an empty
            // array throws JSONException, which is caught below.
            customServicesJson = result.getJSONArray(APP_INFO_KEY).getJSONObject(0).getJSONArray(CUSTOM_SERVICES_KEY)
                    .toString();
            // The extracted JSON text is sanitized before Gson maps it to a list of
            // TranslationServiceBean.
            customServicesList = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(customServicesJson),
                    new TypeToken<ArrayList<TranslationServiceBean>>() {
                    }.getType());
            if (customServicesList == null) {
                SDKNmtLog.err(TAG, "invalid customServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }
            commonServicesJson = result.getJSONArray(COMMON_SERVICES_KEY).toString();
            commonServicesList = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(commonServicesJson),
                    new TypeToken<ArrayList<TranslationServiceBean>>() {
                    }.getType());
            if (commonServicesList == null) {
                SDKNmtLog.err(TAG, "invalid commonServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }

            // Custom services come first in the merged list, so a custom service sharing a name
            // with a common one is the one getTargetGrsService picks.
            customServicesList.addAll(commonServicesList);
            return customServicesList;
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "getServerUrlLocal occur JSONException");
        }

        return INVALID_GRS_SERVICE_BEAN_LIST;
    }

    /**
     * 获取GRS服务
     */
    private TranslationServiceBean getTargetGrsService(final List<TranslationServiceBean> servicesList,
            final String serviceName) {
        // Linear search by exact name where the first match wins; serviceName must be non-null
        // because equals is called on it.
        for (TranslationServiceBean grsService : servicesList) {
            if (grsService == null) {
                continue;
            }
            if (serviceName.equals(grsService.getName())) {
                return grsService;
            }
        }
        // Returns a new bean instead of null, so the chained getter calls in getServerUrFromAssert
        // need no null check.
        return new TranslationServiceBean();
    }

    /**
     * get country or area and function type, return server url if success
     */
    public String getServerUrFromAssert(Context context, String countryOrArea, String serviceName, String serverType) {
        SDKNmtLog.debug(TAG, "getServerUrlLocal");
        // Rejecting nulls here matters most for serviceName, which getTargetGrsService calls
        // equals on.
        if (countryOrArea == null || serviceName == null || serverType == null) {
            SDKNmtLog.err(TAG, "invalid input parameter");
            return "";
        }

        // The configuration file is read and parsed again on every call, since nothing is cached.
        List<TranslationServiceBean> servicesList = getServices(context, GRS_CONFIGURATION_FILE);
        if (servicesList == null || servicesList.size() == 0) {
            SDKNmtLog.err(TAG, "invalid servicesList");
            return "";
        }

        // Example: for serviceName "svcA", countryOrArea "DE" and serverType "ROOT", the "svcA"
        // bean's group list is searched for "DE". If that finds group "g1", the serving for "g1"
        // supplies its "ROOT" address.
        TranslationServiceBean targetGrsService = getTargetGrsService(servicesList, serviceName);
        String countryOrAreaGroups = getCountryOrAreaGroups(targetGrsService.getCountryOrAreaGroups(), countryOrArea);
        return getServerAddress(targetGrsService.getServings(), countryOrAreaGroups, serverType);
    }

    private GrsAnalysisManager() {
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    public static final class InstanceHolder { // GrsAnalysisManager单例类

        private static final GrsAnalysisManager INSTANCE = new GrsAnalysisManager();

        private InstanceHolder() { // hide constructor
        }
    }
}
