package com.huawei.hiscenario.common.dialog.map.sdk.petal.bean;

import java.util.List;

/**
 * Reply of the Petal Maps place search: the places found.
 */
public class PetalSearchResultEntity {
    private List<Site> sites;

    public List<Site> getSites() {
        return sites;
    }

    /**
     * A place found: name, formatted address and coordinates.
     */
    public static class Site {
        private String name;

        private String formatAddress;

        private Location location;

        public String getName() {
            return name;
        }

        public String getFormatAddress() {
            return formatAddress;
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * Coordinates in degrees.
     */
    public static class Location {
        private double lat;

        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
