/*
 * Holds one light device's name, id, type, icon and location, plus UI state: a selection state and
 * hidden and animating flags. Lombok generates the accessors and both constructors.
 */
package com.huawei.hiscenario.features.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * LightInfo class.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LightInfo {
    private String devName;
    private String devId;
    private String devType;
    private String icon;
    private String location;

    /**
     * The no-args constructor keeps INITIAL; the all-args constructor sets this field from its
     * argument.
     */
    private LightState lightState = LightState.INITIAL;

    private boolean isHide;
    private boolean isInAnimator;

    /**
     * LightState enum.
     */
    public enum LightState {
        /**
         * light selected
         */
        SELECTED,

        /**
         * light unselected
         */
        UNSELECTED,

        /**
         * Initial and no chosen.
         */
        INITIAL,
    }
}
