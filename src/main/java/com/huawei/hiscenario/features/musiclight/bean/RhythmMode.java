package com.huawei.hiscenario.features.musiclight.bean;

import lombok.Data;

/**
 * 律动模式：律动id及名称
 */
@Data
public class RhythmMode {
    private String rhythmId;
    private String rhythmName;
}
