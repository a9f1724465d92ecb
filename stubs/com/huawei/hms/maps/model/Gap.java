// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.Gap: a gap of the given length in a line pattern.
package com.huawei.hms.maps.model;

public class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
