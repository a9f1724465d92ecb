package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import java.util.List;

/**
 * The actions the detail list was built from, with their scene; replaced together after a save.
 */
public class ActionListHolder {
    public List<?> actions;

    public ScenarioDetail scenarioDetail;
}
