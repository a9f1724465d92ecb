/*
 * Groups the lights, modes, rhythm modes, music id, maximum light count and default background
 * into one bean with Lombok accessors.
 */
package com.huawei.hiscenario.features.musiclight.bean;

import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import lombok.Data;

import java.util.List;

/**
 * LightModeInfo class.
 */
@Data
public class LightModeInfo {
    private List<LightInfo> lightList;
    private List<ModeInfo> modeList;
    private List<RhythmMode> rhythmList;
    private String musicId;
    /**
     * Declared as Integer, so it stays null when no value is set.
     */
    private Integer maxLightNum;
    private String defaultBackground;
}
