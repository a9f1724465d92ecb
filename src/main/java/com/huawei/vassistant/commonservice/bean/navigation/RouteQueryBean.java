/*
 * Payload for a route query: departure, destination and waypoint places, flags for routes to, from
 * or past home and company, a package name, traffic and query types, reply texts and upload
 * settings. @SerializedName maps the JSON keys toHome, toCompany, fromHome, fromCompany,
 * passByCompany and passByHome onto the is-prefixed fields. Unlike NavigationToBean, trafficType
 * starts as "0" rather than null and queryType starts at 0, so a fresh instance reports those
 * values until set.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 路线查询payloadBean
 *
 */
public class RouteQueryBean extends Payload {
    /**
     * Each flag is independent; nothing stops toHome and toCompany, or toHome and fromHome, from
     * both being true.
     */
    @SerializedName("toHome")
    private boolean isToHome;
    @SerializedName("toCompany")
    private boolean isToCompany;
    @SerializedName("fromHome")
    private boolean isFromHome;
    @SerializedName("fromCompany")
    private boolean isFromCompany;
    @SerializedName("passByCompany")
    private boolean isPassByCompany;
    @SerializedName("passByHome")
    private boolean isPassByHome;
    private PoiInfoBean depLocation;
    private PoiInfoBean destination;
    /**
     * Waypoint list, null until set; only getMidway and setMidway reach it, with no getMidPoi
     * alias.
     */
    private List<PoiInfoBean> midway;
    private String packageName;
    /**
     * Defaults to the string "0"; setTrafficType can still replace it with null.
     */
    private String trafficType = "0";
    /**
     * Defaults to 0; setQueryType stores any int unchecked.
     */
    private int queryType = 0;
    /**
     * Reply entries; null until setResponses runs.
     */
    private List<ResponseBean> responses;

    /**
     * Null until set; the upload flag below defaults to false.
     */
    private String uploadWay;

    private boolean isUploadPlanRoute = false;

    public PoiInfoBean getDepLocation() {
        return depLocation;
    }

    public PoiInfoBean getDestination() {
        return destination;
    }

    public List<PoiInfoBean> getMidway() {
        return midway;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getQueryType() {
        return queryType;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public String getUploadWay() {
        return uploadWay;
    }

    public boolean isFromCompany() {
        return isFromCompany;
    }

    public boolean isFromHome() {
        return isFromHome;
    }

    public boolean isPassByCompany() {
        return isPassByCompany;
    }

    public boolean isPassByHome() {
        return isPassByHome;
    }

    public boolean isToCompany() {
        return isToCompany;
    }

    public boolean isToHome() {
        return isToHome;
    }

    public boolean isUploadPlanRoute() {
        return isUploadPlanRoute;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public void setFromCompany(boolean isFromCompany) {
        this.isFromCompany = isFromCompany;
    }

    public void setFromHome(boolean isFromHome) {
        this.isFromHome = isFromHome;
    }

    public void setMidway(List<PoiInfoBean> midway) {
        this.midway = midway;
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

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public void setToCompany(boolean isToCompany) {
        this.isToCompany = isToCompany;
    }

    public void setToHome(boolean isToHome) {
        this.isToHome = isToHome;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }

    public void setUploadPlanRoute(boolean isUploadPlanRoute) {
        this.isUploadPlanRoute = isUploadPlanRoute;
    }

    public void setUploadWay(String uploadWay) {
        this.uploadWay = uploadWay;
    }
}
