// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.model.RequestRouteModel:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.model;

public class RequestRouteModel {
    public int requestMode = 1;

    public com.autonavi.data.service.model.PoiModel startPoi;

    public com.autonavi.data.service.model.PoiModel endPoi;

    public java.util.List<com.autonavi.data.service.model.PoiModel> midPoi;
}
