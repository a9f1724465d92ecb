/*
 * Gson bean for one serving entry of the GRS asset file: the country or area group it belongs to
 * and its addresses.
 */
package com.huawei.tts.voiceclone.sdk.cloud.grs;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址相关配置信息
 */
public class GrsAddressBean {
    @SerializedName("countryOrAreaGroup")
    public String mCountryOrAreaGroup = "";

    /**
     * GrsAnalysisManager looks up the caller's route type as a key in this map to get the address;
     * a missing key gives null.
     */
    @SerializedName("addresses")
    public Map<String, String> mAddressesMap = new HashMap<>();

    public GrsAddressBean() {
    }

    public Map<String, String> getAddresses() {
        return mAddressesMap;
    }

    public String getCountryOrAreaGroup() {
        return mCountryOrAreaGroup;
    }

    public void setAddresses(Map<String, String> addressesMap) {
        mAddressesMap = addressesMap;
    }

    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        mCountryOrAreaGroup = countryOrAreaGroup;
    }
}
