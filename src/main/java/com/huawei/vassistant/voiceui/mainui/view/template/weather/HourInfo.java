/*
 * Mutable data holder for one slot of the hourly forecast list on the today card.
 * WeatherHourListAdapter reads its time, temperature, icon and scene id, and @Keep stops code
 * shrinking from removing or renaming its members.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

/**
 * 每小时天气信息
 */
@Keep
public class HourInfo {
    private String time;
    /**
     * Scene code passed to WeatherSceneCode.getBrief to build the spoken description of the slot.
     */
    private int sceneId;
    private String temp;
    /**
     * Drawable resource id handed straight to the slot's ImageView.
     */
    private int sceneIconResId;
    private boolean isDay;
    private String alias;
    private long timeStamp;

    public boolean isDay() {
        return isDay;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    public String getTime() {
        return time;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getTemp() {
        return temp;
    }

    public String getAlias() {
        return alias;
    }

    public int getSceneIconResId() {
        return sceneIconResId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSceneIconResId(int sceneIconResId) {
        this.sceneIconResId = sceneIconResId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
