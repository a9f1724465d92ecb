package com.huawei.sdkhiai.translate.bean;

import java.util.List;

/**
 * 翻译服务的国家或地区分组
 */
public class TranslationCountryOrAreaGroupBean {
    private String id;

    private List<String> countriesOrAreas;

    public String getId() {
        return id;
    }

    public List<String> getCountriesOrAreas() {
        return countriesOrAreas;
    }
}
