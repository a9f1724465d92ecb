// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.model.RoutePlanModel:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.model;

public class RoutePlanModel {
    public int t = 1;

    public int startPoi = 2;

    public int endPoi = 3;
}
