// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.CameraUpdate: a camera move to a target and zoom.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
