package com.huawei.vassistant.service.api.location;

/**
 * 地址信息 Bean
 *
 */
public class SimpleLocationInfo {
    /**
     * Plain holder. All fields are public and default to null, and the accessors neither validate
     * nor convert.
     */
    public String province;
    public String city;
    public String country;

    /**
     * 获取省份
     *
     * @return 省份
     */
    public String getProvince() {
        return this.province;
    }

    /**
     * 获取城市
     *
     * @return 城市
     */
    public String getCity() {
        return this.city;
    }

    /**
     * 获取国家
     *
     * @return 国家
     */
    public String getCountry() {
        return this.country;
    }


    /**
     * 设置省份
     *
     * @param province 省份
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 设置城市
     *
     * @param city 城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 设置国家
     *
     * @param country 国家
     */
    public void setCountry(String country) {
        this.country = country;
    }
}
