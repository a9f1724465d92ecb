package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.service.bean.executelog.ScenarioLogRespBean;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of the execution log; cursor asks for the next page.
 */
@Data
@NoArgsConstructor
public class ScenarioLogResp {
    private String cursor;
    private List<ScenarioLogRespBean> logs;
}
