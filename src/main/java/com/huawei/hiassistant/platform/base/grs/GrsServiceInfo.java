package com.huawei.hiassistant.platform.base.grs;

import java.util.Map;

/**
 * One serving of a GRS service: the addresses, by grs key, for one country group.
 */
public class GrsServiceInfo {
    private String countryOrAreaGroup;

    private Map<String, String> addresses;

    public String getCountryOrAreaGroup() {
        return countryOrAreaGroup;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }
}
