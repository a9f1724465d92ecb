package com.huawei.hiscenario;

/**
 * A host told when the scene shown in the detail has been reloaded from the cloud.
 */
public interface SceneUpdateCallback {
    void onSceneUpdated();
}
