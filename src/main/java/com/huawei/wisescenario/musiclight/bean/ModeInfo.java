package com.huawei.wisescenario.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

/**
 * A music light mode: its ranges for the whole group and per device. applied and trying are
 * screen state and are not sent.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ModeInfo {
    public String id;
    public String name;
    public String background;
    public boolean isDefault;
    public ModeConf wholeInfo;
    public List<ModeConf> unitInfos;
    public transient boolean applied;
    public transient boolean trying;

    /**
     * A copy that can be edited without touching this mode: the ranges are copied too.
     */
    public ModeInfo myClone() {
        List<ModeConf> units = null;
        if (unitInfos != null) {
            units = new ArrayList<>();
            for (ModeConf unit : unitInfos) {
                units.add(unit == null ? null : unit.toBuilder().build());
            }
        }
        return new ModeInfo(id, name, background, isDefault, wholeInfo == null ? null : wholeInfo.toBuilder().build(),
            units, applied, trying);
    }
}
