package com.huawei.wisescenario.musiclight.bean;

import lombok.Data;

import java.util.List;

/**
 * The music light setup of a scene: its lights, its modes, the music id and the most lights it
 * may hold (null when unlimited), and the background given to modes that are not default ones.
 */
@Data
public class LightModeInfo {
    private List<LightInfo> lightList;
    private List<ModeInfo> modeList;
    private String musicId;
    private Integer maxLightNum;
    private String defaultBackground;
}
