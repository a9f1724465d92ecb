/*
 * Callback contract that reports a scene was created, or was added with its id.
 */
package com.huawei.hiscenario.smarthome.interfaces;

public interface TaskNotify {
    void onSceneCreated();

    void onSceneAdded(String sceneId);
}
