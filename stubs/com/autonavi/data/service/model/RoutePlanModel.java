// Stand-in for the AutoNavi (Gaode maps) data service SDK model RoutePlanModel: a route plan request (travel type t,
// start and end places).
package com.autonavi.data.service.model;

public class RoutePlanModel {
    public int t;
    public PoiModel startPoi;
    public PoiModel endPoi;
}
