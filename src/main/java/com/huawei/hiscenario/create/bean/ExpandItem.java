package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The expand/collapse row of a scene's action list: its text and whether the list is open.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExpandItem {
    private String expandDescription;

    private boolean expand;
}
