package com.huawei.hiscenario.devices.scenedetail;

import com.huawei.hiscenario.devices.scenedetail.repositoty.DeviceRepository;

/**
 * How one kind of device scene answers the page events: 1001 show data loaded, 1002 show data changed,
 * 1003 scene updated, 1004 execute clicked, 1005 execute button back after a run.
 */
public interface DeviceSceneStrategy {
    void handle(int event, DeviceRepository repository, DeviceSceneDetailView view);
}
