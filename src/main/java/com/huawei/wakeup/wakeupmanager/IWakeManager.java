/*
 * Declares a wake-up manager: per-engine resource path and readiness checks, trigger-type and
 * trigger-word settings, default resource loading, enabling and teardown.
 */
package com.huawei.wakeup.wakeupmanager;

public interface IWakeManager {
    String getResourcePath(int engine);
    boolean isUdtResourceReady(int engine);
    boolean isFtsvResourceReady(int engine);
    void loadDefaultResource();
    void setTriggerType(int hw_soundtrigger_type);
    void resetTriggerWords(int language);
    boolean updateReady();
    void setEnabled(boolean enabled);
    void destroy();
}
