// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.BitmapDescriptorFactory.
package com.huawei.hms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
