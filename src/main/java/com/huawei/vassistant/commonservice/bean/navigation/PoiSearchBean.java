/*
 * Payload for a place search: a place name and type, flags for nearby, destination and shortcut
 * searches, a count condition and an optional PlaceCombination describing a place relative to a
 * nearby one. @SerializedName maps the JSON keys nearbySearch, naviDestSearch, lastSelectShortCut,
 * mapSelectShortCut and POICountCondition onto the Java fields, so keys and field names differ.
 * Two public string constants, "1" and "2", name query types.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 搜索payloadBean
 *
 */

public class PoiSearchBean extends Payload {
    /**
     * Plain strings, not enums, so a match needs equals against the value.
     */
    public static final String ALONG_WAY_QUERY_TYPE = "1";

    public static final String NEARBY_QUERY_TYPE = "2";
    /**
     * Defaults to false like the explicitly set flags below; its getter is getNearbySearch rather
     * than an is-prefixed name.
     */
    @SerializedName("nearbySearch")
    private boolean isNearbySearch;
    @SerializedName("naviDestSearch")
    private boolean isDestSearch = false;
    /**
     * Two independent shortcut flags; nothing prevents both being true at once.
     */
    @SerializedName("lastSelectShortCut")
    private boolean isShortCut = false;
    @SerializedName("mapSelectShortCut")
    private boolean isMapSelectShortCut = false;
    private String placeName;
    private String placeType;
    /**
     * The JSON key is the upper-case POICountCondition while the field is camel case, so renaming
     * either side breaks the mapping.
     */
    @SerializedName("POICountCondition")
    private int poiCountCondition;
    /**
     * Null until set; callers must check before reading its fields.
     */
    private PlaceCombination placeCombination;

    public boolean getNearbySearch() {
        return isNearbySearch;
    }

    public PlaceCombination getPlaceCombination() {
        return placeCombination;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceType() {
        return placeType;
    }

    public int getPoiCountCondition() {
        return poiCountCondition;
    }

    public boolean isDestSearch() {
        return isDestSearch;
    }

    public boolean isMapSelectShortCut() {
        return isMapSelectShortCut;
    }

    public boolean isShortCut() {
        return isShortCut;
    }

    public void setDestSearch(boolean isDestSearch) {
        this.isDestSearch = isDestSearch;
    }

    public void setMapSelectShortCut(boolean isMapSelectShortCut) {
        this.isMapSelectShortCut = isMapSelectShortCut;
    }

    public void setNearbySearch(boolean isNearbySearch) {
        this.isNearbySearch = isNearbySearch;
    }

    public void setPlaceCombination(PlaceCombination placeCombination) {
        this.placeCombination = placeCombination;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setPoiCountCondition(int poiCountCondition) {
        this.poiCountCondition = poiCountCondition;
    }

    public void setShortCut(boolean isShortCut) {
        this.isShortCut = isShortCut;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing PoiSearchBean,
     * and creating one in code needs an outer instance, as in outer.new PlaceCombination(). Its
     * placeName and placeType are separate from the outer fields of the same names; setting one
     * leaves the other unchanged.
     */
    public class PlaceCombination {
        private String nearbyPlaceName;
        private String nearbyPlaceTag;
        private String placeName;
        private String placeType;
        /**
         * Stored as given; nothing here checks it against the outer class's query-type constants.
         */
        private String searchType;

        public PlaceCombination() {
        }

        public String getNearbyPlaceName() {
            return nearbyPlaceName;
        }

        public String getNearbyPlaceTag() {
            return nearbyPlaceTag;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getPlaceType() {
            return placeType;
        }

        public String getSearchType() {
            return searchType;
        }

        public void setNearbyPlaceName(String nearbyPlaceName) {
            this.nearbyPlaceName = nearbyPlaceName;
        }

        public void setNearbyPlaceTag(String nearbyPlaceTag) {
            this.nearbyPlaceTag = nearbyPlaceTag;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public void setPlaceType(String placeType) {
            this.placeType = placeType;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }
    }
}
