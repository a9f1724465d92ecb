/*
 * Response bean for scene creation that pairs an error record with the created scene's brief and
 * detail, built via Lombok's builder.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class ScenarioCreateResp {
    public ErrInfo errInfo;
    public ScenarioBrief scenario;
    public ScenarioDetail scenarioDetail;
}
