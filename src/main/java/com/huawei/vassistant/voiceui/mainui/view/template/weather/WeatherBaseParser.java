/*
 * Static helpers shared by the weather parsers. fillBaseInfo copies city, date and data source
 * into a card entry, parseDailyInfo turns one daily forecast object into a DailyInfo row using a
 * prepared DailyAlias, and subListWrapped cuts a window from a list.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.commonbean.common.WeatherSceneInfo;
import com.huawei.vassistant.commonbean.search.WeatherSceneCode;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.util.List;

/**
 * 天气解析基类
 */
public class WeatherBaseParser {
    // 通用的天气基础信息填充：城市、日期、数据来源
    public static void fillBaseInfo(WeatherBaseViewEntry view, long startMillis, JsonObject weatherAd) {
        if (view == null) {
            return;
        }
        // The city name is taken from the first element of the items array only.
        view.setCity(JsonUtil.getString(
            JsonUtil.getJsonObject(
                JsonUtil.getJsonObjectAt(JsonUtil.getJsonArray(weatherAd, "items"), 0), "city"
            ), "name"));
        view.setDate(TimeUtil.formatChineseMonthDay(startMillis));
        // 数据来源，优先用dataSource下的名字，没有就用ability下的名字
        String dataSource = JsonUtil.getString(JsonUtil.getJsonObjectAt(
            JsonUtil.getJsonArray(weatherAd, "dataSource"), 0), "name");
        if (TextUtils.isEmpty(dataSource)) {
            dataSource = JsonUtil.getString(JsonUtil.getJsonObject(
                weatherAd, "ability"), "name");
        }
        view.setDataSource(dataSource);
    }

    /**
     * A null daily object or alias still yields an empty DailyInfo, never null, so the caller can
     * add the result to a list unconditionally.
     */
    public static DailyInfo parseDailyInfo(JsonObject daily, long timeMs, DailyAlias dailyAlias) {
        if (daily == null || dailyAlias == null) {
            return new DailyInfo();
        }
        DailyInfo dailyInfo = new DailyInfo();
        // 日期和对应的日期文案
        String dateStr = TimeUtil.formatChineseMonthDay(timeMs);
        dailyInfo.setDate(dateStr);
        String alias = dailyAlias.toRelativeDayAlias(dateStr);
        // Alias and weekday are exclusive, and the daily list adapter shows the alias and falls
        // back to the weekday when it is empty.
        if (!TextUtils.isEmpty(alias)) {
            dailyInfo.setAlias(alias);
        } else {
            dailyInfo.setDayOfWeek(TimeUtil.formatWeekdayShort(timeMs));
        }
        // Days starting before today's midnight, as captured by dailyAlias, are flagged expired.
        dailyInfo.setExpire(dailyAlias.isBeforeDayBoundary(timeMs));
        // 最高温和最低温
        int maxTemp = JsonUtil.getInt(daily, "maxtemp");
        int minTemp = JsonUtil.getInt(daily, "mintemp");
        dailyInfo.setMaxTemp(TimeUtil.formatNumber(maxTemp));
        dailyInfo.setMinTemp(TimeUtil.formatNumber(minTemp));
        // 取白天状态
        JsonObject dayWeather = JsonUtil.getJsonObject(daily,
            "conditionDay");
        // Icon and scene come from the daytime condition only.
        int sceneId = JsonUtil.getInt(dayWeather, "cnweatherid");
        dailyInfo.setSceneId(sceneId);
        // 根据天气场景代码获取天气图标
        WeatherSceneCode.getInfo(sceneId).ifPresent(
            info -> applySceneIcon(dailyInfo, info));
        return dailyInfo;
    }

    public static void applySceneIcon(DailyInfo dailyInfo, WeatherSceneInfo.Info
        sceneInfo) {
        int sceneIconResId = sceneInfo.getSmallDayIconResId();
        int defaultIconResId = sceneInfo.getSmallIconResId();
        // 没有白天图标时使用默认图标
        sceneIconResId = sceneIconResId == 0 ? defaultIconResId : sceneIconResId;
        dailyInfo.setSceneIconResId(sceneIconResId);
    }

    /**
     * 按位置截取列表，尾部不足时拼接前部的元素
     *
     * @param index 起始位置
     * @param originList 原有列表
     * @param size 截取大小
     * @return List<T>
     */
    public static <T> List<T> subListWrapped(int index, List<T> originList, int size) {
        // An invalid index, a non-positive size, or a size not smaller than the list returns the
        // original list itself, not a copy.
        if (originList == null || originList.size() <= 0 ||
            index < 0 || index >= originList.size() || size <= 0 || size >= originList.size()) {
            return originList;
        }
        if (originList.size() - index >= size) {
            // Example: ten items, index 2 and size 5 return a view of items 2 to 6 backed by the
            // original list.
            return originList.subList(index, index + size);
        }
        List<T> backList = originList.subList(index, originList.size());
        List<T> frontList = originList.subList(originList.size() - 1 - size, size - (originList.size() - index) + originList.size() - 1 - size);
        frontList.addAll(backList);
        return frontList;
    }
}
