package com.huawei.hiscenario.service.bean.executelog;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One execution of a scenario in its log: when (ts, milliseconds), its result code, what each action
 * did, and whether the log row opens the scenario.
 */
@Data
@NoArgsConstructor
public class ScenarioLogRespBean {
    private String scenarioId;
    private String title;
    private String ts;
    private int result;
    private int actionResult;
    private boolean needJump;
    private List<ScenarioLogRespActionResult> actionResultList;
}
