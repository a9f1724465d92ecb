package com.huawei.wisescenario.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Hue, saturation and lightness ranges of a light mode, for one device (devId) or for the whole
 * group (devId null), and the rhythm mode it plays ("1".."12"). Values are kept as the strings the
 * service sends.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class ModeConf {
    public String devId;
    public String minHue;
    public String maxHue;
    public String minSaturation;
    public String maxSaturation;
    public String minLightness;
    public String maxLightness;
    public String rhythmId;
}
