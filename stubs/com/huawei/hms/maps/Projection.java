// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.Projection. With no map drawn,
// no position is on screen: every point maps to (0, 0) and back to
// latitude and longitude 0.
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.LatLng;

public class Projection {
    public Point toScreenLocation(LatLng location) {
        return new Point();
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(0, 0);
    }
}
