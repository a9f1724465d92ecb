/*
 * Payload for a navigation request: departure, destination and waypoint PoiInfoBeans, home and
 * company flags, event, package and traffic-type strings, route info and reply texts. Two flags
 * carry @SerializedName, so Gson maps the JSON keys passByCompany and passByHome onto the
 * is-prefixed fields; under Gson's default naming the other fields use their own names as keys.
 * getMidPoi/setMidPoi and getMidway/setMidway all work on the single midway field.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 导航payloadBean
 *
 */
public class NavigationToBean extends Payload {

    private boolean isCompany;
    @SerializedName("passByCompany")
    private boolean isPassByCompany;
    @SerializedName("passByHome")
    private boolean isPassByHome;
    private boolean isHome;
    private PoiInfoBean depLocation;
    private PoiInfoBean destination;
    /**
     * Waypoint list; null until set, and reachable under two accessor names.
     */
    private List<PoiInfoBean> midway;
    private String navigationEvent;
    private String packageName;
    private String trafficType;
    private RouteInfoBean routeInfo;
    /**
     * Reply entries; null until set.
     */
    private List<ResponseBean> responses;

    /**
     * Leaves object fields null and boolean flags false.
     */
    public NavigationToBean() {

    }

    public PoiInfoBean getDepLocation() {
        return depLocation;
    }

    public PoiInfoBean getDestination() {
        return destination;
    }

    /**
     * Alias of getMidway; both return the same list, so a change made through one shows through
     * the other.
     */
    public List<PoiInfoBean> getMidPoi() {
        return midway;
    }

    public List<PoiInfoBean> getMidway() {
        return midway;
    }

    public String getNavigationEvent() {
        return navigationEvent;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public RouteInfoBean getRouteInfo() {
        return routeInfo;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public boolean isHome() {
        return isHome;
    }

    public boolean isPassByCompany() {
        return isPassByCompany;
    }

    public boolean isPassByHome() {
        return isPassByHome;
    }

    public void setCompany(boolean isCompany) {
        this.isCompany = isCompany;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * Writes the same field as setMidway; whichever of the two runs last wins.
     */
    public void setMidPoi(List<PoiInfoBean> midPoi) {
        this.midway = midPoi;
    }

    public void setMidway(List<PoiInfoBean> midway) {
        this.midway = midway;
    }

    public void setNavigationEvent(String navigationEvent) {
        this.navigationEvent = navigationEvent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPassByCompany(boolean isPassByCompany) {
        this.isPassByCompany = isPassByCompany;
    }

    public void setPassByHome(boolean isPassByHome) {
        this.isPassByHome = isPassByHome;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public void setRouteInfo(RouteInfoBean routeInfo) {
        this.routeInfo = routeInfo;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }
}
