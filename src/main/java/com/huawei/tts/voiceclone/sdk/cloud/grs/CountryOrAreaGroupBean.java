package com.huawei.tts.voiceclone.sdk.cloud.grs;

import java.util.List;

/**
 * 服务的国家或地区分组
 */
public class CountryOrAreaGroupBean {
    private String id;

    private List<String> countriesOrAreas;

    public String getId() {
        return id;
    }

    public List<String> getCountriesOrAreas() {
        return countriesOrAreas;
    }
}
