package com.huawei.hiscenario.service.bean.message;

import java.util.List;

import lombok.Data;

/**
 * The cloud's answer to a device scenario list query.
 */
@Data
public class ScenarioShortInfoList {
    private List<ScenarioShortInfo> scenarios;
}
