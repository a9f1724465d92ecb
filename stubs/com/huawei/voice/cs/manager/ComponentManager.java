// Stand-in for the maker's voice component SDK class com.huawei.voice.cs.manager.ComponentManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.voice.cs.manager;

public class ComponentManager {
    public static com.huawei.voice.cs.manager.ComponentManager getInstance() {
        return new ComponentManager();
    }

    public void init(android.content.Context p0) {
    }

    public <R> R getActivityListener() {
        return null;
    }

    public void initHiCarHandler() {
    }

    public static <R> R getComponentName() {
        return null;
    }

    public static void setComponentName(android.content.ComponentName p0) {
    }
}
