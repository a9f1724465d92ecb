/*
 * Holds one route's id, name, description, distance and time spent, all as strings with no parsing
 * or units applied; each stays null until its setter runs, and values pass through unchanged.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

/**
 * RouteInfoBean
 *
 */
public class RouteInfoBean {
    /**
     * Kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String distance;
    private String id;
    private String routeDescription;
    private String routeName;
    private String timeSpent;

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }
}
