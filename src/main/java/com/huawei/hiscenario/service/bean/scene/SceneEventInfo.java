/*
 * Lombok data holder for one scene event, giving its index, length, title and logic string.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SceneEventInfo {
    /**
     * Both ints read 0 when not set through the builder.
     */
    private int eventIndex;
    private int eventLen;
    private String eventTitle;
    private String eventLogic;
}
