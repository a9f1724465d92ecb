package com.huawei.vassistant.commonservice.api.azimuth;

/**
 * Supplies the current azimuth reading, returned as a string.
 */
public interface AzimuthService {
    /**
     * 获取当前的的方位角数据
     * @return String 方向角
     */
    String getAzimuth();
}
