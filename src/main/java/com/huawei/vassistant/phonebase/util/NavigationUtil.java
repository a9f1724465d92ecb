/*
 * Provides the map-navigation helpers for the voice assistant. It detects which of four map apps
 * are installed, available or showing a foreground task, and describes them for the navigation
 * semantic context. It queries the Huawei map content provider for its ability list and runs AMap
 * keyword POI searches. A blocking search goes from getPoiList to searchAddress, which uses
 * buildPoiQuery and createPoiSearch; the AMap callback converts hits through buildPoiInfoList and
 * releases a latch that getPoiList waits on for up to LOADING_TIME_OUT milliseconds. Non-nearby
 * results are shared through poiCache, keyed by keyword plus appId and always locked on the cache
 * object itself; small flags and cached answers persist in the app's key-value stores.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiResultBean;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.bean.common.NavigationAppInfo;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationUtil {

    /**
     * 百度地图包名
     */
    public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";

    /**
     * 高德地图包名
     */
    public static final String GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * 华为地图包名
     */
    public static final String HWMAP_PACKAGE_NAME = "com.huawei.maps.app";

    /**
     * 腾讯地图包名
     */
    public static final String TENCENT_MAP_PACKAGE_NAME = "com.tencent.map";

    /**
     * tag: home
     */
    public static final String TAG_HOME = "home";

    /**
     * tag: company
     */
    public static final String TAG_COMPANY = "company";

    /**
     * 腾讯地图最低支持的主版本号
     */
    public static final int TENCENT_MAP_VERSION_COERCE_SUPPORTED = 9;

    /**
     * 导航 loading time out
     */
    public static final int LOADING_TIME_OUT = 3000;

    /**
     * 导航查询失败
     */
    public static final int QUERY_FAILED = 3;

    /**
     * 允许导航的app包名
     */
    public static final List<String> navigationAppPackages = Arrays.asList(HWMAP_PACKAGE_NAME, BAIDU_MAP_PACKAGE_NAME,
        GAODE_MAP_PACKAGE_NAME, TENCENT_MAP_PACKAGE_NAME);

    private static final String TAG = "NavigationUtil";

    /**
     * Package name to display name, filled once by the static block and read by
     * buildNavigationAppInfo, which falls back to an empty name for unknown packages.
     */
    public static final HashMap<String, String> appNameMap = new HashMap<>(10);

    /**
     * Semantic app IDs for which createPoiSearch bounds the search around the current location
     * even when isNear is false. Every ID here is also in rankedSearchAppIds, so these bounded
     * results are also sorted by distance.
     */
    public static final Set<String> nearbySearchAppIds =  new HashSet<String>() {
        {
            add("nspBA");
            add("nsaBA");
            add("nspCB");
            add("nsaCB");
            add("nspCC");
            add("nsaCC");
            add("nspJG");
            add("nsaJG");
            add("nspKA");
            add("nsaKA");
            add("nspKB");
            add("nsaKB");
            add("nspLA");
            add("nsaLA");
            add("nszLA");
            add("nspZE");
            add("nsaZE");
            add("nszZE");
        }
    };
    /**
     * Semantic app IDs whose results buildPoiInfoList sorts by ascending distance and reports with
     * sort type "3"; membership only matters for a non-empty appId.
     */
    public static final Set<String> rankedSearchAppIds =  new HashSet<String>() {
        {
            add("nspCA");
            add("nsaCA");
            add("nspJA");
            add("nsaJA");
            add("nspJE");
            add("nsaJE");
            add("nspJF");
            add("nsaJF");
            add("nszZF");
            add("nsaZF");

            add("nspBA");
            add("nsaBA");
            add("nspCB");
            add("nsaCB");
            add("nspCC");
            add("nsaCC");
            add("nspGA");
            add("nsaGA");
            add("nspJG");
            add("nsaJG");
            add("nspKA");
            add("nsaKA");
            add("nspKB");
            add("nsaKB");
            add("nspZE");
            add("nsaZE");
            add("nszZE");

            add("nspFA");
            add("nsaFA");
            add("nsbFA");

            add("nspDA");
            add("nsaDA");
            add("nszDA");

            add("nspLA");
            add("nsaLA");
            add("nszLA");

            add("nspZH");
            add("nsaZH");
            add("nszZH");
        }
    };
    /**
     * Holds at most four keyword result lists, keyed by keyword plus appId, for non-nearby
     * searches. With the default insertion order, adding a fifth key evicts the key inserted
     * first, and re-putting an existing key does not refresh its position. Callers synchronize on
     * this map because the AMap callback thread writes while getPoiList threads read.
     */
    public static final LinkedHashMap<String, List<PoiInfoBean>>
        poiCache = new LinkedHashMap<String, List<PoiInfoBean>>(4) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean removeEldestEntry(Map.Entry<String, List<PoiInfoBean>> eldest) {
            // Runs after each put, so the map briefly holds five entries and then drops the
            // eldest, leaving four.
            return size() > 4;
        }
    };

    static {
        // Pairs the two resource arrays by index, so the name array must be at least as long as
        // the package array or the loop throws IndexOutOfBoundsException while the class loads.
        List<String> naviAppPackages = Arrays.asList(AppConfig.getAppContext().getResources().getStringArray(
            R.array.key_navi_app));
        List<String> naviAppNames = Arrays.asList(AppConfig.getAppContext().getResources().getStringArray(
            R.array.key_navi_app_name));
        for (int i = 0; i < naviAppPackages.size(); i++) {
            appNameMap.put(naviAppPackages.get(i), naviAppNames.get(i));
        }
    }

    /**
     * 华为地图是否支持 hi 语音导航
     *
     * @return 是否支持
     */
    public static boolean isHuaweiMapSupported() {
        // Yields false when the package has no readable meta-data, and also when the flag lookup
        // returns null, because Optional.map turns a null result into an empty Optional.
        return PackageUtil.getAppMetaData(HWMAP_PACKAGE_NAME).map(NavigationUtil::isHiVoiceSupported).orElse(false);
    }

    /**
     * 判断指定包名是否是当前运行的导航 app
     *
     * @param packageName 指定包名
     * @return 是否
     */
    public static boolean isRunningNaviApp(String packageName) {
        Optional<String> runningNaviApp = getRunningNaviApp();
        // A null packageName never matches, because equals is called on the running package.
        return runningNaviApp.isPresent() && runningNaviApp.get().equals(packageName);
    }

    /**
     * 判断腾讯地图版本是否大于等于9
     *
     * @return 是否支持
     */
    public static boolean isTencentMapVersionSupported() {
        String currentVersion = PackageUtil.getAppVersionName(AppConfig.getAppContext(),
            TENCENT_MAP_PACKAGE_NAME);
        VaLog.d(TAG, "currentVersion : {}", currentVersion);
        // Only the major component counts; for example "9.2.1" gives "9", which passes, while
        // "8.15" gives 8 and fails.
        String[] versions = currentVersion.split("\\.");
        if (versions == null || versions.length <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(versions[0])) {
            return false;
        }
        // A non-numeric major part parses to -1, so the check reports unsupported rather than
        // throwing.
        return IaUtils.parseIntOrDefault(versions[0], -1) >= TENCENT_MAP_VERSION_COERCE_SUPPORTED;
    }

    /**
     * 获取poi的距离数值
     *
     * @param poiInfoBean poi info
     * @return 距离，如果距离未解析 返回默认值0.0
     */
    public static double getDistanceValue(PoiInfoBean poiInfoBean) {
        // An unparsable or missing distance counts as 0.0, so in a distance sort such an entry
        // moves to the front.
        return NumberUtil.parseDoubleOrDefault(poiInfoBean.getDistance(), 0.0);
    }

    /**
     * 用于检测导航 app 的可用性.
     * 华为地图需要额外检查是否支持 hi 语音
     *
     * @param preference 导航 app 包名
     * @return 可用性
     */
    public static boolean isNavigationAppAvailable(String preference) {
        // Any package other than Huawei Maps counts as available without a check; Huawei Maps also
        // needs its hi-voice meta-data flag.
        return !TextUtils.equals(HWMAP_PACKAGE_NAME, preference) || isHuaweiMapSupported();
    }

    public static Boolean isHiVoiceSupported(Bundle bundle) {
        // Reads the boolean meta-data flag through the bundle helper, which keeps a malformed
        // bundle from failing the caller.
        return SecureIntentUtil.safeGetBoolean(bundle,
            "data_is_support_hivoice");
    }

    /**
     * 查询华为地图支持的能力列表
     *
     * @param mapVersion 华为地图版本号
     * @return ability list
     */
    public static String getAbilityList(String mapVersion) {
        VaLog.d(TAG, "queryAbilityList");
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        String abilityList = kv.getString("query_support_intent_list", "");
        String savedVersion = kv.getString("huawei_map_version", "");
        // 如果版本号相同，直接返回sp缓存
        if (!TextUtils.isEmpty(abilityList) && TextUtils.equals(savedVersion, mapVersion)) {
            VaLog.sensitive(TAG, "abilityList from sp: {}", abilityList);
            return abilityList;
        }
        Bundle resultBundle = queryHuaweiMapData("query_support_intent_list");
        // Cleared so that a missing bundle, an empty whitelist or a JSON error all return null and
        // leave the stored values untouched.
        abilityList = null;
        if (resultBundle != null) {
            String intentWhitelist = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "intentWhitelist");
            if (!TextUtils.isEmpty(intentWhitelist)) {
                try {
                    JSONObject jsonObject = new JSONObject(intentWhitelist);
                    // optString returns an empty string when the key is absent; that empty value
                    // is stored, but the check above will not reuse it, so the next call queries
                    // again.
                    abilityList = jsonObject.optString("abilityList");
                    kv.set("huawei_map_version", mapVersion);
                    kv.set("query_support_intent_list", abilityList);
                } catch (JSONException ex) {
                    VaLog.e(TAG, "JSONException");
                }
            }
        }
        VaLog.sensitive(TAG, "abilityList: {}", abilityList);
        return abilityList;
    }

    /**
     * 查询华为地图数据
     *
     * @param method method
     * @return Bundle
     */
    public static Bundle queryHuaweiMapData(String method) {
        VaLog.d(TAG, "queryDataFromHuaweiMap {}", method);
        Bundle result = null;
        // The provider must pass the trust check before any client is acquired; otherwise null is
        // returned, as on every other failure.
        if (!SecurityComponentUtils.isTrustedProvider(Uri.parse("content://com.huawei.maps.voiceassistantbase.provider"))) {
            VaLog.i(TAG, "queryDataFromHuaweiMap uri invalid");
            return null;
        }
        // An unstable client is used, so a crash in the map process surfaces as a caught exception
        // here; try-with-resources closes the client on every path.
        try (ContentProviderClient provider = AppConfig.getAppContext().getContentResolver()
            .acquireUnstableContentProviderClient(Uri.parse("content://com.huawei.maps.voiceassistantbase.provider"))) {
            if (provider != null) {
                // The provider method takes no argument or extras; the caller reads its answer
                // from the returned bundle, and a null provider leaves the result null.
                result = provider.call(method, null, null);
            }
        } catch (RemoteException | RuntimeException ignore) {
            VaLog.e(TAG, "queryDataFromHuaweiMap Exception");
        }
        return result;
    }

    public static void copyPoiResult(PoiResultBean poiResultBean,
                                      CountDownLatch latch, PoiResultBean addressListBean) {
        // A null result leaves the target bean as created, so the waiting caller still gets a
        // bean, just without copied fields.
        if (addressListBean != null) {
            poiResultBean.setResultCode(addressListBean.getResultCode());
            poiResultBean.setPoiInfoBeanList(addressListBean.getPoiInfoBeanList());
        }
        // The delay report and the countdown always run, so the thread waiting in getPoiList is
        // released even when no result is copied.
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        latch.countDown();
    }

    /**
     * 查询华为地图我的地点
     *
     * @return list
     */
    public static List<NavigationAppInfo.PlacesTag> getCollectionPlaces() {
        VaLog.d(TAG, "queryMapAddress");
        List<NavigationAppInfo.PlacesTag> addressesTags = new ArrayList<>();
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.SECURE_KV;
        // Both flags default to false, so without stored values the list is empty; when both are
        // set, home comes before company.
        boolean homeIsExist = kv.getBoolean("existHome", false);
        boolean companyIsExist = kv.getBoolean("existCompany", false);
        VaLog.d(TAG, "homeIsExist: {} companyIsExist {}", homeIsExist, companyIsExist);
        if (homeIsExist) {
            NavigationAppInfo.PlacesTag placesTag = new NavigationAppInfo.PlacesTag();
            placesTag.setTag(TAG_HOME);
            addressesTags.add(placesTag);
        }
        if (companyIsExist) {
            NavigationAppInfo.PlacesTag placesTag = new NavigationAppInfo.PlacesTag();
            placesTag.setTag(TAG_COMPANY);
            addressesTags.add(placesTag);
        }
        return addressesTags;
    }

    /**
     * 标记百度地图redirect query已被使用
     */
    public static void markBaiduRedirectQueryUsed() {
        // The flag is only ever set to true here; isBaiduRedirectQueryUsed reads it back, and no
        // method in this class clears it.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("baidu_redirect_query_used", true);
    }

    /**
     * 标记高德地图redirect query已被使用
     */
    public static void markGaodeRedirectQueryUsed() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("gaode_redirect_query_used", true);
    }

    /**
     * POI关键字搜索
     *
     * @param keyName 关键字
     * @param mapKey 地图key
     * @param appId 语义平台id
     * @param isNear 是否附近搜索
     * @param callback 搜索结果回调
     */
    public static void searchAddress(String keyName, String mapKey, String appId,
                                     boolean isNear, CallBackContract.QueryAddressCallback callback) {
        PoiResultBean poiResultBean = new PoiResultBean();

        // A missing fix or a low-precision fix fails the query at once; the callback then runs on
        // the calling thread before any search starts.
        LocationInfoBean locationInfo = AppMgr.State.LOCATION.getLocationAsync().orElse(null);
        if (locationInfo == null || !locationInfo.isHighPrecision()) {
            poiResultBean.setResultCode(QUERY_FAILED);
            callback.onQueryAddress(poiResultBean);
            return;
        }
        // The city from the current location limits the keyword search unless the keyword already
        // names that city.
        PoiSearch.Query query = buildPoiQuery(keyName, locationInfo.getCity());

        PoiSearch poiSearch = createPoiSearch(query, isNear, appId, locationInfo);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                VaLog.d(TAG, "onPoiSearched: {}", rCode);
                // AMap reports 1000 for a successful search; any other code is passed on to the
                // callback as QUERY_FAILED.
                if (1000 == rCode) {
                    List<PoiInfoBean> addresses = convertPoiResult(poiResult, appId, locationInfo);
                    poiResultBean.setResultCode(0);
                    VaLog.d(TAG, "addresses size : {}", addresses.size());
                    if (addresses.size() > 0) {
                        // Only non-nearby results are cached, because nearby results depend on
                        // where the user stands and would go stale.
                        if (!isNear) {
                            // Locks the same map object that getCachedPois locks, since this
                            // callback runs on a different thread than the readers.
                            synchronized (getPoiCache()) {
                                getPoiCache().put(mapKey, addresses);
                            }
                        }
                        poiResultBean.setPoiInfoBeanList(addresses);
                        callback.onQueryAddress(poiResultBean);
                    } else {
                        // An empty result for a specific appId is retried once on the executor
                        // without appId and not as nearby; the retry keeps the original mapKey and
                        // callback, so its results are cached under the first key and it releases
                        // the same waiting latch.
                        if (!TextUtils.isEmpty(appId)) {
                            // 结果为空时不带 appId 再查询一次
                            VaLog.d(TAG, "queryAdressList again");
                            AppExecutors.MULTI_POOL.execute(
                                () -> retrySearchAddress(keyName, mapKey, "", false, callback), "searchPoi");
                        } else {
                            // With no appId there is nothing to relax, so the empty list is
                            // returned with result code 0.
                            callback.onQueryAddress(poiResultBean);
                        }
                    }
                } else {
                    poiResultBean.setResultCode(QUERY_FAILED);
                    callback.onQueryAddress(poiResultBean);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                VaLog.d(TAG, "onPoiItemSearched: {}", i);

            }
        });

        // The search runs asynchronously; every path through the listener above calls the callback
        // exactly once, which getPoiList relies on to count down its latch.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 更新是否支持redirect query
     *
     * @param navigationAppList 导航设置更新按钮列表
     */
    public static void updateRedirectQuerySupport(List<NavigationAppInfo> navigationAppList) {
        for (NavigationAppInfo navigationAppInfo : navigationAppList) {
            // Tencent and Huawei maps are marked as not supporting redirect queries; any other
            // package is marked as supporting them.
            boolean isSupport = !(TextUtils.equals(navigationAppInfo.getPackageName(), TENCENT_MAP_PACKAGE_NAME)
                || TextUtils.equals(navigationAppInfo.getPackageName(), HWMAP_PACKAGE_NAME));
            navigationAppInfo.setSupportRedirectQuery(isSupport);
        }
    }

    /**
     * Returns the shared cache itself, not a copy, so callers must lock on it and cast the values
     * they read.
     */
    public static LinkedHashMap getPoiCache() {
        return poiCache;
    }

    public static List<PoiInfoBean> convertPoiResult(PoiResult poiResult, String appId,
                                                      LocationInfoBean locationInfoBean) {
        // Delegates unchanged to buildPoiInfoList; it exists so the search listener has a single
        // conversion entry point.
        return buildPoiInfoList(poiResult, appId, locationInfoBean);
    }

    public static void retrySearchAddress(String keyName, String mapKey, String appId,
                                           boolean isNear, CallBackContract.QueryAddressCallback callback) {
        // Delegates to searchAddress with the given arguments, so the retry runs the full location
        // check and search again.
        searchAddress(keyName, mapKey, appId, isNear, callback);
    }

    /**
     * build POI信息列表
     *
     * @param poiResult poi结果
     * @return 结果list
     */
    public static List<PoiInfoBean> buildPoiInfoList(PoiResult poiResult, String appId, LocationInfoBean curLocation) {
        // A null result gives an empty list, never null.
        if (poiResult == null) {
            return new ArrayList<>(0);
        }
        List<PoiInfoBean> list = new ArrayList<>(10);
        List<PoiItem> poiItemsTmp = poiResult.getPois();
        int totalSize = poiItemsTmp.size();
        // At most the first ten AMap hits are converted; later ones are dropped before any
        // sorting.
        for (int i = 0; i < 10 && i < totalSize; i++) {
            PoiItem poiItem = poiItemsTmp.get(i);
            // Unparsable current coordinates fall back to 0.0; getCachedPois later treats an
            // integer-zero coordinate as an invalid cache entry.
            LatLng currLatLng = new LatLng(NumberUtil.parseDoubleOrDefault(curLocation.getLatitude(), 0.0),
                    NumberUtil.parseDoubleOrDefault(curLocation.getLongitude(), 0.0));
            LatLng destLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(),
                    poiItem.getLatLonPoint().getLongitude());
            // AMap measures the straight-line distance in metres, so dividing by 1000 gives
            // kilometres; for example 1234 m becomes 1.234 and is stored as "1.2" through the
            // English-locale format below.
            float distance = AMapUtils.calculateLineDistance(currLatLng, destLatLng) / 1000;
            String rating = "";
            // A hit without a POI extension keeps an empty rating instead of null.
            if (poiItem.getPoiExtension() != null) {
                rating = poiItem.getPoiExtension().getmRating();
            }
            PoiInfoBean poiInfoBean = PoiInfoBean.builder().setPlaceName(poiItem.getTitle())
                    .setDistance(String.format(Locale.ENGLISH, "%.1f", distance))
                    .setPlaceDescription(buildPlaceDescription(poiItem))
                    .setLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()))
                    .setLon(String.valueOf(poiItem.getLatLonPoint().getLongitude()))
                    .setTypeCode(poiItem.getTypeCode())
                    .setCurrentLatitude(currLatLng.latitude)
                    .setCurrentLongitude(currLatLng.longitude)
                    .setRating(rating)
                    .build();
            list.add(poiInfoBean);
        }
        // Runs after createPoiSearch has recorded sort type "1" or "2", so for ranked appIds the
        // report ends with "3". Sorting uses the formatted one-decimal string, so hits within the
        // same 0.1 km keep AMap's order because the sort is stable.
        if (!TextUtils.isEmpty(appId) && rankedSearchAppIds.contains(appId)) {
            NavigationReportUtils.cachePoiSearchSortType("3");
            list.sort(Comparator.comparingDouble(NavigationUtil::getDistanceValue));
        }
        return list;
    }

    /**
     * 回到驾驶模式主界面
     */
    public static void backToDriveMode() {
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // discards whatever was already in that activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(context, "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        intent.setPackage("com.huawei.vassistant");
        // Only a missing activity is caught and logged; the caller gets no signal that the return
        // to drive mode failed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "backDriveMainActivity exception: {}", e.getClass());
        }
    }

    public static Optional<List<PoiInfoBean>> getCachedPois(String mapKey, String keyName) {
        List<PoiInfoBean> poiBeans;
        // Locks the cache because the AMap callback thread may be writing to it at the same time.
        synchronized (getPoiCache()) {
            poiBeans = (List<PoiInfoBean>) getPoiCache().get(mapKey);
        }
        // An entry is a hit only if its first POI has a current latitude and longitude whose
        // integer parts are non-zero; for example a latitude of 0.5 truncates to 0 and counts as a
        // miss, as do the 0.0 fallbacks from buildPoiInfoList.
        boolean hasCache = (poiBeans != null && poiBeans.size() > 0 && ((int) poiBeans.get(0)
            .getCurrentLatitude()) != 0 && ((int) poiBeans.get(0).getCurrentLongitude()) != 0);
        if (hasCache) {
            VaLog.sensitive(TAG, "query from cache. keyName:{}", keyName);
            // Records the cache hit for reporting before the cached list is returned; a miss
            // records nothing here.
            NavigationReportUtils.cachePoiSearchIsHitCache(true);
            return Optional.of(poiBeans);
        }
        return Optional.empty();
    }

    /**
     * build poi description.
     *
     * @param input poi item
     * @return description
     */
    public static String buildPlaceDescription(PoiItem input) {
        String cityName = input.getCityName();
        String adName = input.getAdName();
        String snippet = input.getSnippet();
        // A null snippet becomes empty, so the result is then just city name plus district name.
        if (snippet == null) {
            snippet = "";
        }
        // Removes the district and city names from the snippet before prefixing both, so they are
        // not repeated. For example, city "Metro", district "North" and snippet "NorthMain St 1"
        // give "Main St 1" and then "MetroNorthMain St 1". replaceAll treats the names as regular
        // expressions.
        if (snippet.indexOf(adName) != -1) {
            snippet = snippet.replaceAll(adName, "");
        }
        if (snippet.indexOf(cityName) != -1) {
            snippet = snippet.replaceAll(cityName, "");
        }
        return cityName + adName + snippet;
    }

    /**
     * Walks the list in priority order and returns the first installed package; for example, with
     * only the Gaode map installed, the list from getDefaultNaviPackages yields the Gaode package.
     * It returns an empty string when nothing qualifies.
     */
    public static String pickInstalledDefaultApp(List<String> pkgPriority) {
        // 此处遍历优先级，选取可用的app
        for (String pkg: pkgPriority) {
            // 如果是腾讯地图，不能默认
            if (TextUtils.equals(pkg, TENCENT_MAP_PACKAGE_NAME)) {
                // The Tencent map is never chosen as the default, even when installed and listed
                // first.
                continue;
            }
            // 如果包名为空则跳过
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), pkg)) {
                VaLog.d(TAG, "getDefaultAppValue :{}", pkg);
                return pkg;
            }
        }
        return "";
    }

    @NonNull
    public static List<String> getDefaultNaviPackages() {
        // A fixed priority order whose first entry is not a map package. Arrays.asList gives a
        // fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
            "com.huawei.recsys",
            NavigationUtil.HWMAP_PACKAGE_NAME,
            NavigationUtil.GAODE_MAP_PACKAGE_NAME,
            NavigationUtil.BAIDU_MAP_PACKAGE_NAME,
            NavigationUtil.TENCENT_MAP_PACKAGE_NAME);
    }

    /**
     * 获取导航语义需要传递的表上下文
     *
     * @return {"items": [...]}，没有已安装的导航应用时 items 为空列表
     */
    public static JsonObject getNaviContext() {
        VaLog.d(TAG, "getNaviContext start");
        JsonObject context = new JsonObject();
        List<NavigationAppInfo> navigationAppList = getNavigationApps();
        // Always supplies an items key, with an empty JSON array when no navigation app is
        // installed, so consumers never see the key missing.
        if (!navigationAppList.isEmpty()) {
            context.add("items", GsonUtils.toJsonElement(navigationAppList));
        } else {
            context.add("items", new JsonArray());
        }
        VaLog.d(TAG, "getNaviContext end");
        return context;
    }

    /**
     * 获取要使用的导航应用包名
     *
     * @param pkgPriority 按优先级排列的包名list
     * @return 导航应用包名
     */
    public static String getNavigateApp(List<String> pkgPriority) {
        final String targetApp = DecisionUtil.getAppFromDecision("0x1001", pkgPriority);
        VaLog.sensitive(TAG, "getNavigateApp from decision: {}", targetApp);
        // The decision result wins whenever it is non-empty; otherwise the first installed
        // non-Tencent package in the priority list is used, or an empty string.
        return TextUtils.isEmpty(targetApp) ? pickInstalledDefaultApp(pkgPriority) : targetApp;
    }

    /**
     * 获取上下文需要提供的当前手机中已安装导航软件列表
     * <p>
     * 含华为/百度/高德/腾讯，正在运行的排在前面
     * 如果都没有就是空列表
     *
     * @return List of NavigationAppInfo
     */
    public static List<NavigationAppInfo> getNavigationApps() {
        // The stored default navigation app's package is compared later to set each entry's
        // isDefault flag.
        String curNaviApp = ProfileUtil.getDefaultApp("key_profile_default_navigation_app").getAppName();
        Context context = AppConfig.getAppContext();
        // A mutable copy, because packages found running are removed so the second loop adds only
        // the ones not running.
        List<String> naviList = new ArrayList<>(navigationAppPackages);

        List<NavigationAppInfo> naviApps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ProcessUtil.getRunningAppProcesses2();
        // Running apps are added first, in process-list order, which puts them ahead of the rest
        // in the returned list.
        for (ActivityManager.RunningAppProcessInfo processInfo: runningAppProcesses) {
            String processName = processInfo.processName;
            for (String appPkg: naviList) {
                if (TextUtils.equals(appPkg, processName)) {
                    VaLog.d(TAG,
                            "running navigation app packageName : {}", processName);
                    buildNavigationAppInfo(context, appPkg, curNaviApp, true).ifPresent(naviApps::add);
                    // Removing while iterating naviList is allowed only because the break below
                    // leaves that loop at once; a second process with the same name no longer
                    // matches.
                    naviList.remove(appPkg);
                    break;
                }
            }
        }
        // Remaining packages are added as not running; buildNavigationAppInfo skips any that are
        // not installed.
        for (String appPkg : naviList) {
            buildNavigationAppInfo(context, appPkg, curNaviApp, false).ifPresent(naviApps::add);
        }
        // Sets each entry's redirect-query flag last, so every returned entry carries it.
        updateRedirectQuerySupport(naviApps);
        return naviApps;
    }

    @NonNull
    public static List<String> getAvailableNaviApps() {
        // Keeps every configured package except Huawei Maps without hi-voice support; it does not
        // check whether the other apps are installed.
        return Stream.of(AppConfig.getAppContext().getResources().getStringArray(R.array.key_navi_app))
            .filter(NavigationUtil::isNavigationAppAvailable)
            .collect(Collectors.toList());
    }

    public static Optional<NavigationAppInfo> buildNavigationAppInfo(Context context, String appPkg,
                                                                      String curNaviApp, boolean isRunning) {
        PackageInfo packageInfo = null;
        try {
            // A missing package or any runtime failure leaves packageInfo null, which returns an
            // empty Optional below.
            packageInfo = context.getPackageManager().getPackageInfo(appPkg, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException ignore) {
            Optional.empty();
        }
        if (packageInfo != null) {
            NavigationAppInfo navigationAppInfo = new NavigationAppInfo();
            navigationAppInfo.setPackageName(appPkg);
            navigationAppInfo.setAppName(appNameMap.getOrDefault(appPkg, ""));
            // The default mark is an exact package-name match against the stored default app.
            navigationAppInfo.setIsDefault(appPkg.equals(curNaviApp));
            navigationAppInfo.setVersion(packageInfo.versionName);
            navigationAppInfo.setSupportLockStart(NavigationUtil.isLockScreenNavigationSupported(appPkg));
            // Only Huawei Maps gets saved home and company places and its ability list, parsed
            // from the JSON cached per map version.
            if (TextUtils.equals(appPkg, HWMAP_PACKAGE_NAME)) {
                navigationAppInfo.setCollectionPlaces(getCollectionPlaces());
                navigationAppInfo.setAbilityList(GsonUtils.fromJsonSanitized(getAbilityList(packageInfo.versionName),
                    JsonObject.class));
            }
            // 目前仅支持 百度和华为地图是否处于导航中
            navigationAppInfo.setIsRunning(isRunning);
            if (TextUtils.equals(appPkg, BAIDU_MAP_PACKAGE_NAME)
                || TextUtils.equals(appPkg, HWMAP_PACKAGE_NAME)) {
                // Short-circuits so the map service is queried only for a running Baidu or Huawei
                // map; other apps keep the bean's default navigating value.
                boolean isNaving = isRunning && VoiceRouter
                    .createService(MapService.class)
                    .init(appPkg)
                    .isInNavigationByProvider();
                navigationAppInfo.setNavigating(isNaving);
            }
            return Optional.of(navigationAppInfo);
        }
        return Optional.empty();
    }

    /**
     * poi 查询
     *
     * @param keyName 查询关键字
     * @return poi 结果
     */
    public static PoiResultBean getPoiListByKey(String keyName) {
        // No appId and not nearby, so the keyword cache is consulted before any search.
        return getPoiList(keyName, "", false);
    }

    /**
     * POI列表查询
     *
     * @param keyName 查询关键字
     * @param appId 语义appId
     * @param isNearBy 是否附近
     * @return poi结果
     */
    public static PoiResultBean getPoiList(String keyName, String appId, boolean isNearBy) {
        PoiResultBean poiResultBean = new PoiResultBean();
        // An empty keyword fails at once with QUERY_FAILED, before the cache or location are
        // touched.
        if (TextUtils.isEmpty(keyName)) {
            poiResultBean.setResultCode(QUERY_FAILED);
            VaLog.d(TAG, "queryAdressList: keyName = null");
            return poiResultBean;
        }
        VaLog.d(TAG, "getPoiList keyName: {}  type:{}  nearby:{}", AnonymizeUtils.maskEveryOtherChar(keyName),
                appId, isNearBy);
        // The cache key is plain concatenation; for example keyword "zoo" with appId "nspCA" gives
        // "zoonspCA", while an empty appId leaves just "zoo".
        String mapKey = keyName + appId;
        // Nearby searches skip the cache, matching searchAddress, which never stores them.
        if (!isNearBy) {
            final Optional<List<PoiInfoBean>> cachedOpt = getCachedPois(mapKey, keyName);
            if (cachedOpt.isPresent() && !cachedOpt.get().isEmpty()) {
                VaLog.d(TAG, "getPoiList by cache");
                poiResultBean.setPoiInfoBeanList(cachedOpt.get());
                poiResultBean.setResultCode(0);
                return poiResultBean;
            }
        }
        // A non-zero location status is returned as the result code, so callers can tell location
        // problems apart from search failures.
        int locationStatus = AppMgr.State.LOCATION.getLocationStatus();
        if (locationStatus != 0) {
            VaLog.i(TAG, "queryAdressList error, code :{}", locationStatus);
            poiResultBean.setResultCode(locationStatus);
            return poiResultBean;
        }
        long queryStartTime = System.currentTimeMillis();
        // One count, released by copyPoiResult from the search callback, whether the first search
        // or its no-appId retry produces the result.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        PoiResultBean searchResultBean = new PoiResultBean();
        searchAddress(keyName, mapKey, appId, isNearBy, addressListBean -> {
            copyPoiResult(searchResultBean, countDownLatch, addressListBean);
        });
        boolean isTimeOut = false;
        try {
            // await returns true when the latch reached zero within the timeout, so true here
            // means the callback arrived in time.
            isTimeOut = countDownLatch.await(LOADING_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "InterruptedException");
        }
        // 未在超时时间内返回结果
        if (!isTimeOut) {
            VaLog.d(TAG, "getPoiList time out.");
            poiResultBean.setResultCode(QUERY_FAILED);
            // A duration of -1 marks a search that ran past the limit; a late callback later fills
            // only searchResultBean, which nobody reads any more.
            NavigationReportUtils.cachePoiSearchDuration(-1L);
        } else {
            // The result code and list come from the bean the callback filled; duration is
            // measured from just before the search began.
            poiResultBean.setResultCode(searchResultBean.getResultCode());
            poiResultBean.setPoiInfoBeanList(searchResultBean.getPoiInfoBeanList());
            NavigationReportUtils.cachePoiSearchDuration(System.currentTimeMillis() - queryStartTime);
        }
        return poiResultBean;
    }

    public static PoiSearch createPoiSearch(PoiSearch.Query query, boolean isNear, String appId,
                                             LocationInfoBean locationInfo) {
        PoiSearch poiSearch = new PoiSearch(AppConfig.getAppContext(), query);
        // Searches are bounded around the current location when the caller asks for nearby results
        // or the appId is in nearbySearchAppIds; otherwise they are plain keyword searches.
        if (isNear || (!TextUtils.isEmpty(appId) && nearbySearchAppIds.contains(appId))) {
            VaLog.d(TAG, "search nearBy");
            // Unparsable location coordinates fall back to 0.0 as the bound's centre.
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                    new LatLonPoint(NumberUtil.parseDoubleOrDefault(locationInfo.getLatitude(), 0.0),
                            NumberUtil.parseDoubleOrDefault(locationInfo.getLongitude(), 0.0)), 0, false);
            poiSearch.setBound(searchBound);
            NavigationReportUtils.cachePoiSearchSortType("2");
        } else {
            NavigationReportUtils.cachePoiSearchSortType("1");
        }
        return poiSearch;
    }

    public static PoiSearch.Query buildPoiQuery(String keyName, String city) {
        // When the keyword already contains the current city, the city is passed as null so AMap
        // searches without a city limit; for example, city "Metro" and keyword "Metro Zoo" build a
        // query with no city.
        PoiSearch.Query query = !TextUtils.isEmpty(city) && keyName.contains(city) ? new PoiSearch.Query(keyName, "", null)
                : new PoiSearch.Query(keyName, "", city);
        return query;
    }

    /**
     * 获取当前正在运行的导航app
     *
     * @return 正在运行的导航app
     */
    public static Optional<String> getRunningNaviApp() {
        VaLog.d(TAG, "getRunningNaviApp: {}", 30);
        // Only apps that pass isNavigationAppAvailable count, so a Huawei map without hi-voice
        // support is never reported as running.
        List<String> installedNaviApps = getAvailableNaviApps();
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                    AmsUtil.getRunningTaskInfos(30);
            if (runningTaskInfos == null) {
                return Optional.empty();
            }
            String runningNaviApp = "";
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
                    continue;
                }
                String pkgName = runningTaskInfo.topActivity.getPackageName();
                // The first task, in the returned order, whose top activity belongs to an
                // available map app decides the result.
                if (installedNaviApps.contains(pkgName)) {
                    runningNaviApp = pkgName;
                    break;
                }
            }
            VaLog.d(TAG, "navigation pkg is {}", runningNaviApp);
            if (TextUtils.isEmpty(runningNaviApp)) {
                VaLog.d(TAG, "navigation pkg is empty.");
                return Optional.empty();
            }
            return Optional.of(runningNaviApp);
        } catch (SecurityException e) {
            VaLog.d(TAG, "SecurityException");
        } catch (Resources.NotFoundException ex) {
            VaLog.d(TAG, "Resources.NotFoundException");
        }
        return Optional.empty();
    }

    /**
     * 是否支持锁屏导航
     *
     * @param packageName 包名
     * @return 是否支持锁屏导航
     */
    public static boolean isLockScreenNavigationSupported(String packageName) {
        boolean result = false;
        try {
            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                return result;
            }
            int flag = PackageManager.GET_META_DATA;
            // Meta-data is requested explicitly; without GET_META_DATA the metaData bundle would
            // come back null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, flag);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                VaLog.e(TAG, "metaData is null");
                return result;
            }
            // A missing key defaults to false, as do a missing package and any runtime failure.
            result = metaData.getBoolean("HasAdaptedLockScreenNavigation-HuaWei", false);
            VaLog.d(TAG, "Map: {}, isSupport Locked: {}", packageName, result);
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            VaLog.e(TAG, "NameNotFoundException");
            result = false;
        }
        return result;
    }

    /**
     * 判断是否已经使用百度地图redirect_query
     *
     * @return 是否已使用
     */
    public static boolean isBaiduRedirectQueryUsed() {
        // Defaults to false until markBaiduRedirectQueryUsed has stored true.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("baidu_redirect_query_used", false);
    }

    /**
     * 判断是否已经使用高德地图redirect_query
     *
     * @return 是否已使用
     */
    public static boolean isGaodeRedirectQueryUsed() {
        // Defaults to false until markGaodeRedirectQueryUsed has stored true.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("gaode_redirect_query_used", false);
    }
}
