/*
 * Holds a single priority string for a full-scene intent, with no parsing of its value.
 */
package com.huawei.vassistant.commonservice.bean.common;

/**
 * Intention
 *
 */
public class Intention {
    private String fullSceneIntentPriority;

    public String getFullSceneIntentPriority() {
        return this.fullSceneIntentPriority;
    }

    public void setFullSceneIntentPriority(String fullSceneIntentPriority) {
        this.fullSceneIntentPriority = fullSceneIntentPriority;
    }
}
