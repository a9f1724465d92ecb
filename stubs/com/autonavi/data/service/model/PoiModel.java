// Stand-in for the AutoNavi (Gaode maps) data service SDK model PoiModel: a place (type, name, longitude, latitude).
package com.autonavi.data.service.model;

public class PoiModel {
    public int poiType;
    public String poiName;
    public double lon;
    public double lat;
}
