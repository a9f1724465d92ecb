/*
 * Extends SimpleLocationInfo's province, city and country with latitude, longitude and a detailed
 * address, all stored as strings. hasValidCoordinates runs a light text check on the coordinates.
 */
package com.huawei.vassistant.service.api.location;

import android.text.TextUtils;

/**
 * 地址信息 Bean
 *
 */
public class LocationInfoBean extends SimpleLocationInfo {
    public String latitude;
    public String longitude;
    public String detailAddress;

    /**
     * 获取详细地址
     *
     * @return 详细地址
     */
    public String getDetailAddress() {
        return this.detailAddress;
    }

    /**
     * 获取纬度
     *
     * @return 纬度
     */
    public String getLatitude() {
        return this.latitude;
    }

    /**
     * 获取经度
     *
     * @return 经度
     */
    public String getLongitude() {
        return this.longitude;
    }

    /**
     * 验证经纬度有效性
     *
     * @return 经纬度均非空且含小数点时为true
     */
    public boolean hasValidCoordinates() {
        // Only checks that both strings are non-empty and contain a dot, without parsing numbers:
        // "39.9" passes and "40" fails.
        return !TextUtils.isEmpty(this.latitude)
                && !TextUtils.isEmpty(this.longitude)
                && this.latitude.contains(".")
                && this.longitude.contains(".");
    }

    /**
     * 设置详细地址
     *
     * @param detailAddress 详细地址
     */
    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * 设置纬度
     *
     * @param latitude 纬度
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 设置经度
     *
     * @param longitude 经度
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
