package com.huawei.hiscenario.features.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Rhythm mode entry shown in the light mode list.
 */
@Builder
@Getter
@Setter
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LightModeBean {
    /**
     * The builder relies on the all-args constructor, whose parameters follow this field order.
     */
    String rhythmId;
    String rhythmName;
    int resId;
    boolean selected;
}
