// Stand-in for the maker's HMS map kit interface com.huawei.hms.maps.LocationSource.
package com.huawei.hms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
