package com.huawei.hiscenario.devices.scenedetail;

import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

/**
 * The device scene detail page as its presenter sees it: page events in, execute-button changes out.
 */
public interface DeviceSceneDetailView {
    void onShowDataLoaded(List<ShowData> showDataList);

    void onShowDataChanged(List<ShowData> showDataList);

    void onDetailReady();

    void updateCurrentScene();

    /**
     * 0, 3, 4 run directly; 1 saves changes first; 5 stops a try.
     */
    void executeByType(int type);

    /**
     * 1 enable, 2 disable, 3 execute mode, 4 stop-try mode.
     */
    void updateExecuteButton(int status);
}
