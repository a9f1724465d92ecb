// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.BitmapDescriptor: a marker image (a drawable resource).
package com.huawei.hms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
