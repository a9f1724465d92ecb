/*
 * Builds the multi-day weather card entry from card JSON. It fills base info, the weekday and the
 * mobile link, then parses every dailyweathers object into a DailyInfo while counting entries
 * published before today. That count, pos, is used as the index of today's entry. pos + 1 is
 * passed as the start of a wrapped sublist of SHOW_COUNT items, and the entry at pos supplies the
 * headline max and min temperature, large icon and scene brief.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.WeatherSceneInfo;
import com.huawei.vassistant.commonbean.search.WeatherSceneCode;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherMultiDayParser {
    public static WeatherMultiDayViewEntry parseMultiDay(long now, JsonObject cardRoot) {
        WeatherMultiDayViewEntry entry = new WeatherMultiDayViewEntry(
                66, "weather-weatherInfo"
        );
        WeatherBaseParser.fillBaseInfo(entry, now, cardRoot);
        entry.setDayOfWeek(TimeUtil.formatWeekdayShort(now));

        JsonArray itemsJson = JsonUtil.getJsonArray(cardRoot, "items");
        JsonObject firstItemJson = JsonUtil.getJsonObjectAt(itemsJson, 0);
        JsonObject dailysJson = JsonUtil.getJsonObject(firstItemJson, "dailys");

        // The mobileLink object under dailys is serialized back to a string and parsed into
        // MobileLink.
        entry.setMobileLink(GsonUtils.fromJsonSanitized(JsonUtil.getJsonObject(dailysJson, "mobileLink").toString(), MobileLink.class));

        JsonArray dailyWeathersJson = JsonUtil.getJsonArray(dailysJson, "dailyweathers");
        List<DailyInfo> dailyList = new ArrayList<>(16);
        DailyAlias alias = new DailyAlias();
        // An AtomicInteger is used so the forEach lambda can update the counter, which a plain
        // local int would not allow.
        AtomicInteger pos = new AtomicInteger();
        pos.set(0);

        long startOfDay = TimeUtil.getStartOfDayMillis(now);
        VaLog.d("WeatherMultiDayParser", "startLimit: {}", startOfDay);

        // Example: with publictimes yesterday, today and tomorrow, in that order, pos ends at 1,
        // the index of today's entry.
        dailyWeathersJson.forEach(dailyWeatherElement -> collectDailyInfo(startOfDay, pos, dailyList, alias, dailyWeatherElement));

        VaLog.d("WeatherMultiDayParser", "pos: {}", pos.get());
        // The sublist helper gets a copy, so dailyList itself stays as parsed.
        entry.setSrcList(WeatherBaseParser.subListWrapped(pos.get() + 1, new ArrayList<>(dailyList), WeatherMultiDayViewEntry.SHOW_COUNT));

        // 默认位置处理
        int currIndex = pos.get();
        // If every entry predates today, pos equals the list size and the headline temperature,
        // icon and scene stay unset.
        if (currIndex >= 0 && currIndex < dailyList.size()) {
            DailyInfo dailyInfo1 = dailyList.get(currIndex);
            entry.setMaxTemp(dailyInfo1.getMaxTemp());
            entry.setMinTemp(dailyInfo1.getMinTemp());
            Optional<WeatherSceneInfo.Info> info = WeatherSceneCode.getInfo(dailyInfo1.getSceneId());
            info.ifPresent(info1 -> applySceneIcon(entry, info1));
            entry.setScene(WeatherSceneCode.getBrief(dailyInfo1.getSceneId()));
        }
        return entry;
    }

    /**
     * Non-object elements are skipped entirely, neither counted nor added, so the count stays
     * aligned with dailyList indices.
     */
    public static void collectDailyInfo(long startOfDay, AtomicInteger infoPosition, List<DailyInfo> dailyList,
                                        DailyAlias alias, JsonElement dailyWeatherElement) {
        if (!dailyWeatherElement.isJsonObject()) {
            return;
        }
        JsonObject dailyWeatherJson = dailyWeatherElement.getAsJsonObject();
        long timeStamp = JsonUtil.getLong(dailyWeatherJson, "publictime");
        // Entries are compared by calendar day, so anything published earlier today does not count
        // as past.
        if (TimeUtil.getStartOfDayMillis(timeStamp) < startOfDay) {
            infoPosition.getAndAdd(1);
        }
        DailyInfo dailyInfo = WeatherBaseParser.parseDailyInfo(dailyWeatherJson, timeStamp, alias);
        dailyList.add(dailyInfo);
    }

    /**
     * Prefers the large day icon and uses the generic large icon when the day icon is 0.
     */
    public static void applySceneIcon(WeatherMultiDayViewEntry entry, WeatherSceneInfo.Info info) {
        int dayIcon = info.getLargeDayIconResId();
        int defaultIcon = info.getLargeIconResId();
        entry.setSceneLargeIconResId(dayIcon == 0 ? defaultIcon : dayIcon);
    }
}
