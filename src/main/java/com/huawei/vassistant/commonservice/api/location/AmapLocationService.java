package com.huawei.vassistant.commonservice.api.location;

/**
 * 高德api接口
 */
public interface AmapLocationService extends LocationService {
}
