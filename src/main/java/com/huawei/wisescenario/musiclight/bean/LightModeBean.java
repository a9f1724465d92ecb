/*
 * Value object for one rhythm mode entry; Lombok generates accessors, all-arguments and
 * no-arguments constructors, and a builder.
 */
package com.huawei.wisescenario.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class LightModeBean {
    public String rhythmId;
    public String rhythmName;
    public int resId;
    public boolean selected;
}
