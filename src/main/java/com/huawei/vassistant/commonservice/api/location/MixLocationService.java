package com.huawei.vassistant.commonservice.api.location;

/**
 *  高德地图和系统定位服务结合统一接口
 */
public interface MixLocationService extends LocationService {
}
