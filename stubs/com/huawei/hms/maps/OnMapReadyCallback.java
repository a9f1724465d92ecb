// Stand-in for the maker's HMS map kit interface com.huawei.hms.maps.OnMapReadyCallback.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
