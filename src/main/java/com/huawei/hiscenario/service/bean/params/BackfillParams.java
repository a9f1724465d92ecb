package com.huawei.hiscenario.service.bean.params;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where a device chosen in a dialog is written back: the row (position, childPosition for a nested
 * condition, -1 otherwise), the bubble in it and its name, and the kind of author of the scene.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BackfillParams {
    private int position;
    private int childPosition;
    private int bubbleIndex;
    private String bubbleName;
    private String sceneAuthorType;
}
