package com.huawei.hiscenario.common.dialog.map.sdk;

import java.io.Serializable;

/**
 * A point on the map, in degrees of latitude and longitude.
 */
public class MapLatLonPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;

    private final double longitude;

    public MapLatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
