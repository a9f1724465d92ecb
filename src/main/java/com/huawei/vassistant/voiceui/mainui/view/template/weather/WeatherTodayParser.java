/*
 * Builds today's weather card entry from card JSON. It fills base info and the weekday, then takes
 * today's max and min from the daily entry whose publictime falls within today. Next it builds the
 * hourly list from now onward, capped at SHOW_COUNT, and reads the mobile link under hourlys. Last
 * it applies the current condition. The order matters: parseHourly sets isDay from the first
 * hourly entry, and applyCondition reads isDay to pick the day or night large icon.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.commonbean.search.WeatherSceneCode;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeatherTodayParser {
    public static WeatherTodayViewEntry parseToday(long now, JsonObject cardRoot) {
        WeatherTodayViewEntry entry = new WeatherTodayViewEntry(
                66, "weather-weatherInfo"
        );
        WeatherBaseParser.fillBaseInfo(entry, now, cardRoot);
        entry.setDayOfWeek(TimeUtil.formatWeekdayShort(now));

        JsonArray itemsJson = JsonUtil.getJsonArray(cardRoot, "items");
        JsonObject firstItemJson = JsonUtil.getJsonObjectAt(itemsJson, 0);

        // 1. 解析dailyWeather
        JsonObject dailysJson = JsonUtil.getJsonObject(firstItemJson, "dailys");
        JsonArray dailyWeathersJson = JsonUtil.getJsonArray(dailysJson, "dailyweathers");
        applyDailyRange(entry, now, dailyWeathersJson);

        // 2. 处理hourlyList
        JsonObject hourlysJson = JsonUtil.getJsonObject(firstItemJson, "hourlys");
        JsonArray hourlyWeathersJson = JsonUtil.getJsonArray(hourlysJson, "hourlyweathers");
        parseHourly(entry, now, hourlyWeathersJson);
        entry.setMobileLink(GsonUtils.fromJsonSanitized(JsonUtil.getJsonObject(hourlysJson, "mobileLink").toString(), MobileLink.class));

        // 3. 处理condition
        JsonObject conditionJson = JsonUtil.getJsonObject(firstItemJson, "condition");
        applyCondition(entry, conditionJson);
        return entry;
    }

    /**
     * Stops at the first non-object element. isDay is taken from index 0 even if that hour is
     * already past, and past hours are skipped without being counted.
     */
    public static void parseHourly(WeatherTodayViewEntry entry, long now, JsonArray hourlyWeathersJson) {
        List<HourInfo> hourList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < hourlyWeathersJson.size(); i++) {
            JsonElement hourlyWeatherElement = hourlyWeathersJson.get(i);
            if (!hourlyWeatherElement.isJsonObject()) {
                break;
            }
            JsonObject hourlyWeatherJson = hourlyWeatherElement.getAsJsonObject();
            long timeStamp = JsonUtil.getLong(hourlyWeatherJson, "date");
            boolean isDay = JsonUtil.getBoolean(hourlyWeatherJson, "Isdaynight");
            if (i == 0) {
                entry.setDay(isDay);
            }

            if (timeStamp < now) {
                continue;
            }

            // The pre-increment makes the seventh future hour give 7 > 6 and end the loop, so at
            // most SHOW_COUNT hours are kept.
            if (++count > WeatherTodayViewEntry.SHOW_COUNT) {
                break;
            }

            HourInfo hourInfo = new HourInfo();
            hourInfo.setTimeStamp(timeStamp);
            hourInfo.setDay(isDay);
            hourInfo.setTime(TimeUtil.formatHourMinute(timeStamp));
            hourInfo.setTemp(TimeUtil.formatNumber(JsonUtil.getInt(hourlyWeatherJson, "temp")));
            int sceneId = JsonUtil.getInt(hourlyWeatherJson, "cnweatherid");
            hourInfo.setSceneId(sceneId);
            // Day hours get the small day icon, night hours the generic small icon.
            if (hourInfo.isDay()) {
                hourInfo.setSceneIconResId(WeatherSceneCode.getSmallDayIconResId(sceneId));
            } else {
                hourInfo.setSceneIconResId(WeatherSceneCode.getSmallIconResId(sceneId));
            }
            hourList.add(hourInfo);
        }
        entry.setSrcList(hourList);
    }

    public static void applyCondition(WeatherTodayViewEntry entry, JsonObject conditionJson) {
        // Holds the cnweatherid scene code, which selects both the brief and the large icon.
        int sceneSize = JsonUtil.getInt(conditionJson, "cnweatherid");
        entry.setScene(WeatherSceneCode.getBrief(sceneSize));
        // Depends on parseHourly having already set isDay; before that it is false, and the night
        // icon would be used.
        if (entry.isDay()) {
            entry.setSceneLargeIconResId(WeatherSceneCode.getLargeDayIconResId(sceneSize));
        } else {
            entry.setSceneLargeIconResId(WeatherSceneCode.getLargeIconResId(sceneSize));
        }

        entry.setCurrentTemp(TimeUtil.formatNumber(JsonUtil.getInt(conditionJson, "temperature")));
    }

    /**
     * Matches the first daily entry whose publictime is in the half-open range [start of today,
     * start + 1 day). For a day starting at T, T + 3h matches but T + 24h does not. The loop stops
     * at the first non-object element, and with no match max and min stay unset.
     */
    public static void applyDailyRange(WeatherTodayViewEntry entry, long now, JsonArray dailyWeathersJson) {
        long beginOfDay = TimeUtil.getStartOfDayMillis(now);
        long endOfDay = beginOfDay + TimeUnit.DAYS.toMillis(1);
        JsonObject rangeJson = null;
        JsonObject dailyJson;
        for (JsonElement dailyWeatherElement : dailyWeathersJson) {
            if (!dailyWeatherElement.isJsonObject()) {
                break;
            }
            dailyJson = dailyWeatherElement.getAsJsonObject();
            long timeStamp = JsonUtil.getLong(dailyJson, "publictime");
            if (beginOfDay <= timeStamp && endOfDay > timeStamp) {
                rangeJson = dailyJson;
                break;
            }
        }

        if (rangeJson != null) {
            int maxTemp =  JsonUtil.getInt(rangeJson, "maxtemp");
            int minTemp = JsonUtil.getInt(rangeJson, "mintemp");
            entry.setMaxTemp(TimeUtil.formatNumber(maxTemp));
            entry.setMinTemp(TimeUtil.formatNumber(minTemp));
        }
    }
}
