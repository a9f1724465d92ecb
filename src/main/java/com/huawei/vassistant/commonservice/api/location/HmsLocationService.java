package com.huawei.vassistant.commonservice.api.location;

import java.util.Optional;

/**
 * Hms Location管理统一接口
 */
public interface HmsLocationService extends LocationService {
    /**
     * 取消定位
     */
    void cancelLocation();

    /**
     *  获取缓存城市
     *
     * @return result
     */
    Optional<LocationInfoBean> getCacheLocation();

    /**
     * 根据经纬度获取城市信息
     *
     * @param lat 纬度
     * @param lng 经度
     * @return result
     */
    Optional<CityInfoBean> getCityInfoByLocation(double lat, double lng);

    /**
     *  查询当前定位服务是否可用
     *
     * @return 是否可用
     */
    boolean isLocationServiceAvailable();

    /**
     * 判断定位总开关是否打开
     *
     * @return 定位总开关状态
     */
    boolean isLocationServiceOn();
}
