package com.huawei.hiscenario;

import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * The host of SceneCreateFragment (SceneCreateActivity): told of every change the fragment makes
 * to the scene, as the detail JSON or the detail itself.
 */
public interface SceneCreateCallback {
    void setSaveButtonEnabled(boolean enable);

    /**
     * The scene changed and the fragment has already redrawn it.
     */
    void onBubbleDataUpdated(String scenarioDetail);

    void onActionEventDeleted(String scenarioDetail, String actionId);

    /**
     * The scene changed and the host redraws the fragment.
     */
    void onScenarioRefreshed(String scenarioDetail);

    void setFlowIndex(int index);

    void setScenarioDetail(ScenarioDetail detail);
}
