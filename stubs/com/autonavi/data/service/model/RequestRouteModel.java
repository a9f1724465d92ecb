// Stand-in for AutoNavi's (Amap) data service SDK RequestRouteModel: a route request (mode, start, end and
// via points).
package com.autonavi.data.service.model;

public class RequestRouteModel {
    public int requestMode = 1;

    public com.autonavi.data.service.model.PoiModel startPoi;

    public com.autonavi.data.service.model.PoiModel endPoi;

    public java.util.List<com.autonavi.data.service.model.PoiModel> midPoi;
}
