// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.Circle: a circle on the map model.
package com.huawei.hms.maps.model;

public class Circle {
    private final CircleOptions options;
    private boolean removed;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }
}
