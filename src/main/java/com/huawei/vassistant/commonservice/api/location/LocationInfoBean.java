package com.huawei.vassistant.commonservice.api.location;

import android.text.TextUtils;

/**
 * Location result that adds error code, source type, update time and destination to the basic
 * location fields.
 */
public class LocationInfoBean extends SimpleLocationInfo {
    private CityInfoBean destination;
    private int errorCode;
    private String locationSystem;
    private int source;
    /**
     * -1 marks a bean whose update time was never set.
     */
    private long updateTime = -1;
    private boolean isNeedTimeoutCheck = false;

    /**
     * 获取destination
     *
     * @return result
     */
    public CityInfoBean getDestination() {
        return destination;
    }

    /**
     * 获取错误信息
     *
     * @return result
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取定位系统
     *
     * @return result
     */
    public String getLocationSystem() {
        return locationSystem;
    }

    /**
     * 获取数据源
     *
     * @return result
     */
    public int getSource() {
        return source;
    }

    /**
     * 获取更新时间
     *
     * @return 更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 是否为高精度定位: 经纬度都带小数
     *
     * @return 经纬度均非空且含小数点时为true
     */
    public boolean isHighPrecision() {
        // A textual check: both coordinates must be non-empty and contain a dot. "30" fails and
        // "30.5" passes, since nothing is parsed or range-checked.
        return !TextUtils.isEmpty(getLatitude()) && !TextUtils.isEmpty(getLongitude())
                && getLatitude().contains(".") && getLongitude().contains(".");
    }

    /**
     * 是否包含省、市信息
     *
     * @return 是否包含省、市信息
     */
    public boolean hasDistrict() {
        // Both province and city must be non-empty; null or empty for either gives false.
        return !TextUtils.isEmpty(getProvince()) && !TextUtils.isEmpty(getCity());
    }

    /**
     * 方法描述: isNeedTimeoutCheck
     *
     * @return isNeedTimeoutCheck
     */
    public boolean isNeedTimeoutCheck() {
        return isNeedTimeoutCheck;
    }

    /**
     * 设置destination
     *
     * @param destination  destination
     */
    public void setDestination(CityInfoBean destination) {
        this.destination = destination;
    }

    /**
     * 设置错误信息
     *
     * @param errorCode 错误信息
     * @return result
     */
    public LocationInfoBean setErrorCode(int errorCode) {
        // Returns this so that error code and location system can be set in one chained
        // expression.
        this.errorCode = errorCode;
        return this;
    }

    /**
     * 设置定位系统
     *
     * @param locationSystem 定位系统
     * @return result
     */
    public LocationInfoBean setLocationSystem(String locationSystem) {
        // Chainable like setErrorCode; the other setters return void.
        this.locationSystem = locationSystem;
        return this;
    }

    /**
     * 设置是否进行过期检查
     *
     * @param needTimeoutCheck 是否进行过期检查
     */
    public void setNeedTimeoutCheck(boolean needTimeoutCheck) {
        isNeedTimeoutCheck = needTimeoutCheck;
    }

    /**
     * 设置数据源
     *
     * @param source 数据源
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 设置更新时间
     *
     * @param updateTime 更新时间
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
