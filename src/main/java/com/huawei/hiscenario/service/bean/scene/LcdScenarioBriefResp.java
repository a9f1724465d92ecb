/*
 * LcdScenarioBriefResp groups a room's id and name with a list of scenario briefs, and its myClone
 * makes a deep copy of that list by calling ScenarioBrief.myClone on each entry.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Lcd查询房间下的多规则详情
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LcdScenarioBriefResp {
    /**
     * 规则列表
     */
    private List<ScenarioBrief> scenarioBriefList;
    /**
     * 房间ID
     */
    private String roomId;
    /**
     * 房间名称
     */
    private String roomName;

    /**
     * 克隆对象
     *
     * @return 克隆后对象
     */
    public LcdScenarioBriefResp myClone() {
        LcdScenarioBriefResp out = new LcdScenarioBriefResp();

        List<ScenarioBrief> out_scenarioBriefList = null;
        // A null list stays null in the copy instead of becoming an empty list.
        if (null != this.scenarioBriefList) {
            out_scenarioBriefList = new ArrayList<>();
            for (ScenarioBrief item : this.scenarioBriefList) {
                // Null entries are kept in place, so the copy has the same size and order as the
                // source; for example [a, null] becomes [a', null].
                out_scenarioBriefList.add(item == null?null : item.myClone());
            }
        }
        out.scenarioBriefList = out_scenarioBriefList;

        // The room strings are shared, which is safe because Strings cannot change.
        out.roomId = this.roomId;
        out.roomName = this.roomName;
        return out;
    }
}
