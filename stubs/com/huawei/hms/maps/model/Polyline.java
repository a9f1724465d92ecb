// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.Polyline: a line on the map model.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private List<PatternItem> pattern = new ArrayList<>();
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern == null ? new ArrayList<>() : new ArrayList<>(pattern);
    }

    public void remove() {
        removed = true;
    }
}
