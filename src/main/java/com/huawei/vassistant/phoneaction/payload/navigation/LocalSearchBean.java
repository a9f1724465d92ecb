/*
 * Describes a local place search: a location name, a place type, a title, a nearby-search flag and
 * a list of CommonResponse entries. It is a plain holder whose setters store each value as given.
 * Unlike the other navigation bean here, it does not extend Payload.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.List;

/**
 * 本地检索属性
 *
 */
public class LocalSearchBean {
    private String locationName;
    private String placeType;
    /**
     * Has no initial value, so getResponses returns null until setResponses is called or the JSON
     * supplies the list.
     */
    private List<CommonResponse> responses;
    private String title;

    /**
     * Mapped from the JSON key nearbySearch rather than isNearbySearch, and false when that key is
     * absent.
     */
    @SerializedName("nearbySearch")
    private boolean isNearbySearch;

    public String getLocationName() {
        return locationName;
    }

    public String getPlaceType() {
        return placeType;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNearbySearch() {
        return isNearbySearch;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setNearbySearch(boolean isNearbySearch) {
        this.isNearbySearch = isNearbySearch;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
