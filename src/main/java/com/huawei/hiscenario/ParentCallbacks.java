package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

/**
 * What the mine and discovery tabs ask of the scenario fragment that holds them.
 */
public interface ParentCallbacks {
    void jumpToMineCallBack();

    void checkUpdateRefresh(boolean hasNewVersion);

    void addBriefCallBack(ScenarioBrief scenarioSimple);

    void discoveryRefresh();

    void onReenter();
}
