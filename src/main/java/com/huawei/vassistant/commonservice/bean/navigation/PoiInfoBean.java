/*
 * Describes one place: id, name, address, distance, duration and rating as strings, coordinates as
 * strings, a current position as doubles, favorite and selection markers, and an optional list of
 * child places of the same type. getValueFormat turns the string latitude and longitude into a
 * "lat,lon" pair or an empty string, and getUpdateTimeFormat exposes the favorite update time only
 * when that pair is non-empty. AddressBuilder fills one instance through the plain setters, and
 * toString masks the name, description and coordinates.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * navigation address
 *
 */
public class PoiInfoBean {
    private static final String TAG = "PoiInfoBean";

    private String id;

    private String name;

    private String detailAddress;

    private String distance;

    /**
     * Kept as text; getValueFormat treats null, empty, "0" and "0.0" here or in longitude as no
     * position.
     */
    private String latitude;

    private String longitude;

    private String displayName;

    private String desc;

    private String duration;

    private String rating;

    private String typeCode;

    /**
     * Starts at 0; any int is accepted by setType and by the builder.
     */
    private int type = 0;

    private int favoriteType;

    private String favoriteUpdateTime;

    private boolean isLastSelect = false;

    private boolean isMapSelect = false;

    /**
     * Separate from the string latitude and never read by getValueFormat; defaults to 0.0.
     */
    private double currentLatitude;

    private double currentLongitude;

    private String locationSystem;

    /**
     * Nested places of this same type; null until set, so callers must check before iterating.
     */
    private List<PoiInfoBean> childList;

    /**
     * Each call returns a new AddressBuilder around a fresh PoiInfoBean.
     */
    public static AddressBuilder builder() {
        return new AddressBuilder();
    }

    public List<PoiInfoBean> getChildList() {
        return childList;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public String getFavoriteUpdateTime() {
        return favoriteUpdateTime;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationSystem() {
        return locationSystem;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Reads isMapSelect; unlike isLastSelect, this getter uses the get prefix.
     */
    public boolean getMapSelect() {
        return isMapSelect;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public int getType() {
        return type;
    }

    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Returns the favorite update time only when getValueFormat yields a pair; latitude "0" gives
     * an empty Optional even with an update time set, and a null update time also gives empty
     * through ofNullable. Each call reruns getValueFormat, so it can log as well.
     */
    public Optional<String> getUpdateTimeFormat() {
        return TextUtils.isEmpty(getValueFormat()) ? Optional.empty() :
                Optional.ofNullable(getFavoriteUpdateTime());
    }

    /**
     * Checks in order: either coordinate null or empty, then latitude exactly "0" or "0.0", then
     * longitude the same; the first failing check logs and returns "". Only exact strings count,
     * so "0.00" passes. Example: latitude "31.2", longitude "121.5" gives "31.2,121.5"; latitude
     * "0.0" gives "".
     */
    public String getValueFormat() {
        if (TextUtils.isEmpty(getLatitude()) || TextUtils.isEmpty(getLongitude())) {
            VaLog.i(TAG, "getLocation latitude or longitude is null");
            return "";
        }
        if (TextUtils.equals("0", getLatitude()) || TextUtils.equals("0.0", getLatitude())) {
            VaLog.i(TAG, "getLocation latitude == 0");
            return "";
        }
        if (TextUtils.equals("0", getLongitude()) || TextUtils.equals("0.0", getLongitude())) {
            VaLog.i(TAG, "getLocation longitude == 0");
            return "";
        }
        // Latitude first, joined by a comma with no space.
        return getLatitude() + "," + getLongitude();
    }

    public boolean isLastSelect() {
        return isLastSelect;
    }

    public void setChildList(List<PoiInfoBean> childList) {
        this.childList = childList;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setFavoriteUpdateTime(String favoriteUpdateTime) {
        this.favoriteUpdateTime = favoriteUpdateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastSelect(boolean isLastSelect) {
        this.isLastSelect = isLastSelect;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationSystem(String locationSystem) {
        this.locationSystem = locationSystem;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMapSelect(boolean isMapSelect) {
        this.isMapSelect = isMapSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public String toString() {
        // Name, description, latitude and longitude always print as *; only distance shows its
        // stored value.
        return "NavigationAddress{name=*, distance=" + distance + ", desc=*, latitude=*, longitude=*}";
    }

    /**
     * AddressBuilder
     *
     */
    public static class AddressBuilder {
        /**
         * build returns this same instance, not a copy, so setters called after build still change
         * the returned object, and repeated build calls share it.
         */
        PoiInfoBean address = new PoiInfoBean();

        /**
         * Fields with no builder setter, such as desc, displayName and the favorite and selection
         * markers, keep their defaults unless set on the built object.
         */
        public AddressBuilder() {

        }

        public PoiInfoBean build() {
            return address;
        }

        public AddressBuilder setChildList(List<PoiInfoBean> childList) {
            address.setChildList(childList);
            return this;
        }

        public AddressBuilder setCurrentLatitude(double currentLatitude) {
            address.setCurrentLatitude(currentLatitude);
            return this;
        }

        public AddressBuilder setCurrentLongitude(double currentLongitude) {
            address.setCurrentLongitude(currentLongitude);
            return this;
        }

        public AddressBuilder setDistance(String distance) {
            address.setDistance(distance);
            return this;
        }

        public AddressBuilder setDuration(String duration) {
            address.setDuration(duration);
            return this;
        }

        public AddressBuilder setId(String id) {
            address.setId(id);
            return this;
        }

        /**
         * setLat and setLon fill the strings that getValueFormat checks.
         */
        public AddressBuilder setLat(String latitude) {
            address.setLatitude(latitude);
            return this;
        }

        public AddressBuilder setLon(String longitude) {
            address.setLongitude(longitude);
            return this;
        }

        /**
         * Stores into detailAddress, not desc; setPlaceName likewise stores into name.
         */
        public AddressBuilder setPlaceDescription(String placeDescription) {
            address.setDetailAddress(placeDescription);
            return this;
        }

        public AddressBuilder setPlaceName(String placeName) {
            address.setName(placeName);
            return this;
        }

        public AddressBuilder setRating(String rating) {
            address.setRating(rating);
            return this;
        }

        public AddressBuilder setType(int type) {
            address.setType(type);
            return this;
        }

        public AddressBuilder setTypeCode(String typeCode) {
            address.setTypeCode(typeCode);
            return this;
        }
    }
}
