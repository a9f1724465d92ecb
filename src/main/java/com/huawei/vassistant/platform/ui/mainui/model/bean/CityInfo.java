package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * 请求中的城市信息
 */
public class CityInfo {
    private String province;

    private String city;

    private String district;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
