/*
 * Data holder for one light device shown in the light grid; Lombok's @Data generates the getters
 * the grid reads, plus setters, equals, hashCode and toString.
 */
package com.huawei.wisescenario.musiclight.bean;

import lombok.Data;

@Data
public class LightInfo {
    public String devName;
    public String devId;
    public String devType;
    public String icon;
    public String location;
    /**
     * Objects from the no-arg constructor start INITIAL, which the grid draws like UNSELECTED; the
     * full constructor stores whatever state it is given, null included.
     */
    public LightState lightState = LightState.INITIAL;
    public boolean isHide;
    public boolean isInAnimator;

    public LightInfo() {

    }

    public LightInfo(String devName, String devId, String devType, String icon, String location,
        LightState lightState, boolean isHide, boolean isInAnimator) {
        this.devName = devName;
        this.devId = devId;
        this.devType = devType;
        this.icon = icon;
        this.location = location;
        this.lightState = lightState;
        this.isHide = isHide;
        this.isInAnimator = isInAnimator;
    }

    public enum LightState {
        SELECTED,UNSELECTED,INITIAL
    }
}
