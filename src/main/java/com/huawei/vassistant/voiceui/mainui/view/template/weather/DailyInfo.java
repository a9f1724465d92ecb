package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

/**
 * 每天天气信息
 */
@Keep
public class DailyInfo {
    private String date;
    private String alias;
    private String dayOfWeek;
    private boolean isExpire;
    private String maxTemp;
    private String minTemp;
    private int sceneId;
    /**
     * Android drawable id, 0 until set.
     */
    private int sceneIconResId;

    public void setDate(String date) {
        this.date = date;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneIconResId() {
        return sceneIconResId;
    }

    public void setSceneIconResId(int sceneIconResId) {
        this.sceneIconResId = sceneIconResId;
    }
}
