// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.Marker: a marker on the map model.
package com.huawei.hms.maps.model;

public class Marker {
    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
