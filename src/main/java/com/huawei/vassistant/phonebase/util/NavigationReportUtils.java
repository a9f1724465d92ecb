/*
 * Builds analytics reports for navigation through ReportUtils. reportWithMap sends a whole map
 * under an event id, while the cache methods set one field at a time with reportCustom under event
 * 66005 or 66037. Flags are written as 1 or 0, and the POI helpers turn list positions into
 * 1-based numbers.
 */
package com.huawei.vassistant.phonebase.util;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.List;
import java.util.Map;

/**
 * 导航埋点的工具类
 *
 */
public class NavigationReportUtils {
    private static final String TAG = "NavigationReportUtils";

    /**
     * Both values go into the map as given, with no null check.
     */
    public static void reportAppState(String pkgName, String state) {
        Map<String, String> report = new ArrayMap<>();
        report.put("pkgName", pkgName);
        report.put("state", state);
        ReportUtils.reportWithMap(66005, report);
    }

    public static void cacheShowLastSelectTag(boolean isShow) {
        VaLog.debug(TAG, "cacheShowLastSelectTag: {}", isShow);
        ReportUtils.reportCustom(66005,
                "title", isShow ? "1" : "0");
    }

    public static void cacheClickLastSelectTag(boolean isClick) {
        VaLog.debug(TAG, "cacheClickLastSelectTag: {}", isClick);
        ReportUtils.reportCustom(66005,
                "clickTitle", isClick ? "1" : "0");
    }

    /**
     * inputNum is a 1-based choice. Example: "2" with three POIs reads index 1. "0", "4", or text
     * that parses to the -1 default are ignored, as is a null list or a null entry.
     */
    public static void cacheChosenPoi(String inputNum, List<PoiInfoBean> poiInfoList) {
        VaLog.debug(TAG, "cacheChosenNum: {}", inputNum);
        int integerValue = IaUtils.parseIntOrDefault(inputNum, -1);
        if (integerValue <= 0 || poiInfoList == null || integerValue > poiInfoList.size()) {
            return;
        }
        int poiIndex = integerValue - 1;
        PoiInfoBean poiInfoBean = poiInfoList.get(poiIndex);
        if (poiInfoBean == null) {
            return;
        }
        // The three fields are set only after the choice and entry are validated, so a bad choice
        // records none of them.
        ReportUtils.reportCustom(66005, "choiseNum", inputNum);
        ReportUtils.reportCustom(66005, "choisePoi",
                poiInfoBean.getTypeCode());
        ReportUtils.reportCustom(66005, "choiseName",
                poiInfoBean.getName());
    }

    /**
     * 上传poi查询埋点数据
     *
     * @param inputPoi poi参数
     * @param poiList 地点列表
     */
    public static void reportPoiSearchOptions(String inputPoi, List<PoiInfoBean> poiList) {
        // Keys run option1 to optionN in list order. A null entry leaves its key out but still
        // counts toward recordNum. Example: three POIs with the second one null give option1,
        // option3 and recordNum 3.
        Map<String, String> report = new ArrayMap<>();

        int realSize = 0;
        if (poiList != null && !poiList.isEmpty()) {
            realSize = poiList.size();
            for (int poiIndex = 1; poiIndex <= realSize; poiIndex++) {
                PoiInfoBean poi = poiList.get(poiIndex - 1);
                if (poi != null) {
                    report.put("option" + poiIndex, poi.getTypeCode());
                }
            }
        }
        report.put("recordNum", String.valueOf(realSize));
        report.put("inputPoi", inputPoi);
        ReportUtils.reportWithMap(66037, report);
    }

    /**
     * 初始化poi搜索的埋点
     */
    public static void initPoiSearch() {
        VaLog.debug(TAG, "initPoiSearch");
        // Sets the hit-cache field to 0 so that a search with no later cache hit records a miss.
        cachePoiSearchIsHitCache(false);
    }

    /**
     * 缓存poi搜索是否命中缓存
     *
     * @param isHitCache 是否命中缓存
     */
    public static void cachePoiSearchIsHitCache(boolean isHitCache) {
        VaLog.debug(TAG, "cachePoiSearchIsHitCache: {}", isHitCache);
        ReportUtils.reportCustom(66037,
                "hitPoi", isHitCache ? "1" : "0");
    }

    /**
     * 缓存poi搜索的耗时
     *
     * @param duration 耗时
     */
    public static void cachePoiSearchDuration(long duration) {
        VaLog.debug(TAG, "cachePoiSearchDuration: {}", duration);
        ReportUtils.reportCustom(66037,
                "delayTime", String.valueOf(duration));
    }

    /**
     * 缓存poi搜索的排序方式
     *
     * @param sortType 排序方式
     */
    public static void cachePoiSearchSortType(String sortType) {
        VaLog.debug(TAG, "cachePoiSearchSortType: {}", sortType);
        ReportUtils.reportCustom(66037,
                "sortType", sortType);
    }

    /**
     * 上传导航类型的埋点数据
     *
     * @param naviType 导航类型
     */
    public static void reportNavigationType(String naviType) {
        // The type field is set first, then reportByType is called for the same event id.
        ReportUtils.reportCustom(66031, "type", naviType);
        ReportUtils.reportByType(66031);
    }

    /**
     * 上传导航接口调用的埋点数据
     *
     * @param appName 应用包名
     * @param callInterface 调用接口
     * @param result 调用结果
     */
    public static void reportCallInterface(String appName, String callInterface, String result) {
        // All three values are put under event 66057 as given, with no null check.
        Map<String, String> report = new ArrayMap<>();
        report.put("pkgName", appName);
        report.put("callInterface", callInterface);
        report.put("callResult", result);
        ReportUtils.reportWithMap(66057, report);
    }
}
