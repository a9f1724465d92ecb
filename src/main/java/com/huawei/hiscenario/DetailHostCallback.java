package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

/**
 * A host of DetailShowFragment that keeps a list of scenes: told when a scene was added or saved
 * under a new id, and whether the detail has unsaved changes.
 */
public interface DetailHostCallback {
    void openScenario(ScenarioBrief scenarioBrief);

    void replaceScenarioId(String oldScenarioId, String newScenarioId);

    void updateScenarioBrief(ScenarioBrief scenarioBrief);

    void setDetailChanged(boolean changed);
}
