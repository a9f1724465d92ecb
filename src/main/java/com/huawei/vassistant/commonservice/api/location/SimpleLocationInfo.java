package com.huawei.vassistant.commonservice.api.location;

/**
 * 基础位置信息: 经纬度与省、市、区、国家、地址
 */
public class SimpleLocationInfo {
    /**
     * Coordinates are kept as unparsed strings. All fields default to null, and the accessors
     * neither validate nor convert.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;
    private String country;
    private String address;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 区域: 同区县
     *
     * @return 区县
     */
    public String getArea() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
