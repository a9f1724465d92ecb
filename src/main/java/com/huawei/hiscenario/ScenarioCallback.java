package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

/**
 * What a scene detail shown inside a discovery page reports to the page that hosts it.
 */
public interface ScenarioCallback {
    /**
     * The like state of the shown scene changed by deltaLikedNumber.
     */
    void onLikeStateChanged(String cardId, String scenarioName, int deltaLikedNumber);

    /**
     * The scene was changed; the host hands the new brief back to its caller.
     */
    void returnScenarioBrief(ScenarioBrief scenarioBrief);

    /**
     * The scene was added to the user's scenes; the host opens them.
     */
    void openScenario(ScenarioBrief scenarioBrief);

    void onPageVisibleChanged(boolean visible);
}
