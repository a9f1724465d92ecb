// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.model.PoiModel:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.model;

public class PoiModel {
    public int poiType = 1;

    public String poiName;

    public int lon = 3;

    public int lat = 4;
}
