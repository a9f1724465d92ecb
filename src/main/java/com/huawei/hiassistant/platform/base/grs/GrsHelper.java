/*
 * Resolves service URLs for keys such as a device category or "hianalytics" from a per-key
 * preference cache, a bundled assets route config and live GrsClient queries.
 * getUrlWithCacheStrategy is the hub: it returns a cached route, refreshing it in the background
 * once it is a day old. Without a cached route it takes a per-key lock and queries GRS
 * synchronously, or under geo_ip routing answers from the assets config while refreshing in the
 * background. Successful queries are saved to two preference files, one for routes and one for
 * store times. serviceName and routeBy, from manifest metadata or a manual init, shape both the
 * cache keys and the GrsClient setup.
 */
package com.huawei.hiassistant.platform.base.grs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get url by key
 *
 */
public class GrsHelper {
    private static final String TAG = "GrsHelper";

    /**
     * Cache key pattern filled with serviceName and the GRS key, e.g.
     * "com.huawei.hiassistant_phone_trs_value" with the default service name and key "phone".
     */
    private static final String TRS_FROM_GRS = "%s_%s_trs_value";

    /**
     * Name of the preference file that holds each cached route's store time, under the same key as
     * the route itself.
     */
    private static final String GRS_TIME_RECORD = "_grs_time_record";

    private static final String GRS_FROM_GRS_FILE = ".grs";

    /**
     * Cache lifetime in milliseconds: 86,400,000 ms is 24 hours, compared against the age of a
     * stored route in GrsCacheBean.
     */
    private static final long EFFECTIVE_TIME = 86400000L;

    private static final String KEY_SUFFIX_REAL_MACHINE_TEST = "RealMachine";

    /**
     * Guards the lazy parse of the assets config into sLocalUrlMap.
     */
    private static final Object LOCK = new Object();

    /**
     * Serialises creation of per-key lock objects so two threads asking for the same key end up
     * with the same object.
     */
    private static final Object MAP_LOCK = new Object();

    /**
     * Service groups from the assets config keyed by group name; filled once on first use and read
     * by getUrlFromCacheMap.
     */
    private static Map<String, GrsServiceGroup> sLocalUrlMap = new HashMap<>();

    private static final String GRS_CONFIG_FILE = "grs_sdk_global_route_config_voicekitsdk.json";

    /**
     * One lock object per GRS key, shared by lookups and clear(); entries are added but never
     * removed.
     */
    private static Map<String, Object> lockMap = new ConcurrentHashMap<>();

    private String serviceName = "com.huawei.hiassistant";

    /**
     * Chooses how initGrsClient fills GrsBaseInfo and whether the assets config is consulted
     * ("geo_ip").
     */
    private String routeBy = "ser_country";

    /**
     * While true, every lookup re-reads serviceName and routeBy from manifest metadata; a manual
     * init sets it to false so those values stick.
     */
    private AtomicBoolean isNeedReadMeta = new AtomicBoolean(true);

    private GrsHelper() { }

    /**
     * getInstance
     *
     * @return GrsHelper
     */
    public static GrsHelper getInstance() {
        // The instance is built on first access of Holder, giving a lazily created singleton
        // without explicit locking.
        return GrsHelper.Holder.INSTANCE;
    }

    /**
     * clearGrsUrl
     *
     * @param context context
     */
    private void clearServerUrls(final Context context) {
        // Clears both whole preference files, so every cached route and time record is dropped,
        // not just one key's.
        SharedPreferencesUtil.getSharedPreferences(context, GRS_FROM_GRS_FILE).ifPresent(sharedPreferences -> {
            KitLog.info(TAG, "grs url is clearing");
            sharedPreferences.edit().clear().apply();
        });
        SharedPreferencesUtil.getSharedPreferences(context, GRS_TIME_RECORD).ifPresent(sharedPreferences -> {
            sharedPreferences.edit().clear().apply();
        });
    }

    /**
     * get grs key from device type
     *
     * @param isTrs whether the real machine key is wanted
     * @param deviceType device type
     * @return grs key
     */
    private String getGrsKey(final boolean isTrs, final String deviceType) {
        // A null device type is treated as "phone".
        String modifiedDeviceType = Optional.ofNullable(deviceType).orElse("phone");
        if (!isTrs) {
            return modifiedDeviceType;
        }
        // Only hd and phone have their own real-machine keys; any other type, e.g.
        // "intelligentWatch", maps to "phoneRealMachine".
        switch (modifiedDeviceType) {
            case "hd":
                return modifiedDeviceType + KEY_SUFFIX_REAL_MACHINE_TEST;
            case "phone":
                return modifiedDeviceType + KEY_SUFFIX_REAL_MACHINE_TEST;
            default:
                return "phone" + KEY_SUFFIX_REAL_MACHINE_TEST;
        }

    }

    /**
     * Runs a synchronous GRS query, records its start, end and duration in the shared report
     * record, and caches any non-empty route. Failure yields "" and leaves the result flags unset.
     */
    private String getGrsUrl(final Context context, final String grsKey, final boolean shouldReport) {
        final OperationReportConstants.GrsInfoRecord grsInfoRecord =
                OperationReportUtils.getInstance().getGrsInfoRecord();
        long startTime = System.currentTimeMillis();
        grsInfoRecord.setStartTime(startTime);
        GrsClient grsClient = initGrsClient(context);
        KitLog.info(TAG, "serviceName: " + serviceName + ", key: " + grsKey);
        String route = grsClient.synGetGrsUrl(serviceName, grsKey);
        long endTime = System.currentTimeMillis();
        grsInfoRecord.setEndTime(endTime);
        grsInfoRecord.setRunTime(endTime - startTime);
        // The record is marked successful only when a route was found and saved.
        if (!TextUtils.isEmpty(route)) {
            saveServerUrls(context, route, grsKey);
            grsInfoRecord.setResult(1);
            grsInfoRecord.setDetailResult(1);
        } else {
            route = "";
        }
        if (shouldReport) {
            OperationReportUtils.getInstance().reportGrsInfo();
        }
        return route;
    }

    private void getGrsUrlAsync(final Context context, final String grsKey) {
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return;
        }
        // hianalytics lookups are not reported, matching the synchronous path in
        // getUrlWithCacheStrategy.
        final boolean isNeedReport = !TextUtils.equals(grsKey, "hianalytics");
        // The query runs on the shared pool purely to refresh the preference cache; its result is
        // only logged.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
                () -> KitLog.debug(TAG, "asyncGetGrsUrl: grs router is {}",
                        getGrsUrl(context, grsKey, isNeedReport)));
    }

    /**
     * Parses the assets config at most once while the map stays empty. If parsing fails or finds
     * nothing, the next call tries again.
     */
    private String getLocalUrlWithRegion(final Context context, final String serviceKey) {
        KitLog.debug(TAG, "getLocalUrlWithRegion: serviceName: {}, grsKey: {}", serviceName, serviceKey);
        synchronized (LOCK) {
            if (!sLocalUrlMap.isEmpty()) {
                return getUrlFromCacheMap(serviceKey);
            }
            parseConfigFromAssets(context);
        }
        // Reached only after this thread parsed the config; the read happens outside LOCK.
        return getUrlFromCacheMap(serviceKey);
    }

    /**
     * A missing route comes back as "" and a missing time as 0, which makes the bean invalid
     * because its age then exceeds a day.
     */
    private GrsCacheBean getServiceUrlsFromSp(final Context context, final String key) {
        String serviceUrlKey = String.format(Locale.ROOT, TRS_FROM_GRS, serviceName, key);
        String route = SharedPreferencesUtil.getSharedPreferences(context, GRS_FROM_GRS_FILE).map(sharedPreferences
                -> sharedPreferences.getString(serviceUrlKey, "")).orElse("");
        long storeTimeLong = SharedPreferencesUtil.getSharedPreferences(context, GRS_TIME_RECORD)
                .map(sharedPreferences -> sharedPreferences.getLong(serviceUrlKey, 0)).orElse(0L);
        return new GrsCacheBean(route, storeTimeLong);
    }

    /**
     * Picks the first country group listing the device's country code, then the first serving
     * bound to that group id, and returns that serving's address for the key. Later servings are
     * not consulted even if the first lacks the key.
     */
    private String getUrlFromCacheMap(final String key) {
        String countryCode = CountryUtil.getDeviceLocate();
        GrsServiceGroup group = sLocalUrlMap.get(serviceName);
        // With no device country code or no group for the current serviceName, there is nothing to
        // match, so the local lookup yields "".
        if (TextUtils.isEmpty(countryCode) || group == null) {
            KitLog.warn(TAG, "countryCode or serviceGroup null");
            return "";
        }
        KitLog.debug(TAG, "getUrlFromCacheMap countryCode:{}", countryCode);
        String countryGroupId = "";
        for (CountryOrAreaGroup countryGroup : group.getCountryOrAreaGroups()) {
            if (countryGroup != null && countryGroup.getCountriesOrAreas() != null
                    && countryGroup.getCountriesOrAreas().contains(countryCode)) {
                countryGroupId = countryGroup.getId();
                break;
            }
        }
        if (TextUtils.isEmpty(countryGroupId)) {
            KitLog.warn(TAG, "countryGroupId not found");
            return "";
        }
        for (GrsServiceInfo serviceInfo : group.getServings()) {
            if (serviceInfo != null && serviceInfo.getAddresses() != null
                    && countryGroupId.equals(serviceInfo.getCountryOrAreaGroup())) {
                return serviceInfo.getAddresses().get(key);
            }
        }
        return "";
    }

    /**
     * Returns "" only for a null context or when every source comes back empty. A cached route,
     * even an expired one, is returned at once; expiry only triggers a background refresh.
     */
    private String getUrlWithCacheStrategy(final Context context, final String grsKey) {
        KitLog.debug(TAG, "get grs by key: {}", grsKey);
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return "";
        }
        // Runs first because serviceName feeds the cache key read on the next line.
        initServiceNameAndRoutBy(context);

        GrsCacheBean grsCacheBean = getServiceUrlsFromSp(context, grsKey);
        if (!TextUtils.isEmpty(grsCacheBean.getRoute())) {
            if (!grsCacheBean.isValid()) {
                getGrsUrlAsync(context, grsKey);
            } else {
                KitLog.debug(TAG, "route from sp is valid, no need query. serviceName: {}, serviceKey: {}, " +
                        "route:{}. ", serviceName, grsKey, grsCacheBean.getRoute());
            }
            return grsCacheBean.getRoute();
        }

        Object currentKeyLock;
        // lockMap is concurrent, but this check-then-put still needs MAP_LOCK so two threads
        // cannot install different locks for the same key.
        synchronized (MAP_LOCK) {
            if(!lockMap.containsKey(grsKey)) {
                currentKeyLock = new Object();
                KitLog.info(TAG, "generate lock: @" + Integer.toHexString(currentKeyLock.hashCode())
                        + " by grsKey:" + grsKey);
                lockMap.put(grsKey, currentKeyLock);
            } else {
                currentKeyLock = lockMap.get(grsKey);
            }
        }
        synchronized (currentKeyLock) {
            // Re-read under the key lock: a thread that waited here finds the route saved by the
            // thread that held the lock and skips a second query.
            grsCacheBean = getServiceUrlsFromSp(context, grsKey);
            if (!TextUtils.isEmpty(grsCacheBean.getRoute())) {
                return grsCacheBean.getRoute();
            }
            boolean shouldReport = !TextUtils.equals(grsKey, "hianalytics");
            // With geo_ip, a route from the assets config is answered immediately and GRS is
            // queried in the background to populate the cache; only if the config has no address
            // is GRS queried synchronously.
            if (TextUtils.equals("geo_ip", routeBy)) {
                String route = getLocalUrlWithRegion(context, grsKey);
                if (TextUtils.isEmpty(route)) {
                    route = getGrsUrl(context, grsKey, shouldReport);
                    KitLog.debug(TAG, "route from grs while local is empty, is: {}", route);
                } else {
                    getGrsUrlAsync(context, grsKey);
                    KitLog.debug(TAG, "route from local, is: {}", route);
                }
                return route;
            }
            String route = getGrsUrl(context, grsKey, shouldReport);
            KitLog.debug(TAG, "route from grs, is: {}", route);
            return route;
        }
    }

    /**
     * Builds a new client on each call. ser_country pins the serving country to CN; issue_country
     * uses the SDK context value, possibly empty; any other routeBy leaves GrsBaseInfo unset.
     */
    private GrsClient initGrsClient(final Context context) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        if (!TextUtils.isEmpty(routeBy)) {
            switch (routeBy) {
                case "ser_country":
                    grsBaseInfo.setSerCountry("CN");
                    break;
                case "issue_country":
                    Optional<String> issueCountry = VoiceKitSdkContext.getInstance()
                        .get("IssueCountry.countryCode", String.class);
                    String issueCountryStr = issueCountry.orElse("");
                    if (TextUtils.isEmpty(issueCountryStr)) {
                        KitLog.warn(TAG, "routeBy: issue_country, but issue country is empty.");
                    }
                    grsBaseInfo.setIssueCountry(issueCountryStr);
                    break;
                default:
                    break;
            }
        }
        KitLog.debug(TAG, "GrsBaseInfo:{}", GsonUtils.toJson(grsBaseInfo));
        return new GrsClient(context, grsBaseInfo);
    }

    /**
     * Metadata values override the current fields only when non-empty, so missing entries keep the
     * defaults or earlier values. Lookup errors are logged and leave both fields unchanged.
     */
    private void initServiceNameAndRoutBy(Context context) {
        if (context == null) {
            return;
        }
        if (!isNeedReadMeta.get()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                final String metaDataServiceName = "com.huawei.hiassistant.grs.servicename";
                CharSequence metaDataVal = info.metaData.getCharSequence(metaDataServiceName);
                if (!TextUtils.isEmpty(metaDataVal)) {
                    serviceName = metaDataVal.toString();
                }
                final String metaDataRoute = "com.huawei.hiassistant.grs.routeby";
                metaDataVal = info.metaData.getCharSequence(metaDataRoute);
                if (!TextUtils.isEmpty(metaDataVal)) {
                    routeBy = metaDataVal.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            KitLog.error(TAG, "getServiceName error.");
        }
    }

    /**
     * grs_sdk_global_route_config_voicekitsdk.json
     *
     * @param context context
     */
    private void parseConfigFromAssets(final Context context) {
        // Service groups come from both the top-level "services" array and every application's
        // "customservices" array. Entries that are null or nameless are skipped, and a later group
        // with the same name replaces an earlier one.
        String config = Utils.getContentsFromAssets(context, GRS_CONFIG_FILE, "UTF-8");
        if (TextUtils.isEmpty(config)) {
            KitLog.warn(TAG, "no assets file");
            return;
        }
        // Sanitising first turns loosely formatted JSON into well-formed JSON before JSONObject
        // parses it.
        config = JsonSanitizer.sanitize(config);
        try {
            JSONObject object = new JSONObject(config);
            List<GrsServiceGroup> grsServiceGroupList = new ArrayList<>();
            if (object.has("services")) {
                Optional.ofNullable((List<GrsServiceGroup>) GsonUtils.toBean(object.getString("services"),
                        new TypeToken<List<GrsServiceGroup>>() {
                        }.getType())).ifPresent(services -> grsServiceGroupList.addAll(services));
            }
            if (object.has("applications")) {
                JSONArray applications = object.getJSONArray("applications");
                for (int i = 0; i < applications.length(); i++) {
                    JSONObject application = applications.getJSONObject(i);
                    if (application.has("customservices")) {
                        Optional.ofNullable((List<GrsServiceGroup>) GsonUtils.toBean
                                (application.getString("customservices"),
                                        new TypeToken<List<GrsServiceGroup>>() {
                                        }.getType()))
                                .ifPresent(services -> grsServiceGroupList.addAll(services));
                    }
                }
            }
            KitLog.info(TAG, "local service size:" + grsServiceGroupList.size());
            grsServiceGroupList.stream().filter(grsServiceGroup -> grsServiceGroup != null
                    && !TextUtils.isEmpty(grsServiceGroup.getName())).forEach(grsServiceGroup -> {
                sLocalUrlMap.put(grsServiceGroup.getName(), grsServiceGroup);
                KitLog.debug(TAG, grsServiceGroup.getName());
            });
        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error");
        }

    }

    /**
     * Route and time are written with the same key so getServiceUrlsFromSp can pair them; apply()
     * writes asynchronously.
     */
    private void saveServerUrls(final Context context, final String trsUrl, final String grsKey) {
        final String key = String.format(Locale.ROOT, TRS_FROM_GRS, serviceName, grsKey);
        SharedPreferencesUtil.getSharedPreferences(context, GRS_FROM_GRS_FILE).ifPresent(sharedPreferences -> {
            KitLog.info(TAG, "grs url is store");
            sharedPreferences.edit().putString(key, trsUrl).apply();
        });
        SharedPreferencesUtil.getSharedPreferences(context, GRS_TIME_RECORD).ifPresent(sharedPreferences -> {
            sharedPreferences.edit().putLong(key, System.currentTimeMillis()).apply();
        });
    }

    /**
     * clear
     */
    public void clear() {
        KitLog.info(TAG, "start to clear grs cache.");
        // The key is derived the same way a non-real-machine TRS lookup would, so clear() shares
        // that lookup's lock.
        String grsKey = getGrsKey(false, DeviceMappingStrategy.convert(DeviceUtil.getDeviceName()));
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object currentKeyLock;
        synchronized(MAP_LOCK) {
            if(!lockMap.containsKey(grsKey)) {
                currentKeyLock = new Object();
                KitLog.info(TAG, "generate clear lock: @" + Integer.toHexString(currentKeyLock.hashCode())
                        + " by grsKey:" + grsKey);
                lockMap.put(grsKey, currentKeyLock);
            } else {
                currentKeyLock = lockMap.get(grsKey);
            }
        }
        // Holding the key lock keeps a concurrent lookup of that key from querying or saving
        // mid-clear. The GRS SDK's own cache is force-expired as well.
        synchronized(currentKeyLock) {
            clearServerUrls(context);
            initGrsClient(context).forceExpire();
        }
    }

    /**
     * getHiAnalyticsUrl
     *
     * @param context context
     * @return String
     */
    public String getHiAnalyticsUrl(final Context context) {
        String hiAnalyticsUrl = getUrlWithCacheStrategy(context, "hianalytics");
        return hiAnalyticsUrl;
    }

    /**
     * get trs address
     *
     * @param context       application context
     * @param needRealQuery true represents get trs url from grs by grs sdk, false represents get trs url from prop at
     *                      first when debug logging is on.
     * @param defaultTrs    device category
     * @return trs url, empty in offline mode
     */
    public String getTrsAddress(final Context context, final boolean needRealQuery, final String defaultTrs) {
        // Offline mode short-circuits before any cache, asset or network access; otherwise an
        // empty prop is passed on as the fallback.
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not getTrsAddress");
            return "";
        }
        return getTrsAddress(context, needRealQuery, "", defaultTrs);
    }

    /**
     * init service name and route by manually
     *
     * @param serviceName grs service name
     * @param routeBy grs route strategy
     */
    public void initServiceNameAndRoutByManually(String serviceName, String routeBy) {
        // Both values are required; on rejection the metadata keeps driving configuration.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(routeBy)) {
            KitLog.error(TAG, "serviceName and routBy is invalid.");
            return;
        }
        KitLog.info(TAG, "initServiceNameAndRoutByManually.");
        this.serviceName = serviceName;
        this.routeBy = routeBy;
        isNeedReadMeta.set(false);
    }


    /**
     * get trs address by deviceCategory
     *
     * @param context application context
     * @param needRealQuery whether to query grs
     * @param prop url returned when the real query finds nothing
     * @param deviceCategory device category
     * @return trs url
     */
    public String getTrsAddress(final Context context, final boolean needRealQuery, final String prop,
            final String deviceCategory) {
        // The category is normalised first, so getGrsKey only ever sees supported names.
        String deviceType = DeviceMappingStrategy.convert(deviceCategory);
        String url = prop;
        if (needRealQuery) {
            // call serverUrl
            String newTrsUrl = getUrlWithCacheStrategy(context, getGrsKey(true, deviceType));
            if (!TextUtils.isEmpty(newTrsUrl)) {
                url = newTrsUrl;
            }
        } else {
            // The system property route wins only when debug logging is on; otherwise the normal
            // key is looked up.
            String propTrsUrl = SystemProxyFactory.getProxy().getPropTrsUrl();
            if (!TextUtils.equals(propTrsUrl, "")) {
                if (IAssistantConfig.getInstance().isLogDebug()) {
                    KitLog.debug(TAG, "[trs feature]get trs from prop success: {}", propTrsUrl);
                    return propTrsUrl;
                }
            }
            // In this branch prop is overwritten, so an empty lookup returns "".
            String defaultTrsUrl = getUrlWithCacheStrategy(context, getGrsKey(false, deviceType));
            url = defaultTrsUrl;
        }

        KitLog.info(TAG, "trs address is empty? " + TextUtils.isEmpty(url));
        return url;
    }

    /**
     * Holder
     *
     */
    public static class Holder {
        private static final GrsHelper INSTANCE = new GrsHelper();

        private Holder() {

        }
    }

    /**
     * Expiry is computed once at construction from the stored time, so a bean held past the
     * 24-hour mark keeps its original verdict.
     */
    public class GrsCacheBean {

        public GrsCacheBean(final String route, final long storeTime) {
            this.route = route;
            this.isValid = System.currentTimeMillis() - storeTime < EFFECTIVE_TIME;
        }

        String route;

        boolean isValid;

        public String getRoute() {
            return route;
        }

        public boolean isValid() {
            return isValid;
        }
    }
}
