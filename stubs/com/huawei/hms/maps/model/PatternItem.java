// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.model.PatternItem: one element of a line's dash pattern.
package com.huawei.hms.maps.model;

public class PatternItem {
}
