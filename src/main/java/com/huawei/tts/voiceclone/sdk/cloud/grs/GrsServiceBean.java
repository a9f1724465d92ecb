/*
 * Gson bean for one service entry of the GRS asset: its name, a route field, its servings and its
 * country or area groups. The fields default to empty values, and GrsAnalysisManager matches a
 * service by name, maps a country to a group id through the groups, then picks the serving of that
 * group.
 */
package com.huawei.tts.voiceclone.sdk.cloud.grs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务信息
 */
public class GrsServiceBean {
    @SerializedName("name")
    public String mName = "";

    @SerializedName("routeBy")
    public String mRouteBy = "";

    @SerializedName("servings")
    public List<GrsAddressBean> mServingsList = new ArrayList<>();

    @SerializedName("countryOrAreaGroups")
    public List<CountryOrAreaGroupBean> mCountryOrAreaGroupsList = new ArrayList<>();

    /**
     * Gson can build instances through this constructor. GrsAnalysisManager also returns a fresh
     * instance as its result when no service has the requested name, so the empty lists drive its
     * lookups to "".
     */
    public GrsServiceBean() {
    }

    public List<CountryOrAreaGroupBean> getCountryOrAreaGroups() {
        return mCountryOrAreaGroupsList;
    }

    public String getName() {
        return mName;
    }

    public String getRouteBy() {
        return mRouteBy;
    }

    public List<GrsAddressBean> getServings() {
        return mServingsList;
    }

    public void setCountryOrAreaGroups(List<CountryOrAreaGroupBean> countryOrAreaGroups) {
        mCountryOrAreaGroupsList = countryOrAreaGroups;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRouteBy(String routeBy) {
        mRouteBy = routeBy;
    }

    public void setServings(List<GrsAddressBean> servings) {
        mServingsList = servings;
    }
}
