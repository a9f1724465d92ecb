package com.huawei.hiscenario.service.bean;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The scenarios a batch add created.
 */
@Data
@NoArgsConstructor
public class ScenarioIdListBean {
    private List<String> scenarioIdList;
}
