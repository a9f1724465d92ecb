package com.huawei.hiscenario.create.bean;

import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * Holds the scenario being created or edited, so it survives the recreation of SceneCreateActivity.
 */
public class CreateViewModel extends ViewModel {
    private ScenarioDetail scenarioDetail;

    public ScenarioDetail getScenarioDetail() {
        return scenarioDetail;
    }

    public void setScenarioDetail(ScenarioDetail scenarioDetail) {
        this.scenarioDetail = scenarioDetail;
    }
}
