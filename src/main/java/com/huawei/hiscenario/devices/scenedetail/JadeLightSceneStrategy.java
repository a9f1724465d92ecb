package com.huawei.hiscenario.devices.scenedetail;

import com.huawei.hiscenario.devices.scenedetail.repositoty.DeviceRepository;

/**
 * A light scene saves changes before it runs (type 1) and shows the lamp's current status: the
 * device status is queried once the scene is loaded (the answer arrives as UiHandler's 100/101).
 */
public class JadeLightSceneStrategy extends DefaultSceneStrategy {
    @Override
    public void handle(int event, DeviceRepository repository, DeviceSceneDetailView view) {
        if (event == 1001 && !repository.isQueryStatus() && view instanceof DeviceRepository.StatusCallback) {
            String devId = DeviceStatusHelper.getDeviceId(repository.getScenarioDetail());
            if (devId != null) {
                repository.setQueryStatus(true);
                view.updateExecuteButton(2);
                repository.queryDeviceNowStatus(devId, (DeviceRepository.StatusCallback) view);
            }
            return;
        }
        super.handle(event, repository, view);
    }

    @Override
    public int runType(int clickType) {
        return clickType == 5 ? 5 : 1;
    }
}
