package com.huawei.wisescenario.ugc.bean;

import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <h2>发帖请求</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class ScenarioPostReq {
    public String title;
    public String logo;
    public String shareDesc;
    public PostUserInfo userInfo;
    public ScenarioDetail cardData;
}
