/*
 * A payload bean for a GPS information request. It holds a destination city, a flag for whether a
 * bearing is wanted and a precision string, each in a plain field with a getter and setter and no
 * validation. The nested GpsInfoUpload is an immutable coordinate holder whose constructor turns
 * the integer coordinate system into text.
 */
package com.huawei.vassistant.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.api.location.CityInfoBean;

/**
 * GpsInfoRequest类.
 *
 */
public class GpsInfoRequest extends Payload {
    private CityInfoBean destination;

    /**
     * Defaults to false until setNeedBearing is called.
     */
    private boolean isNeedBearing;

    private String precision;

    public CityInfoBean getDestination() {
        return destination;
    }

    public String getPrecision() {
        return precision;
    }

    public boolean isNeedBearing() {
        return isNeedBearing;
    }

    public void setDestination(CityInfoBean destination) {
        this.destination = destination;
    }

    public void setNeedBearing(boolean needBearing) {
        isNeedBearing = needBearing;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * GpsInfoUpload类.
     *
     */
    public static class GpsInfoUpload {
        private String longitude;

        private String latitude;

        /**
         * The coordinate system, kept as text (an int 0 becomes "0").
         */
        private String locationSystem;

        /**
         * Longitude and latitude are stored exactly as given, including null; only the coordinate
         * system is converted.
         */
        public GpsInfoUpload(String longitude, String latitude, int locationSystem) {
            this.longitude = longitude;
            this.latitude = latitude;
            // String.valueOf on an int never yields null, so getLocationSystem always returns
            // digits, with a leading minus sign for negatives, e.g. -1 becomes "-1".
            this.locationSystem = String.valueOf(locationSystem);
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocationSystem() {
            return locationSystem;
        }
    }
}
