/*
 * View model for today's weather card; it adds current temperature text, the hourly list and a day
 * or night flag to the base entry. WeatherTodayParser fills them, setting the flag before it
 * chooses the large icon.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 今日天气查询，卡片视图
 *
 */
@Keep
public class WeatherTodayViewEntry extends WeatherBaseViewEntry {
    /**
     * Upper limit on the hourly rows that parseHourly keeps.
     */
    public static final int SHOW_COUNT = 6;

    /**
     * Already formatted for display by the parser.
     */
    private String currentTemp;
    private List<HourInfo> srcList; // 现在时间及之后的逐小时天气
    /**
     * Copied from the first hourly item's Isdaynight; stays false when there are no hourly items.
     */
    private boolean isDay;

    public WeatherTodayViewEntry(int type, String factoryName) {
        super(type, factoryName);
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public List<HourInfo> getSrcList() {
        return srcList;
    }

    public boolean isDay() {
        return isDay;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    public void setSrcList(List<HourInfo> srcList) {
        this.srcList = srcList;
    }
}
