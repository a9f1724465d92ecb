// Stand-in for the AutoNavi (Gaode maps) data service SDK model RouteRideNaviModel: a ride navigation request (end place).
package com.autonavi.data.service.model;

public class RouteRideNaviModel {
    public PoiModel endPoi;
}
