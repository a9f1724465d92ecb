package com.huawei.hiassistant.platform.base.grs;

import java.util.ArrayList;
import java.util.List;

/**
 * One service of the bundled GRS route config: its country groups and their servings.
 */
public class GrsServiceGroup {
    private String name;

    private List<GrsServiceInfo> servings = new ArrayList<>();

    private List<CountryOrAreaGroup> countryOrAreaGroups = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<GrsServiceInfo> getServings() {
        return servings;
    }

    public List<CountryOrAreaGroup> getCountryOrAreaGroups() {
        return countryOrAreaGroups;
    }
}
