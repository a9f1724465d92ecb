package com.huawei.hiscenario.devices.scenedetail;

import com.huawei.hiscenario.devices.scenedetail.repositoty.DeviceRepository;

/**
 * A plain scene: a click runs the scene (type 0, or 5 to stop a try); a run that had to save first
 * (type 2) goes on once the saved scene is back.
 */
public class DefaultSceneStrategy implements DeviceSceneStrategy {
    @Override
    public void handle(int event, DeviceRepository repository, DeviceSceneDetailView view) {
        if (event == 1004) {
            view.executeByType(runType(repository.getExecuteType()));
        } else if (event == 1003 && repository.getExecuteType() == 2) {
            view.executeByType(0);
        } else if (event == 1005) {
            onRunFinished(view);
        }
    }

    /**
     * The type the click runs with; 5 (stop a try) is kept.
     */
    public int runType(int clickType) {
        return clickType;
    }

    public void onRunFinished(DeviceSceneDetailView view) {
    }
}
