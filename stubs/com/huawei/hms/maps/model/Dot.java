// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.Dot: a dot in a line pattern.
package com.huawei.hms.maps.model;

public class Dot extends PatternItem {
}
