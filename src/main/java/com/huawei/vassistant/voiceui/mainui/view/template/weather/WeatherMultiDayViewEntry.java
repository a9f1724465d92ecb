/*
 * View model for the multi-day weather card; it adds the list of daily forecasts shown, which the
 * parser limits to SHOW_COUNT.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 多天天气查询，卡片视图
 *
 */
@Keep
public class WeatherMultiDayViewEntry extends WeatherBaseViewEntry {
    /**
     * Size passed to the wrapped sublist in WeatherMultiDayParser.
     */
    public static final int SHOW_COUNT = 5;

    private List<DailyInfo> srcList;

    public WeatherMultiDayViewEntry(int type, String factoryName) {
        super(type, factoryName);
    }

    public List<DailyInfo> getSrcList() {
        return srcList;
    }

    public void setSrcList(List<DailyInfo> srcList) {
        this.srcList = srcList;
    }
}
