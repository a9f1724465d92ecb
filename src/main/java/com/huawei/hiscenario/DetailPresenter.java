package com.huawei.hiscenario;

import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import java.util.List;

/**
 * What the detail list presents: its rows and the scene they were built from, replaced together
 * each time the scene is reloaded.
 */
public class DetailPresenter {
    public List<ShowData> showDataList;

    public ScenarioDetail scenarioDetail;
}
