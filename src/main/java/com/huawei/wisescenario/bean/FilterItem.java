package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One choice of the device filter (a house, room or category). type 0 is the "all" choice.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class FilterItem {
    public int id;
    public int type;
    public String value;
    public String valueId;
    public String tag;
    public boolean checked;
}
