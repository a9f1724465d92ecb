package com.huawei.hiscenario.devices.scenedetail;

/**
 * The start-sleep scene runs directly (type 4) without saving first.
 */
public class FlamingoSleepSceneStrategy extends DefaultSceneStrategy {
    @Override
    public int runType(int clickType) {
        return clickType == 5 ? 5 : 4;
    }
}
