/*
 * Groups a scenario detail, its creation info and an error message into one Lombok data object.
 * The explicit three-argument constructor is the only one, so no no-argument constructor exists.
 */
package com.huawei.hiscenario.detail.bean;

import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import lombok.Data;

@Data
public class CreateFailureSendBean {
    private ScenarioDetail scenarioDetail;

    private SceneCreateInfoFromDisCover createInfo;

    private String errorMsg;

    public CreateFailureSendBean(ScenarioDetail scenarioDetail,
        SceneCreateInfoFromDisCover createInfo, String errorMsg) {
        this.scenarioDetail = scenarioDetail;
        this.createInfo = createInfo;
        this.errorMsg = errorMsg;
    }
}
