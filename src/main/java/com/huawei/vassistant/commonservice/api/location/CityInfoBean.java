package com.huawei.vassistant.commonservice.api.location;

/**
 * 城市信息: 由经纬度查得的目的地所在城市
 */
public class CityInfoBean extends SimpleLocationInfo {
}
