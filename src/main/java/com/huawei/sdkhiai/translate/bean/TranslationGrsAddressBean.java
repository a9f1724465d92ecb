/*
 * A Gson-mapped holder for the JSON keys "addresses" and "countryOrAreaGroup", pairing a
 * string-to-string address map with a group string.
 */
package com.huawei.sdkhiai.translate.bean;

import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 事件路由.
 */
public class TranslationGrsAddressBean {
    /**
     * 事件地址类型.
     */
    @SerializedName("addresses")
    private Map<String, String> mAddressesMap;

    /**
     * 事件参数.
     */
    @SerializedName("countryOrAreaGroup")
    private String mCountryOrAreaGroup;

    /**
     * 构造函数.
     */
    public TranslationGrsAddressBean() {
        // Starts with an empty string and an empty ArrayMap, so the getters return non-null values
        // until a setter passes null.
        mCountryOrAreaGroup = "";
        mAddressesMap = new ArrayMap<>();
    }

    /**
     * 获取事件地址类型.
     *
     * @return 事件地址类型
     */
    public Map<String, String> getAddresses() {
        // Returns the stored map itself, so changes the caller makes to it change this object.
        return mAddressesMap;
    }

    /**
     * 获取事件参数.
     *
     * @return 事件模型
     */
    public String getCountryOrAreaGroup() {
        return mCountryOrAreaGroup;
    }

    /**
     * 设置事件地址类型.
     *
     * @param addresses 事件地址类型
     */
    public void setAddresses(Map<String, String> addresses) {
        // Stores the reference as given, with no copy or null check.
        mAddressesMap = addresses;
    }

    /**
     * 设置事件参数模型.
     *
     * @param countryOrAreaGroup 事件参数模型
     */
    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        mCountryOrAreaGroup = countryOrAreaGroup;
    }
}
