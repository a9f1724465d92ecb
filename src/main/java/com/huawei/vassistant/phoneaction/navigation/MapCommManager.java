/*
 * Resolves place-name searches into lists of points of interest through the AMap search SDK, and
 * also supplies the map handler, home and company addresses and spoken route texts for navigation.
 * queryPoiList is the blocking entry point: it checks a four-key in-memory cache, then location
 * permission and the location switch, then calls searchPoiOnline. searchPoiOnline builds the query
 * and search bound, runs the asynchronous search, converts hits with parsePoiResult and fills the
 * cache. The caller waits on a latch that the search callback counts down, for at most three
 * seconds. poiCache is the shared state and is only touched while holding its own monitor; one
 * instance is shared through getInstance.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiResultBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.service.api.location.LocationInfoBean;
import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 地图通用功能支持类
 *
 */
public class MapCommManager {
    private static final String TAG = "MapCommManager";
    /**
     * Upper bound on how many search hits parsePoiResult converts; with 25 hits only the first 10
     * become entries.
     */
    private static final int PARAMS_SEARCH_SIZE = 10;
    /**
     * Digits after the decimal point in the kilometre distance text, so 1.234 km is stored as
     * "1.2".
     */
    private static final int RATE_DECIMAL_NUMBER = 1;
    // 缓存的关键词数量
    private static final int POI_CACHE_SIZE = 4;

    /**
     * Result codes written into PoiResultBean; checkQueryPrerequisites returns the permission and
     * switch codes, and search errors or timeouts use RESULT_CODE_FAILED.
     */
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int RESULT_CODE_LOCATION_NOT_OPEN = 1;
    private static final int RESULT_CODE_LACKED_PERMISSIONS = 2;
    private static final int RESULT_CODE_FAILED = 3;

    // 高德点搜索成功返回码
    private static final int AMAP_SUCCESS_CODE = 1000;
    /**
     * Longest time queryPoiList blocks for the search callback before it reports failure.
     */
    private static final long QUERY_TIMEOUT_MS = 3000L;

    /**
     * Argument values accepted by getHomeOrCompanyAddress; any other value yields an empty bean.
     */
    private static final int TYPE_HOME = 0;
    private static final int TYPE_COMPANY = 1;

    /**
     * Internal modes that buildRouteVoiceString maps the incoming traffic string onto before it
     * picks a localized mode word; TRAFFIC_MODE_NONE leaves the word empty.
     */
    private static final int TRAFFIC_MODE_NONE = -1;
    private static final int TRAFFIC_MODE_BUS = 0;
    private static final int TRAFFIC_MODE_WALK = 2;
    private static final int TRAFFIC_MODE_RIDE = 3;
    private static final int TRAFFIC_MODE_DRIVE = 4;

    /**
     * The only distance categories for which buildRouteVoiceString produces text; other values
     * give an empty string.
     */
    private static final int DISTANCE_FAR = 2;
    private static final int DISTANCE_LONG = 3;

    // 需要在当前位置附近搜索的类型列表
    public static final Set<String> nearbyKeyNames = new HashSet<String>() {{
        // Checked by createPoiSearch: a type in this set bounds the search around the current
        // location even when the caller did not ask for a nearby search. Every entry here is also
        // in sortByDistanceKeys, so those results are sorted by distance as well.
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
    }};

    // 按距离排序的类型列表
    public static final Set<String> sortByDistanceKeys = new HashSet<String>() {{
        // Checked by parsePoiResult: results for a type in this set are reordered by ascending
        // distance and the sort type is reported as "3".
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
    }};

    /**
     * Last handler built by getMapHandler; each call replaces it, and release destroys and clears
     * it, both synchronized on this instance.
     */
    public MapHandleInterface mapHandler;

    // 存放缓存地点搜索key值的集合
    public final LinkedHashMap<String, List<PoiInfoBean>> poiCache =
            new LinkedHashMap<String, List<PoiInfoBean>>(POI_CACHE_SIZE) {
                public static final long serialVersionUID = 1L;

                @Override
                public boolean removeEldestEntry(Map.Entry<String, List<PoiInfoBean>> eldest) {
                    // Returning true after an insertion that makes five keys drops the eldest
                    // entry. The map keeps insertion order, so the earliest inserted key goes, and
                    // a put on an existing key does not move it.
                    return this.size() > POI_CACHE_SIZE;
                }
            };

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, which happens on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        public static final MapCommManager INSTANCE = new MapCommManager();

        public SingletonHolder() {
        }

        public static MapCommManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * get MapCommManager instance
     *
     * @return MapCommManager instance
     */
    public static synchronized MapCommManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 执行点搜索所需能力异常项检测。
     * 地图相关查询前调用此方法获取返回结果，根据返回结果使用{@link PoiResultBean}构造错误回复。
     *
     * @return 异常原因错误码，0表示无异常
     */
    public final int checkQueryPrerequisites() {
        // Permission is checked before the location switch, so when both are missing the result is
        // RESULT_CODE_LACKED_PERMISSIONS.
        if (!AppMgr.State.LOCATION.hasPermission()) {
            // 缺少定位权限
            return RESULT_CODE_LACKED_PERMISSIONS;
        }
        if (!LocationUtil.isLocationEnabled()) {
            return RESULT_CODE_LOCATION_NOT_OPEN;
        }
        return RESULT_CODE_SUCCESS;
    }

    private MapCommManager() {
    }

    /**
     * 根据不同的关键词生成对应的点搜索条件
     *
     * @param keyName 关键词
     * @param city    当前城市
     * @return 查询条件
     */
    public final PoiSearch.Query buildQuery(String keyName, String city) {
        PoiSearch.Query query;
        // Example: with city "X市" and keyName "X市图书馆" the city argument becomes null and the
        // search is not limited to the current city. An empty city takes the else branch
        // unchanged.
        if (!TextUtils.isEmpty(city) && keyName.contains(city)) {
            // 关键词中已包含城市名时不再限定城市
            query = new PoiSearch.Query(keyName, "", null);
        } else {
            query = new PoiSearch.Query(keyName, "", city);
        }
        return query;
    }

    /**
     * 获取地图相关实现类
     *
     * @param executeTtsCallBack TTS回调
     * @param packageName        包名
     * @return 地图相关实现类
     */
    public synchronized MapHandleInterface getMapHandler(CallBackContract.ExecuteTtsCallBack executeTtsCallBack, String packageName) {
        VaLog.debug(TAG, "execute getMapHandler,packageName:{}", packageName);
        // Each call creates or fetches a handler for the package and runs init on it; the
        // previously held handler is not destroyed here, only release does that.
        mapHandler = MapHandleFactory.createMapHandle(executeTtsCallBack, packageName);
        mapHandler.init();
        return mapHandler;
    }

    /**
     * 坐标转换
     *
     * @param latlng 经纬度
     * @return 转换成double的经纬度
     */
    public double parseCoordinate(String latlng) {
        // Empty or unparsable text gives 0. The same parse serves latitude and longitude and also
        // the distance strings when sorting, e.g. "1.2" gives 1.2.
        if (TextUtils.isEmpty(latlng)) {
            return 0;
        }
        double tempLatlng = 0.0;
        try {
            tempLatlng = Double.parseDouble(latlng);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "NumberFormatException error");
            tempLatlng = 0;
        }
        return tempLatlng;
    }

    /**
     * query POI list by keyName，先查询缓存，缓存中没有再进行在线查询
     *
     * @param keyName 查询目标（地名/用途等）
     * @return 地名、经纬度信息列表
     */
    public PoiResultBean queryPoiListByKey(String keyName) {
        // 不带类型，不按距离重新排序
        return queryPoiList(keyName, "", false);
    }

    /**
     * query POI list by keyName，同步接口，阻塞直到查询返回或超时
     *
     * @param keyName   导航的目标位置信息
     * @param type      目标的类型
     * @param nearyByed 是否在当前位置附近搜索
     * @return 地名、经纬度信息列表
     */
    public PoiResultBean queryPoiList(String keyName, String type, boolean nearyByed) {
        PoiResultBean poiResultBean = new PoiResultBean();
        // An empty keyword fails at once, without touching the cache, permissions or network.
        if (TextUtils.isEmpty(keyName)) {
            // 空指针
            poiResultBean.setResultCode(RESULT_CODE_FAILED);
            VaLog.info(TAG, "queryAdressList: keyName = null");
            return poiResultBean;
        }
        VaLog.info(TAG,
                "getPoiList keyName:" + AnonymizeUtils.anonymizeString(keyName) + " type:" + type + " nearby:" + nearyByed);
        // Cache key is the keyword followed by the type, e.g. "park" with "nspBA" gives
        // "parknspBA"; queryPoiListByKey passes an empty type, so its key is the bare keyword.
        String tempType = keyName + type;
        // Nearby searches skip the cache lookup, matching searchPoiOnline, which stores only
        // non-nearby results.
        if (!nearyByed) {
            Optional<List<PoiInfoBean>> poisListOp = getCachedPoiList(tempType, keyName);
            if (poisListOp.isPresent() && !poisListOp.get().isEmpty()) {
                VaLog.info(TAG, "getPoiList by cache");
                poiResultBean.setPoiInfoBeanList(poisListOp.get());
                poiResultBean.setResultCode(RESULT_CODE_SUCCESS);
                return poiResultBean;
            }
        }
        // Permission and switch are checked only after a cache miss, so a cached list is returned
        // even while location is off.
        int prerequisistesState = checkQueryPrerequisites();
        if (prerequisistesState != RESULT_CODE_SUCCESS) {
            VaLog.warn(TAG, "queryAdressList error, code :" + prerequisistesState);
            poiResultBean.setResultCode(prerequisistesState);
            return poiResultBean;
        }
        long startSearchTime = System.currentTimeMillis();
        // 同步查询，阻塞等待查询结果
        CountDownLatch latch = new CountDownLatch(1);
        // The delay measurement is ended inside the callback, which can run on another thread.
        DelayReporter.getInstance().recordStart(DelayReporter.DelayState.OPERATION_APP);
        // The callback copies the code and list into the bean returned here, then releases the
        // latch; a null result leaves the bean unchanged.
        searchPoiOnline(keyName, tempType, type, nearyByed,
                (PoiResultBean resultBean) -> {
                    if (resultBean != null) {
                        poiResultBean.setResultCode(resultBean.getResultCode());
                        poiResultBean.setPoiInfoBeanList(resultBean.getPoiInfoBeanList());
                    }
                    DelayReporter.getInstance().recordEnd(DelayReporter.DelayState.OPERATION_APP);
                    latch.countDown();
                });
        boolean await = false;
        try {
            // Waits up to QUERY_TIMEOUT_MS; an interrupt leaves await false and is handled like a
            // timeout.
            await = latch.await(
                    QUERY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException");
        }
        // 未成功返回
        if (!await) {
            // On timeout the duration is reported as -1 and the code is forced to
            // RESULT_CODE_FAILED; otherwise the elapsed wall time is reported.
            VaLog.info(TAG, "getPoiList time out.");
            poiResultBean.setResultCode(RESULT_CODE_FAILED);
            NavigationReportUtils.reportPoiSearchDuration(-1L);
        } else {
            NavigationReportUtils.reportPoiSearchDuration(System.currentTimeMillis() - startSearchTime);
        }

        return poiResultBean;
    }

    /**
     * Runs one asynchronous search and calls queryAddressCallback on each path that ends it: no
     * usable location, a non-success code, hits found, or no hits without a type. No hits with a
     * type starts one more search on the thread pool with an empty type and nearBy false. That
     * search reuses curKey, so its hits are cached under the original keyword-plus-type key.
     */
    public final void searchPoiOnline(String keyName, String curKey, String type, boolean nearBy,
                                 CallBackContract.QueryAddressCallback queryAddressCallback) {
        // 封装数据类
        PoiResultBean resultBean = new PoiResultBean();
        // 获取当前位置
        Optional<LocationInfoBean> locationInfoBeanOp =
                AppMgr.State.LOCATION.getLocationAsync();
        // A missing location, or one without valid coordinates, fails at once, because the query
        // city, the search bound and the distances all use it.
        LocationInfoBean locationInfoBean = locationInfoBeanOp.orElse(null);
        if (locationInfoBean == null || !locationInfoBean.hasValidCoordinates()) {
            // 空指针
            resultBean.setResultCode(RESULT_CODE_FAILED);
            queryAddressCallback.onQueryAddress(resultBean);
            return;
        }

        // poi关键字检索对象
        PoiSearch.Query query = buildQuery(keyName, locationInfoBean.getCity());
        // The current city limits the query only when the keyword does not already contain it, see
        // buildQuery.
        PoiSearch poiSearch = createPoiSearch(query, nearBy, type, locationInfoBean);
        // 设置搜索回调监听事件
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                VaLog.info(TAG, "onPoiItemSearched: " + rCode);
            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int rcode) {
                VaLog.info(TAG, "onPoiSearched: " + rcode);
                if (rcode == AMAP_SUCCESS_CODE) {
                    List<PoiInfoBean> addresses = parsePoiResult(poiResult, type, locationInfoBean);
                    resultBean.setResultCode(RESULT_CODE_SUCCESS);
                    VaLog.info(TAG, "addresses size : " + addresses.size());
                    // Only non-empty, non-nearby results enter the cache, so an empty list is
                    // never stored.
                    if (addresses.size() > 0) {
                        if (!nearBy) {
                            synchronized (poiCache) {
                                poiCache.put(curKey, addresses);
                            }
                        }
                        resultBean.setPoiInfoBeanList(addresses);
                        queryAddressCallback.onQueryAddress(resultBean);
                        return;
                    } else if (!TextUtils.isEmpty(type)) {
                        // The callback is not called on this path; the retry search delivers the
                        // answer.
                        VaLog.info(TAG, "queryAdressList again");
                        // 重新查询一次，不带type
                        AppExecutors.THREAD_POOL.execute(() -> searchPoiOnline(keyName, curKey, "", false,
                                queryAddressCallback), "searchPoi");
                    } else {
                        queryAddressCallback.onQueryAddress(resultBean);
                        return;
                    }
                } else {
                    // 查询失败，返回错误码由上游判断处理
                    resultBean.setResultCode(RESULT_CODE_FAILED);
                    // Any code other than AMAP_SUCCESS_CODE ends here with RESULT_CODE_FAILED and
                    // no list.
                    queryAddressCallback.onQueryAddress(resultBean);
                    return;
                }
            }
        });
        // Returns at once; the listener runs when the SDK delivers the result.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Bounds the search around the current location when nearyByed is true or the type is in
     * nearbyKeyNames (&& binds tighter than ||). It reports sort type "2" for bounded searches and
     * "1" for unbounded ones.
     */
    public final PoiSearch createPoiSearch(PoiSearch.Query query, boolean nearyByed,
                                      String type, LocationInfoBean locationInfoBean) {
        PoiSearch poiSearch = new PoiSearch(AppConfig.getAppContext(), query);
        if (nearyByed || !TextUtils.isEmpty(type) && nearbyKeyNames.contains(type)) {
            VaLog.info(TAG, "search nearBy");
            PoiSearch.SearchBound searchBound =
                    new PoiSearch.SearchBound(
                            new LatLonPoint(parseCoordinate(locationInfoBean.getLatitude()),
                                    parseCoordinate(locationInfoBean.getLongitude())), 0, false);
            poiSearch.setBound(searchBound);
            NavigationReportUtils.reportPoiSortType("2");
        } else {
            NavigationReportUtils.reportPoiSortType("1");
        }
        return poiSearch;
    }

    /**
     * Returns the cached list only when the key exists and its first entry carries a non-zero
     * current position; an empty list or a zero position counts as a miss. The list returned is
     * the cached object itself.
     */
    public final Optional<List<PoiInfoBean>> getCachedPoiList(String cacheKey, String keyName) {
        synchronized (poiCache) {
            if (poiCache.containsKey(cacheKey)) {
                Iterator<PoiInfoBean> iterator = poiCache.get(cacheKey).iterator();
                if (iterator.hasNext()) {
                    PoiInfoBean entry = iterator.next();
                    // The cast truncates toward zero, so 39.9 becomes 39 and any coordinate
                    // between -1 and 1 counts as zero.
                    int curLat = (int) entry.getCurrentLatitude();
                    int curLng = (int) entry.getCurrentLongitude();
                    if (curLat != 0 && curLng != 0) {
                        // 首条缓存结果带有当前位置坐标时使用缓存
                        VaLog.debug(TAG, "query from cache. keyName:{}", cacheKey);
                        NavigationReportUtils.reportPoiCacheHit(true);
                        return Optional.of(poiCache.get(cacheKey));
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Converts at most PARAMS_SEARCH_SIZE hits in SDK order and computes each straight-line
     * distance from the current location. It then sorts by distance for types in
     * sortByDistanceKeys; a null result gives an empty list.
     */
    public final List<PoiInfoBean> parsePoiResult(PoiResult poiResult, String type,
                                             LocationInfoBean locationInfoBean) {
        if (poiResult == null) {
            return new ArrayList<>(0);
        }
        List<PoiInfoBean> addresses = new ArrayList<>(PARAMS_SEARCH_SIZE);
        List<PoiItem> items = poiResult.getPois();
        int vaildSize = items.size();
        for (int index = 0; index < PARAMS_SEARCH_SIZE && index < vaildSize; ++index) {
            PoiItem poiItem = items.get(index);
            // Each entry stores the current position; getCachedPoiList later tests the first
            // entry's values before it accepts a cache hit.
            LatLng curLatLng = new LatLng(parseCoordinate(locationInfoBean.getLatitude()),
                    parseCoordinate(locationInfoBean.getLongitude()));
            // The SDK distance is in metres, and dividing by 1000 gives kilometres, e.g. 1234 m
            // becomes 1.234 and is formatted as "1.2".
            float distance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(
                    poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude())) / 1000.0F;
            String rating = "";
            // Rating stays empty when the hit has no extension data.
            if (poiItem.getPoiExtension() != null) {
                rating = poiItem.getPoiExtension().getmRating();
            }
            PoiInfoBean entity = PoiInfoBean.builder()
                    .setPlaceName(poiItem.getTitle())
                    .setDistance(String.format(Locale.ENGLISH, "%." + RATE_DECIMAL_NUMBER + "f", distance))
                    .setPlaceDescription(buildPlaceDescription(poiItem))
                    .setLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()))
                    .setLon(String.valueOf(poiItem.getLatLonPoint().getLongitude()))
                    .setTypeCode(poiItem.getTypeCode())
                    .setCurrentLatitude(curLatLng.latitude)
                    .setCurrentLongitude(curLatLng.longitude)
                    .setRating(rating)
                    .build();
            addresses.add(entity);
        }
        // 按距离由小到大排序
        if (!TextUtils.isEmpty(type) && sortByDistanceKeys.contains(type)) {
            // Sorting parses the one-decimal strings, so hits at 1.24 km and 1.21 km both read 1.2
            // and keep their SDK order, because Collections.sort is stable.
            NavigationReportUtils.reportPoiSortType("3");
            Collections.sort(addresses,
                    Comparator.comparingDouble(
                            curObj -> parseCoordinate(curObj.getDistance())
                    )
            );
        }
        return addresses;
    }

    /**
     * Builds city plus district plus the rest of the snippet, first removing the district and city
     * names from the snippet. Example: city "A市", district "B区", snippet "A市B区C路1号" leaves "C路1号"
     * and returns "A市B区C路1号"; a null snippet gives city plus district only. replaceAll reads the
     * names as regular expressions.
     */
    public final String buildPlaceDescription(PoiItem poiItem) {
        String cityName = poiItem.getCityName();
        String adName = poiItem.getAdName();
        String auxiliaryAddress1 = "";
        String auxiliaryAddress = poiItem.getSnippet();
        if (auxiliaryAddress != null) {
            auxiliaryAddress1 = auxiliaryAddress;
        }
        if (auxiliaryAddress1.indexOf(adName) != -1) {
            auxiliaryAddress1 = auxiliaryAddress1.replaceAll(adName, "");
        }
        if (auxiliaryAddress1.indexOf(cityName) != -1) {
            auxiliaryAddress1 = auxiliaryAddress1.replaceAll(cityName, "");
        }
        return cityName + adName + auxiliaryAddress1;
    }

    /**
     * 获取家或公司信息
     *
     * @param type 类型，0-家；1-公司
     * @return 家或公司信息
     */
    public PoiInfoBean getHomeOrCompanyAddress(int type) {
        VaLog.info(TAG, "getHomeOrCompanyAddress, type :" + type);
        // Both entries come from the user profile; a missing profile address gives an empty bean
        // through convertProfileAddress.
        if (type == TYPE_HOME) {
            return convertProfileAddress(ProfileUtil.getHomeAddress());
        } else if (type == TYPE_COMPANY) {
            return convertProfileAddress(ProfileUtil.getCompanyAddress());
        } else {
            VaLog.warn(TAG, "getHomeOrCompanyAddress, type error");
            return new PoiInfoBean();
        }
    }

    /**
     * 构建语音播报的路线规划地点的回复内容
     *
     * @param distance    当前位置到目的地的距离类型
     * @param trafficType 交通方式
     * @param entity      目的地地点信息
     * @return 导航结果播报词条
     */
    public String buildRouteVoiceString(int distance, String trafficType, PoiInfoBean entity) {
        String voiceString = "";
        Context context = AppConfig.getAppContext();
        int trafficTypeInt = TRAFFIC_MODE_NONE;
        // Incoming codes map as "0" drive, "1" walk, "2" ride, and "3" or "4" bus; any other code
        // logs a warning and leaves no mode word. A null trafficType throws NullPointerException
        // in this String switch.
        switch (trafficType) {
            case "1":
                trafficTypeInt = TRAFFIC_MODE_WALK;
                break;
            case "2":
                trafficTypeInt = TRAFFIC_MODE_RIDE;
                break;
            case "3":
            case "4":
                trafficTypeInt = TRAFFIC_MODE_BUS;
                break;
            case "0":
                trafficTypeInt = TRAFFIC_MODE_DRIVE;
                break;
            default:
                VaLog.warn(TAG, "trafficType: " + trafficType);
                break;
        }
        switch (trafficTypeInt) {
            case TRAFFIC_MODE_BUS:
                trafficType = context.getString(R.string.navi_bus_mode);
                break;
            case TRAFFIC_MODE_WALK:
                trafficType = context.getString(R.string.navi_walk_mode);
                break;
            case TRAFFIC_MODE_DRIVE:
                trafficType = context.getString(R.string.navi_drive_mode);
                break;
            case TRAFFIC_MODE_RIDE:
                trafficType = context.getString(R.string.navi_ride_mode);
                break;
            default:
                trafficType = "";
                break;
        }
        // Parentheses are stripped from the place name before it is spoken, e.g. "Park(North
        // Gate)" becomes "ParkNorth Gate".
        String name = entity.getName().replace("(", "")
                .replace(")", "");
        // Only DISTANCE_LONG and DISTANCE_FAR produce a sentence, each formatted with the mode
        // word and the name; any other distance returns an empty string.
        if (distance == DISTANCE_LONG) {
            voiceString = context.getString(R.string.navi_route_query_long, trafficType, name);
        } else if (distance == DISTANCE_FAR) {
            voiceString = context.getString(R.string.navi_route_query_far, trafficType, name);
        } else {
            VaLog.debug(TAG, "routeQuery other");
        }
        VaLog.debug(TAG, "voiceString: {}", voiceString);
        return voiceString;
    }

    /**
     * Copies name, coordinates, distance and description into a new bean; a null address gives an
     * empty bean rather than null.
     */
    public final PoiInfoBean convertProfileAddress(ProfileAddress address) {
        PoiInfoBean entity = new PoiInfoBean();
        if (address == null) {
            VaLog.info(TAG, "locationAddress is null");
            return entity;
        }
        entity.setName(address.getName());
        entity.setLatitude(String.valueOf(address.getLatitude()));
        entity.setLongitude(String.valueOf(address.getLongitude()));
        entity.setDistance(address.getDistance());
        entity.setDetailAddress(address.getDesc());
        return entity;
    }

    /**
     * 资源回收
     */
    public synchronized void release() {
        // A second call finds mapHandler null and does nothing.
        if (mapHandler != null) {
            mapHandler.destroy();
            mapHandler = null;
        }
    }

    /**
     * Reads the list stored under "poikey". A missing map, a non-list value, or any element that
     * is not a PoiInfoBean (null included) gives an empty list, never a partial one. Otherwise the
     * result is a new list, so changing it leaves the shared data as it was.
     */
    public List<PoiInfoBean> getPoiListFromSharedData(Map<String, Object> sharedData) {
        if (sharedData == null || !(sharedData.get("poikey")
                instanceof List)) {
            VaLog.error(TAG, "getPoiListFromSharedData: poi list is empty");
            return Collections.emptyList();
        }
        List<?> tempList = (List<?>) sharedData.get("poikey");
        List<PoiInfoBean> poiList = new ArrayList<>();
        for (Object object : tempList) {
            if (!(object instanceof PoiInfoBean)) {
                return Collections.emptyList();
            }
            poiList.add((PoiInfoBean) object);
        }
        return poiList;
    }
}
