package com.huawei.hiscenario.common.dialog.map.sdk.petal.bean;

import com.huawei.hiscenario.common.dialog.map.sdk.MapLatLonPoint;

import java.util.List;

/**
 * Reply of the Petal Maps reverse geocoding: return code ("0" is success), the address and the
 * places around the point.
 */
public class PetalReGeoEntity {
    private String returnCode;

    private String addressDescription;

    private AddressComponent addressComponent;

    private List<Poi> pois;

    public String getReturnCode() {
        return returnCode;
    }

    public String getAddressDescription() {
        return addressDescription;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public List<Poi> getPois() {
        return pois;
    }

    /**
     * A place near the point.
     */
    public static class Poi {
        private String name;

        private String address;

        private MapLatLonPoint location;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public MapLatLonPoint getLocation() {
            return location;
        }
    }
}
