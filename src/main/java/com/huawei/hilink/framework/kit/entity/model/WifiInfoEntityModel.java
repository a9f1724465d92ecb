/*
 * Holds Wi-Fi settings from a reply on top of the base error code, and toString prints them all on
 * one line.
 */
package com.huawei.hilink.framework.kit.entity.model;

import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * WIFI信息实体模型
 *
 */
public class WifiInfoEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = -8327696127281642065L;

    /**
     * WIFI名称
     */
    public String ssid;

    /**
     * WIFI密码
     */
    public String password;

    /**
     * WIFI频段
     */
    public String frequencyBand;

    /**
     * WIFI频道号
     */
    public int channel;

    /**
     * status
     */
    public int status;

    /**
     * 是否打开Wi-Fi
     */
    public boolean isEnabled;

    /**
     * mID
     */
    public String id;

    @Override
    public String toString() {
        // Reuses the base class label; ssid, password and id go through FuzzyData.fuzzy, while
        // frequencyBand, channel, status and isEnabled print as stored, and unset ints print 0.
        StringBuffer sb = new StringBuffer();
        sb.append("BaseEntityModel{");
        sb.append("errorCode=").append(errorCode).append(", ");
        sb.append("mWifiSsid=").append(FuzzyData.fuzzy(ssid)).append(", ");
        sb.append("mWifiPassword=").append(FuzzyData.fuzzy(password)).append(", ");
        sb.append("mId=").append(FuzzyData.fuzzy(id)).append(", ");
        sb.append("mFrequencyBand=").append(frequencyBand).append(", ");
        sb.append("mChannel=").append(channel).append(", ");
        sb.append("mStatus=").append(status).append(", ");
        sb.append("mIsEnabled=").append(isEnabled).append('}');
        return sb.toString();
    }
}
