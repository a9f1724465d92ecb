package com.huawei.hiscenario.devices.scenedetail;

/**
 * A call scene is tried (type 3): the button turns to "stop trying" while it runs and back after it.
 */
public class JadeCallSceneStrategy extends DefaultSceneStrategy {
    @Override
    public int runType(int clickType) {
        return clickType == 5 ? 5 : 3;
    }

    @Override
    public void onRunFinished(DeviceSceneDetailView view) {
        view.updateExecuteButton(3);
    }
}
