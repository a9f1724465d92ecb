/*
 * Card state shared by the today and multi-day weather cards. Parsers fill it,
 * WeatherCardViewHolder.bindCommonInfo shows city, date, temperature range, scene text, large icon
 * and data source, and a tap launches mobileLink.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 天气卡片的基本属性
 */
@Keep
public class WeatherBaseViewEntry extends ViewEntry {
    private String city;
    private String date;
    /**
     * Shown only by the multi-day binding, because the today binding always shows the localized
     * word for today instead.
     */
    private String dayOfWeek;
    private int sceneLargeIconResId;
    private String scene;
    /**
     * Temperatures are kept as already formatted strings and inserted into string templates
     * without conversion.
     */
    private String maxTemp;
    private String minTemp;
    /**
     * When null, a tap opens no link.
     */
    private MobileLink mobileLink;
    private String dataSource;

    /**
     * Template id and name go to ViewEntry, and all other fields stay null or zero until a parser
     * sets them.
     */
    public WeatherBaseViewEntry(int templateId, String name) {
        super(templateId, name);
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getScene() {
        return scene;
    }

    public int getSceneLargeIconResId() {
        return sceneLargeIconResId;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getDataSource() {
        return dataSource;
    }

    public MobileLink getMobileLink() {
        return mobileLink;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneLargeIconResId(int sceneLargeIconResId) {
        this.sceneLargeIconResId = sceneLargeIconResId;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public void setMobileLink(MobileLink mobileLink) {
        this.mobileLink = mobileLink;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
