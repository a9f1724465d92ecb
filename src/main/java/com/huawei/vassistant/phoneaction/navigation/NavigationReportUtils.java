/*
 * Sends navigation statistics to ReportUtils under four policy ids. Methods that build a map send
 * it in one reportWithMap call, while the others add single fields with reportCustom. Only
 * reportPoiType also calls reportCachedData, for its own id. MapCommManager feeds the search
 * fields: cache hit, search duration and sort type.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;
import java.util.Map;

/**
 * 打点上报类
 *
 */
public class NavigationReportUtils {
    private static final String TAG = "NavigationReportUtils";

    /**
     * NAVIGATION_POLICY_ID carries package state, the last-selection flags and the chosen POI;
     * NAVIGATION_POLICY_ID_RECORD carries POI options, cache hit, search duration and sort type.
     */
    private static final int NAVIGATION_POLICY_ID = 66005;
    private static final int NAVIGATION_POLICY_ID_RECORD = 66037;
    private static final int POI_TYPE_POLICY_ID = 66031;
    private static final int CALL_INTERFACE_POLICY_ID = 66057;

    /**
     * 上报地图应用状态
     *
     * @param pkgName 包名
     * @param state   状态
     */
    public static void reportPkgState(String pkgName, String state) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pkgName", pkgName);
        map.put("state", state);
        ReportUtils.reportWithMap(NAVIGATION_POLICY_ID, map);
    }

    /**
     * 上报poi搜索结果选项
     *
     * @param inputPoi 用户输入的目的地
     * @param poiList  查询到的poi列表
     */
    public static void reportPoiOptions(String inputPoi, List<PoiInfoBean> poiList) {
        Map<String, String> map = new ArrayMap<>();
        int number = 0;
        if (poiList != null && !poiList.isEmpty()) {
            number = poiList.size();
            // Option keys are 1-based, e.g. three POIs give option1 to option3; null entries get
            // no key, but recordNum still counts them.
            for (int i = 1; i <= number; i++) {
                PoiInfoBean poiInfoBean = poiList.get(i - 1);
                if (poiInfoBean != null) {
                    map.put("option" + i, poiInfoBean.getTypeCode());
                }
            }
        }
        map.put("recordNum", String.valueOf(number));
        map.put("inputPoi", inputPoi);
        ReportUtils.reportWithMap(NAVIGATION_POLICY_ID_RECORD, map);
    }

    /**
     * 缓存是否显示上次成功选择
     *
     * @param show 是否显示上次成功选择
     */
    public static void reportShowLastSelectTag(boolean show) {
        VaLog.debug(TAG, "cacheShowLastSelectTag: {}", show);
        ReportUtils.reportCustom(NAVIGATION_POLICY_ID,
                "title", show ? "1" : "0");
    }

    /**
     * 缓存是否点击上次成功选择
     *
     * @param click 是否点击上次成功选择
     */
    public static void reportClickLastSelectTag(boolean click) {
        VaLog.debug(TAG, "cacheClickLastSelectTag: {}", click);
        ReportUtils.reportCustom(NAVIGATION_POLICY_ID,
                "clickTitle", click ? "1" : "0");
    }

    /**
     * 缓存用户选择的poi的序号
     *
     * @param chosenNum 选择序号
     * @param poiList   上次返回的poi列表
     */
    public static void reportChosenPoi(String chosenNum, List<PoiInfoBean> poiList) {
        VaLog.debug(TAG, "cacheChosenNum: {}", chosenNum);
        // chosenNum is 1-based: "2" with a three-item list reports the second entry's number, type
        // code and name. Unparsable text becomes -1 and reports nothing, as do out-of-range
        // numbers and null entries.
        int number = IaUtils.parseInt(chosenNum, -1);
        if (number > 0 && poiList != null && number <= poiList.size()) {
            PoiInfoBean info = poiList.get(number - 1);
            if (info == null) {
                return;
            } // 需要上报的是搜索列表中被选中 Poi 的下标、typeCode、name。
            ReportUtils.reportCustom(NAVIGATION_POLICY_ID,
                    "choiseNum", chosenNum);
            ReportUtils.reportCustom(NAVIGATION_POLICY_ID,
                    "choisePoi", info.getTypeCode());
            ReportUtils.reportCustom(NAVIGATION_POLICY_ID,
                    "choiseName", info.getName());
        }
    }

    /**
     * 缓存poi搜索是否命中缓存
     *
     * @param isHitCache 是否命中缓存
     */
    public static void reportPoiCacheHit(boolean isHitCache) {
        VaLog.debug(TAG, "cachePoiSearchIsHitCache: {}", isHitCache);
        ReportUtils.reportCustom(NAVIGATION_POLICY_ID_RECORD,
                "hitPoi", isHitCache ? "1" : "0");
    }

    /**
     * 上报poi类型
     *
     * @param type poi类型
     */
    public static void reportPoiType(String type) {
        ReportUtils.reportCustom(POI_TYPE_POLICY_ID,
                "type", type);
        // Unlike the other reporters, this one calls reportCachedData right after adding its
        // field.
        ReportUtils.reportCachedData(POI_TYPE_POLICY_ID);
    }

    /**
     * 缓存poi搜索耗时
     *
     * @param duration poi搜索耗时
     */
    public static void reportPoiSearchDuration(long duration) {
        // queryPoiList passes -1 when the search timed out, otherwise the elapsed milliseconds.
        VaLog.debug(TAG, "cachePoiSearchDuration: {}", duration);
        ReportUtils.reportCustom(NAVIGATION_POLICY_ID_RECORD,
                "delayTime", String.valueOf(duration));
    }

    /**
     * 缓存poi搜索排序方式
     *
     * @param sortType poi搜索排序方式
     */
    public static void reportPoiSortType(String sortType) {
        // Values sent by MapCommManager: "1" for an unbounded search, "2" for one bounded around
        // the current location, "3" when parsePoiResult sorts by distance.
        VaLog.debug(TAG, "cachePoiSearchSortType: {}", sortType);
        ReportUtils.reportCustom(NAVIGATION_POLICY_ID_RECORD,
                "sortType", sortType);
    }

    /**
     * poi搜索初始化
     */
    public static void initPoiSearchReport() {
        VaLog.debug(TAG, "initPoiSearch");
        // Records a cache miss as the starting value; getCachedPoiList reports true only when the
        // cache answers.
        reportPoiCacheHit(false);
    }

    /**
     * 上报地图接口调用结果
     *
     * @param pkgName     包名
     * @param callInterface 请求类型
     * @param callResult    结果码
     */
    public static void reportCallInterface(String pkgName, String callInterface, String callResult) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pkgName", pkgName);
        map.put("callInterface", callInterface);
        map.put("callResult", callResult);
        ReportUtils.reportWithMap(CALL_INTERFACE_POLICY_ID, map);
    }
}
