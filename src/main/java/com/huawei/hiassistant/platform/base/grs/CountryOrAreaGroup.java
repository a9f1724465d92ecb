package com.huawei.hiassistant.platform.base.grs;

import java.util.List;

/**
 * A group of countries or areas in the GRS route config, named by its id.
 */
public class CountryOrAreaGroup {
    private String id;

    private List<String> countriesOrAreas;

    public String getId() {
        return id;
    }

    public List<String> getCountriesOrAreas() {
        return countriesOrAreas;
    }
}
