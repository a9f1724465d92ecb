/*
 * Declares the common contract for location providers: source-type and result-code constants,
 * abstract fetch methods, and default helpers that turn the permission check and the system
 * location switch into status codes. getErrorCode and getLocationStatus run the same two checks in
 * the same order and differ only in their last case. isLocationAllowed builds on
 * getLocationStatus. getPrecisionConversion is a pure string helper that cuts coordinate text to a
 * fixed number of decimals.
 */
package com.huawei.vassistant.commonservice.api.location;

import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * Location管理统一接口
 *
 */
public interface LocationService {

    /**
     * 日志TAG
     */
    String TAG = "LocationService";

    /**
     * 本地Location类型
     */
    int SOURCE_TYPE_NATIVE = 2;

    /**
     * 高德地图类型
     */
    int SOURCE_TYPE_AMP = 1;

    /**
     * ca定位
     */
    int SOURCE_TYPE_CA = 3;

    void destroy();

    /**
     * 返回定位错误码
     *
     * @return 定位错误码
     */
    default int getErrorCode() {
        // Permission is checked before the location switch, so when both are missing the result is
        // ERROR_PERMISSION (2), not ERROR_LOCATION_SERVICE (1).
        if (!hasPermission()) {
            return LocationCode.ERROR_PERMISSION;
        } else if (!LocationUtil.isLocationEnabled()) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        } else {
            // When both checks pass, the code is ERROR_PHONE (3), so this method never returns
            // SUCCESS.
            return LocationCode.ERROR_PHONE;
        }
    }

    /**
     * 更新定位结果
     *
     * @return result
     */
    Optional<LocationInfoBean> getLocationAsync();

    /**
     * 同步获取定位结果
     *
     * @return result
     */
    Optional<LocationInfoBean> getLocationSync();

    /**
     * 同步获取定位结果
     *
     * @param timeout 超时时间
     * @return result
     */
    Optional<LocationInfoBean> getLocationSync(long timeout);

    /**
     * 定位信息
     *
     * @return 定位信息
     */
    String getLocationText();

    /**
     * 是否有定位权限
     *
     * @return 是否有定位权限
     */
    boolean hasPermission();

    /**
     * 获取权限和功能的综合状态码
     *
     * @return 状态码
     */
    default int getLocationStatus() {
        if (!hasPermission()) {
            return LocationCode.ERROR_PERMISSION;
        } else if (!LocationUtil.isLocationEnabled()) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        } else {
            // This case returns SUCCESS (0), the value isLocationAllowed tests for.
            return LocationCode.SUCCESS;
        }
    }

    /**
     * 获取精度
     *
     * @param location 定位信息
     * @param length 长度
     * @return result
     */
    default String getPrecisionConversion(String location, int length) {
        // Null gives an empty string, and text without a dot is returned unchanged.
        if (location == null) {
            return "";
        }
        int point = location.indexOf(".");
        if (point == -1) {
            return location;
        } else if (location.length() > point + length + 1) {
            return location.substring(0, point + length + 1);
        } else {
            return location;
        }
    }

    /**
     * 是否允许定位
     *
     * @return result
     */
    default boolean isLocationAllowed() {
        int errorCode = getLocationStatus();
        if (errorCode != LocationCode.SUCCESS) {
            // The status is recomputed on every call and logged whenever it is not SUCCESS.
            VaLog.error(TAG, "location not Allowed with errorCode :{}", errorCode);
            return false;
        }
        return true;
    }

    /**
     * 定位错误码
     *
     */
    class LocationCode {
        /**
         * 定位成功
         */
        public static final int SUCCESS = 0;

        /**
         * 错误的位置服务
         */
        public static final int ERROR_LOCATION_SERVICE = 1;

        /**
         * 权限错误
         */
        public static final int ERROR_PERMISSION = 2;

        /**
         * 电话错误
         */
        public static final int ERROR_PHONE = 3;

        /**
         * 成功标志
         */
        public static final String RESULT_SUCCESS = "0";

        /**
         * 失败标志
         */
        public static final String RESULT_FAILED = "1";

        /**
         * 没有准备好
         */
        public static final String RESULT_NOT_READY = "2";
    }
}
