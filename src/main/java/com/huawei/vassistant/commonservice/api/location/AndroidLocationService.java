package com.huawei.vassistant.commonservice.api.location;

/**
 * Android Api定位接口
 */
public interface AndroidLocationService extends LocationService {
}
