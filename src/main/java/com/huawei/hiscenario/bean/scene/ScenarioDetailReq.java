/*
 * Scene detail plus an integer request version; Lombok equality also compares every inherited
 * detail field.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ScenarioDetailReq extends ScenarioDetail {
    public int reqVersion;
}
